/*
 * Binds music-package songs to recycled rows that show a name and a download button. The button is
 * enabled only when the song's canDownlaod flag is set, and taps are reported to
 * OnDownloadListener by row position.
 */
package com.zendarel.openmusic.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevo.R;

import java.util.List;

/**
 * 音乐包歌曲列表，已订购时可下载
 */
public class MusicListViewAdapter extends BaseAdapter {

    private List<MusicItem> musicList;
    private LayoutInflater mInflater;
    private OnDownloadListener mListener;

    public interface OnDownloadListener {
        public void download(int position);
    }

    public MusicListViewAdapter(Context context, List<MusicItem> musicList, OnDownloadListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.musicList = musicList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int i) {
        return musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates only when no row is offered for reuse; the name, enabled state and listener
            // are all reset below on every call.
            view = mInflater.inflate(R.layout.vip_music_item, null);
        }
        ((TextView) view.findViewById(R.id.music_name)).setText(musicList.get(i).getName());
        View downloadBtn = view.findViewById(R.id.download_btn);
        downloadBtn.setEnabled(musicList.get(i).isCanDownlaod());
        // Registered again on every bind, so a recycled row reports its current position i, not
        // the position it was first built for.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.download(i);
            }
        });
        return view;
    }
}
