/*
 * Shows and dismisses three kinds of dialogs through one lazily created shared instance. The kinds
 * are a blank AlertDialog filled with a caller's layout (mDialog), a system ProgressDialog with a
 * message (progDialog) and a custom animated loading Dialog (mProgressDialog). Each show method
 * stores its dialog in a field that the matching close method reads later. A close does nothing
 * when that field is null or its dialog is not showing.
 */
package com.fenvatec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevo.R;

public class DialogUtils {
	private static DialogUtils mDialogUtils = null;
	private ProgressDialog progDialog;
	private Dialog mDialog;
	private Dialog mProgressDialog;

	/**
	 * Creates the instance on the first call and returns that same one afterward.
	 */
	public static DialogUtils getInstance() {
		if (mDialogUtils == null) {
			mDialogUtils = new DialogUtils();
		}
		return mDialogUtils;
	}

	/**
	 * 关闭dialog
	 */
	public void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 关闭dialog
	 */
	public void closeDialog(Dialog mDialog) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示指定布局的加载框，屏蔽Home键和搜索键
	 */
	public void showRoundProcessDialog(final Context mContext, int layout) {

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Consuming HOME and SEARCH keeps those presses from the dialog's default
				// handling. Every other key, back included, falls through, so back still cancels
				// the dialog.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		// A dialog still showing from an earlier call is closed before mDialog is replaced.
		closeDialog();
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(layout);
	}

	/**
	 * 空实现
	 */
	public void showRoundProcessDialog(final Context mContext) {
	}

	/**
	 * 显示自定义动画的加载框
	 * 
	 * @param context
	 *            the context
	 */
	public void showProgressDialog(Context context) {
		showSelfProgressDialog(context);
	}

	/**
	 * 带字符串消息框
	 * 
	 * @param context
	 *            the context
	 * @param text
	 *            the text
	 */
	public void showProgressDialog(Context context, String text) {
		progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		// TextUtils.isEmpty covers both null and "", so either one shows the default text.
		if (TextUtils.isEmpty(text)) {
			progDialog.setMessage("正在搜索...");
		} else {
			progDialog.setMessage(text);
		}
		progDialog.show();
	}
	
	public void showProgressDialog(Context context, int resId) {
		progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		
		// resId must name a string resource, or getString throws.
		progDialog.setMessage(context.getString(resId));
		progDialog.show();
	}

	/**
	 * 关闭自定义动画的加载框，以及带消息的加载框
	 */
	public void closeProgressDialog() {
		closeSelfProgressDialog();
		// Closes both the animated dialog and the last message dialog, so it works after either
		// show method.
		closeDialog(progDialog);
	}

	/**
	 * 
	 * showSelfProgressDialog:(显示自定义的动画). <br/>
	 * 
	 * @param ctx
	 */
	public void showSelfProgressDialog(Context ctx) {
		// While the animated dialog is showing, this returns without creating another, so repeated
		// calls keep a single one on screen.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			// 加载布局
			View v = LayoutInflater.from(ctx).inflate(
					R.layout.loading_dialog, null);
			// main layout
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.dialog_view);

			// main image
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					ctx, R.anim.loading_animation);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(R.string.common_loading);

			// 创建自定义样式dialog
			mProgressDialog = new Dialog(ctx, R.style.loading_dialog);

			mProgressDialog.setCancelable(true);// 可以用“返回键”取消
			// The content view is the dialog_view layout found inside the inflated view, stretched
			// to fill the dialog.
			mProgressDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mProgressDialog.show();
		}
	}

	/**
	 * 
	 * closeSelfProgressDialog:(关闭自定义的动画). <br/>
	 * 
	 */
	public void closeSelfProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
