/*
 * Drives the payment plugin the way the web page does: each test builds X5, takes its Cordova web
 * view and speaks Cordova's prompt protocol to its chrome client. send() issues a gap: prompt
 * carrying the bridge number, a service, an action and a counted callback id. receive() idles the
 * main looper, polls once and splits the combined answer into messages. It stores successful
 * payloads in replies and reports invalid actions as false.
 */
package com.almevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.fenvatec.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plugins as the page's cordova.exec reaches them: through Cordova's bridge, resolved from config.xml. */
@RunWith(RobolectricTestRunner.class)
public class MiguPayPluginTest {

	private X5 x5;
	private CordovaWebView page;
	/**
	 * Each entry is "<callbackId> <payload>", kept in arrival order across all calls of one test.
	 */
	private final List<String> replies = new ArrayList<String>();
	/**
	 * Returned by the gap_init prompt in setUp; every later gap and gap_poll prompt must carry it.
	 */
	private int secret;
	/**
	 * Numbers callback ids across the whole test, so a test's fifth call gets MiguPayPlugin5.
	 */
	private int calls;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		x5 = Robolectric.buildActivity(X5.class).setup().get();
		page = (CordovaWebView) x5.findViewById(100);
		secret = Integer.parseInt(prompt("", "gap_init:0"));
	}

	/** The page's prompt() as Cordova's chrome client answers it. */
	private String prompt(String message, String defaultValue) {
		// The completion callback does nothing; only the string result the chrome client sets is
		// read.
		JsPromptResult result = new JsPromptResult(done -> { });
		page.getWebChromeClient().onJsPrompt(page, "file:///android_asset/www/index.html", message, defaultValue, result);
		return result.getStringResult();
	}

	/**
	 * cordova.exec through the page's bridge, then the page's poll once the replies are in; keeps what the page
	 * receives in replies and answers false when Cordova reports an invalid action.
	 */
	private boolean exec(String service, String action, String args) throws Exception {
		return receive(send(service, action, args));
	}

	private String send(String service, String action, String args) {
		// Pre-increment, so a test's first call gets the id <service>1.
		String id = service + ++calls;
		return prompt(args, "gap:" + new JSONArray().put(secret).put(service).put(action).put(id));
	}

	private boolean receive(String encoded) {
		// Runs the plugin work posted to the main looper first, so its replies are queued by the
		// time gap_poll asks.
		shadowOf(Looper.getMainLooper()).idle();
		encoded += prompt("false", "gap_poll:" + secret);
		boolean valid = true;
		// each message: "<length> <S|F><keepCallback><status> <callbackId> s<text>"
		for (int at = 0; at < encoded.length(); ) {
			int space = encoded.indexOf(' ', at);
			// For "11 S01 id1 s{}", the first space is at 2 and the length is 11, so end is 3 + 11
			// = 14, the whole string; the body then splits into "S01", "id1" and "s{}".
			int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
			String[] message = encoded.substring(space + 1, end).split(" ", 3);
			// The status number ends the first part; a match with INVALID_ACTION makes the
			// exchange false, and that message is not stored.
			if (message[0].endsWith(String.valueOf(PluginResult.Status.INVALID_ACTION.ordinal()))) {
				valid = false;
			} else {
				// Drops the one-letter type prefix of the payload, so "s{}" is stored as "id1 {}".
				replies.add(message[1] + " " + message[2].substring(1));
			}
			at = end;
		}
		return valid;
	}

	private JSONObject reply(int index) throws Exception {
		// Splits at the first space only, so spaces inside the JSON payload stay intact.
		return new JSONObject(replies.get(index).split(" ", 2)[1]);
	}

	private boolean exec(String action, String args) throws Exception {
		return exec("MiguPayPlugin", action, args);
	}

	@Test
	public void doLoginShowsTheSdkValueAndReplies() throws Exception {
		assertTrue(exec("doLogin", "[]"));
		assertEquals("咪咕（0）", ShadowToast.getTextOfLatestToast());
		assertEquals(1, replies.size());
		assertEquals("1000", reply(0).getString("channelID"));
	}

	@Test
	public void doAuthAndTrialPlayReplyOrRefuseBadArguments() throws Exception {
		String play = "[{\"nodeID\":\"n1\",\"contentID\":\"c1\",\"liveId\":\"l1\",\"playerType\":1,\"rate\":\"hd\","
				+ "\"getUrl\":1,\"tel\":\"13800000000\",\"cpparam\":\"p\"}]";
		assertTrue(exec("doAuth", play));
		assertTrue(exec("getTrialPlayUrl", play));
		assertEquals(2, replies.size());
		assertEquals("c1", reply(0).getString("contentID"));
		assertFalse(reply(1).getBoolean("ordered"));

		// Missing fields are refused with a parameter-error toast and no reply, so the count stays
		// at 2.
		assertFalse(exec("doAuth", "[{\"nodeID\":\"n1\",\"contentID\":\"c1\"}]"));
		assertEquals("doAuth:参数错误", ShadowToast.getTextOfLatestToast());
		// A playerType given as text instead of a number is refused the same way.
		assertFalse(exec("getTrialPlayUrl", "[{\"nodeID\":\"n1\",\"contentID\":\"c1\",\"liveId\":\"l1\","
				+ "\"playerType\":\"one\",\"rate\":\"hd\",\"getUrl\":1}]"));
		assertEquals("getTrialPlayUrl:参数错误", ShadowToast.getTextOfLatestToast());
		assertEquals(2, replies.size());
	}

	@Test
	public void listsDetailAndOrdersReply() throws Exception {
		assertTrue(exec("getLivingList", "[{\"nodeID\":\"live\",\"pageIdx\":2}]"));
		assertTrue(exec("getContentDetail", "[{\"nodeID\":\"n1\",\"contentID\":\"c9\"}]"));
		assertTrue(exec("doSearchOrderList", "[]"));
		assertEquals(3, replies.size());
		assertEquals(2, reply(0).getInt("pageIdx"));
		assertEquals("c9", reply(1).getString("contentID"));
		assertEquals(0, reply(2).getJSONArray("list").length());
		assertFalse(exec("getLivingList", "[{\"nodeID\":\"live\"}]"));
		assertEquals("getLivingList:参数错误", ShadowToast.getTextOfLatestToast());

		// replies that are still on their way when the page makes its next call go to the calls that asked
		String sent = send("MiguPayPlugin", "getContentDetail", "[{\"nodeID\":\"n2\",\"contentID\":\"c2\"}]");
		sent += send("MiguPayPlugin", "getContentList", "[{\"nodeID\":\"c\",\"pageIdx\":1,\"pageSize\":5}]");
		assertTrue(receive(sent));
		assertEquals(5, replies.size());
		// Four calls came before this pair, the refused getLivingList included, so the detail
		// reply carries MiguPayPlugin5 and the list reply carries MiguPayPlugin6.
		assertTrue(replies.get(3).startsWith("MiguPayPlugin5 "));
		assertEquals("c2", reply(3).getString("contentID"));
		assertTrue(replies.get(4).startsWith("MiguPayPlugin6 { \"node\": \"c\""));
	}

	@Test
	public void contentListsAreLabelledWithTheirNodeAndSize() throws Exception {
		// One call answers three times, once per node, with pageSizes paired by position: x gets
		// 5, y gets 6 and z gets 7.
		assertTrue(exec("getAllContent", "[{\"nodeIDs\":\"x,y,z\",\"pageSizes\":\"5,6,7\"}]"));
		assertEquals(3, replies.size());
		String[] nodes = { "x", "y", "z" };
		for (int i = 0; i < 3; i++) {
			JSONObject list = reply(i);
			assertEquals(nodes[i], list.getString("node"));
			assertEquals(5 + i, list.getInt("psize"));
		}
		assertTrue(replies.get(0).startsWith("MiguPayPlugin1 { \"node\": \"x\", \"psize\": 5, "));

		assertTrue(exec("getContentList", "[{\"nodeID\":\"c\",\"pageIdx\":3,\"pageSize\":5}]"));
		JSONObject fourth = reply(3);
		assertEquals("c", fourth.getString("node"));
		assertEquals(3, fourth.getInt("pageIdx"));

		// Two node ids against a single page size are refused.
		assertFalse(exec("getAllContent", "[{\"nodeIDs\":\"a,b\",\"pageSizes\":\"10\"}]"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("getAllContent:参数错误[0,]"));
	}

	@Test
	public void showActivityOpensTheChartByItsAction() throws Exception {
		assertTrue(exec("showActivity", "[{\"nodeID\":\"n\",\"contentID\":\"c\",\"name\":\"歌\",\"desc\":\"d\","
				+ "\"imgUrl\":\"i\"}]"));
		Intent started = shadowOf(x5).getNextStartedActivity();
		assertEquals("com.almevo.MainActivity", started.getAction());
		assertEquals("歌", started.getStringExtra("name"));
		assertEquals("i", started.getStringExtra("imgUrl"));
		// The intent names no class; the manifest resolves its action to MainActivity.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(started, 0).activityInfo.name);
		assertFalse(exec("showActivity", "[{\"nodeID\":\"n\"}]"));
	}

	@Test
	public void unknownActionsAreInvalid() throws Exception {
		// Neither an unknown action on this plugin nor onEvent on the second service produces any
		// reply.
		assertFalse(exec("noSuchAction", "[]"));
		assertFalse(exec("UmengPlugin", "onEvent", "[]"));
		assertTrue(replies.isEmpty());
	}
}
