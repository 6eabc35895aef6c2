package com.almevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvatec.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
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

/** The plugins as the page's cordova.exec reaches them: resolved by Cordova from config.xml. */
@RunWith(RobolectricTestRunner.class)
public class MiguPayPluginTest {

	private X5 x5;
	private CordovaWebView page;
	private final List<String> replies = new ArrayList<String>();
	private CallbackContext callback;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		x5 = Robolectric.buildActivity(X5.class).setup().get();
		page = (CordovaWebView) x5.findViewById(100);
		callback = new CallbackContext("test", page) {
			@Override
			public void sendPluginResult(PluginResult result) {
				replies.add(result.getStrMessage());
			}
		};
	}

	private boolean exec(String action, String args) throws Exception {
		CordovaPlugin plugin = page.pluginManager.getPlugin("MiguPayPlugin");
		boolean valid = plugin.execute(action, new JSONArray(args), callback);
		shadowOf(Looper.getMainLooper()).idle();
		return valid;
	}

	@Test
	public void doLoginShowsTheSdkValueAndReplies() throws Exception {
		assertTrue(exec("doLogin", "[]"));
		assertEquals("咪咕（0）", ShadowToast.getTextOfLatestToast());
		assertEquals(1, replies.size());
		assertEquals("1000", new JSONObject(replies.get(0)).getString("channelID"));
	}

	@Test
	public void doAuthAndTrialPlayReplyOrRefuseBadArguments() throws Exception {
		String play = "[{\"nodeID\":\"n1\",\"contentID\":\"c1\",\"liveId\":\"l1\",\"playerType\":1,\"rate\":\"hd\","
				+ "\"getUrl\":1,\"tel\":\"13800000000\",\"cpparam\":\"p\"}]";
		assertTrue(exec("doAuth", play));
		assertTrue(exec("getTrialPlayUrl", play));
		assertEquals(2, replies.size());
		assertEquals("c1", new JSONObject(replies.get(0)).getString("contentID"));
		assertFalse(new JSONObject(replies.get(1)).getBoolean("ordered"));

		assertFalse(exec("doAuth", "[{\"nodeID\":\"n1\",\"contentID\":\"c1\"}]"));
		assertEquals("doAuth:参数错误", ShadowToast.getTextOfLatestToast());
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
		assertEquals(2, new JSONObject(replies.get(0)).getInt("pageIdx"));
		assertEquals("c9", new JSONObject(replies.get(1)).getString("contentID"));
		assertEquals(0, new JSONObject(replies.get(2)).getJSONArray("list").length());
		assertFalse(exec("getLivingList", "[{\"nodeID\":\"live\"}]"));
		assertEquals("getLivingList:参数错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contentListsAreLabelledWithTheirNodeAndSize() throws Exception {
		assertTrue(exec("getAllContent", "[{\"nodeIDs\":\"a,b\",\"pageSizes\":\"10,20\"}]"));
		assertEquals(2, replies.size());
		JSONObject first = new JSONObject(replies.get(0));
		JSONObject second = new JSONObject(replies.get(1));
		assertEquals("a", first.getString("node"));
		assertEquals(10, first.getInt("psize"));
		assertEquals("b", second.getString("node"));
		assertEquals(20, second.getInt("psize"));
		assertTrue(replies.get(0).startsWith("{ \"node\": \"a\", \"psize\": 10, "));

		assertTrue(exec("getContentList", "[{\"nodeID\":\"c\",\"pageIdx\":3,\"pageSize\":5}]"));
		JSONObject third = new JSONObject(replies.get(2));
		assertEquals("c", third.getString("node"));
		assertEquals(3, third.getInt("pageIdx"));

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
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(started, 0).activityInfo.name);
		assertFalse(exec("showActivity", "[{\"nodeID\":\"n\"}]"));
	}

	@Test
	public void unknownActionsAreInvalid() throws Exception {
		assertFalse(exec("noSuchAction", "[]"));
		assertFalse(page.pluginManager.getPlugin("UmengPlugin").execute("onEvent", "[]", callback));
		assertTrue(replies.isEmpty());
	}
}
