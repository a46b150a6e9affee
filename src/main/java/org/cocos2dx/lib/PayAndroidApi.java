/*
 * Connects the native game to the carrier billing SDK. initInstance builds one shared instance,
 * whose constructor captures a Handler and posts SDK setup to it. Pay stores an item index and
 * posts Purchase, which shows a CustomDig prompt. OK bills the item's PAY_TYPE code, while cancel,
 * a billing exception or the SDK callback reports a result through nativePayResultToCPP.
 * Subscriber-ID parsing classifies the SIM's carrier.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.velredor.jidi.R;

public class PayAndroidApi {
	
	private static final String LOG_TAG = "PayAndroidApi";
	private static final int PAY_RESULT_SUCCESS = 0;
	private static final int PAY_RESULT_FAILED = 1;
	private static final int PAY_RESULT_CANCEL = 2;
	private static final int PAY_RESULT_TIMEOUT = 3;
	
	public static PayAndroidApi actInstance = null;
	
	/**
	 * Holds the last carrier found by getCarrietType, as one of the CARRIET_TYPE_* values; it
	 * starts as unknown.
	 */
	public static int mCarrietType = 0;
	
	public static Context mContext = null;
	
	Cocos2dxActivity mActivity = null;
	
	private native void nativePayResultToCPP(int i);
	
	
	private static boolean mbDebug = true;
	
	protected static Handler sMainThreadHandler = null;
	
	public static int CARRIET_TYPE_UNKNOWN = 0;
	public static int CARRIET_TYPE_CM = 1;
	public static int CARRIET_TYPE_CU = 2;
	public static int CARRIET_TYPE_CT = 3;
	
	
	/**
	 * context must be a Cocos2dxActivity, or the cast throws ClassCastException. The Handler binds
	 * to the constructing thread's Looper, and SDK initialization is posted to it instead of
	 * running inline.
	 */
	public PayAndroidApi(Context context) {
		mContext = context;
		mActivity = (Cocos2dxActivity)context;
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {				
				GameInterface.initializeApp((Activity)mContext);
			}
		});
	}
	
	public static Object rtnActivity() {
		return actInstance;
	}
	public static void initInstance(Context context) {
		if (actInstance == null) {
			actInstance = new PayAndroidApi(context);
		}
	}
	
	boolean m_ReturnResult = false;
	
	public void showDialog(int msgId) {
		CustomDig dig = new CustomDig(mContext);
		// Back and outside touches can't dismiss the dialog, so each prompt ends through one of
		// its two buttons.
		dig.setCancelable(false);
		dig.setOnCallbackListener(new OnCallbackListener() {
			public void onClick(int id) {
				if(id == R.id.btn_cancel){
					nativePayResultToCPP(PAY_RESULT_CANCEL);
				}else{
					// payId is read at click time, so the latest Pay call decides the code billed;
					// for example, payId 14 is PAY_TYPE_BOMB, code "012".
					String payCode = PAY_TYPE.values()[payId].getCode();

					// A billing exception thrown at once is reported as failure; otherwise the
					// result arrives later in mOnPurchaseListener.
					try {
						GameInterface.doBilling(mContext, true, true, payCode, null,
								mOnPurchaseListener);
					} catch (Exception e) {
						nativePayResultToCPP(PAY_RESULT_FAILED);
					}
				}
			}
		});		
		dig.show();
		// show triggers CustomDig.onCreate, which assigns the message view, so setMsg has to come
		// after show.
		dig.setMsg(msgId);
	}

	GameInterface.IPayCallback mOnPurchaseListener = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:
				nativePayResultToCPP(PAY_RESULT_SUCCESS);
				break;
			case 2:
				nativePayResultToCPP(PAY_RESULT_FAILED);
				result = "[" + billingIndex + "]";
				break;

			default:
				nativePayResultToCPP(PAY_RESULT_FAILED);
				result = "[" + billingIndex + "]";
				break;
			}
			Log.e("pay result", result);
		}
	};


	/**
	 * id is a PAY_TYPE ordinal from 0 to 22, and values() throws ArrayIndexOutOfBoundsException
	 * outside that range. Every constant has a case, so default only keeps the first prompt; for
	 * example, id 14 picks PAY_TYPE_BOMB and msg_bomb.
	 */
	public void Purchase(int id) {
		LogD("Purchase paycode is:" + id);
		int msgId = R.string.msg_daojudazengsong;
		PAY_TYPE payType = PAY_TYPE.values()[id];
		switch (payType) {
		case PAY_TYPE_DAZENGSONG:
		case PAY_TYPE_DAZENGSONG_1:
			msgId = R.string.msg_daojudazengsong;
			break;
		case PAY_TYPE_ROLE_1:
		case PAY_TYPE_ROLE_2:
			msgId = R.string.msg_kaaoke;
			break;
		case PAY_TYPE_ROLE_3:
		case PAY_TYPE_ROLE_4:
			msgId = R.string.msg_mjqsw;
			break;
		case PAY_TYPE_ROLE_5:
			msgId = R.string.msg_yjsm_lls;
			break;
		case PAY_TYPE_ROLE_6:
			msgId = R.string.msg_yjsm_krn;
			break;
		case PAY_TYPE_UPDATE_1:
			msgId = R.string.msg_yjsm_kak;
			break;
		case PAY_TYPE_UPDATE_2:
			msgId = R.string.msg_yjsm_als;
			break;
		case PAY_TYPE_UPDATE_3:
			msgId = R.string.msg_yjsm_smlm;
			break;
		case PAY_TYPE_UPDATE_4:
			msgId = R.string.msg_yjsm_hhjs;
			break;
		case PAY_TYPE_UPDATE_5:
			msgId = R.string.msg_yjsm_mjqsw;
			break;
		case PAY_TYPE_UPDATE_6:
			msgId = R.string.msg_yjsm_jlmb;
			break;
		case PAY_TYPE_BOMB:
			msgId = R.string.msg_bomb;
			break;
		case PAY_TYPE_KUANGRE:
			msgId = R.string.msg_kuangre;
			break;
		case PAY_TYPE_LIFE_FULL:
			msgId = R.string.msg_heart;
			break;
		case PAY_TYPE_FUHUO:
			msgId = R.string.msg_fuhuo;
			break;
			
		// The ten-pack items have their own prompts but share codes "012" and "013" with the
		// single items.
		case PAY_TYPE_BOMB_10:
			msgId = R.string.msg_bomb_10;
			break;
		case PAY_TYPE_KUANGRE_10:
			msgId = R.string.msg_kuangre_10;
			break;
			
		case PAY_TYPE_JINBI:
			msgId = R.string.msg_jinbi;
			break;
			
		case PAY_TYPE_LUCK:
			msgId = R.string.msg_angle_bless;
			break;
			
		case PAY_TYPE_TUHAO:
			msgId = R.string.msg_tuhao;
			break;
			
		default :
			break;
		}
		showDialog(msgId);
	}	
	

	/**
	 * Returns the flag as it stands when exit returns; on confirm, the callback sets the flag and
	 * ends the process.
	 */
	private boolean isExitGame() {
		GameInterface.exit(mContext, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				m_ReturnResult = true;
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() {
			}
		});
		return m_ReturnResult;
	}

	
  	public void moreGame() {
		GameInterface.viewMoreGames(mContext);
	}
	
  	public boolean isMusicEnable() {
		return true;
	}
    int payId = 0;
  	/**
  	 * May be called off the Handler's thread: the id is stored in payId, and Purchase runs later
  	 * on that thread.
  	 */
  	public void Pay(int id) {
  		payId = id;
  		runOnMainThread(new Runnable() {
  			@Override
  			public void run() {
  				Purchase(payId);
  			}
  		});
	}

	public void showToast(String hint) {
		Toast.makeText(mContext, hint, Toast.LENGTH_LONG).show();
	}
	

	public String mSubscriberId = null;
	/**
	 * Reads the SIM subscriber ID, replacing null with "", then classifies the carrier; any
	 * exception leaves an empty ID and an unknown carrier.
	 */
	public void getSubscriberId() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			mSubscriberId = tm.getSubscriberId();
			Log.i("IAPMMPay", "getSubscriberId mSubscriberId = " + mSubscriberId);
			if (mSubscriberId == null) {
				mSubscriberId = "";
			}
			getCarrietType();
		} catch (Exception e) {
			mSubscriberId = "";
			Log.e("IAPMMPay", "getSubscriberId Exception e = " + e.getLocalizedMessage());
			mCarrietType = CARRIET_TYPE_UNKNOWN;
		}
	}
	
	/**
	 * A null ID triggers getSubscriberId, which sets a non-null ID and calls back here once. The
	 * first three digits are the country code and the next two the network code; for example,
	 * "46002…" gives mcc "460" and mnc 2, so CARRIET_TYPE_CM.
	 */
	public int getCarrietType() {
		if (mSubscriberId == null) {
			getSubscriberId();
		}
		
		if (mSubscriberId.length() == 0) {
			mCarrietType = CARRIET_TYPE_UNKNOWN;
			return mCarrietType;
		}
		// IDs shorter than 10 characters, or outside country code 460, count as unknown.
		if (mSubscriberId != null && mSubscriberId.length() >= 10) {
			String mcc = mSubscriberId.substring(0, 3);
			String mnc = mSubscriberId.substring(3, 5);
			if (mcc.equals("460")== false) {
				mCarrietType = CARRIET_TYPE_UNKNOWN;
				return mCarrietType;
			}
			int nMNC = 0;
			try {
				nMNC = Integer.parseInt(mnc);
				// An unlisted network code such as 4 leaves mCarrietType at its previous value; a
				// non-numeric one throws NumberFormatException and becomes unknown.
				if (nMNC == 0 || nMNC == 2 || nMNC == 7) {
					mCarrietType = CARRIET_TYPE_CM;
				} else if (nMNC == 1 || nMNC == 6) {
					mCarrietType = CARRIET_TYPE_CU;
				} else if (nMNC == 3 || nMNC == 5) {
					mCarrietType = CARRIET_TYPE_CT;
				}
			} catch (Exception e) {
				mCarrietType = CARRIET_TYPE_UNKNOWN;
			}
		} else {
			mCarrietType = CARRIET_TYPE_UNKNOWN;
		}
		
		return mCarrietType;
	}	
	
    /**
     * Posts to the Handler captured by the first constructor; before initInstance has run, r is
     * dropped without notice.
     */
    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        }
    }
    
    protected static void LogD(String msg){
    	if(mbDebug)
    		Log.d(LOG_TAG, msg);
    }
    
    protected void LogE(String msg){
		if(mbDebug)
			Log.e(LOG_TAG, msg);
	}
    
    /**
     * Constant order defines the ids that Pay and Purchase accept, so reordering or inserting
     * constants changes which item an id buys; codes are the strings passed to doBilling and may
     * repeat.
     */
    public enum PAY_TYPE
    {
    	PAY_TYPE_DAZENGSONG("001"),
        PAY_TYPE_DAZENGSONG_1("001"),
        PAY_TYPE_ROLE_1("002"),
        PAY_TYPE_ROLE_2("002"),
        PAY_TYPE_ROLE_3("003"),
        PAY_TYPE_ROLE_4("003"),
        PAY_TYPE_ROLE_5("004"),
        PAY_TYPE_ROLE_6("005"),
        PAY_TYPE_UPDATE_1("006"),
        PAY_TYPE_UPDATE_2("007"),
        PAY_TYPE_UPDATE_3("008"),
        PAY_TYPE_UPDATE_4("009"),
        PAY_TYPE_UPDATE_5("010"),
        PAY_TYPE_UPDATE_6("011"),
        PAY_TYPE_BOMB("012"),
        PAY_TYPE_KUANGRE("013"),
        PAY_TYPE_LIFE_FULL("014"),
        PAY_TYPE_FUHUO("015"),
        
        PAY_TYPE_BOMB_10("012"),
        PAY_TYPE_KUANGRE_10("013"),
        
        PAY_TYPE_JINBI("018"),
        PAY_TYPE_LUCK("016"),
        
        PAY_TYPE_TUHAO("017"),
        
        ;  
    	
    	// 定义成员变量   
        private String code;   
       
        private PAY_TYPE (String payCode)
        {
        	code = payCode;
        }
        
        //定义get方法  
        public String getCode()
        {
        	return this.code;
        }
    }
}
