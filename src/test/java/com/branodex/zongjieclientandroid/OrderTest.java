/*
 * Robolectric tests that drive the order screens of MainActivity, and two H5 bridge calls made
 * around paying, against the backend data reached through AppTestSupport's db(). Each test starts
 * signed in with the main screen built in openTheMainScreen. It then adds any orders it needs to
 * db() under backend()'s lock, opens pages over the tabs with startBrotherFragment, and polls with
 * waitUntil or settle until the views or the stored data show the expected result. Ids ending in
 * System.nanoTime() keep added orders apart from the seeded ones. Helpers build order JSON, read a
 * stored order back and find a list row by its text.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.model.Address;
import com.branodex.zongjieclientandroid.model.ExpressInfo;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.adapter.ExpressAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.ExpressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.MyOrderListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.OrderDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddressFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;


/** Orders (list, detail, express, cancel) and what the H5 pages ask for around paying: Alipay and the address. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Rebuilt before each test, so no fragment stack carries over between tests.
     */
    private MainActivity main;
    /**
     * The MainFragment whose startBrotherFragment opens each page under test over the tabs.
     */
    private MainFragment home;

    /**
     * signIn runs before the activity is built, so the screen starts with the signed-in state;
     * settle(200) lets the first loads of the tabs run.
     */
    @Before
    public void openTheMainScreen() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.findFragment(MainFragment.class);
        settle(200);
    }

    @Test
    public void theOrderListLoadsTheNextPageAtItsEnd() throws Exception {
        // Holding backend()'s lock while adding keeps the change from interleaving with other code
        // that locks the same object. Eleven orders dated 2023/01/01 to 2023/01/11 guarantee more
        // than one page of 10 rows.
        synchronized (backend()) {
            JsonArray orders = db().getAsJsonArray("orders");
            for (int i = 1; i <= 11; i++) {
                orders.add(order(String.format("OT-PAGE-%02d", i), 3, String.format("2023/01/%02d 10:00:00", i)));
            }
        }
        // The expected total is read from the order service itself rather than counted here, so
        // seeded orders are included in it.
        int total = NetworkManager.getInstance().getOrderService().getOrderList(0, 1, 1000).execute().body().data.size();
        MyOrderListFragment list = new MyOrderListFragment();
        home.startBrotherFragment(list);
        RecyclerView recy = (RecyclerView) list.getView().findViewById(R.id.recy);
        // The first page is complete at 10 rows; that size is what makes the eleven added orders
        // spill onto a later page.
        waitUntil(() -> recy.getAdapter() != null && ((BaseQuickAdapter) recy.getAdapter()).getData().size() == 10);
        BaseQuickAdapter adapter = (BaseQuickAdapter) recy.getAdapter();

        // Scrolling to the last row is what asks for the next page; the loop then polls at most 40
        // times at 100 ms each, about 4 s, stopping early once every order is in.
        recy.scrollToPosition(adapter.getItemCount() - 1);
        for (int i = 0; i < 40 && adapter.getData().size() < total; i++) {
            settle(100);
        }
        assertEquals(total, adapter.getData().size());
        // A second scroll to the end, with nothing left to load, must bring up the list's end text
        // "没有更多数据".
        recy.scrollToPosition(adapter.getItemCount() - 1);
        settle(300);
        assertTrue(visibleTexts(recy).contains("没有更多数据"));
    }

    @Test
    public void anOrdersDetailShowsItAndTheExpressItsShipment() throws Exception {
        MyOrderListFragment list = new MyOrderListFragment();
        home.startBrotherFragment(list);
        // An order without a shipment says so.
        row(list, "初一英语阅读班").findViewById(R.id.btn_express).performClick();
        assertEquals(main.getString(R.string.express_empty), toastText());

        // Tapping the row opens OrderDetailFragment; sv_order_main turning visible is taken as the
        // sign that the order has loaded.
        row(list, "初一数学暑期班").performClick();
        settle(300);
        OrderDetailFragment detail = main.findFragment(OrderDetailFragment.class);
        waitUntil(() -> detail.getView().findViewById(R.id.sv_order_main).getVisibility() == View.VISIBLE);
        String shown = visibleTexts(detail.getView());
        // The whole visible text is the assertion message, so a failure shows what the page
        // actually rendered.
        assertTrue(shown, shown.contains("O20240701001") && shown.contains("顺丰速运") && shown.contains("北京市北京市朝阳区建国路1号")
                && shown.contains("数学讲义（纸质）"));

        // The detail's express button opens ExpressFragment; the wait is for the step "已签收" before
        // the whole track is read.
        detail.getView().findViewById(R.id.btn_express).performClick();
        settle(300);
        ExpressFragment express = main.findFragment(ExpressFragment.class);
        waitUntil(() -> visibleTexts(express.getView()).contains("已签收"));
        String track = visibleTexts(express.getView());
        assertTrue(track, track.contains("SF1234567890") && track.contains("已签收") && track.contains("派送中"));
    }

    @Test
    public void anUnpaidOrderIsCancelledOnceAndASecondCancelIsRefused() throws Exception {
        // Status 1 makes order() give the order 1800 pay seconds left, and the page shows it as
        // "等待支付".
        String id = "OT-CANCEL-" + System.nanoTime();
        synchronized (backend()) {
            db().getAsJsonArray("orders").add(order(id, 1, "2022/01/01 10:00:00"));
        }
        Bundle args = new Bundle();
        args.putString(OrderDetailFragment.EXTRA_ORDER_ID, id);
        OrderDetailFragment detail = OrderDetailFragment.newInstance(args);
        home.startBrotherFragment(detail);
        TextView status = (TextView) detail.getView().findViewById(R.id.tv_status);
        waitUntil(() -> "等待支付".equals(status.getText().toString()));
        View cancel = detail.getView().findViewById(R.id.btn_cancel_order);
        // The cancel button must be on screen before the tap, or the later assertFalse would prove
        // nothing.
        assertTrue(cancel.isShown());

        cancel.performClick();
        waitUntil(() -> "取消订单成功".equals(toastText()));
        waitUntil(() -> "已取消".equals(status.getText().toString()));
        // The stored order, not only the page, must read status 9 after the cancel.
        assertEquals(9, storedOrder(id).get("status").getAsInt());
        assertFalse(cancel.isShown());
        settle(1500); // the pay countdown would tick here
        // Read after the 1.5 s wait, so a countdown tick that rewrote the tips would fail here.
        assertEquals(main.getString(R.string.transaction_closed), ((TextView) detail.getView().findViewById(R.id.tv_status_tips)).getText().toString());

        // A tap that was on its way already: the server refuses, the page says so.
        cancel.performClick();
        // The second tap reaches the server, which answers with the refusal text; the stored
        // status stays 9.
        waitUntil(() -> "当前订单不能取消".equals(toastText()));
        assertEquals(9, storedOrder(id).get("status").getAsInt());
    }

    @Test
    public void anOrderIsShownWhenItsTeachersLookupFails() throws Exception {
        // The order is opened inside failing for the user/teacherInfo path, and the page must
        // still reach its loaded state with the order number and its item shown.
        OrderDetailFragment detail = failing("user/teacherInfo", () -> {
            OrderDetailFragment shown = detail("O20240701001");
            waitUntil(() -> shown.getView().findViewById(R.id.sv_order_main).getVisibility() == View.VISIBLE);
            return shown;
        });
        String shown = visibleTexts(detail.getView());
        assertTrue(shown, shown.contains("O20240701001") && shown.contains("数学讲义（纸质）"));
    }

    @Test
    public void anOrderAtItsOriginalPriceShowsThatPrice() throws Exception {
        String id = "OT-PRICE-" + System.nanoTime();
        // order() sets price 99.0 and originalprice 149.0; overriding originalprice to 99.0 makes
        // the two equal.
        JsonObject order = order(id, 3, "2022/02/01 10:00:00");
        order.addProperty("originalprice", 99.0);
        synchronized (backend()) {
            db().getAsJsonArray("orders").add(order);
        }
        OrderDetailFragment detail = detail(id);
        waitUntil(() -> detail.getView().findViewById(R.id.sv_order_main).getVisibility() == View.VISIBLE);
        // With price and originalprice both 99.0, the price shows as "￥99.0" and the separate
        // original-price view is GONE.
        assertEquals("￥99.0", ((TextView) detail.getView().findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.tv_order_o_price).getVisibility());
    }

    @Test
    public void leavingAnOrderBeforeItsTeachersArriveIsQuiet() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Rx errors that reach the global handler are collected, so an error from a request
        // answered after the page has gone shows up in the list.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Bundle args = new Bundle();
            args.putString(OrderDetailFragment.EXTRA_ORDER_ID, "O20240701001");
            OrderDetailFragment detail = OrderDetailFragment.newInstance(args);
            // The order, then its product, then the product's teachers are asked for.
            holding(() -> home.startBrotherFragment(detail));
            holding(() -> {
            });
            holding(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                detail.pop();
            });
            settle(300);
            assertFalse(detail.isAdded());
            // After the page is gone, no error may have reached the Rx handler.
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // The handler is global to the process, so it is reset even when an assertion fails.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void alipayAnswersUnpaidAndOnlyThePayingPageGetsPayResult0() throws Exception {
        // The course tab is found by its class name as tag in MainFragment's child fragment
        // manager.
        ClassFragment course = (ClassFragment) home.getChildFragmentManager().findFragmentByTag(ClassFragment.class.getName());
        page(course).openNewLink("http://127.0.0.1/h5/product?id=201");
        settle(300);
        CommonWebFragment product = main.findFragment(CommonWebFragment.class);
        page(product).openNewLink("http://127.0.0.1/h5/pay?id=201");
        settle(300);
        // The pay page must be a new page on top, not the product page reused, so the next check
        // can tell the two apart.
        CommonWebFragment pay = (CommonWebFragment) top();
        assertNotSame(product, pay);

        // The pay call is sent from the pay page only, with ptype 2 and the orderInfo string
        // passed through as given.
        page(pay).callNavPay(new JSONObject("{\"ptype\":2,\"params\":{\"orderInfo\":\"app_id=1&biz_content=%7B%7D\"}}"));
        waitUntil(() -> shadowOf(web(pay)).getLastEvaluatedJavascript() != null);
        JSONObject call = handlerCall(web(pay));
        assertEquals(JSApi.JS_METHOD_PAY_RET, call.getString("method"));
        assertEquals(0, call.getJSONArray("args").getInt(0));
        // The product page below it must have received no JavaScript at all.
        assertNull(shadowOf(web(product)).getLastEvaluatedJavascript());
    }

    @Test
    public void theAddressPickedForThePageIsSentToIt() throws Exception {
        synchronized (backend()) {
            // Adds address 901 for user 1 only when no address of that user exists, so the picker
            // always has at least one row and seeded addresses are left alone.
            JsonArray addresses = db().getAsJsonArray("addresses");
            boolean any = false;
            for (int i = 0; i < addresses.size(); i++) any |= addresses.get(i).getAsJsonObject().get("userId").getAsInt() == 1;
            if (!any) {
                addresses.add(JsonParser.parseString("{\"id\":901,\"userId\":1,\"name\":\"王小明\",\"phone\":\"13800000000\","
                        + "\"detail\":\"建国路8号\",\"provinceid\":1,\"cityid\":101,\"areaid\":1001}"));
            }
        }
        ClassFragment course = (ClassFragment) home.getChildFragmentManager().findFragmentByTag(ClassFragment.class.getName());
        page(course).openNewLink("http://127.0.0.1/h5/confirm-order?id=201");
        settle(300);
        CommonWebFragment confirm = main.findFragment(CommonWebFragment.class);

        // The H5 confirm page asks the app for page_my_address, which opens AddressFragment over
        // it.
        page(confirm).callNavPage(new JSONObject("{\"page\":\"page_my_address\",\"params\":{}}"));
        waitUntil(() -> main.findFragment(AddressFragment.class) != null);
        AddressFragment picker = main.findFragment(AddressFragment.class);
        RecyclerView recy = (RecyclerView) picker.getView().findViewById(R.id.recy);
        waitUntil(() -> recy.getChildCount() > 0 && !((BaseQuickAdapter) recy.getAdapter()).getData().isEmpty());
        settle(100);
        // The id is read from the adapter's first item before its row is tapped, so the assertion
        // compares against what the user picked rather than a fixed id.
        int chosen = ((Address) ((BaseQuickAdapter) recy.getAdapter()).getItem(0)).getId();
        recy.getChildAt(0).performClick();
        settle(300);

        // Picking closes the picker, leaves the confirm page visible again and sends it
        // JS_METHOD_SELECT_ADDRESS with the chosen id as the first argument.
        assertFalse(picker.isAdded());
        assertTrue(confirm.isVisible());
        JSONObject call = handlerCall(web(confirm));
        assertEquals(JSApi.JS_METHOD_SELECT_ADDRESS, call.getString("method"));
        assertEquals(chosen, call.getJSONArray("args").getInt(0));
    }

    @Test
    public void aTrackRowScrolledToAnEarlierStepShowsThePlainDot() throws Exception {
        ExpressInfo latest = new ExpressInfo(), earlier = new ExpressInfo();
        latest.processInfo = "已签收";
        earlier.processInfo = "派送中";
        ExpressAdapter adapter = new ExpressAdapter(R.layout.item_express_info, Arrays.asList(latest, earlier));
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // A single view holder is bound first to position 0 (the latest step) and then to position
        // 1, as a recycled row would be; the dot must switch to pg_dot rather than keep the first
        // binding's image.
        BaseViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // the row recycled for the earlier step
        ImageView dot = row.getView(R.id.dot_iv);
        assertEquals(R.drawable.pg_dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers ----

    private OrderDetailFragment detail(String id) {
        // Only opens the page; callers wait for it to load themselves.
        Bundle args = new Bundle();
        args.putString(OrderDetailFragment.EXTRA_ORDER_ID, id);
        OrderDetailFragment detail = OrderDetailFragment.newInstance(args);
        home.startBrotherFragment(detail);
        return detail;
    }

    /**
     * Takes the last fragment in the support manager's list as the page on top.
     */
    private Fragment top() {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /**
     * The id is pasted into the JSON as is, so it must not contain quotes. payLeftSeconds is 1800
     * only for status 1 and 0 for any other status.
     */
    private static JsonObject order(String id, int status, String created) {
        return JsonParser.parseString("{\"id\":\"" + id + "\",\"userid\":1,\"productid\":202,\"courseid\":102,\"productname\":\"测试订单" + id + "\","
                + "\"price\":99.0,\"payamount\":0.0,\"discount\":0.0,\"originalprice\":149.0,\"refundamount\":0.0,\"remark\":\"\","
                + "\"status\":" + status + ",\"paytype\":2,\"channel\":1,\"count\":1,\"other\":\"\",\"expressaddress\":\"\",\"expressphone\":\"\","
                + "\"expressname\":\"\",\"expressid\":\"\",\"createdtimeStr\":\"" + created + "\",\"paytimeStr\":\"\",\"refundtimeStr\":\"\","
                + "\"payLeftSeconds\":" + (status == 1 ? 1800 : 0) + "}").getAsJsonObject();
    }

    /**
     * Returns a deep copy, so the caller reads a snapshot outside the lock; it returns null when
     * no order has that id.
     */
    private static JsonObject storedOrder(String id) throws Exception {
        synchronized (backend()) {
            for (JsonElement e : db().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The stand-in's data (a package-private field), to create what a test needs. */

    /** The list row showing the given text, once it is there. */
    private static View row(Fragment page, String text) throws Exception {
        // Only rows attached to the RecyclerView are searched, so text on a row that is not laid
        // out is never found. The one-element array carries the match out of the lambda.
        RecyclerView recy = (RecyclerView) page.getView().findViewById(R.id.recy);
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < recy.getChildCount(); i++) {
                if (visibleTexts(recy.getChildAt(i)).contains(text)) {
                    found[0] = recy.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

}
