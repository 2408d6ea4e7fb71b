/*
 * Base for ListView and GridView adapters whose rows come from the itemList held here. getCount
 * and getItem read that list directly, and getItemId returns the row position. Subclasses fill
 * itemList and build each row, inflating it through loadView.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView适配器基类，数据放在itemList里（构造时为空列表）
 */
public abstract class BAdapter<T> extends BaseAdapter {
    /** 列表的最大长度，子类超过时丢掉最早的数据 **/
    protected static final int MXA_LENGTH = 200;

    protected Context context;
    protected List<T> itemList;

    public BAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<>();
    }

    /**
     * Inflates with attachToRoot false, so parent only lends its layout params. The AdapterView
     * adds the returned row itself and would reject a view that is already attached.
     */
    protected View loadView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1, as List.get does.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed and are not
        // stable.
        return position;
    }
}
