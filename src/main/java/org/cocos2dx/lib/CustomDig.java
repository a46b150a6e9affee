/*
 * Confirmation dialog that inflates custom_layout, wires both of its buttons to itself, and passes
 * the clicked view's id to an optional OnCallbackListener before it closes.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velredor.jidi.R;

public class CustomDig extends AlertDialog implements View.OnClickListener {
    
	OnCallbackListener mOnCallbackListener = null;
	TextView mMsgText = null;
	
	public CustomDig(Context context) {
		super(context);
	}

	public CustomDig(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_layout);
		Button btnOk = findViewById(R.id.btn_ok);
		Button btnCancel = findViewById(R.id.btn_cancel);
		// mMsgText stays null until onCreate runs on the first show, so setMsg must be called
		// after show.
		mMsgText = findViewById(R.id.msg_text);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	public void setMsg(int resId) {
		mMsgText.setText(resId);
	}
	
	public void setMsg(String text) {
		mMsgText.setText(text);
	}

	@Override
	public void onClick(View v) {
		Log.i("CustomDig", "onClick v.getId = " + v.getId());
		
		// The listener runs before dismiss, and with no listener set a click only logs and closes
		// the dialog.
		if (mOnCallbackListener != null)
			mOnCallbackListener.onClick(v.getId());
		dismiss();
	}
	
	public void setOnCallbackListener(OnCallbackListener listener) {
		mOnCallbackListener = listener;
	}
}
