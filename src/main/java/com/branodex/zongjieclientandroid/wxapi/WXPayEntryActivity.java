package com.branodex.zongjieclientandroid.wxapi;

import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.event.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调：errCode为0才算支付成功，结果以PayEvent发出
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEvent event = new PayEvent();
            event.result = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            EventBusUtils.post(event);
        }
    }
}
