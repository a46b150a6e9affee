/*
 * Loads the native library megjb when the app process starts.
 */
package com.evrovex.game;

import android.app.Application;

public class CmgameApplication extends Application{
	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}
}
