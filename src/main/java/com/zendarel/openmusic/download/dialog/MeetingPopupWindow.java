/*
 * Drives one full-screen popup that switches between three layouts, downloading, failed and
 * finished, by toggling the visibility of its progress block and button row and setting texts.
 * Each show method opens the popup if it is not already open and records in type which layout is
 * on screen. Clicks on the three buttons are forwarded to IMeetingPopupWindow with that type and
 * the current save folder, so the listener decides what each button means in each state. Song
 * info, path and folder must be set before showing, because the texts are built at show time.
 */
package com.zendarel.openmusic.download.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevo.R;

public class MeetingPopupWindow implements OnClickListener {
    private View rootView;
    // 正在下载弹窗
    public static final int TYPE_DOWNLOADING_DIALOG = 0;
    // 下载失败弹窗
    public static final int TYPE_DOWNLOAD_ERROR_DIALOG = 1;
    // 下载完成弹窗
    public static final int TYPE_DOWNLOAD_SUCCESS_DIALOG = 2;
    // 其他弹窗
    public static final int TYPE_OTHER_DIALOG = 3;

    private IMeetingPopupWindow listener;

    private TextView mContentTxt;
    private View mProgressLly;
    private ProgressBar mProgressBar;
    private TextView mSizeTxt;
    private TextView mProgressTxt;
    private TextView mCancelDownloadBtn;
    private View mLine;
    private View mBtnLLy;
    private TextView mLeftBtn;
    private View mMiddleLine;
    private TextView mRightBtn;

    private PopupWindow popWindow = null;
    private Context ctx;
    private LayoutInflater inflater;

    /**
     * Last layout shown; it starts at 0, the downloading value, until a show method sets it.
     */
    private int type;
    private String musicName = "";
    private String musicSinger = "";
    /**
     * Used only in the finished text; nothing here reads or writes files at this path.
     */
    private String path = "";
    // 文件保存目录
    private String savefolder = "";

    public MeetingPopupWindow(View view, Context ctx,
            IMeetingPopupWindow listener) {
        rootView = view;
        this.ctx = ctx;
        this.listener = listener;

        inflater = LayoutInflater.from(ctx);
        // Inflated with no parent, so the window size comes from the MATCH_PARENT arguments below
        // rather than the layout root.
        View popupWindow_view = inflater.inflate(R.layout.dialog_meeting_download, null);

        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        popWindow = new PopupWindow(popupWindow_view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        initView();
    }

    /**
     * Looks up every child once; the show methods only toggle and retext these references
     * afterwards.
     */
    private void initView() {
        mContentTxt = (TextView) popWindow.getContentView().findViewById(
                R.id.meeting_content);

        mProgressLly = popWindow.getContentView().findViewById(
                R.id.meeting_progress_ll);

        mProgressBar = (ProgressBar) popWindow.getContentView().findViewById(
                R.id.dialog_common_progress_line);

        mSizeTxt = (TextView) popWindow.getContentView().findViewById(
                R.id.total_size);

        mProgressTxt = (TextView) popWindow.getContentView().findViewById(
                R.id.total_progress);

        mCancelDownloadBtn = (TextView) popWindow.getContentView()
                .findViewById(R.id.cancel_download);

        // This one instance handles all three buttons; onClick tells them apart by view id.
        mCancelDownloadBtn.setOnClickListener(this);

        mLine = popWindow.getContentView().findViewById(R.id.line);

        mBtnLLy = popWindow.getContentView().findViewById(R.id.btnlly);

        mLeftBtn = (TextView) popWindow.getContentView().findViewById(
                R.id.dialog_common_tv_left);

        mMiddleLine = popWindow.getContentView().findViewById(
                R.id.btn_middle_line);

        mRightBtn = (TextView) popWindow.getContentView().findViewById(
                R.id.dialog_common_tv_rigth);

        mLeftBtn.setOnClickListener(this);

        mRightBtn.setOnClickListener(this);

    }

    public void setMusicInfo(String musicName, String musicSinger) {
        this.musicName = musicName;
        this.musicSinger = musicSinger;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSaveFolder(String savefolder) {
        this.savefolder = savefolder;
    }

    /**
     * 显示下载中弹窗
     */
    public void showProgressDialog() {
        // Hides the button row and shows the progress block, which has its own button; bar, size
        // and percent restart at zero each time it is shown.
        showPopupWindow();
        mProgressLly.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);
        mBtnLLy.setVisibility(View.GONE);

        mContentTxt.setGravity(Gravity.LEFT);
        mContentTxt.setText(musicName + "(" + musicSinger + ")"
                + " 正在下载，请稍等...");

        mCancelDownloadBtn.setText(ctx
                .getString(R.string.meeting_cancel_download));

        mProgressBar.setProgress(0);
        mSizeTxt.setText("0B");
        mProgressTxt.setText("0%");

        type = TYPE_DOWNLOADING_DIALOG;

    }

    /**
     * Retitles the progress block's button, the one whose clicks reach middleEvent.
     */
    public void setMiddleBtnText(String text) {
        mCancelDownloadBtn.setText(text);
    }

    /**
     * 显示下载完成
     */
    public void showDoneDialog() {
        // Only the right button is left visible; the left button and its divider are hidden.
        showPopupWindow();
        mProgressLly.setVisibility(View.GONE);
        mLine.setVisibility(View.VISIBLE);
        mBtnLLy.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.GONE);
        mMiddleLine.setVisibility(View.GONE);

        mContentTxt.setGravity(Gravity.CENTER);
        mContentTxt.setText(musicName + "(" + musicSinger + ")" + " 已下载到"
                + path);

        mRightBtn.setText("知道了");
        mRightBtn.setBackgroundResource(R.drawable.dialog_btn_right_change);

        type = TYPE_DOWNLOAD_SUCCESS_DIALOG;
    }

