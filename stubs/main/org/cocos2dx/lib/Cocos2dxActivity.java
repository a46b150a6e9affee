package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's base activity (the engine is not part of this project):
 * a plain Activity, so the game's activity and the pay bridge can run without the engine.
 */
public class Cocos2dxActivity extends Activity {
}
