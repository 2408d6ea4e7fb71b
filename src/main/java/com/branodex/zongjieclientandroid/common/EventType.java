/*
 * Names the event-type codes for bus events by borrowing generated R.id resource values instead of
 * literal numbers, so the actual ints are set when resources are built.
 */
package com.branodex.zongjieclientandroid.common;

import com.branodex.zongjieclientandroid.R;

/**
 * description: 事件总线eventbus定义事件处理类型
 */
public class EventType {

    public static final int ADDDANMAKU = R.id.start;// 添加弹幕

    public static final int INSERTCHAT = R.id.cancle;// 插入聊天消息

    public static final int SHOWTITLEBAR = R.id.ok;// 显示标题栏

    public static final int LOOKOVERVOTES = R.id.rb_report_a;// 去投票

    public static final int LOOKOVERVOTERESULTS = R.id.rb_report_b;// 查看投票结果

    public static final int NETWORK_STATE_CHANGE = R.id.rb_report_c;// 网络状态改变
}
