/*
 * A dialog that updates a progress bar and a text label together from one percentage.
 */
package com.fenvatec.downLoad;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevo.R;

/**
 * Shows a download's progress in percent.
 */
public class DownloadDialog extends Dialog {

	private ProgressBar mProgressBar;
	private TextView mTextView;

	public DownloadDialog(Context context) {
		super(context);
		// The layout must be set before the findViewById calls, or both lookups find nothing.
		setContentView(R.layout.download_dialog);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mTextView = (TextView) findViewById(R.id.mTextView);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
		// Expects 0 to 100, as DownloadActivity passes; 25 shows as "25%".
		mTextView.setText(progress + "%");
	}
}
