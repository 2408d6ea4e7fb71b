/*
 * Starts payments through two third-party SDKs. The Alipay path runs the blocking payV2 call on an
 * IO thread, then turns its status into a PayEvent on the main thread and posts it on the event
 * bus, so callers listen for PayEvent instead of getting a return value. The WeChat path only
 * builds a PayReq and sends it through the application's shared WX API object; it reports nothing
 * here.
 */
package com.branodex.zongjieclientandroid.pay;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.event.PayEvent;
import com.branodex.branodex_base.util.EventBusUtils;

import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 支付辅助类
 */
public class PayUtils {

    private static LogUtils logger = LogUtils.withTag(PayUtils.class.getSimpleName());

    public static void payByAli(final Activity activity, final String orderInfo) {

        // Wrapping the SDK call in a Flowable lets subscribeOn move it off the main thread,
        // because payV2 blocks until the payment flow ends. The stream emits exactly one result
        // and then completes.
        Flowable.create(new FlowableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(FlowableEmitter<PayResult> emitter) throws Exception {

                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                emitter.onNext(new PayResult(result));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayResult>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // A raw Reactive Streams Subscriber receives nothing until it requests
                        // items; asking for Long.MAX_VALUE removes the limit for this one-item
                        // stream.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(PayResult payResult) {
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        PayEvent event = new PayEvent();
                        // TextUtils.equals handles null, so a missing status falls into the
                        // failure branch. Only the exact string "9000" gives result 1; any other
                        // status, or null, gives 0.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            event.result = 1;// 支付成功
                        } else {
                            event.result = 0;// 支付失败
                        }
                        EventBusUtils.post(event);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void payByWX(String partnerId, String prepayId, String nonceStr,
                               String timeStamp, String packageValue, String sign) {
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        AzjApp.getInstance().getWXAPI().sendReq(request);//发起支付请求
    }
}
