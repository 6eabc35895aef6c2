/*
 * Shows the win record layout, and its back button closes the screen with a slide-to-the-right
 * transition.
 */
package com.fenvatec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.almevo.R;

/**
 * 中奖记录页面
 */
public class WinRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win_record);
		findViewById(R.id.back_image_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so this slide replaces the default exit animation on every
		// close.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
