/*
 * Callbacks for an expression picker: one when an expression is chosen, and one when a removal is
 * requested instead.
 */
package com.branodex.zongjieclientandroid.listener;

import com.branodex.zongjieclientandroid.model.ExpressionEntity;

public interface OnExpressionListener {

    /**
     * 表情选中
     *
     * @param expressionEntity 表情
     */
    void OnExpressionSelected(ExpressionEntity expressionEntity);

    /**
     * 表情删除
     */
    void OnExpressionRemove();
}
