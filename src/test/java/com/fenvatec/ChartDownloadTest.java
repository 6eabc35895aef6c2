/*
 * Drives the chart screen (MainActivity) and the package song list (MonthMusicActivity) under
 * Robolectric. It checks list rows, ringtone and full-song downloads, the failure and retry
 * popups, cancelling, and that a closed chart can be garbage-collected. Before each test, setUp
 * calls StandIns.start, copies the song file into a fresh temp directory and starts StandInServer
 * on the stub.port port, serving rmmsc.json and that directory. Tests then write or delete files
 * in that directory to change what the next download returns. Saved files are found under
 * RMLS/music on external storage through saved, and progress is read from the latest showing popup
 * through popup and waitFor.
 */
package com.fenvatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevo.R;
import com.almevo.StandIns;
import com.cmsc.cmmusic.common.StandInBilling;
import com.zendarel.openmusic.download.DownLoader;
import com.zendarel.openmusic.vip.ContentItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The song chart and the package songs: rows, ringtone and full-song downloads. */
@RunWith(RobolectricTestRunner.class)
public class ChartDownloadTest {

	/**
	 * Base name, without .mp3, of the file setUp copies into the served directory; the tests
	 * compare against it or overwrite it.
	 */
	private static final String SONG = "b252dcd49afa421750499bf1d9128f4c";
	/**
	 * Per-test directory the server reads downloads from, so changing a file here changes the
	 * bytes the app receives.
	 */
	private File files;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		files = Files.createTempDirectory("files").toFile();
		// Serving a copy keeps the later overwrites with 64 MiB of zeros away from the file in
		// StandIns.FILES.
		Files.copy(new File(StandIns.FILES, SONG + ".mp3").toPath(), new File(files, SONG + ".mp3").toPath());
		StandInServer.start(Integer.getInteger("stub.port"), new File("stubs/standin/rmmsc.json"), files);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Passing no convertView makes the adapter build a new row each call, so the returned view's
	 * buttons act on that position.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A window that exists but was dismissed counts as no popup, so a null result means nothing is
	 * showing.
	 */
	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null || !window.isShowing() ? null : window.getContentView();
	}

	/**
	 * With an empty name, File drops the trailing slash, so saved("song", "").getPath() ends in
	 * RMLS/music/song and callers add "/" to match the popup message.
	 */
	private static File saved(String folder, String name) {
		return new File(Environment.getExternalStorageDirectory(), "RMLS/music/" + folder + "/" + name);
	}

	/**
	 * Matching only the end of meeting_content lets the message carry any text before the expected
	 * suffix; popup() is fetched again on each poll.
	 */
	private static void waitFor(final String content) throws Exception {
		StandIns.waitUntil(() -> popup() != null && text(popup(), R.id.meeting_content).endsWith(content));
	}

	@Test
	public void theChartShowsItsSongsAndBackCloses() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity chart = controller.get();
		ListView list = (ListView) chart.findViewById(R.id.music_migu_xlistview);
		// The stub chart has 13 entries, so position 12 is the last row.
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("美丽的神话", text(row(list, 12), R.id.music_name));
		assertEquals("小沈阳,韩红", text(row(list, 12), R.id.singer));
		chart.findViewById(R.id.back_image_button).performClick();
		assertTrue(chart.isFinishing());

		// the app-wide player lets go of the closed chart
		controller.pause().stop().destroy();
		// The controller has already destroyed the activity; the locals below are cleared so only
		// references held by the app could keep it alive.
		WeakReference<MainActivity> closed = new WeakReference<MainActivity>(chart);
		chart = null;
		controller = null;
		list = null;
		// Up to 20 rounds of gc plus a 50 ms sleep, about one second, stopping as soon as the
		// reference clears.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(closed.get());
	}

	@Test
	public void unpaidDownloadsGetNoAddress() throws Exception {
		// Billing is not set to paid here, so neither download gets an address.
		MainActivity chart = Robolectric.buildActivity(MainActivity.class).setup().get();
		View first = row((ListView) chart.findViewById(R.id.music_migu_xlistview), 0);
		first.findViewById(R.id.d_ling).performClick();
		first.findViewById(R.id.d_com).performClick();
		// Running the posted main-looper tasks makes both toasts appear before they are counted,
		// one per button.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("下载地址获取失败", ShadowToast.getTextOfLatestToast());
		// Chart downloads are named with the singer in parentheses after the song name.
		assertFalse(saved("ring", "我的中国心(张明敏).mp3").exists());
		assertFalse(saved("song", "我的中国心(张明敏).mp3").exists());
	}

	@Test
	public void paidRingAndSongAreWrittenWithTheServersBytes() throws Exception {
		StandInBilling.setPaid(true);
		MainActivity chart = Robolectric.buildActivity(MainActivity.class).setup().get();
		View first = row((ListView) chart.findViewById(R.id.music_migu_xlistview), 0);
		// The expected bytes are read from the served copy, which is what the server sends.
		byte[] sent = Files.readAllBytes(new File(files, SONG + ".mp3").toPath());
		String[] folders = { "ring", "song" };
		int[] buttons = { R.id.d_ling, R.id.d_com };
		// The same flow runs twice, pairing each folder with its button: ringtone first, then full
		// song.
		for (int i = 0; i < 2; i++) {
			first.findViewById(buttons[i]).performClick();
			File dir = saved(folders[i], "");
			waitFor(" 已下载到" + dir.getPath() + "/");
			assertEquals("100%", text(popup(), R.id.total_progress));
			// The size field shows the byte count followed by " B".
			assertEquals(sent.length + " B", text(popup(), R.id.total_size));
			assertArrayEquals(sent, Files.readAllBytes(saved(folders[i], "我的中国心(张明敏).mp3").toPath()));
			// On the finished popup the right-hand button closes it, which the next assertion
			// checks.
			popup().findViewById(R.id.dialog_common_tv_rigth).performClick();
			assertTrue(popup() == null);
		}
	}

	@Test
	public void anHttpErrorOffersRetryAndCancel() throws Exception {
		StandInBilling.setPaid(true);
		MainActivity chart = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 1's file is not yet in the served directory, so its download fails and the retry
		// popup appears.
		View second = row((ListView) chart.findViewById(R.id.music_migu_xlistview), 1);
		second.findViewById(R.id.d_com).performClick();
		waitFor(" 下载失败，是否立即重试？");

		String id = "d4103c3cec1f69e1ce715c004ea92c32";
		// Serving three bytes under row 1's id makes the retry succeed, and the saved file must
		// hold exactly those bytes.
		Files.write(new File(files, id + ".mp3").toPath(), new byte[] { 1, 2, 3 });
		popup().findViewById(R.id.dialog_common_tv_rigth).performClick();
		waitFor(" 已下载到" + saved("song", "").getPath() + "/");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(saved("song", "青春修炼手册(凤凰传奇).mp3").toPath()));

		// With the file gone again, the ringtone download fails too; the left-hand button then
		// cancels and closes the popup.
		new File(files, id + ".mp3").delete();
		second.findViewById(R.id.d_ling).performClick();
		waitFor(" 下载失败，是否立即重试？");
		popup().findViewById(R.id.dialog_common_tv_left).performClick();
		assertTrue(popup() == null);
	}

	@Test
	public void cancelStopsADownload() throws Exception {
		StandInBilling.setPaid(true);
		// 64 MiB of zeros keeps the download running long enough for the cancel click to land
		// mid-transfer.
		Files.write(new File(files, SONG + ".mp3").toPath(), new byte[64 * 1024 * 1024]);
		MainActivity chart = Robolectric.buildActivity(MainActivity.class).setup().get();
		row((ListView) chart.findViewById(R.id.music_migu_xlistview), 0).findViewById(R.id.d_com).performClick();
		// Idling lets the progress popup show before its cancel button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = popup();
		dialog.findViewById(R.id.cancel_download).performClick();
		assertTrue(popup() == null);
		// Twenty rounds of 100 ms looper time plus 50 ms real time let the download thread post
		// anything left; no popup may come back.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(popup() == null);
		assertTrue(saved("song", "我的中国心(张明敏).mp3").length() < 64 * 1024 * 1024);
	}

	@Test
	public void packageSongsDownloadIntoTheSongFolder() throws Exception {
		ContentItem pack = new ContentItem();
		pack.setId("M1");
		pack.setServiceId("600902000000000011");
		pack.setSubscribed(true);
		// The package travels to the screen as the "contentitem" extra.
		ActivityController<MonthMusicActivity> controller = Robolectric.buildActivity(MonthMusicActivity.class,
				new Intent().putExtra("contentitem", pack)).setup();
		final MonthMusicActivity songs = controller.get();
		final ListView list = (ListView) songs.findViewById(R.id.gdColumn);
		StandIns.waitUntil(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 0);
		first.findViewById(R.id.download_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first click is made while billing is unpaid, so it gets the address-failure toast;
		// paying then lets the same button succeed.
		assertEquals("下载地址获取失败", ShadowToast.getTextOfLatestToast());

		StandInBilling.setPaid(true);
		first.findViewById(R.id.download_btn).performClick();
		waitFor(" 已下载到" + saved("song", "").getPath() + "/");
		assertArrayEquals(Files.readAllBytes(new File(files, SONG + ".mp3").toPath()),
				Files.readAllBytes(saved("song", "我的中国心.mp3").toPath()));
		popup().findViewById(R.id.dialog_common_tv_rigth).performClick();

		// closing the screen stops a download that is still running, and its popup hears no more
		Files.write(new File(files, SONG + ".mp3").toPath(), new byte[64 * 1024 * 1024]);
		// Deleting the earlier file lets a non-zero length prove the new download has started
		// writing.
		final File song = saved("song", "我的中国心.mp3");
		song.delete();
		first.findViewById(R.id.download_btn).performClick();
		StandIns.waitUntil(() -> song.length() > 0);
		controller.pause().stop().destroy();
		// After destroy, the test waits for DownLoader to report it stopped, then idles so any
		// callbacks it posted have run.
		StandIns.waitUntil(() -> !DownLoader.isDownloading());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(song.length() < 64 * 1024 * 1024);
		assertTrue(popup() == null || !text(popup(), R.id.meeting_content).contains("已下载到"));
	}
}
