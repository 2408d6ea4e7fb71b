/*
 * Drives the balance screens under Robolectric against the test backend: each test signs in, opens
 * the balance list and waits for its first flow row, then checks the list, a flow's detail or a
 * withdrawal. Results are read both from the screens' visible texts and from the account as the
 * account service reports it, so a withdrawal is judged by the balance it leaves. The withdraw
 * helper starts from the balance screen held in the field, and it takes the WeChat authorisation
 * detour only while the account reports auth as false, so whether a test passes through it depends
 * on the account's state when it runs.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.branodex.zongjieclientandroid.model.UserModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.branodex.zongjieclientandroid.model.response.AccountInfoResponse;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.balance.AccountBalanceActivity;
import com.branodex.zongjieclientandroid.ui.balance.BalanceDetailActivity;
import com.branodex.zongjieclientandroid.ui.balance.WithdrawCashActivity;
import com.branodex.zongjieclientandroid.ui.balance.WithdrawResultActivity;
import com.branodex.zongjieclientandroid.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Balance: the flow list and one flow's detail; withdrawals, which for a pupil not yet
 * authorised go through WeChat first.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Opened fresh for each test in setUp; withdraw taps its header.
     */
    private AccountBalanceActivity balance;

    @Before
    public void setUp() throws Exception {
        signIn();
        balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // The invitation-reward row shows only once the first page of flows has arrived, so every
        // test starts from a loaded list rather than an empty adapter.
        waitUntil(() -> visibleTexts(balance.findViewById(R.id.recy)).contains("邀请奖励"));
    }

    @Test
    public void theListShowsSignedFlowsAndARowOpensItsDetail() throws Exception {
        // The header row as visibleTexts joins it, each text followed by a newline; a balanceStr
        // of 25.50 must appear as "账户余额（元）\n25.50\n".
        String total = "账户余额（元）\n" + account().balanceStr + "\n";
        waitUntil(() -> visibleTexts(balance.findViewById(R.id.recy)).contains(total));
        String list = visibleTexts(balance.findViewById(R.id.recy));
        // The sign in front of the amount is what these checks pin down: income shows "+ 30.00", a
        // withdrawal "- 4.50".
        assertTrue(list, list.contains("邀请奖励\n2024/07/02 12:00:00\n+ 30.00\n"));
        assertTrue(list, list.contains("提现\n2024/07/06 12:00:00\n- 4.50\n"));

        clickRow((RecyclerView) balance.findViewById(R.id.recy), "邀请奖励");
        BalanceDetailActivity detail = follow(BalanceDetailActivity.class);
        // The detail list loads after the screen opens, so the check waits for its last label
        // before comparing.
        waitUntil(() -> visibleTexts(detail.findViewById(R.id.recy)).contains("流水号"));
        // startsWith fixes the order: title and amount, then label and value pairs for type, time
        // and serial number, the serial being the flow's id 1.
        assertTrue(visibleTexts(detail.findViewById(R.id.recy))
                .startsWith("邀请奖励\n30.00\n类型\n邀请奖励\n时间\n2024/07/02 12:00:00\n流水号\n1\n"));
    }

    @Test
    public void aWithdrawalWithinTheBalanceSucceedsAndLowersIt() throws Exception {
        // Read from the service before withdrawing so the expectation is relative, e.g. 25.50
        // before must give 24.00 after a 1.50 withdrawal.
        double before = account().balance;
        WithdrawCashActivity cash = withdraw("1.50");
        WithdrawResultActivity result = follow(WithdrawResultActivity.class);
        assertTrue(visibleTexts(result.getWindow().getDecorView()).contains(result.getString(R.string.withdraw_succ)));
        // The cash screen closes itself once the result screen opens.
        assertTrue(cash.isFinishing());
        // The 0.001 delta absorbs double rounding, since balances are compared as numbers, not as
        // the formatted strings.
        assertEquals(before - 1.5, account().balance, 0.001);
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() throws Exception {
        double before = account().balance;
        // Always 100 above whatever the account holds, so the amount is refused whatever the
        // starting balance; the server's reason 余额不足 shows under the failure title.
        withdraw(String.valueOf(before + 100));
        WithdrawResultActivity result = follow(WithdrawResultActivity.class);
        String texts = visibleTexts(result.getWindow().getDecorView());
        assertTrue(texts, texts.contains(result.getString(R.string.withdraw_fail) + "\n余额不足"));
        assertEquals(before, account().balance, 0.001);
    }

    @Test
    public void anEmptyAmountIsRefusedOnTheScreen() throws Exception {
        WithdrawCashActivity cash = withdraw("");
        waitUntil(() -> "请输入提现金额".equals(toastText()));
        settle(300);
        // After 300 ms no activity has been started: an empty amount is stopped on the screen
        // before any request.
        assertNull(nextStarted());
        assertFalse(cash.isFinishing());
    }

    @Test
    public void aPageThatFailedToLoadIsOfferedAgain() throws Exception {
        // Twelve extra flows with ids 9001 to 9012 are added under the backend's lock; the finally
        // block removes every id above 9000 again.
        synchronized (backend()) {
            JsonArray flows = db().getAsJsonArray("flows");
            for (int i = 1; i <= 12; i++) {
                JsonObject flow = new JsonObject();
                flow.addProperty("id", 9000 + i);
                flow.addProperty("userId", UserModel.getInstance().getUserInfo().getId());
                flow.addProperty("bizTypeDesc", "课程退款");
                flow.addProperty("changeBalance", 1);
                flow.addProperty("changeBalanceStr", "1.00");
                // %02d gives one flow per day, 2024/08/01 to 2024/08/12.
                flow.addProperty("createdTime", String.format("2024/08/%02d 12:00:00", i));
                flows.add(flow);
            }
        }
        try {
            // Taken straight from the service with a page size of 1000, so it counts the twelve
            // added flows; the screen must reach the same count after the retry.
            int total = NetworkManager.getInstance().getAccountService().getFlowList(1, 1000).execute().body().data.size();
            AccountBalanceActivity screen = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
            RecyclerView recy = (RecyclerView) screen.findViewById(R.id.recy);
            BaseQuickAdapter adapter = (BaseQuickAdapter) recy.getAdapter();
            // The first page brings 10 rows; with the added flows there are more, so scrolling to
            // the end asks for page 2.
            waitUntil(() -> adapter.getData().size() == 10);
            synchronized (backend()) { // the server does not answer: page 2 times out
                recy.scrollToPosition(adapter.getItemCount() - 1);
                // Polls for up to 20 s in 200 ms steps because the failure footer appears only
                // after the client gives up; the lock is released as soon as it shows so the retry
                // can be answered.
                for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                        && !visibleTexts(recy).contains("加载失败"); ) {
                    settle(200);
                }
            }
            assertTrue(visibleTexts(recy), visibleTexts(recy).contains("加载失败，请点我重试"));
            // Tapping the footer retries page 2, now answered, and the list must then hold every
            // flow the service returned.
            clickRow(recy, "加载失败");
            waitUntil(() -> adapter.getData().size() == total);
        } finally {
            // Runs even when an assertion fails, so the added flows never leak into other tests;
            // walking backwards keeps the remaining indices valid while removing.
            synchronized (backend()) {
                JsonArray flows = db().getAsJsonArray("flows");
                for (int i = flows.size() - 1; i >= 0; i--) {
                    if (flows.get(i).getAsJsonObject().get("id").getAsInt() > 9000) {
                        flows.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Opens withdrawal from the balance header, types the amount and taps withdraw. A pupil not
     * yet authorised goes to WeChat first (the screen must receive WeChat's answer).
     */
    private WithdrawCashActivity withdraw(String amount) throws Exception {
        click(balance, R.id.ll_withdraw);
        Intent toCash = nextStarted();
        assertEquals(WithdrawCashActivity.class.getName(), toCash.getComponent().getClassName());
        // The started intent is built into the screen here, since Robolectric only records a
        // started activity and does not launch it.
        ActivityController<WithdrawCashActivity> screen = Robolectric.buildActivity(WithdrawCashActivity.class, toCash).setup();
        WithdrawCashActivity cash = screen.get();
        EditText field = (EditText) cash.findViewById(R.id.et_with_draw_cash);
        // The hint appears once the screen has its account info, so the amount is typed only after
        // that.
        waitUntil(() -> String.valueOf(field.getHint()).startsWith("可提余额"));
        // Read before the click, because a successful WeChat login flips auth and the branch needs
        // the state the click met.
        boolean authorised = account().auth;
        type(cash, R.id.et_with_draw_cash, amount);
        click(cash, R.id.btn_withdraw);
        if (!authorised) {
            // WXUtils.login found no WeChat app here; the test plays it: WeChat comes to the
            // front, the pupil authorises, and WeChat hands its answer to the app.
            assertEquals(cash.getString(R.string.share_wx_not_installed), toastText());
            screen.pause().stop();
            weChatAnswersLogin("wx-code-1");
            screen.restart().resume();
            // Auth turns true once the app has passed the code on; the caller then expects the
            // withdrawal to finish without another tap.
            waitUntil(() -> account().auth);
        }
        return cash;
    }

    /**
     * Plays the WeChat app: it sends its SendAuth answer to the app's callback activity the way
     * the OpenSDK's channel does (MMessageActV2, checksum and token), from WeChat's package.
     */
    private static void weChatAnswersLogin(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is the SDK's success code.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "azj_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + com.branodex.zongjieclientandroid.common.Constant.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 0;
        // send takes the sender's package from this context, so the wrapper makes the answer come
        // from com.tencent.mm while all else is the app's context.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send reports whether the message was delivered; the delivered intent is then built into
        // WXEntryActivity, which must finish itself after handing the answer on.
        assertTrue(MMessageActV2.send(weChat, args));
        WXEntryActivity entry = follow(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
    }

    private static AccountInfoResponse.Info account() throws Exception {
        // Asks the service directly with the signed-in token, so each call reads the server's
        // current state rather than what a screen shows; a failed call ends the test with an
        // exception.
        return NetworkManager.getInstance().getAccountService()
                .getInfo(UserModel.getInstance().getToken()).execute().body().data;
    }

    /** Taps the list row that shows the given text. */
    private static void clickRow(RecyclerView list, String text) {
        // Only rows currently laid out are children, so the text must be on screen; the first
        // matching row is tapped, and no match fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (visibleTexts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
