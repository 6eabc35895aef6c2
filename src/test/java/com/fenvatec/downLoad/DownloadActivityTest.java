/*
 * Checks DownloadActivity, which starts a download of the client apk with a DownloadDialog showing
 * progress and finishes once the download ends. On success it sends an ACTION_VIEW intent for the
 * saved apk to the package installer; on failure it shows a toast and starts nothing. The download
 * address comes from the client.apk.url system property.
 */
package com.fenvatec.downLoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.almevo.R;
import com.almevo.StandIns;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void downloadsTheClientAndHandsItToTheInstaller() throws Exception {
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
		StandIns.waitUntil(() -> activity.isFinishing());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.mTextView)).getText().toString());

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is expected under PeopleVideo on external storage, and the install intent must
		// point at that same file.
		File apk = new File(Environment.getExternalStorageDirectory(), "PeopleVideo/MobileMusic503_014738X.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(StandIns.FILES, "MobileMusic503_014738X.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aFailedDownloadShowsAToastAndCloses() throws Exception {
		String url = System.getProperty("client.apk.url");
		// Points the download at a file the server does not have; finally restores the old value
		// so later tests download normally.
		System.setProperty("client.apk.url", System.getProperty("files.url") + "missing.apk");
		try {
			final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
			StandIns.waitUntil(() -> activity.isFinishing());
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf(activity).getNextStartedActivity() == null);
		} finally {
			System.setProperty("client.apk.url", url);
		}
	}
}
