/*
 * Single-method callback that receives one QuestionEntity and returns nothing.
 */
package com.branodex.zongjieclientandroid.interfaces;

import com.zalrerex.sdk.module.QuestionEntity;

/**
 * 弹题监听
 */

public interface IDispatchQuestion {
    void setQuestion(QuestionEntity entity);
}
