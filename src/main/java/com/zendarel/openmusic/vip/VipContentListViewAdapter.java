/*
 * Binds ContentItem entries to recycled rows showing name, monthly price, description and an
 * action button, and forwards button taps to the listener given at construction. The adapter keeps
 * the caller's list rather than a copy, so changes to that list appear after notifyDataSetChanged.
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
 * 包月音乐包列表，每项的按钮按订购状态显示订购或退订
 */
public class VipContentListViewAdapter extends BaseAdapter {

    private List<ContentItem> contentList;
    private LayoutInflater mInflater;
    private OnClickListener mListener;

    public interface OnClickListener {
        public void exec(ContentItem item);
    }

    public VipContentListViewAdapter(Context context, List<ContentItem> contentList, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.contentList = contentList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int i) {
        return contentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates only when there is no view to recycle; every field below is set on each
            // call, so a reused row keeps nothing from its old item.
            view = mInflater.inflate(R.layout.vip_recharge_content, null);
        }
        final ContentItem item = contentList.get(i);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.price)).setText(item.getPrice() + "元/月");
        ((TextView) view.findViewById(R.id.desc)).setText(item.getDsc());
        TextView opBtn = (TextView) view.findViewById(R.id.op_btn);
        opBtn.setText(item.isSubscribed() ? R.string.vip_list_content_unsubscribe : R.string.vip_list_content_subscribe);
        opBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound item, not the position, and the new listener on each bind keeps
                // a recycled row tied to its current item.
                mListener.exec(item);
            }
        });
        return view;
    }
}
