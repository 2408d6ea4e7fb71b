/*
 * Covers homework from MainActivity: reaching a task through the mine tab, course list and chapter
 * list; My task with the teacher's comment and voice; answering with a photo, then modifying;
 * refused answers; and an interrupted camera permission request. Much of the checking reads the
 * server directly through NetworkManager's user-note service (getListItem, getDetailList, add,
 * delete), so assertions compare what the screens did with what was stored. Task pages are pushed
 * with MainFragment.startBrotherFragment and found again by their visible text. After each test,
 * the submissions for period 1002 are deleted.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.model.Task;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.MyTaskActivity;
import com.branodex.zongjieclientandroid.ui.TaskAnswerActivity;
import com.branodex.zongjieclientandroid.ui.TaskEditActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChapterListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChooseCourseFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.TaskDetailFragment;
import com.branodex.zongjieclientandroid.voice.VoiceManager;
import com.branodex.zongjieclientandroid.voice.VoicePlayer;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Homework: from the mine tab through course and chapter to the task; my submissions with the
 * teacher's comment; an answer with photos, uploaded, then modified.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Rebuilt before each test on top of a fresh sign-in.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Submissions made here are withdrawn, so the open period 1002 is unanswered for every test. */
    @After
    public void tearDown() throws Exception {
        // Lists every submission for 1002 and deletes each one by id, running the calls in line
        // with execute() so they complete before the next test starts.
        for (Task task : tasks(1002)) {
            NetworkManager.getInstance().getUserNoteService().delete(task.id).execute();
        }
    }

    @Test
    public void aTaskOpensFromTheMineTabThroughCourseAndChapter() throws Exception {
        // Child 0 of the CommonTabLayout holds the tabs in order; tab 2 is the mine tab that holds
        // cl_my_task.
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        settle(500);
        main.findViewById(R.id.cl_my_task).performClick();
        ChooseCourseFragment courses = page(ChooseCourseFragment.class, "初一数学暑期班");
        clickRow(courses, "初一数学暑期班");
        ChapterListFragment chapters = page(ChapterListFragment.class, "第2讲 整式");
        // visibleTexts puts one text per line, as these expected strings show, so a row's status
        // and its button label are checked as consecutive lines.
        assertTrue(rowText(chapters, "第1讲 有理数").contains("已截止\n查看作业"));
        assertTrue(rowText(chapters, "第2讲 整式").contains("截止时间：2030/07/14 23:59:59\n提交作业"));

        clickRow(chapters, "第1讲 有理数");
        TaskDetailFragment detail = page(TaskDetailFragment.class, "2024/07/12 23:59:59");
        // A closed task loads the pupil's answer picture, and the page shows the my_task label.
        waitUntil(() -> pictureLoaded(detail.getView(), R.id.iv_answer_pic));
        assertTrue(visibleTexts(detail.getView()).contains(main.getString(R.string.my_task)));
        // A closed task shows its answer: the answer pictures.
        detail.getView().findViewById(R.id.btn_task_answer).performClick();
        TaskAnswerActivity answer = follow(TaskAnswerActivity.class);
        waitUntil(() -> pictureLoaded(answer.getWindow().getDecorView(), R.id.iv_answer_pic));

        // A task given only as text opens too.
        detail.pop();
        chapters.pop();
        settle(300);
        clickRow(courses, "初一英语阅读班");
        ChapterListFragment english = page(ChapterListFragment.class, "第1讲 阅读理解");
        assertTrue(rowText(english, "第1讲 阅读理解").contains(main.getString(R.string.submit_task)));
        clickRow(english, "第1讲 阅读理解");
        TaskDetailFragment textOnly = page(TaskDetailFragment.class, "第1讲 阅读理解");
        assertTrue(visibleTexts(textOnly.getView()).contains(main.getString(R.string.task_submit)));
    }

    @Test
    public void myTaskShowsTheTeachersCommentAndPlaysTheVoice() throws Exception {
        // Period 1001 already has a reviewed submission; its bottom bar opens MyTaskActivity. The
        // activity is built by hand from the started intent.
        TaskDetailFragment detail = detail(1001, 101, 201);
        detail.getView().findViewById(R.id.ll_bottom).performClick();
        Intent intent = nextStarted();
        assertEquals(MyTaskActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyTaskActivity> controller = Robolectric.buildActivity(MyTaskActivity.class, intent).setup();
        MyTaskActivity myTask = controller.get();
        View list = myTask.findViewById(R.id.recy);
        waitUntil(() -> visibleTexts(list).contains("张老师"));
        // The expected text starts with the reviewer, the review time, the score label, the
        // pupil's remark, the comment heading and comment, and a voice length of 1 second.
        assertTrue(visibleTexts(list), visibleTexts(list).startsWith("张老师\n2024/07/11 20:15:00\n得分\n"
                + "小明:第1讲作业，请老师批改\n老师点评\n做得很好，第4题注意符号。\n1\"\n"));

        // In newest-first order, the last entry is the oldest submission, the one that carries the
        // voice comment.
        List<Task> reviewed = tasks(1001);
        String voiceFile = VoiceManager.getInstance().getVoiceUrl(reviewed.get(reviewed.size() - 1).commentVoice);
        // Registers 1000 ms of media with no preparation delay for that exact local path, so the
        // shadow media player can play the file the cache maps the URL to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile), new ShadowMediaPlayer.MediaInfo(1000, 0));
        myTask.findViewById(R.id.rl_play_radio).performClick();
        waitUntil(() -> VoicePlayer.getInstance(myTask).isPlaying() && VoicePlayer.getInstance(myTask).isCurrentPlay(voiceFile));
        // The voice must have been downloaded to that path in full, not merely started.
        assertEquals(8044, new File(voiceFile).length());

        // Closing My task does not crash.
        ViewGroup toolbar = (ViewGroup) myTask.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which is how the close control is reached
        // without an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(myTask.isFinishing());
        // Finishing only marks the activity; the controller still runs it through pause, stop and
        // destroy, as Android would.
        controller.pause().stop().destroy();
    }

    /** A voice the server refuses is not handed on, nor kept as the cached file that a later tap would play. */
    @Test
    public void aRefusedVoiceIsNotKeptAsCached() throws Exception {
        // The server refuses this file, so after 1.5 s the callback must not have been called and
        // no file may exist at the path a later tap would read.
        String url = NetworkManager.getHost() + "files/not-yet.wav";
        final String[] loaded = new String[1];
        VoiceManager.getInstance().loadAudio(url, new VoiceManager.LoadCallback() {
            @Override
            public void load(String path) {
                loaded[0] = path;
            }
        });
        settle(1500);
        assertNull(loaded[0]);
        assertFalse(new File(VoiceManager.getInstance().getVoiceUrl(url)).exists());
    }

    @Test
    public void anAnswerWithPhotosIsUploadedAndThenModified() throws Exception {
        // Counted before submitting, so the check below tolerates submissions already present.
        int before = tasks(1002).size();
        TaskDetailFragment detail = detail(1002, 101, 201);
        detail.getView().findViewById(R.id.ll_bottom).performClick();
        TaskEditActivity edit = follow(TaskEditActivity.class);
        pickPhoto(edit);
        type(edit, R.id.et_task_remark, "见图片");
        edit.findViewById(R.id.right_tv).performClick();
        // Submitting runs in the background; the status text turning to submit_succ shows that the
        // upload finished.
        waitUntil(() -> main.getString(R.string.submit_succ).equals(text(edit, R.id.status_text)));

        List<Task> tasks = tasks(1002);
        assertEquals(before + 1, tasks.size());
        // Index 0 is the submission just made, since the list comes newest first.
        Task mine = tasks.get(0);
        assertEquals("见图片", mine.contentText);
        // The host from the azj.host property is used inside a regex, so its dots match any
        // character; the rest requires a name like u, digits, an underscore, word characters and
        // .jpg.
        assertTrue(mine.contentPic, mine.contentPic.matches(System.getProperty("azj.host") + "files/u\\d+_\\w+\\.jpg"));
        byte[] picture = read(mine.contentPic);
        // A JPEG starts with the bytes 0xFF 0xD8; masking with 0xff turns Java's signed bytes back
        // into 0 to 255 before comparing. For example, byte -1 becomes 255.
        assertTrue("compressed to JPEG", (picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8);

        edit.findViewById(R.id.btn_second).performClick();
        Intent toMyTask = nextStarted();
        assertEquals(MyTaskActivity.class.getName(), toMyTask.getComponent().getClassName());
        ActivityController<MyTaskActivity> myTaskScreen = Robolectric.buildActivity(MyTaskActivity.class, toMyTask).setup();
        MyTaskActivity myTask = myTaskScreen.get();
        waitUntil(() -> visibleTexts(myTask.findViewById(R.id.recy)).contains(main.getString(R.string.waiting_judge)));
        waitUntil(() -> pictureLoaded(myTask.findViewById(R.id.recy), R.id.img1));
        myTask.findViewById(R.id.btn_modify).performClick();
        // My task is paused and stopped as Android does when the edit screen covers it.
        myTaskScreen.pause().stop();
        TaskEditActivity modify = follow(TaskEditActivity.class);
        assertEquals("见图片", text(modify, R.id.et_task_remark));
        type(modify, R.id.et_task_remark, "见图片，第3题已改");
        modify.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> main.getString(R.string.submit_succ).equals(text(modify, R.id.status_text)));
        // The older list behind is closed; "look at my task" opens a fresh one.
        assertTrue(myTask.isFinishing());
        Task changed = tasks(1002).get(0);
        // Modifying keeps the same submission id and picture and only replaces the text.
        assertEquals(mine.id, changed.id);
        assertEquals("见图片，第3题已改", changed.contentText);
        assertEquals(mine.contentPic, changed.contentPic);
    }

    @Test
    public void anAnswerWithNoPhotoOrNoContentIsRefused() throws Exception {
        TaskDetailFragment detail = detail(1002, 101, 201);
        detail.getView().findViewById(R.id.ll_bottom).performClick();
        TaskEditActivity edit = follow(TaskEditActivity.class);
        type(edit, R.id.et_task_remark, "只有文字");
        int before = tasks(1002).size();
        edit.findViewById(R.id.right_tv).performClick();
        // With text but no photo, the answer is refused at once with the task_no_image_alert
        // toast, and the settle shows that no upload follows.
        assertEquals(main.getString(R.string.task_no_image_alert), toastText());
        settle(300);
        assertEquals(before, tasks(1002).size());

        // Modifying a submission: the photo removed and the text emptied.
        NetworkManager.getInstance().getUserNoteService().add(1002, 101, 201, "第2讲 整式",
                System.getProperty("azj.host") + "files/homework.png", "第一版", 1).execute();
        Task first = tasks(1002).get(0);
        Intent change = new Intent(RuntimeEnvironment.getApplication(), TaskEditActivity.class)
                .putExtra(TaskEditActivity.EXTRA_PERIOD_ID, 1002).putExtra(TaskEditActivity.EXTRA_MODE, 1)
                .putExtra(TaskEditActivity.EXTRA_TASK, new com.google.gson.Gson().toJson(first));
        TaskEditActivity modify = Robolectric.buildActivity(TaskEditActivity.class, change).setup().get();
        settle(300);
        modify.findViewById(R.id.btn_remove_image).performClick();
        settle(100);
        // Removing the picture asks for confirmation, and tv_alert_ok confirms it; with the text
        // emptied as well, nothing is left to submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_ok).performClick();
        type(modify, R.id.et_task_remark, "");
        modify.findViewById(R.id.right_tv).performClick();
        // submit_fail is expected, and the stored submission must keep its earlier text and
        // picture.
        waitUntil(() -> main.getString(R.string.submit_fail).equals(text(modify, R.id.status_text)));
        Task kept = tasks(1002).get(0);
        assertEquals("第一版", kept.contentText);
        assertEquals(first.contentPic, kept.contentPic);
    }

    @Test
    public void anInterruptedCameraPermissionRequestLeavesTheAnswerOpen() throws Exception {
        TaskDetailFragment detail = detail(1002, 101, 201);
        detail.getView().findViewById(R.id.ll_bottom).performClick();
        TaskEditActivity edit = follow(TaskEditActivity.class);
        // The external storage state is set to mounted so that the camera path can start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera's photo goes there
        settle(200);
        ((RecyclerView) edit.findViewById(R.id.rv_select_picture)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        // Tapping the add tile and choosing the camera must ask for exactly the CAMERA permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        // The request is interrupted: the system answers with empty lists.
        edit.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(edit.isFinishing());
        // Drains every intent started so far, and none of them may be a camera capture.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction()); // no camera
        }
    }

    // ---- helpers ----

    /** The task page pushed over the tabs, as the chapter list and the class's task tab open it. */
    private TaskDetailFragment detail(int periodId, int courseId, int productId) throws Exception {
        // Fetches the period from the server, then pushes the task page as a sibling of
        // MainFragment, at the same level as the pages the chapter list opens.
        TaskPeriod period = NetworkManager.getInstance().getUserNoteService()
                .getListItem(periodId, courseId, productId).execute().body().data;
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        home.startBrotherFragment(TaskDetailFragment.newInstance(period));
        return page(TaskDetailFragment.class, period.periodTitle);
    }

    /** The pupil's submissions for a period, newest first, as the stand-in holds them. */
    private static List<Task> tasks(int periodId) throws Exception {
        return NetworkManager.getInstance().getUserNoteService().getDetailList(periodId).execute().body().data;
    }

    /**
     * Adds a photo as the user does: the add tile, "choose picture", the image selector, and the
     * system picker (played here) handing over a picture file.
     */
    private static void pickPhoto(TaskEditActivity edit) throws Exception {
        // The first child of rv_select_picture is the add tile, and the chooser dialog offers
        // btn_choose_img.
        settle(200);
        ((RecyclerView) edit.findViewById(R.id.rv_select_picture)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        Intent toSelector = nextStarted();
        ActivityController<ImageSelectorActivity> selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector).setup();
        // Robolectric does not run activities for results, so each hop is replayed by hand: the
        // selector's request for ACTION_GET_CONTENT is answered with a copied picture, then the
        // selector's result is handed to the edit screen.
        Intent toPicker = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.getAction());
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (InputStream in = HomeworkTest.class.getResourceAsStream("/server/files/homework.png")) {
            // REPLACE_EXISTING lets a repeated call overwrite the photo from an earlier one.
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(selector.get()).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(selector.get().isFinishing());
        // receiveResult is given the original intent to the selector so Robolectric can match it
        // to the request code the edit screen used.
        shadowOf(edit).receiveResult(toSelector, shadowOf(selector.get()).getResultCode(), shadowOf(selector.get()).getResultIntent());
        settle(200);
    }

    private <T extends SupportFragment> T page(Class<T> type, String shown) throws Exception {
        // Waits for the fragment, its view and the expected text together, so a page found before
        // its data arrives is not returned.
        waitUntil(() -> main.findFragment(type) != null && main.findFragment(type).getView() != null
                && visibleTexts(main.findFragment(type).getView()).contains(shown));
        return main.findFragment(type);
    }

    /**
     * Searches only the rows currently laid out in the page's recy list, matching the text as a
     * substring of the row's visible text; with no match it fails the test, naming the missing
     * text.
     */
    private static View row(SupportFragment page, String text) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recy);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(SupportFragment page, String text) {
        return visibleTexts(row(page, text));
    }

    private static void clickRow(SupportFragment page, String text) {
        row(page, text).performClick();
    }

    /**
     * False when the id is not in the tree or the image has no drawable yet, so it can be polled
     * until a picture arrives.
     */
    private static boolean pictureLoaded(View root, int id) {
        ImageView picture = (ImageView) root.findViewById(id);
        return picture != null && picture.getDrawable() != null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole response body so the stored picture's bytes can be checked.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
