/*
 * Lists grades by name, coloring the grade whose id equals mCurrentGid in the accent color and the
 * others dark grey. Rows are reused through a view holder kept in each view's tag, and ButterKnife
 * fills its text view. setCurrentGid only stores the id, so the highlight moves on the next
 * redraw.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.Grade;

public class GradeAdapter extends BAdapter<Grade>{
    /**
     * Starts at 0, so no grade is highlighted unless a grade has id 0 or a caller sets another id.
     */
    private int mCurrentGid = 0;
    private Context mContext;

    public GradeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setCurrentGid(int currentGid){
        mCurrentGid = currentGid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = loadView(R.layout.item_grade, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Grade grade = itemList.get(position);
        holder.tvGradeName.setText(grade.name);

        // Both branches set a color because a recycled row keeps its previous text color.
        if (mCurrentGid == grade.id) {
            holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_ff6d41));
        } else {
            holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.c333));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_grade_name)
        public TextView tvGradeName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
