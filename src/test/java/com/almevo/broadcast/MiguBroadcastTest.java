/*
 * Checks how the receiver maps its msg extra to a screen, and that the manifest registers it.
 */
package com.almevo.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvatec.RechargeActivity;
import com.fenvatec.downLoad.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiguBroadcastTest {

	private Intent receive(String msg) {
		Application app = RuntimeEnvironment.getApplication();
		// Calls onReceive directly with the application as context and returns the next started
		// activity, or null.
		new MiguBroadcast().onReceive(app, new Intent().putExtra("msg", msg));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void msgPicksTheScreenInANewTask() {
		Intent member = receive("huiyuan");
		assertEquals(RechargeActivity.class.getName(), member.getComponent().getClassName());
		// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// flag is checked for both targets.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, member.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent download = receive("xiazai");
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, download.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any other value, and a missing extra, start nothing.
		assertNull(receive("other"));
		assertNull(receive(null));
	}

	@Test
	public void theReceiverIsInTheManifest() {
		// Exactly one manifest receiver must match an explicit intent for the class.
		assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(new Intent().setClass(RuntimeEnvironment.getApplication(), MiguBroadcast.class), 0)
				.size());
	}
}
