/*
 * Starts one of two activities when a broadcast arrives, chosen by its "msg" extra; any other
 * value, or no extra at all, starts nothing.
 */
package com.almevo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvatec.RechargeActivity;
import com.fenvatec.downLoad.DownloadActivity;

public class MiguBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		install(context, msg);
	}

	private void install(final Context context, String msg) {

		if ("xiazai".equals(msg)) {

			Intent in = new Intent(context, DownloadActivity.class);
			// A receiver's context is not an activity, so the started activity needs its own task.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);

		} else if ("huiyuan".equals(msg)) {
			
			Intent in = new Intent(context, RechargeActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
	}
}
