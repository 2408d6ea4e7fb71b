/*
 * Feeds a grid page of expression images and pads the page so that a delete cell sits in the last
 * column. isFullScreen is fixed in the constructor from columnNum and the list size at that
 * moment. When it is set, the delete cell comes right after the items; otherwise the padded layout
 * is used. getItem returns a newly built delete entity with character "[delete]", the real entity
 * at item positions, and null for padding cells; getView draws the same three cases.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ExpressionEntity;

public class ExpressionAdapter extends BAdapter<ExpressionEntity> {

    private int columnNum = 7;
    private boolean isFullScreen = false;

    public ExpressionAdapter(Context context, int columnNum) {
        super(context);
        this.columnNum = columnNum;
        // This is true only when there are fewer items than columns. For example, 5 items in 7
        // columns give 6 cells with delete at position 5, instead of the padded count of 5 + 1 + 1
        // = 7.
        isFullScreen = columnNum > itemList.size();
    }

    @Override
    public int getCount() {
        if (isFullScreen) {
            return itemList.size() + 1;
        }
        // Items, then empty cells up to the last column, then the delete cell in that column. For
        // example, 20 items in 7 columns give 20 + 0 + 1 = 21 cells, with delete at position 20,
        // and 14 items give 14 + 6 + 1 = 21.
        return itemList.size() + (columnNum - 1 - itemList.size() % columnNum) + 1;
    }

    @Override
    public Object getItem(int position) {

        // The delete position is the item count when isFullScreen is set, and otherwise the last
        // cell counted by getCount; a new entity is built on each call.
        if ((isFullScreen && itemList.size() == position)
                || (!isFullScreen && itemList.size() + (columnNum - 1 - itemList.size() % columnNum) == position)) {
            ExpressionEntity expressionEntity = new ExpressionEntity();
            expressionEntity.resId = R.mipmap.iv_delete_expression;
            expressionEntity.character = "[delete]";
            return expressionEntity;
        }
        if (itemList != null && itemList.size() > position) {
            return itemList.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_expression_layout, null);
            viewHolder.ivExpression = convertView.findViewById(R.id.iv_expression_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cells between the last item and the delete cell are hidden with GONE.
        if (position < itemList.size()) {
            viewHolder.ivExpression.setImageResource(itemList.get(position).resId);
        } else if ((isFullScreen && itemList.size() == position)
                || (!isFullScreen && itemList.size() + (columnNum - 1 - itemList.size() % columnNum) == position)) {
            viewHolder.ivExpression.setImageResource(R.mipmap.iv_delete_expression);
        } else {
            viewHolder.ivExpression.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivExpression;
    }
}
