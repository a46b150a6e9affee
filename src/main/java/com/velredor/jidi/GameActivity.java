/*
 * Game activity that hands itself to PayAndroidApi.initInstance once the base activity's onCreate
 * has run.
 */
package com.velredor.jidi;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PayAndroidApi;

public class GameActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayAndroidApi.initInstance(this);
	}
}
