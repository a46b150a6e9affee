package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.evrovex.game.CmgameApplication;
import com.velredor.jidi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.PayAndroidApi.PAY_TYPE;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAndroidApiTest {
	private Application app;
	private Cocos2dxActivity activity;
	private PayAndroidApi bridge;

	/** J1: starts the launcher activity that the manifest names, as Android would. */
	@Before
	public void start() throws Exception {
		// Static bridge, billing and result state outlives a test in the same JVM, so it is
		// cleared before a new activity is built.
		PayAndroidApi.actInstance = null;
		PayAndroidApi.sMainThreadHandler = null;
		PayAndroidApi.mContext = null;
		PayAndroidApi.mCarrietType = 0;
		GameInterface.resetForTest();
		ShadowPayAndroidApi.results.clear();
		ShadowLog.stream = System.out;

		app = RuntimeEnvironment.getApplication();
		// Asking the package manager ties the test to whichever activity the manifest marks as
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		activity = (Cocos2dxActivity) Robolectric.buildActivity(launcher.asSubclass(Cocos2dxActivity.class), launch)
				.setup().get();
		idle();
		bridge = (PayAndroidApi) PayAndroidApi.rtnActivity();
	}

	/**
	 * Runs the tasks queued on the main looper so dialogs, clicks and callbacks settle before
	 * assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startMakesBridgeAndInitializesBilling() {
		assertTrue(app instanceof CmgameApplication);
		assertSame(activity, bridge.mActivity);
		// Index 0 is the first GameInterface log, written when billing was set up during start.
		assertEquals("initializeApp " + activity.getClass().getName(),
				ShadowLog.getLogsForTag("GameInterface").get(0).msg);
	}

	@Test
	public void resourceIdsMatchR() throws Exception {
		Resources res = app.getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
				// An id of 0 means no resource has that name, so such fields are skipped rather
				// than compared.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		assertEquals(27, found);
	}

	/**
	 * The item type's ordinal is the code Pay receives; the dialog is the latest one shown after
	 * idling.
	 */
	private CustomDig buy(PAY_TYPE type) {
		bridge.Pay(type.ordinal());
		idle();
		return (CustomDig) ShadowDialog.getLatestDialog();
	}

	private void click(CustomDig dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	@Test
	public void buyShowsItemTextAndCancelGivesCancel() {
		CustomDig dialog = buy(PAY_TYPE.PAY_TYPE_BOMB_10);
		assertEquals(app.getString(R.string.msg_bomb_10),
				((TextView) dialog.findViewById(R.id.msg_text)).getText().toString());
		click(dialog, R.id.btn_cancel);
		assertFalse(dialog.isShowing());
		// Cancelling reports result 2 to native code.
		assertEquals(Collections.singletonList(2), ShadowPayAndroidApi.results);
	}

	@Test
	public void buyOkBillsItsCodeAndReportsTheBillingResult() {
		click(buy(PAY_TYPE.PAY_TYPE_LUCK), R.id.btn_ok);
		// The first pay result log carries the billing code used for the luck item.
		assertEquals("[016]", ShadowLog.getLogsForTag("pay result").get(0).msg);
		// Billing answers map to results: the default answer 2 gave 1, answer 1 gives 0 and answer
		// 7 gives 1.
		GameInterface.setAnswerForTest(1);
		click(buy(PAY_TYPE.PAY_TYPE_LUCK), R.id.btn_ok);
		GameInterface.setAnswerForTest(7);
		click(buy(PAY_TYPE.PAY_TYPE_LUCK), R.id.btn_ok);
		assertEquals(Arrays.asList(1, 0, 1), ShadowPayAndroidApi.results);
	}

	@Test
	public void buyWhenBillingThrowsGivesFailed() {
		// Clearing the SDK's set-up flag makes doBilling throw, which the bridge turns into result
		// 1.
		GameInterface.resetForTest();
		click(buy(PAY_TYPE.PAY_TYPE_FUHUO), R.id.btn_ok);
		assertEquals(Collections.singletonList(1), ShadowPayAndroidApi.results);
	}

	@Test
	public void exitCancelledGoesOn() throws Exception {
		// isExitGame is private, so reflection makes it callable; it returns false while the
		// confirm dialog waits.
		Method isExitGame = PayAndroidApi.class.getDeclaredMethod("isExitGame");
		isExitGame.setAccessible(true);
		assertFalse((Boolean) isExitGame.invoke(bridge));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button fires onCancelExit; the dialog closes and the activity keeps
		// running.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGameReachesBilling() {
		bridge.moreGame();
		// Index 1, since index 0 is the initializeApp log from start.
		assertEquals("viewMoreGames asked", ShadowLog.getLogsForTag("GameInterface").get(1).msg);
	}

	@Test
	public void carrierFollowsMccAndMnc() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ShadowTelephonyManager shadow = shadowOf(tm);
		// MCC 460 with MNC 00, 02 or 07 gives 1; 01 or 06 gives 2; 03 or 05 gives 3; empty, null,
		// another country's id and the five-character 46001 give 0.
		String[][] cases = { { "460001234567890", "1" }, { "460021234567890", "1" }, { "460071234567890", "1" },
				{ "460011234567890", "2" }, { "460061234567890", "2" }, { "460031234567890", "3" },
				{ "460051234567890", "3" }, { "", "0" }, { null, "0" }, { "310260123456789", "0" },
				{ "46001", "0" } };
		for (String[] c : cases) {
			// Both stored values are cleared so each case reads the subscriber id afresh.
			PayAndroidApi.mCarrietType = 0;
			bridge.mSubscriberId = null;
			shadow.setSubscriberId(c[0]);
			assertEquals(c[0], Integer.parseInt(c[1]), bridge.getCarrietType());
		}
		shadow.setSubscriberId("460011234567890");
		// Without phone-state permission the id reads as empty and a carrier type of 2 drops back
		// to 0.
		shadow.setReadPhoneStatePermission(false);
		PayAndroidApi.mCarrietType = 2;
		bridge.getSubscriberId();
		assertEquals("", bridge.mSubscriberId);
		assertEquals(0, PayAndroidApi.mCarrietType);
	}

	@Test
	public void showToastIsLong() {
		bridge.showToast("Level up");
		assertEquals("Level up", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void musicIsEnabled() {
		assertTrue(bridge.isMusicEnable());
	}
}
