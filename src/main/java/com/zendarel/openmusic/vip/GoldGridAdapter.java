/*
 * Adapts a list of GoldItem entries for a grid, showing each entry's gold count followed by a
 * fixed suffix.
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

public class GoldGridAdapter extends BaseAdapter {

    private List<GoldItem> goldList;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list by reference, so the adapter sees any later changes to it.
     */
    public GoldGridAdapter(Context context, List<GoldItem> goldList) {
        this.mInflater = LayoutInflater.from(context);
        this.goldList = goldList;
    }

    @Override
    public int getCount() {
        return goldList.size();
    }

    @Override
    public Object getItem(int i) {
        return goldList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Inflates a new row on every call instead of reusing the passed-in view, then writes the
        // gold count, e.g. 100 becomes "100金币".
        view = mInflater.inflate(R.layout.goldrecharge, null);
        TextView tv = (TextView) view.findViewById(R.id.a);
        tv.setText(goldList.get(i).getGold() + "金币");
        return view;
    }
}
