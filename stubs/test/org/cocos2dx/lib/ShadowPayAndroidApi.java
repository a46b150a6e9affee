package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) code under Robolectric: it takes the pay results the bridge
 * sends through nativePayResultToCPP, logs them and keeps them for a run or a test to read.
 */
@Implements(PayAndroidApi.class)
public class ShadowPayAndroidApi {
	public static final List<Integer> results = new ArrayList<Integer>();

	@Implementation
	protected void nativePayResultToCPP(int result) {
		Log.i("NativeGame", "pay result " + result);
		results.add(result);
	}
}
