/*
 * Opens the entry activity with extras that name a response type and error code, and checks what
 * reaches the shared auth handler. UEDopenId.instance is static, so tests set its API and handler
 * and tearDown clears both. respond() expects a finishing activity and exactly one message per
 * response.
 */
package com.almevo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.bjued.UEDopenId;

import com.almevo.X5;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.StandInWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * Holds copies of the handler's messages, because the originals are recycled after dispatch.
	 */
	private final List<Message> got = new ArrayList<Message>();

	@After
	public void tearDown() {
		UEDopenId.instance.setWxAPI(null);
		UEDopenId.instance.wxAuthHandler = null;
	}

	private WXEntryActivity open(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	private Message respond(int type, int errCode) {
		// Cleared for each response, so got.get(0) is this response's message.
		got.clear();
		WXEntryActivity entry = open(new Intent().putExtra(StandInWXAPI.EXTRA_TYPE, type)
				.putExtra(StandInWXAPI.EXTRA_ERR_CODE, errCode).putExtra(StandInWXAPI.EXTRA_CODE, "c0de")
				.putExtra(StandInWXAPI.EXTRA_STATE, "s").putExtra(StandInWXAPI.EXTRA_COUNTRY, "CN")
				.putExtra(StandInWXAPI.EXTRA_LANG, "zh_CN"));
		assertTrue(entry.isFinishing());
		assertEquals(1, got.size());
		return got.get(0);
	}

	@Test
	public void withoutApiOrHandlerTheAppStarts() {
		// With no API set, the entry starts X5 and finishes.
		assertTrue(open(new Intent()).isFinishing());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(X5.class.getName(), started.getComponent().getClassName());
		UEDopenId.instance.setWxAPI(WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx"));
		// With an API but no handler, X5 is started again in a new task.
		assertTrue(open(new Intent().putExtra(StandInWXAPI.EXTRA_TYPE, 1)).isFinishing());
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(X5.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void eachResponseReachesTheHandlerThenCloses() throws Exception {
		UEDopenId.instance.setWxAPI(WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx"));
		UEDopenId.instance.wxAuthHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		Message auth = respond(1, BaseResp.ErrCode.ERR_OK);
		// A successful type 1 response arrives as what 1, with the code, state, country and lang
		// in a JSONObject.
		assertEquals(1, auth.what);
		JSONObject json = (JSONObject) auth.obj;
		assertEquals("c0de", json.getString("code"));
		assertEquals("s", json.getString("state"));
		assertEquals("CN", json.getString("country"));
		assertEquals("zh_CN", json.getString("lang"));

		Message pay = respond(5, BaseResp.ErrCode.ERR_OK);
		// A successful type 5 response reports what -1000, with a command string instead of JSON.
		assertEquals(-1000, pay.what);
		assertEquals("COMMAND_PAY_BY_WX", pay.obj);
		// Denied and cancelled both map to 0. The other error codes each get their own negative
		// what, and an unknown code such as -42 gives -9999.
		assertEquals(0, respond(1, BaseResp.ErrCode.ERR_AUTH_DENIED).what);
		assertEquals(0, respond(1, BaseResp.ErrCode.ERR_USER_CANCEL).what);
		assertEquals(-1002, respond(1, BaseResp.ErrCode.ERR_UNSUPPORT).what);
		assertEquals(-1001, respond(1, BaseResp.ErrCode.ERR_SENT_FAILED).what);
		assertEquals(-1003, respond(1, BaseResp.ErrCode.ERR_COMM).what);
		assertEquals(-9999, respond(1, -42).what);

		got.clear();
		assertTrue(open(new Intent().putExtra(StandInWXAPI.EXTRA_REQUEST, true)).isFinishing());
		// A request, rather than a response, closes the entry without messaging the handler.
		assertTrue(got.isEmpty());
	}
}