    /**
     * 显示下载失败弹窗
     */
    public void showDownloadErrorDialog() {
        // Both buttons and the divider return, undoing what showDoneDialog hid.
        showPopupWindow();
        mProgressLly.setVisibility(View.GONE);
        mLine.setVisibility(View.VISIBLE);
        mBtnLLy.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.VISIBLE);
        mMiddleLine.setVisibility(View.VISIBLE);

        mRightBtn.setText(ctx.getString(R.string.meeting_ok));
        mRightBtn.setBackgroundResource(R.drawable.dialog_btn_right_change);

        mContentTxt.setGravity(Gravity.CENTER);
        mContentTxt.setText(musicName + "(" + musicSinger + ")"
                + " 下载失败，是否立即重试？");

        mLeftBtn.setText(ctx.getString(R.string.meeting_cancel));

        type = TYPE_DOWNLOAD_ERROR_DIALOG;

    }

    /**
     * The text appends a percent sign, so callers pass a percentage such as 25 rather than a byte
     * count.
     */
    public void setProgress(int current) {
        mProgressBar.setProgress(current);
        mProgressTxt.setText(current + "%");
    }

    public void setSize(String size) {
        mSizeTxt.setText(size);
    }

    public void setContent(String content) {
        mContentTxt.setText(content);
    }

    /**
     * Switching layouts while the popup is open only restyles the same window instead of showing
     * it again.
     */
    private void showPopupWindow() {
        if (!popWindow.isShowing()) {
            popWindow.showAtLocation(rootView, // 要在哪个View上显示
                    Gravity.CENTER, // 显示位置
                    0, 0);
        }
    }

    /**
     * Does nothing when already closed, so it can be called from any layout.
     */
    public void dismisPopupWindow() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The layout type goes along with each click, so one button can mean cancel while
        // downloading and retry or acknowledge in the other layouts.
        switch (view.getId()) {
            case R.id.cancel_download:
                if (listener != null) {
                    listener.middleEvent(type, savefolder);
                }
                break;
            case R.id.dialog_common_tv_left:
                if (listener != null) {
                    listener.leftEvent(type, savefolder);
                }
                break;
            case R.id.dialog_common_tv_rigth:
                if (listener != null) {
                    listener.rightEvent(type, savefolder);
                }
                break;
        }
    }

    /**
     * Implemented by the owner of the popup; each method gets the current layout type and save
     * folder.
     */
    public interface IMeetingPopupWindow {
        public void leftEvent(int type, String savefolder);

        public void middleEvent(int type, String savefolder);

        public void rightEvent(int type, String savefolder);
    }

}
