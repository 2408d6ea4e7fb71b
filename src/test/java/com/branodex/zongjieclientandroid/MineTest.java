/*
 * Exercises the mine tab of MainActivity and the pages it pushes, checking both what the screen
 * shows and what the server reports afterwards. openMineTab signs in, builds MainActivity, selects
 * the third tab and stores the activity and SettingFragment in fields that the helpers and tests
 * read, so every test starts with it or with profile, which calls it. Pushed pages live in
 * MainActivity's support fragment manager, tagged by class name. press clicks a view and idles the
 * main looper, and tapped waits until the pushed page is visible. Server state is read back
 * through NetworkManager's synchronous service calls or directly from db(). Edits to db() are made
 * while holding the backend's monitor and are undone in finally blocks.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.event.MessageRefreshEvent;
import com.branodex.zongjieclientandroid.model.Address;
import com.branodex.zongjieclientandroid.model.Message;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.service.impl.AzjService;
import com.branodex.zongjieclientandroid.manager.UpgradeManager;
import com.branodex.zongjieclientandroid.ucrop.UCropActivity;
import com.branodex.zongjieclientandroid.ui.ChooseCourseActivity;
import com.branodex.zongjieclientandroid.ui.LoginActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.MyClassDetailActvity;
import com.branodex.zongjieclientandroid.ui.MyTaskActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddAddressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddAvatarFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.FeedbackFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.MessageFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.ModifyNickFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.MyInformationFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.SettingFragment;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.v5kf.client.ui.ClientChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 我的 tab (SettingFragment) and the pages it pushes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Assigned by openMineTab; tapped searches main's fragment manager, so main must be set before
     * any tap.
     */
    private MainActivity main;
    private SettingFragment mine;

    /** Opens the tab; its header shows the server's nickname. */
    private void openMineTab() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        // Clicking child 2 of the tab strip selects the third tab, whose SettingFragment is then
        // found by its class-name tag in MainFragment's child manager.
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        mine = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        // Waiting for the header to equal the server's nickname means the tab has finished loading
        // the profile before the test goes on.
        waitUntil(() -> text(mine, R.id.tv_header).equals(user().getNickname()));
    }

    /** The profile page the tab's header opens, loaded. */
    private MyInformationFragment profile() throws Exception {
        openMineTab();
        MyInformationFragment info = tap(mine, R.id.cl_header, MyInformationFragment.class);
        // A non-empty nickname field marks the profile request as done.
        waitUntil(() -> !text(info, R.id.tv_nick).isEmpty());
        return info;
    }

    /** Taps a row of a page and waits for the page it pushes to show. */
    private <T extends Fragment> T tap(Fragment on, int id, Class<T> page) throws Exception {
        press(on, id);
        return tapped(page);
    }

    /** A tap, then the main looper runs (ButterKnife takes one click a frame). */
    private static void press(Fragment on, int id) {
        on.getView().findViewById(id).performClick();
        // Idling after each click delivers the work the click posted before the next press, so a
        // second press on the same page is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tapped(Class<T> page) throws Exception {
        // The page must be both added under its class-name tag and visible; a further 300 settle
        // gives it time before it is returned.
        waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(page.getName());
            return f != null && f.isVisible();
        });
        settle(300);
        return (T) main.getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /**
     * Searches depth-first for a TextView whose text equals shown and returns its performClick
     * result. A match whose click returns false lets the search go on, and the method returns
     * false if nothing matches. The tests use it to press dialog buttons by label.
     */
    private static boolean clickText(View view, String shown) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), shown)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Fragment page, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // page has no view or lacks the id.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static UserInfo user() throws Exception {
        // Asks the server on every call, so assertions see stored data rather than what a screen
        // cached.
        return NetworkManager.getInstance().getUserService().getUserInfo().execute().body().getData();
    }

    private static int icon(View view, int id) {
        // Gives the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The list row showing the text, or null. */
    private static View row(Fragment page, String shown) {
        // Only rows currently attached to the RecyclerView are searched. visibleTexts yields a
        // String, so the search is a substring match: a row matches when shown appears anywhere in
        // its text.
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recy);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The pupil as the stand-in keeps it. */
    private static JsonObject pupil() throws Exception {
        // Returns the array element itself rather than a copy, so remove or addProperty on the
        // result change db(); null if no user has id 1.
        for (JsonElement u : db().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == 1) return u.getAsJsonObject();
        }
        return null;
    }

    private static String str(int id) {
        // Resolves a string resource through the application, so static helpers need no activity.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aNicknameIsChangedAndShownOnTheTab() throws Exception {
        MyInformationFragment info = profile();
        ModifyNickFragment nick = tap(info, R.id.cl_nick, ModifyNickFragment.class);
        String before = user().getNickname();
        ((TextView) nick.getView().findViewById(R.id.et_modify_nick)).setText("  ");
        press(nick, R.id.btn_modify_nick);
        assertEquals(str(R.string.input_empty), toastText());
        assertEquals(before, user().getNickname());

        String name = "小明" + System.nanoTime() % 10000; // other classes change the nickname too
        ((TextView) nick.getView().findViewById(R.id.et_modify_nick)).setText(name);
        press(nick, R.id.btn_modify_nick);
        // Saving pops back to the profile, which must show the new name; the server must hold it
        // too.
        waitUntil(() -> info.isVisible() && text(info, R.id.tv_nick).equals(name));
        assertEquals(name, user().getNickname());
        // Popping the profile returns to the tab, whose header must refresh to the new name.
        info.pop();
        waitUntil(() -> text(mine, R.id.tv_header).equals(name));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedToTheProfile() throws Exception {
        MyInformationFragment info = profile();
        AddAvatarFragment avatar = tap(info, R.id.cl_avatar, AddAvatarFragment.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera button asks for the camera permission, the library button opens the gallery.
        press(avatar, R.id.btn_take_photo_camera);
        // Only CAMERA is requested, and it is never granted, so no camera intent is expected.
        assertEquals(Arrays.asList(android.Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        press(avatar, R.id.btn_take_photo_library);
        // The library button starts ACTION_PICK for result from main, so its result is delivered
        // back through main.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery hands back a content uri of a picture.
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        byte[] png = Files.readAllBytes(Paths.get(MineTest.class.getResource("/server/files/start.png").toURI()));
        // Reading the picked content uri through the shadow resolver returns a real PNG from the
        // test resources.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        // The pick result makes main start UCropActivity for result. The crop is built with that
        // exact intent and Done is pressed, and its result code and data go back to main as that
        // request's result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        crop.findViewById(R.id.tv_ucrop_done).performClick();
        shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The old URL is kept so the wait can tell when the upload has replaced it.
        String old = user().getAvatarUrl();
        press(avatar, R.id.right_tv);
        waitUntil(() -> !user().getAvatarUrl().equals(old));
        String url = user().getAvatarUrl();
        // The URL must start with the azj.host system property and must serve a file that opens
        // with bytes FF D8. (0xFF << 8) | 0xD8 gives 0xFFD8, so the picked PNG was turned into a
        // JPEG before storage.
        assertTrue(url, url.startsWith(System.getProperty("azj.host")));
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertEquals(0xFFD8, in.read() << 8 | in.read()); // a JPEG
        }
    }

    @Test
    public void loggingOutOpensLoginWithTheSessionCleared() throws Exception {
        MyInformationFragment info = profile();
        press(info, R.id.btn_logout);
        // Cancel must start nothing and keep the token. OK must open LoginActivity, finish main
        // and clear the token, user info, uid and UserModel's user.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_cancel).performClick();
        assertNull(nextStarted());
        assertFalse(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN).isEmpty());

        press(info, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_ok).performClick();
        follow(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
        assertEquals("", SpUtil.getString(SpUtil.SP_USER_INFO));
        assertEquals("", SpUtil.getString(SpUtil.SP_LOGIN_HX_UID));
        assertNull(UserModel.getInstance().getUserInfo());
    }

    private static Address address(String name) throws Exception {
        // Returns the first server address whose name equals name exactly, or null.
        for (Address a : NetworkManager.getInstance().getUserService().getAddressList().execute().body().getData()) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void anAddressIsAddedEditedMadeDefaultAndDeleted() throws Exception {
        MyInformationFragment info = profile();
        AddressFragment list = tap(info, R.id.cl_address, AddressFragment.class);
        AddAddressFragment add = tap(list, R.id.btn_add_address, AddAddressFragment.class);
        View form = add.getView();
        ((TextView) form.findViewById(R.id.et_phone)).setText("13912345678");
        ((TextView) form.findViewById(R.id.et_address_detail)).setText("中关村大街1号");
        press(add, R.id.btn_save);
        // Saving without a name is refused with username_not_empty even though phone and detail
        // are filled.
        assertEquals(str(R.string.username_not_empty), toastText());

        // nanoTime % 10000 adds up to four digits, so rows left on the shared backend by other
        // runs are unlikely to match.
        String name = "李雷" + System.nanoTime() % 10000;
        ((TextView) form.findViewById(R.id.et_name)).setText(name);
        press(add, R.id.tv_area_val);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming with OK without turning any wheel takes each wheel's first entry, shown
        // joined in tv_area_val.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(android.R.string.ok));
        assertEquals("北京市北京市朝阳区", text(add, R.id.tv_area_val));
        press(add, R.id.btn_save);
        waitUntil(() -> list.isVisible() && row(list, name) != null);
        // getAll joins the area and the detail with no separator, as the expected value shows.
        assertEquals("北京市北京市朝阳区中关村大街1号", address(name).getAll());

        // Edit opens the same form pre-filled. The changed detail must show in the list and on the
        // server.
        row(list, name).findViewById(R.id.btn_edit).performClick();
        AddAddressFragment edit = tapped(AddAddressFragment.class);
        assertEquals(name, text(edit, R.id.et_name));
        ((TextView) edit.getView().findViewById(R.id.et_address_detail)).setText("中关村大街2号");
        press(edit, R.id.btn_save);
        waitUntil(() -> list.isVisible() && row(list, "中关村大街2号") != null);
        assertEquals("中关村大街2号", address(name).getDetail());

        int id = address(name).getId();
        // Tapping a row makes it the default: the server's addressid must become its id, and the
        // row label must switch to default_address.
        row(list, name).performClick();
        waitUntil(() -> user().getAddressid() == id);
        waitUntil(() -> ((TextView) row(list, name).findViewById(R.id.tv_default_address)).getText().toString()
                .equals(str(R.string.default_address)));
        row(list, name).findViewById(R.id.btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> row(list, name) == null && address(name) == null);
        assertEquals(-1, (int) user().getAddressid());
    }

    @Test
    public void aPupilWithoutADefaultAddressMakesOneTheDefault() throws Exception {
        // Synchronizing on the backend object keeps this edit from interleaving with other code
        // that holds the same monitor. Removing addressid leaves user 1 with no default.
        synchronized (backend()) {
            pupil().remove("addressid");
        }
        try {
            MyInformationFragment info = profile();
            AddressFragment list = tap(info, R.id.cl_address, AddressFragment.class);
            waitUntil(() -> row(list, "建国路1号") != null);
            // Without a default, the existing address row offers setting_default_address instead.
            assertEquals(str(R.string.setting_default_address),
                    ((TextView) row(list, "建国路1号").findViewById(R.id.tv_default_address)).getText().toString());
            row(list, "建国路1号").performClick();
            // equals is used rather than == because addressid starts out absent; unboxing a null
            // Integer inside the wait would throw.
            waitUntil(() -> Integer.valueOf(1).equals(user().getAddressid()));
        } finally {
            synchronized (backend()) {
                pupil().addProperty("addressid", 1);
            }
        }
    }

    /** The area wheels of the picker showing now, province first. */
    private static List<NumberPicker> wheels() {
        // Collects the NumberPickers of the latest dialog in layout order, indexed by the tests as
        // 0 province, 1 city and 2 area.
        List<NumberPicker> found = new ArrayList<>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Adds the view before visiting its children, which gives depth-first layout order.
     */
    private static void collectWheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectWheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A finger turns the wheel to the position. */
    private static void turn(NumberPicker wheel, int to) {
        // NumberPicker.setValue does not notify listeners. The listener is therefore read from the
        // private mOnValueChangeListener field by reflection and called with the old and new
        // values, as a scroll would. This throws NullPointerException if no listener is set.
        int from = wheel.getValue();
        wheel.setValue(to);
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        listener.onValueChange(wheel, from, to);
    }

    private static List<String> shownOn(NumberPicker wheel) {
        // Gives an empty list when the wheel has no displayed values, so comparisons never meet
        // null.
        return wheel.getDisplayedValues() == null ? new ArrayList<String>() : Arrays.asList(wheel.getDisplayedValues());
    }

    private static boolean pickerShows(int column, String... names) {
        // True only when the latest dialog exists, is showing, and the given wheel shows exactly
        // these names in order. If the dialog has fewer wheels than column + 1, get throws.
        Dialog picker = ShadowDialog.getLatestDialog();
        return picker != null && picker.isShowing() && shownOn(wheels().get(column)).equals(Arrays.asList(names));
    }

    @Test
    public void theAddressAreaPickerTakesOnlyWhatItShows() throws Exception {
        MyInformationFragment info = profile();
        AddressFragment list = tap(info, R.id.cl_address, AddressFragment.class);
        AddAddressFragment add = tap(list, R.id.btn_add_address, AddAddressFragment.class);
        press(add, R.id.tv_area_val);
        // The city wheel showing its list means the first province's cities have loaded.
        waitUntil(() -> pickerShows(1, "北京市"));
        // The province turned and confirmed before its cities are there: nothing is chosen.
        turn(wheels().get(0), 1);
        // OK is pressed straight after the turn, with no settle, so the second province's cities
        // cannot have arrived.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(android.R.string.ok));
        assertEquals("", text(add, R.id.tv_area_val));
        // The city turned twice before its areas are there: the areas shown are one city's.
        waitUntil(() -> pickerShows(1, "广州市", "深圳市"));
        // City 1, then back to 0, starts two area loads. After settle(600) the area wheel must
        // hold one city's list, whichever load won, and never a mix.
        turn(wheels().get(1), 1);
        turn(wheels().get(1), 0);
        settle(600);
        List<String> areas = shownOn(wheels().get(2));
        assertTrue(areas.toString(), areas.equals(Arrays.asList("天河区")) || areas.equals(Arrays.asList("南山区")));
    }

    @Test
    public void theSchoolAreaPickerSendsOnlyWhatItShows() throws Exception {
        MyInformationFragment info = profile();
        // The current school area is kept to show that the aborted pick changed neither the screen
        // nor the server's schooladdress.
        String area = text(info, R.id.tv_school_area);
        press(info, R.id.cl_school_area);
        waitUntil(() -> pickerShows(1, "北京市"));
        // The province turned and confirmed before its cities are there: nothing is sent.
        turn(wheels().get(0), 1);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(android.R.string.ok));
        settle(300);
        assertEquals(area, text(info, R.id.tv_school_area));
        assertEquals(area, user().getSchooladdress());
        // The province turned twice before its cities are there: the cities shown are one province's.
        waitUntil(() -> pickerShows(1, "广州市", "深圳市"));
        // Province 0 and then 1 again before loading; the city wheel must end with exactly one
        // province's list.
        turn(wheels().get(0), 0);
        turn(wheels().get(0), 1);
        settle(600);
        List<String> cities = shownOn(wheels().get(1));
        assertTrue(cities.toString(), cities.equals(Arrays.asList("北京市")) || cities.equals(Arrays.asList("广州市", "深圳市")));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        openMineTab();
        FeedbackFragment feedback = tap(mine, R.id.cl_feedback, FeedbackFragment.class);
        // The empty submission is refused with input_empty. The filled one shows advice_success,
        // and the page then removes itself.
        press(feedback, R.id.btn_feedback);
        assertEquals(str(R.string.input_empty), toastText());
        ((TextView) feedback.getView().findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        press(feedback, R.id.btn_feedback);
        waitUntil(() -> str(R.string.advice_success).equals(toastText()));
        waitUntil(() -> !feedback.isAdded());
    }

    private static List<Message> messages() throws Exception {
        // Only page 1 with up to 10 messages of type ALL, so the size checks count that page.
        return NetworkManager.getInstance().getMessageService().getUserList(1, 10, "ALL").execute().body().getData();
    }

    /** Taps a message and returns the activity it starts, or null. */
    private static Intent open(Fragment page, String title) throws Exception {
        // The click goes to msg_main_layout inside the row. If no row contains the title, row
        // returns null and this throws NullPointerException.
        row(page, title).findViewById(R.id.msg_main_layout).performClick();
        settle(300);
        return nextStarted();
    }

    /** The tab's unread mark follows the server; reading the messages clears it. */
    @Test
    public void messagesAreListedReadOpenedAndDeleted() throws Exception {
        openMineTab();
        // The tab's notification icon must show the new-messages drawable before the page opens,
        // and the first row must carry the unread flag.
        waitUntil(() -> icon(mine.getView(), R.id.iv_notification) == R.drawable.setting_icon_notify_new);
        MessageFragment page = tap(mine, R.id.cl_notification, MessageFragment.class);
        waitUntil(() -> row(page, "作业已批改") != null);
        assertEquals(R.drawable.message_item_unread, icon(row(page, "作业已批改"), R.id.new_flag_icon));

        // Each opened message routes by its type the way the matching push does: period 1001 to
        // MyTaskActivity, tab index 3 to class detail, and the last one to ChooseCourseActivity.
        Intent task = open(page, "作业已批改");
        assertEquals(MyTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(1001, task.getIntExtra(MyTaskActivity.EXTRA_PERIOD_ID, 0));
        Intent note = open(page, "讲义已上传");
        assertEquals(MyClassDetailActvity.class.getName(), note.getComponent().getClassName());
        assertEquals(3, note.getIntExtra(MyClassDetailActvity.EXTRA_TAB_INDEX, 0));
        assertEquals(ChooseCourseActivity.class.getName(), open(page, "欢迎使用").getComponent().getClassName());
        // Opening marks messages read: the row flag turns to message_item_read, and every message
        // the server returns has readed 1.
        waitUntil(() -> icon(row(page, "作业已批改"), R.id.new_flag_icon) == R.drawable.message_item_read);
        for (Message m : messages()) {
            assertEquals(m.getTitle(), 1, m.getReaded());
        }

        // A ticked message can be unticked; only the ticked one is deleted.
        press(page, R.id.right_tv);
        // right_tv turns on selection; the short settle runs before the cb_delete boxes are
        // clicked.
        settle(100);
        // Ticking the second message twice unticks it, so only the third is deleted and 3 - 1 = 2
        // messages remain on the server.
        row(page, "讲义已上传").findViewById(R.id.cb_delete).performClick();
        row(page, "讲义已上传").findViewById(R.id.cb_delete).performClick();
        row(page, "欢迎使用").findViewById(R.id.cb_delete).performClick();
        press(page, R.id.btn_delete);
        waitUntil(() -> row(page, "欢迎使用") == null);
        assertNotNull(row(page, "讲义已上传"));
        assertEquals(2, messages().size());

        // Popping must remove the page and switch the tab icon back to setting_icon_notify, since
        // nothing unread is left.
        page.pop();
        waitUntil(() -> !page.isAdded() && icon(mine.getView(), R.id.iv_notification) == R.drawable.setting_icon_notify);
    }

    @Test
    public void aRefreshThatFindsNoMessagesEmptiesTheList() throws Exception {
        openMineTab();
        MessageFragment page = tap(mine, R.id.cl_notification, MessageFragment.class);
        waitUntil(() -> row(page, "讲义已上传") != null);
        // User 1's messages are collected first and removed afterwards, because removing from the
        // JsonArray while iterating over it would break the loop.
        List<JsonElement> kept = new ArrayList<>();
        synchronized (backend()) {
            for (JsonElement m : db().getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("userId").getAsInt() == 1) kept.add(m);
            }
            for (JsonElement m : kept) db().getAsJsonArray("messages").remove(m);
        }
        try {
            // Posting MessageRefreshEvent makes the open page reload. With no messages, the rows
            // disappear and the no_notify text shows.
            EventBusUtils.post(new MessageRefreshEvent());
            waitUntil(() -> row(page, "讲义已上传") == null);
            assertTrue(visibleTexts(page.getView()).contains(str(R.string.no_notify)));
        } finally {
            synchronized (backend()) {
                for (JsonElement m : kept) db().getAsJsonArray("messages").add(m);
            }
        }
    }

    @Test
    public void anUpgradeIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        openMineTab();
        press(mine, R.id.cl_upgrade);
        // The update dialog is a MaterialDialog with the server's release notes, and the tab row
        // shows has_new_version formatted with 1.0.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog found = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(found.getWindow().getDecorView()).contains("修复已知问题，提升稳定性"));
        assertEquals(String.format(str(R.string.has_new_version), "1.0"), text(mine, R.id.tv_upgrade));
        found.getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming starts a service with ACTION_SHOW_DOWNLOAD. Robolectric only records started
        // services, so AzjService is built with that intent and startCommand is called here.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeManager.ACTION_SHOW_DOWNLOAD, download.getAction());
        Robolectric.buildService(AzjService.class, download).create().startCommand(0, 1);
        // A one-element array lets the lambda keep the intent it saw, since a lambda cannot assign
        // a local variable.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent views the downloaded file with the APK MIME type, and the file's
        // bytes must equal app.apk from the test resources.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] apk = Files.readAllBytes(Paths.get(MineTest.class.getResource("/server/files/app.apk").toURI()));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
    }

    @Test
    public void theNewestVersionIsSaidToBeNewest() throws Exception {
        openMineTab();
        // With the installed versionCode raised to 2, the check finds no update: a toast, no
        // dialog, and the cache-clearing service started instead.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        press(mine, R.id.cl_upgrade);
        waitUntil(() -> str(R.string.upgrade_no_update).equals(toastText()));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(UpgradeManager.ACTION_CLEAR_CACHE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void customerServiceOpensWithTheUsersDetails() throws Exception {
        openMineTab();
        // The profile is read before chat opens, so the chat screen can be checked for the
        // nickname followed by the id in full-width parentheses.
        UserInfo me = user();
        press(mine, R.id.cl_v5chat);
        String shown = visibleTexts(follow(ClientChatActivity.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains(me.getNickname() + "（ID " + me.getId() + "）"));
    }
}
