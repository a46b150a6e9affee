package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the carrier's billing SDK (a billing service, not rebuilt here). It holds only the
 * members the game calls. doBilling answers unpaid (code 2) unless a test has set another answer,
 * and throws when initializeApp has not run, as an SDK that was never set up would.
 */
public class GameInterface {
	private static final String TAG = "GameInterface";
	private static final int BILLING_FAILED = 2;

	private static boolean sInitialized = false;
	private static int sAnswer = BILLING_FAILED;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		sInitialized = true;
		Log.i(TAG, "initializeApp " + activity.getClass().getName());
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		if (!sInitialized) {
			throw new IllegalStateException("initializeApp has not run");
		}
		Log.i(TAG, "doBilling " + billingIndex + " answers " + sAnswer);
		callback.onResult(sAnswer, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Exit the game?")
				.setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames asked");
	}

	/** For tests only: the result code doBilling answers with from now on. */
	public static void setAnswerForTest(int resultCode) {
		sAnswer = resultCode;
	}

	/** For tests only: back to a billing SDK that was never set up, answering unpaid. */
	public static void resetForTest() {
		sInitialized = false;
		sAnswer = BILLING_FAILED;
	}
}
