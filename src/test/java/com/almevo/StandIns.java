package com.almevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cmsc.cmmusic.common.StandInBilling;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * Starts what the app needs from stubs/ for a test: the backend and file server on the port the
 * build sets, an empty storage root, unpaid billing, a phone whose device id is the data file's user, and covers that are
 * never fetched from outside this machine.
 */
public final class StandIns {

	public static final String USER = "000000000000000";
	public static final File FILES = new File("stubs/standin/files");

	public static void start() throws IOException {
		// one storage root for every test, as a phone has: MeetingManager keeps its path in a static
		Path sdcard = Paths.get("target", "sdcard");
		if (Files.exists(sdcard)) {
			try (Stream<Path> old = Files.walk(sdcard)) {
				old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toAbsolutePath());
		StandInServer.start(Integer.getInteger("stub.port", 18080), new File("stubs/standin/rmmsc.json"), FILES);
		StandInBilling.reset();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(USER);
		try {
			Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new Downloader() {
				@Override
				public Response load(Uri uri, int networkPolicy) throws IOException {
					throw new IOException("no outside address in tests: " + uri);
				}

				@Override
				public void shutdown() {
				}
			}).build());
		} catch (IllegalStateException alreadySet) {
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
