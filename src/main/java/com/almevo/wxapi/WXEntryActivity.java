/*
 * Handles intents routed to it through the WeChat SDK, turns each response into a Message for
 * UEDopenId.instance.wxAuthHandler, and then closes. onCreate and onNewIntent pass the intent to
 * the API object from UEDopenId.instance.getWxAPI(), which calls back onReq or onResp on this
 * activity. When that API object or the handler is null, the app's launcher activity opens
 * instead. Requests are not processed; they only finish the activity.
 */
package com.almevo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.bjued.UEDopenId;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a registered API nothing can handle the intent, so startMainActivity() opens the
		// app's launcher screen instead and closes this one.
		if (UEDopenId.instance.getWxAPI() == null) {
			startMainActivity();
		} else {
			UEDopenId.instance.getWxAPI().handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent() calls return this newest intent.
		setIntent(intent);
		if (UEDopenId.instance.getWxAPI() == null) {
			startMainActivity();
		} else {
			UEDopenId.instance.getWxAPI().handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		if (UEDopenId.instance.wxAuthHandler == null) {
			startMainActivity();
		} else {

			Message msg = new Message();

			// msg.what is 1 for auth success with a JSONObject and 0 for denied or cancelled;
			// every other outcome gets a negative code. msg.obj always carries a payload or a
			// string.
			switch (resp.errCode) {

			case BaseResp.ErrCode.ERR_OK:

				switch (resp.getType()) {
				// Type 1 is the SendAuth response and the only type whose fields are read; every
				// other successful type reports -1000.
				case 1: // SendAuth response
					msg = auth(resp);

					break;
				default:
					msg.what = -1000;
					msg.obj = "COMMAND_PAY_BY_WX";

					break;
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				msg.what = 0;
				msg.obj = "\u5bf0\ue1bb\u4fca\u93b7\u6394\u7cb7\u9427\u8bf2\u7d8d";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				msg.what = -1002;
				msg.obj = "ERR_UNSUPPORT";
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				msg.what = -1001;
				msg.obj = "ERR_SENT_FAILED";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				msg.what = 0;
				msg.obj = "\u5bf0\ue1bb\u4fca\u9427\u8bf2\u7d8d\u9359\u6828\u79f7";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				msg.what = -1003;
				msg.obj = "ERR_COMM";
				break;
			default:
				msg.what = -9999;
				msg.obj = "ERROR_WECHAT_RESPONSE_UNKNOWN";
				break;
			}

			UEDopenId.instance.wxAuthHandler.handleMessage(msg);
			finish();
		}

	}

	protected void startMainActivity() {
		// This is the activity the manifest marks as the launcher. NEW_TASK is set because the
		// application context, not this activity, starts it.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(launchIntent);
		finish();
	}

	protected Message auth(BaseResp resp) {

		SendAuth.Resp res = (SendAuth.Resp) resp;

		Message msg = new Message();

		JSONObject response = new JSONObject();

		try {

			response.put("code", res.code);
			response.put("state", res.state);
			response.put("country", res.country);
			response.put("lang", res.lang);

			msg.obj = response;
			msg.what = 1;

		} catch (JSONException e) {
			msg.obj = "\u5bf0\ue1bb\u4fcaAuth\u5bee\u509a\u7236:" + e.getMessage();
			msg.what = -1;

		}

		return msg;

	}
}
