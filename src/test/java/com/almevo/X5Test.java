/*
 * Starts the app's web shells under Robolectric and checks their launch, the page's JavaScript
 * object and the back key. logged() searches Robolectric's captured log by tag for a substring;
 * that is how the tests see the start-up, resume, pause and exit calls. Each test first runs
 * StandIns.start().
 */
package com.almevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenvatec.RechargeActivity;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X5Test {

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	/**
	 * Returns true when any message logged under the tag contains the text, and false for a tag
	 * with no entries.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The README's start command: prints what the screen shows. */
	@Test
	public void startsFromTheLauncherIntent() throws Exception {
		// Resolves the launcher entry from the manifest, so this fails if X5 stops being the
		// launch activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.almevo");
		assertEquals(X5.class.getName(), launch.getComponent().getClassName());
		ActivityController<X5> controller = Robolectric.buildActivity(X5.class, launch).setup();
		WebView page = (WebView) controller.get().findViewById(100);
		String url = shadowOf(page).getLastLoadedUrl();
		String userAgent = page.getSettings().getUserAgentString();
		System.out.println("screen: " + url + "\nuser agent: " + userAgent);

		assertEquals("file:///android_asset/www/index.html", url);
		assertTrue(userAgent.endsWith(" Android PeoplesLawyerApp x5app/5.3.0"));
		// The start-up calls are checked through their log lines: the channel, the SDK init, the
		// JavaScript object and both resume hooks must all be present once setup returns.
		assertTrue(logged("com.almevo", "umeng channel: almevo"));
		assertNotNull(shadowOf(page).getJavascriptInterface("rmls"));
		assertTrue(logged("InitCmmInterface", "initSDK"));
		assertTrue(logged("MobclickAgent", "onResume") && logged("JPushInterface", "onResume"));
		// Pausing must reach both pause hooks, which are checked under the same tags.
		controller.pause();
		assertTrue(logged("MobclickAgent", "onPause") && logged("JPushInterface", "onPause"));
		// User setup is logged after start-up, so the main looper is run until that line appears,
		// for up to 10 s.
		StandIns.waitUntil(() -> logged("InitCmmInterface", "initUser"));
	}

	@Test
	public void otherShellsStartTheSameWay() {
		// Each of these three activity classes must load the same page and end its user agent with
		// the same x5app suffix.
		for (Class<? extends Activity> shell : new Class[] { baseX5.class, com.almevo.lawyer.X5.class,
				com.callavel.x5.v3.baseX5.class }) {
			WebView page = (WebView) Robolectric.buildActivity(shell).setup().get().findViewById(100);
			assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
			assertTrue(page.getSettings().getUserAgentString().endsWith(" x5app/5.3.0"));
		}
	}

	@Test
	public void jsObjectOpensTheMembershipArea() {
		X5 x5 = Robolectric.buildActivity(X5.class).setup().get();
		((X5) shadowOf((WebView) x5.findViewById(100)).getJavascriptInterface("rmls")).miGuDongManMember();
		assertEquals(RechargeActivity.class.getName(),
				shadowOf(x5).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		X5 x5 = Robolectric.buildActivity(X5.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first press is not consumed; it only shows a toast and leaves the activity running.
		assertFalse(x5.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(x5.isFinishing());

		// after 2 s the exit is disarmed again: the next press only shows the toast
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		x5.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());

		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM, so checkExit throws and the exit shows up as a
		// SecurityException. checkPermission is overridden so that every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			x5.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the third press, within 2 s of the second, did not call System.exit.
			throw new AssertionError("the second press did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally, so later tests run with the previous manager.
			System.setSecurityManager(before);
		}
		assertTrue(x5.isFinishing());
		// Before exiting, the activity finished, called exitApp and reached both kill-process
		// hooks.
		assertTrue(logged("InitCmmInterface", "exitApp"));
		assertTrue(logged("MobclickAgent", "onKillProcess") && logged("JPushInterface", "onKillProcess"));
	}
}
