/*
 * Exercises shared pieces directly, outside any screen flow: the AudioPlayer singleton under
 * ShadowMediaPlayer, MusicDialog's buttons, DialogUtils' loading dialog, VipDialog,
 * VipConstant.parseXml, and MeetingManager downloads from a local HttpServer. Listeners append to
 * heard in call order, so a single toString comparison checks both which callbacks fired and their
 * order.
 */
package com.zendarel.openmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.almevo.R;
import com.almevo.StandIns;
import com.fenvatec.DialogUtils;
import com.sun.net.httpserver.HttpServer;
import com.zendarel.openmusic.download.dialog.IMeetingImportListener;
import com.zendarel.openmusic.download.dialog.MeetingManager;
import com.zendarel.openmusic.vip.ServiceResult;
import com.zendarel.openmusic.vip.VipConstant;
import com.zendarel.openmusic.vip.VipDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player, dialogs, parser and download manager that the screens share. */
@RunWith(RobolectricTestRunner.class)
public class SharedCallsTest {

	private final List<String> heard = new ArrayList<String>();

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void thePlayerReportsPreparedCompletionAndError() {
		String song = "http://127.0.0.1/song.mp3";
		String broken = "http://127.0.0.1/broken.mp3";
		// MediaInfo(1000, 0) means a 1000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.MediaInfo bad = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// The broken track fails 500 ms in, with what 1 and extra -1004.
		bad.scheduleErrorAtOffset(500, 1, -1004);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), bad);
		AudioPlayer.getInstance().setListener(new AudioPlayer.IAudioPlayerListenr() {
			public void onPrepared() {
				heard.add("prepared");
			}

			public void onCompletion() {
				heard.add("completion");
			}

			public void onError(int what, int extra) {
				heard.add("error " + what + " " + extra);
			}

			public void onBufferingUpdate(int percent) {
			}
		});
		AudioPlayer.getInstance().play(song);
		// 1500 ms of looper time runs past the 1000 ms track, so completion fires before the next
		// play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		AudioPlayer.getInstance().play(broken);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The first track gives prepared then completion; the broken one gives prepared, the
		// scheduled error, then a completion.
		assertEquals("[prepared, completion, prepared, error 1 -1004, completion]", heard.toString());
	}

	@Test
	public void theSongDialogReportsItsButtonWithTheSong() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MusicDialog dialog = new MusicDialog(activity, R.style.define_dialog_style);
		dialog.setMusicInfo("小苹果", "筷子兄弟");
		dialog.setMusicId("979a5f8c6b3305371ec66c69ee5f9ead");
		// One listener serves all three buttons; the id it receives tells them apart: 0 for order,
		// 1 for ringtone, 2 for full song.
		MusicDialog.OnButtonClickListener listener = (d, id, musicId, name, singer) -> heard
				.add(id + " " + musicId + " " + name + " " + singer);
		dialog.setOrderListener(listener);
		dialog.setDLingListener(listener);
		dialog.setDComListener(listener);
		dialog.showMyDialog();
		assertEquals("小苹果", text(dialog, R.id.music_name));
		assertEquals("筷子兄弟", text(dialog, R.id.singer));
		dialog.findViewById(R.id.order).performClick();
		dialog.findViewById(R.id.d_ling).performClick();
		dialog.findViewById(R.id.d_com).performClick();
		assertEquals("[0 979a5f8c6b3305371ec66c69ee5f9ead 小苹果 筷子兄弟, 1 979a5f8c6b3305371ec66c69ee5f9ead 小苹果 筷子兄弟, "
				+ "2 979a5f8c6b3305371ec66c69ee5f9ead 小苹果 筷子兄弟]", heard.toString());

		// This dialog never gets setMusicId, and its report has an empty musicId, hence the double
		// space in "2  青春修炼手册 凤凰传奇".
		MusicDialog cancelable = new MusicDialog(activity, true, null);
		cancelable.setMusicInfo("青春修炼手册", "凤凰传奇");
		cancelable.setDComListener(listener);
		cancelable.showMyDialog();
		assertEquals("青春修炼手册", text(cancelable, R.id.music_name));
		cancelable.findViewById(R.id.d_com).performClick();
		assertEquals("2  青春修炼手册 凤凰传奇", heard.get(3));
	}

	@Test
	public void theLoadingAndMessageDialogsShowAndClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtils.getInstance().showProgressDialog(activity);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(activity.getString(R.string.common_loading), text(loading, R.id.tipTextView));
		// A second show while loading is up creates no new dialog; the latest one is still the
		// first.
		DialogUtils.getInstance().showProgressDialog(activity);
		assertEquals(loading, ShadowDialog.getLatestDialog());
		DialogUtils.getInstance().closeProgressDialog();
		assertFalse(loading.isShowing());
		DialogUtils.getInstance().showProgressDialog(activity, "正在下载...");
		Dialog withText = ShadowDialog.getLatestDialog();
		assertTrue(withText.isShowing());
		DialogUtils.getInstance().closeProgressDialog();
		assertFalse(withText.isShowing());

		VipDialog message = new VipDialog(activity, R.style.define_dialog_style);
		message.setMessage("中奖了");
		message.setOkBtnListener("知道了", d -> d.dismiss());
		message.show();
		assertEquals("中奖了", text(message, R.id.msg));
		assertEquals("知道了", text(message, R.id.ok));
		message.findViewById(R.id.ok).performClick();
		assertFalse(message.isShowing());
	}

	@Test
	public void aServiceResultIsReadFromItsXml() throws Exception {
		ServiceResult result = VipConstant.parseXml("<service-result><response><resCode>000000</resCode>"
				+ "<resMsg>ok</resMsg><serviceId>600902</serviceId><copyrightName>歌</copyrightName><cpName>cp</cpName>"
				+ "<price>200</price><phoneNum>13800000000</phoneNum><other>x</other></response></service-result>");
		assertEquals("000000", result.getResCode());
		assertEquals("ok", result.getResMsg());
		assertEquals("600902", result.getServiceId());
		assertEquals("歌", result.getCopyrightName());
		assertEquals("cp", result.getCpName());
		assertEquals("200", result.getPrice());
		assertEquals("13800000000", result.getPhoneNum());

		// With two response elements, the result holds the last one's resCode, "2".
		assertEquals("2", VipConstant.parseXml("<r><response><resCode>1</resCode></response>"
				+ "<response><resCode>2</resCode></response></r>").getResCode());
		// Without a response element, parseXml returns null instead of an empty result.
		assertNull(VipConstant.parseXml("<r><resCode>1</resCode></r>"));
		// An empty element gives an empty string, not null.
		assertEquals("", VipConstant.parseXml("<r><response><resCode>1</resCode><resMsg/></response></r>").getResMsg());
	}

	@Test
	public void aDownloadWithoutALengthOrWithAnHttpErrorEndsWithAResult() throws Exception {
		StandIns.start();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/song.mp3")) {
				exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
				exchange.getResponseBody().write(new byte[10000]);
			} else if (path.equals("/gone.mp3")) {
				// The 404 body "gone" becomes the message passed to onResult.
				exchange.sendResponseHeaders(404, 4);
				exchange.getResponseBody().write("gone".getBytes(StandardCharsets.UTF_8));
			} else {
				exchange.sendResponseHeaders(204, -1);
			}
			exchange.close();
		});
		server.start();
		// Synchronized because the listener is called from the download thread while the test
		// thread polls.
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		try {
			for (final String name : new String[] { "song.mp3", "gone.mp3", "empty.mp3" }) {
				new MeetingManager(RuntimeEnvironment.getApplication(), new IMeetingImportListener() {
					public void onResult(int code, String msg) {
						got.add(name + " " + code + " " + msg);
					}

					public void progress(int progress, long total) {
						got.add(progress + "% of " + total);
					}
				}).doDownLoad("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, name, "song");
				// Each download is awaited before the next starts, so the result lines come in
				// file order.
				StandIns.waitUntil(() -> got.toString().contains(name));
			}
		} finally {
			server.stop(0);
		}
		// Progress lines reading "0% of -1" are dropped here, since a response without a known
		// length reports total -1. What remains: success code 0, the 404 body as the message with
		// code 1, and the 204 status line with code 1.
		assertEquals("[song.mp3 0 success, gone.mp3 1 gone, empty.mp3 1 HTTP/1.1 204 No Content]",
				got.stream().filter(line -> !line.equals("0% of -1")).collect(Collectors.toList()).toString());
		assertTrue(got.contains("0% of -1"));
	}
}
