/*
 * Dialog that inflates the cailing_more_dialog layout in every constructor and shows a song's name
 * and singer above three clickable text views. Each listener setter stores its listener and
 * attaches a click handler that reports this dialog, a fixed button id (0 for order, 1 for d_ling,
 * 2 for d_com) and the current music id, name and singer. The handlers read those fields at click
 * time, so setMusicId and setMusicInfo may be called before or after the listeners are attached.
 */
package com.zendarel.openmusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almevo.R;

public class MusicDialog extends Dialog {
    /**
     * 彩铃订购"order"
     */
    private TextView mOrderTv;

    /**
     * 彩铃DLing"d_ling"
     */
    private TextView mDLingTv;

    /**
     * 彩铃DCom"d_com"
     */
    private TextView mDCompleteTv;

    /**
     * "music_name"
     */
    private TextView mMusicNameTv;

    /**
     * 歌手"singer"
     */
    private TextView mSingerTv;

    private LayoutInflater mInflater;

    /**
     * Empty defaults mean a listener receives "" for any value that was never set.
     */
    private String musicid = "";

    private String musicName = "";

    private String singer = "";

    public static interface OnButtonClickListener {
        public void OnClick(DialogInterface dialog, final int id, String musicId,
                String musicName, String singer);
    }

    OnButtonClickListener mOrderListener;

    OnButtonClickListener mDLingListener;

    OnButtonClickListener mDComListener;

    public MusicDialog(Context context, int theme) {
        super(context, theme);
        init(context);

    }

    public MusicDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public MusicDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors share this setup; views are looked up in the inflated tree before it
     * becomes the content view.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        View dialogView = mInflater.inflate(R.layout.cailing_more_dialog, null);
        mOrderTv = (TextView) dialogView.findViewById(R.id.order);
        mDLingTv = (TextView) dialogView.findViewById(R.id.d_ling);
        mDCompleteTv = (TextView) dialogView.findViewById(R.id.d_com);
        mMusicNameTv = (TextView) dialogView.findViewById(R.id.music_name);
        mSingerTv = (TextView) dialogView.findViewById(R.id.singer);
        setContentView(dialogView);
    }

    public void setMusicId(String id) {
        musicid = id;
    }

    public void setOrderListener(OnButtonClickListener listener) {
        this.mOrderListener = listener;
        mOrderTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing null to the setter still installs a handler, which then does nothing on
                // click.
                if (mOrderListener != null) {
                    mOrderListener.OnClick(MusicDialog.this, 0, musicid, musicName, singer);
                }
            }
        });
    }

    public void setDLingListener(OnButtonClickListener listener) {
        this.mDLingListener = listener;
        mDLingTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDLingListener != null) {
                    mDLingListener.OnClick(MusicDialog.this, 1, musicid, musicName, singer);
                }
            }
        });
    }

    public void setDComListener(OnButtonClickListener listener) {
        this.mDComListener = listener;
        mDCompleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDComListener != null) {
                    mDComListener.OnClick(MusicDialog.this, 2, musicid, musicName, singer);
                }
            }
        });
    }

    /**
     * Updates both the stored values reported on click and the visible text; setMusicId, by
     * contrast, only stores the id and shows nothing.
     */
    public void setMusicInfo(String name, String singer) {
        musicName = name;
        this.singer = singer;
        mMusicNameTv.setText(name);
        mSingerTv.setText(singer);
    }

    public void showMyDialog() {
        this.show();
    }
}
