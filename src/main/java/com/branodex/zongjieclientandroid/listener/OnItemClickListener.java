/*
 * Click callback for list items, passing the position, the clicked view and its RecyclerView
 * holder.
 */
package com.branodex.zongjieclientandroid.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title:OnItemClickListener
 * Description: item 点击
 */
public interface OnItemClickListener {

    void onItemClick(int position, View v,RecyclerView.ViewHolder holder);
}
