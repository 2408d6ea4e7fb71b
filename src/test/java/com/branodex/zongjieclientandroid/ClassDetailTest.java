/*
 * Drives the pupil's class screen under Robolectric. Each test builds MyClassDetailActvity from an
 * intent carrying class, course, product and tab index, and waits until its ViewPager has an
 * adapter. It then finds list rows by their visible text and clicks through to replays, exams and
 * notes. Test data is the JSON object returned by db(), and every read or write of it here is done
 * while holding backend()'s monitor. The static field shown keeps the controller built last, so a
 * test can take that screen down through its lifecycle. Two tests take the screen down while data
 * is still loading and check that nothing goes wrong afterwards.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.ui.MyClassDetailActvity;
import com.branodex.zongjieclientandroid.ui.PlaybackNativeActivity;
import com.branodex.zongjieclientandroid.ui.adapter.CoursePagerAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.NoteDetailFragment;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;


/** One class of the pupil (MyClassDetailActvity / MyClassDetailFragment) and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest {

    @Before
    public void setUp() throws Exception {
        // Each screen here reads the pupil's own classes, so every test starts from a signed-in
        // user.
        signIn();
    }

    /** The class screen shown last, to take it down as Android does when the user leaves it. */
    private static ActivityController<MyClassDetailActvity> shown;

    /**
     * Builds the controller without starting it, so the caller decides how far to drive the
     * lifecycle: openClass calls setup() at once, while the teardown test splits setup and destroy
     * into separate steps. Each call replaces shown, so shown always refers to the screen built
     * most recently.
     */
    private static ActivityController<MyClassDetailActvity> classScreen(int classId, int courseId, int productId, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassDetailActvity.class)
                .putExtra(MyClassDetailActvity.EXTRA_CLASS_ID, classId)
                .putExtra(MyClassDetailActvity.EXTRA_COURSE_ID, courseId)
                .putExtra(MyClassDetailActvity.EXTRA_PRODUCT_ID, productId)
                .putExtra(MyClassDetailActvity.EXTRA_TAB_INDEX, tab);
        return shown = Robolectric.buildActivity(MyClassDetailActvity.class, intent);
    }

    /**
     * Runs create, start and resume through setup(), then returns only once the pager has an
     * adapter, with a further settle so the tab pages can fill their lists. The tab argument is
     * the starting page index: the tests use 0 for the course list, 1 for tasks, 2 for tests and 3
     * for notes.
     */
    private static MyClassDetailActvity openClass(int classId, int courseId, int productId, int tab) throws Exception {
        MyClassDetailActvity activity = classScreen(classId, courseId, productId, tab).setup().get();
        settle(200); // the class is asked for 100 ms after the page shows
        // Polls for the adapter, not just the pager view, because the view exists right after
        // setup while the adapter is only set later.
        waitUntil(() -> activity.findViewById(R.id.viewPager) != null
                && ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        settle(300);
        return activity;
    }

    @Test
    public void theClassShowsItsTabsFromTheServerAndAReplayMarksThePeriodWatched() throws Exception {
        // looked is the live array inside the user's JSON object, not a copy, so the later polling
        // sees changes made to it while the replay opens.
        JsonArray looked = user().getAsJsonArray("looked");
        synchronized (backend()) {
            // Removal is by equality on the number, so the row starts as unwatched whatever an
            // earlier test left behind; if 1002 is already absent, nothing changes.
            looked.remove(new JsonPrimitive(1002));
        }
        MyClassDetailActvity activity = openClass(1, 101, 201, 0);
        String header = visibleTexts(activity.findViewById(R.id.tv_title).getRootView());
        // The whole header text is passed as the failure message, so a failed check shows what was
        // actually on screen.
        assertTrue(header, header.contains("初一数学暑期班") && header.contains("李老师") && header.contains("陈老师"));
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.common_tablayout);
        assertEquals(4, tabs.getTabCount());
        // Tab indices are zero-based, so index 2 is the third tab, the tests tab.
        assertEquals("试卷", tabs.getTitleView(2).getText().toString());

        View row = row(activity, "第2讲 整式");
        assertTrue(visibleTexts(row).contains("未观看"));
        row.performClick();
        PlaybackNativeActivity replay = follow(PlaybackNativeActivity.class);
        // The replay is identified by the live course id lc1002, not by the period number 1002
        // that the row and the looked list use.
        assertEquals("lc1002", replay.getIntent().getStringExtra("id"));
        assertTrue(visibleTexts(replay.getWindow().getDecorView()).contains("第2讲 整式"));
        // Polls under the same lock that guarded the removal, until opening the replay has put
        // 1002 back into looked.
        waitUntil(() -> {
            synchronized (backend()) {
                return looked.contains(new JsonPrimitive(1002));
            }
        });
        // The row is looked up again rather than reusing the earlier view, because the list may
        // have rebound its items since the first lookup.
        assertTrue(visibleTexts(row(activity, "第2讲 整式")).contains("已观看"));
    }

    @Test
    public void pagesLeftAndShownAgainStillAnswer() throws Exception {
        synchronized (backend()) {
            user().getAsJsonArray("looked").remove(new JsonPrimitive(1002));
        }
        // Opened on the notes tab, the course and task pages get their views again when shown.
        MyClassDetailActvity activity = openClass(1, 101, 201, 3);
        // In this class, child 0 of the CommonTabLayout is treated as the tab strip, and its
        // children are the tabs in order; the same indexing is used by every test in this file.
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.common_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The task page, tab 1, is recognised by its 提交作业 label.
        assertNotNull(row(activity, "提交作业"));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        row(activity, "未观看").performClick(); // 第2讲 整式 on the course page
        assertEquals("lc1002", follow(PlaybackNativeActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void theClassIsShownWhenATeachersLookupFails() throws Exception {
        // The class must still open with the teacher lookup failing: the title shows without
        // teacher names, the progress view is hidden, and the course list is filled.
        MyClassDetailActvity activity = failing("user/teacherInfo", () -> openClass(1, 101, 201, 0));
        String header = visibleTexts(activity.findViewById(R.id.tv_title).getRootView());
        assertTrue(header, header.contains("初一数学暑期班") && !header.contains("李老师"));
        // Checks that the loading indicator is also cleared on this error path, not only after a
        // full success.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress).getVisibility());
        assertNotNull(row(activity, "第2讲 整式"));
    }

    @Test
    public void leavingTheClassBeforeItsTeachersArriveIsQuiet() throws Exception {
        // Errors from RxJava that no subscriber handles are routed to the global handler;
        // collecting them here and expecting an empty list shows that no late response failed
        // after the screen was gone.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<MyClassDetailActvity> screen = classScreen(1, 101, 201, 0);
            // The class is asked for 100 ms after the page shows; its teachers once it is there.
            holding(() -> {
                screen.setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            });
            holding(() -> {
                // Runs the work already queued on the main thread, then pauses, stops and destroys
                // the screen in the same step, so anything that answers later meets a destroyed
                // activity.
                shadowOf(Looper.getMainLooper()).idle();
                screen.pause().stop().destroy();
            });
            // Gives late work time to finish, so any error would reach the handler before the
            // assertion runs.
            settle(300);
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Resetting to null in finally restores the default handling for later tests, even
            // when an assertion fails.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void leavingTheClassBeforeItsEmptyTaskListArrivesIsQuiet() throws Exception {
        // Class 9 has no tasks, so opening its task tab asks for a list that comes back empty.
        addClassWithoutHandout();
        MyClassDetailActvity activity = openClass(9, 109, 209, 0);
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.common_tablayout);
        holding(() -> ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick());
        // shown is the controller that openClass built for class 9; destroying it right after the
        // tab click means the screen goes away before the empty list arrives.
        shown.pause().stop().destroy();
        settle(300);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void theTestsTabOpensTheExamWithThePapersId() throws Exception {
        MyClassDetailActvity activity = openClass(1, 101, 201, 0);
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.common_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        settle(300);
        row(activity, "第1讲随堂测").findViewById(R.id.btn_pager).performClick();
        settle(300);
        CommonWebFragment exam = activity.findFragment(CommonWebFragment.class);
        assertTrue(exam.isVisible());
        String url = shadowOf((android.webkit.WebView) exam.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // id=1 is the paper's id and productId=201 comes from the intent; hideBar=true goes with
        // the web page's own title bar being GONE, as the next assertion checks.
        assertTrue(url, url.endsWith("?hideBar=true&slideClose=true&id=1&productId=201"));
        assertEquals(View.GONE, exam.getView().findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void theNotesTabDownloadsANoteAndShowsIt() throws Exception {
        MyClassDetailActvity activity = openClass(1, 101, 201, 3);
        row(activity, "第1讲讲义").performClick();
        settle(300);
        NoteDetailFragment note = activity.findFragment(NoteDetailFragment.class);
        // The note file name is derived from the full download URL, including the backend's port:
        // the note download dir, then the MD5 of that URL, then .pdf. So the same URL always maps
        // to the same file.
        String url = "http://127.0.0.1:" + backend().port() + "/files/note1.pdf";
        File file = new File(FileUtil.getAzjNoteDownloadDir(activity) + "/" + MD5Utils.getMD5String(url) + ".pdf");
        // The viewer text with the file name and a page count of 1 shows that the downloaded file
        // was opened. The length check below shows that it was written.
        waitUntil(() -> visibleTexts(note.getView()).contains("PDF: " + file.getName() + ", 1 pages"));
        assertTrue(visibleTexts(note.getView()).contains("第1讲 有理数"));
        assertEquals(View.GONE, note.getView().findViewById(R.id.fl_loading).getVisibility());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aFailedNoteDownloadSaysSo() throws Exception {
        addClassWithoutHandout();
        MyClassDetailActvity activity = openClass(9, 109, 209, 3);
        // Class 9's handout points at missing-note.pdf, which the server lacks, so the download
        // fails: a toast must say so, the loader must close, and no PDF text may appear.
        row(activity, "缺失讲义").performClick();
        settle(300);
        NoteDetailFragment note = activity.findFragment(NoteDetailFragment.class);
        waitUntil(() -> activity.getString(R.string.note_download_fail).equals(toastText()));
        assertEquals(View.GONE, note.getView().findViewById(R.id.fl_loading).getVisibility());
        assertFalse(visibleTexts(note.getView()).contains("PDF:"));
    }

    @Test
    public void anUpcomingFirstPeriodWithoutItsTimeLeftIsListed() throws Exception {
        // Builds a Period straight from JSON and binds it through CoursePagerAdapter with no
        // activity involved. The begin time lies in 2030, and the label must show before_live
        // rather than a countdown.
        Period upcoming = new Gson().fromJson("{\"id\":1003,\"title\":\"第3讲 方程\",\"periodStatus\":1,"
                + "\"beginTime\":\"2030/07/20 19:00:00\",\"endTime\":\"2030/07/20 20:30:00\"}", Period.class);
        CoursePagerAdapter adapter = new CoursePagerAdapter(R.layout.item_pager_live_class, Arrays.asList(upcoming));
        // A RecyclerView with a layout manager is made only to serve as the parent that
        // createViewHolder inflates the row into.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BaseViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.before_live),
                ((TextView) row.getView(R.id.tv_begin_left_time)).getText().toString());
    }

    // ---- helpers ----

    /** A class of the pupil whose handout is missing on the server; it has no tasks either. */
    private static void addClassWithoutHandout() throws Exception {
        synchronized (backend()) {
            JsonObject db = db();
            // The check on id 9 keeps a second call from adding the class, its handout row and the
            // user's class id twice.
            if (row(db.getAsJsonArray("classes"), 9) == null) {
                db.getAsJsonArray("classes").add(JsonParser.parseString("{\"id\":9,\"courseId\":109,\"productId\":209,\"type\":2,"
                        + "\"title\":\"讲义缺失班\",\"classCount\":0,\"classAdviserId\":13,\"qrurl\":\"\",\"price\":0,\"originalPrice\":0,\"periods\":[]}"));
                // The handout row is linked to the class by classId 9, and its dataUrl is a path
                // on the backend.
                db.getAsJsonArray("classData").add(JsonParser.parseString("{\"classId\":9,\"title\":\"缺失讲义\",\"catalogueTitle\":\"第1讲\",\"dataUrl\":\"/files/missing-note.pdf\"}"));
                // Adding 9 to the user's classIds is what makes class 9 one of the pupil's own
                // classes.
                user().getAsJsonArray("classIds").add(9);
            }
        }
    }

    /** The list row (a RecyclerView item) showing the given text, once it is there. */
    private static View row(MyClassDetailActvity activity, String text) throws Exception {
        // A one-element array lets the lambda hand back the match, since a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View v = found[0];
        // Climbs from the matching TextView to the direct child of a RecyclerView, the whole list
        // item, so a click reaches the row's own listener. The text must therefore lie inside a
        // RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given one exactly. A view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }


    /**
     * The row with id 1 in users; the looked and classIds arrays it holds are edited in place by
     * the tests.
     */
    private static JsonObject user() throws Exception {
        return row(db().getAsJsonArray("users"), 1);
    }

    /**
     * Linear scan by the integer id field; returns null when no row has the id, and each row needs
     * an id that getAsInt can read.
     */
    private static JsonObject row(JsonArray rows, int id) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getAsJsonObject().get("id").getAsInt() == id) return rows.get(i).getAsJsonObject();
        }
        return null;
    }
}
