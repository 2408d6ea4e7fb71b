/*
 * Drives the mistake-notebook screens end to end under Robolectric against a backend whose JSON
 * data (db()) and stored files (backend()) the tests read and change directly. Helpers add
 * courses, notes and key points, either through the IQuestionNoteService from NetworkManager or by
 * editing db(). They open activities with intent extras and read each screen's RecyclerView
 * adapter data, so what a screen shows can be compared with what the backend holds. Most tests
 * call signIn() first and then freshCourse, so only their own notes are listed, before adding data
 * and opening screens. Each UI step is followed by waitUntil or settle so that replies reach the
 * main looper before anything is asserted.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.zongjieclientandroid.model.AlyUploadModel;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.ErrorLabel;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.network.netservice.IQuestionNoteService;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorEditLabelActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorEditNoteActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteJudgeActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteKnowledgeActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteListActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteManageActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNotePrintActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteSubjectActivity;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorPrintSetActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.errornote.ErrorNoteFragment;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.cameraview.CameraView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.camerafilter.CaptureActivity;
import com.zj.camerafilter.view.MyCropImageView;
import com.zj.camerafilter.view.PhotoEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;


/** The mistake notebook (错题本 tab): subjects, a course's list, adding, editing, labels, deleting, printing, judging. */
@RunWith(RobolectricTestRunner.class)
public class MistakeTest {

    private static IQuestionNoteService notes() {
        return NetworkManager.getInstance().getQuestionNoteService();
    }

    /** Adds a course of its own to the stand-in's data, so that no other test's mistakes are listed in it. */
    private static int freshCourse(String name) throws Exception {
        JsonArray courses = db().getAsJsonArray("errorCourses");
        JsonObject course = new JsonObject();
        // The id is 900 plus the number of courses already present, so with 3 courses the new one
        // gets 903; the course is appended right after, so consecutive calls get consecutive ids.
        course.addProperty("courseId", 900 + courses.size());
        course.addProperty("courseName", name);
        course.addProperty("imagUrl", "");
        courses.add(course);
        // Read back from the JSON object, so the returned id is exactly the one the backend lists.
        return course.get("courseId").getAsInt();
    }

    /**
     * Creates the notes one call at a time, in order 题1 to 题count, all with the same label id, and
     * fails at once if any reply code is not 0.
     */
    private static void addNotes(int course, int count, int tagId) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Going by the argument order used for the photo test below, the empty strings leave
            // the note without question pictures, answer pictures or sizes; only the course, label
            // and text are set.
            assertEquals(0, notes().createNote(course, tagId, "", "题" + i, "", "", "").execute().body().getCode());
        }
    }

    /** The course's mistakes on the stand-in, newest first. */
    private static List<ErrorItem> stored(int course) throws Exception {
        // Only page 1 with a page size of 100 is read, so this sees every note only while a course
        // has at most 100; the tests here add at most 28.
        return notes().noteList(course, 1, 100).execute().body().data;
    }

    private static ActivityController<ErrorNoteListActivity> listOf(int course, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorNoteListActivity.class)
                .putExtra(ErrorNoteListActivity.EXTRA_COURSE_ID, course)
                .putExtra(ErrorNoteListActivity.EXTRA_COURSE_NAME, name);
        // setup() takes the activity through create, start, resume and visible, so the list has
        // already asked for its first page when this returns.
        return Robolectric.buildActivity(ErrorNoteListActivity.class, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static List<ErrorItem> shown(Activity activity) {
        // The list screens' adapters hold ErrorItem rows; on the course list the first row is the
        // add entry (isAdd), so real mistakes start at index 1.
        return ((BaseQuickAdapter<ErrorItem, ?>) ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter()).getData();
    }

    /** What the list of the screen or tab shows now. */
    private static List<?> rows(View root) {
        // Untyped, so the same helper serves judging, key point, subject and tab lists alike.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recy)).getAdapter()).getData();
    }

    /** The user pulls the list down: the spinner shows and the screen's refresh listener runs. */
    private static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // private listener field is read by reflection and called directly, as a real pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The row at the adapter position, scrolled into view. */
    private static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // The scroll only takes effect after a layout pass; without the settle the view holder is
        // not bound yet and the lookup returns null.
        settle(200);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end until the list says there is no more. */
    private static void scrollToEnd(RecyclerView rv) throws Exception {
        // Each pass scrolls to whatever is last now, which can make the list fetch its next page
        // and grow; the wait ends only when the last view is a TextView reading 没有更多数据.
        waitUntil(() -> {
            int last = rv.getAdapter().getItemCount() - 1;
            rv.scrollToPosition(last);
            settle(100);
            View end = rv.getLayoutManager().findViewByPosition(last);
            return end instanceof TextView && "没有更多数据".equals(((TextView) end).getText().toString());
        });
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    private static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // Walks up from the matched text to the first clickable ancestor, since row texts are
        // usually inside a clickable container; some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper, so its effects can be checked on the
        // next line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that matches the whole text exactly and returns the first
     * match, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View screen(Activity activity) {
        // The decor view spans the whole window, so texts outside the content area are found as
        // well.
        return activity.getWindow().getDecorView();
    }

    private static ErrorNoteFragment mistakeTab(MainActivity main) throws Exception {
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle(500);
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        // The tab fragment lives in MainFragment's child fragment manager, tagged with its class
        // name; both lookups return null if the tab was not added.
        return (ErrorNoteFragment) home.getChildFragmentManager().findFragmentByTag(ErrorNoteFragment.class.getName());
    }

    /**
     * Checks that after scrolling to the end the list holds the add entry followed by exactly
     * count mistakes with count distinct ids; for 28 notes that means 29 rows and 28 ids, so no
     * row is missing or doubled.
     */
    private static void assertEachOnce(Activity list, RecyclerView rv, int count) throws Exception {
        scrollToEnd(rv);
        assertTrue(shown(list).get(0).isAdd);
        Set<Integer> ids = new HashSet<>();
        for (ErrorItem item : shown(list).subList(1, shown(list).size())) {
            ids.add(item.noteId);
        }
        assertEquals(count, shown(list).size() - 1);
        assertEquals(count, ids.size());
    }

    @Test
    public void theTabShowsTheSubjectsAndTheGuideOnce() throws Exception {
        signIn();
        View tab = mistakeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        View guide = tab.findViewById(R.id.cc_error_guide);
        // The guide overlay shows the first time the tab opens.
        assertEquals(View.VISIBLE, guide.getVisibility());
        waitUntil(() -> visibleTexts(tab.findViewById(R.id.recy)).contains("英语"));
        assertTrue(visibleTexts(tab).contains("数学"));
        assertTrue(visibleTexts(tab).contains("三错本"));
        // Dismissing the guide through its 'know' button hides it at once.
        tapText(tab, RuntimeEnvironment.getApplication().getString(R.string.pg_guide_know));
        assertEquals(View.GONE, guide.getVisibility());

        tapText(tab.findViewById(R.id.recy), "英语");
        ErrorNoteListActivity list = follow(ErrorNoteListActivity.class);
        assertTrue(visibleTexts(screen(list)).contains("英语"));
        // Opening the subject loads the course list, whose first row is the add entry.
        waitUntil(() -> !shown(list).isEmpty() && shown(list).get(0).isAdd);

        View again = mistakeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        // A new MainActivity keeps the guide hidden, so its dismissal outlasts the activity that
        // showed it.
        assertEquals(View.GONE, again.findViewById(R.id.cc_error_guide).getVisibility());
    }

    @Test
    public void aCourseListsEachOfItsMistakesOnce() throws Exception {
        signIn();
        int course = freshCourse("物理");
        addNotes(course, 28, 1);
        // The controller is kept so the lifecycle can be replayed below on the same activity and
        // adapter.
        ActivityController<ErrorNoteListActivity> controller = listOf(course, "物理");
        ErrorNoteListActivity list = controller.get();
        waitUntil(() -> shown(list).size() > 1);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recy);
        // With 28 notes, scrolling to the end makes the list fetch every page it needs.
        assertEachOnce(list, rv, 28);

        // Back from another screen: the list is loaded again from page 1, nothing doubled.
        controller.pause().stop().restart().start().resume();
        assertEachOnce(list, rv, 28);
    }

    @Test
    public void aMistakeIsAddedWithAFilteredPhoto() throws Exception {
        signIn();
        // Camera and storage permissions are granted up front, so capture and saving proceed
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int course = freshCourse("化学");
        ErrorNoteListActivity list = listOf(course, "化学").get();
        waitUntil(() -> !shown(list).isEmpty());
        // Row 0 of an empty course is the add entry, which opens the editor for a new mistake.
        row((RecyclerView) list.findViewById(R.id.recy), 0).performClick();
        ErrorEditNoteActivity edit = follow(ErrorEditNoteActivity.class);

        click(edit, R.id.right_tv);
        // The label is checked before the content: saving with neither set reports the missing
        // label first.
        assertEquals("请选择标签", toastText());
        click(edit, R.id.ll_tag);
        // The label screen is started for a result; open() builds that activity from the captured
        // intent.
        ShadowActivity.IntentForResult askedLabel = shadowOf(edit).getNextStartedActivityForResult();
        ErrorEditLabelActivity labels = open(askedLabel.intent);
        waitUntil(() -> findText(screen(labels), "计算错误") != null);
        tapText(screen(labels), "计算错误");
        assertTrue(labels.isFinishing());
        // The label screen's result is passed back by hand, as Robolectric does not return it
        // between activities.
        shadowOf(edit).receiveResult(askedLabel.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("计算错误", ((TextView) edit.findViewById(R.id.tv_tag_select)).getText().toString());
        click(edit, R.id.right_tv);
        // With a label but no text or photo, saving stops at the empty-question check.
        assertEquals("题目不能为空", toastText());

        // The photo: shot, filtered with the default 增强 (adaptive threshold), confirmed.
        click(edit, R.id.question_add_btn);
        ShadowActivity.IntentForResult askedPhoto = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), askedPhoto.intent.getComponent().getClassName());
        CaptureActivity capture = open(askedPhoto.intent);
        click(capture, R.id.iv_take_picture);
        MyCropImageView crop = (MyCropImageView) capture.findViewById(R.id.cropper);
        waitUntil(() -> crop.getDrawable() != null);
        Bitmap shot = crop.getOriginalBitmap();
        Bitmap filtered = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        // The filter yields a new bitmap and leaves the shot unchanged: the centre pixel goes from
        // opaque grey in the shot to opaque white after filtering.
        assertNotSame(shot, filtered);
        assertEquals(0xFF808080, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        assertEquals(0xFFFFFFFF, filtered.getPixel(filtered.getWidth() / 2, filtered.getHeight() / 2));
        // Confirming the crop opens the editor; the settle lets it appear before its confirm is
        // clicked.
        click(capture, R.id.iv_confirm);
        settle(200);
        click(capture, R.id.iv_edit_confirm);
        assertTrue(capture.isFinishing());
        Intent photo = shadowOf(capture).getResultIntent();
        // The result carries the path of the written photo under img_path, and the file must not
        // be empty.
        assertTrue(new File(photo.getStringExtra("img_path")).length() > 0);
        shadowOf(edit).receiveResult(askedPhoto.intent, shadowOf(capture).getResultCode(), photo);
        // The returned photo appears as one thumbnail in the question container.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_question_container)).getChildCount());

        type(edit, R.id.et_note, "拍照的题");
        click(edit, R.id.right_tv);
        // A successful save shows the status view with the success text rather than closing the
        // editor.
        waitUntil(() -> edit.findViewById(R.id.submit_status_view).getVisibility() == View.VISIBLE);
        assertEquals(edit.getString(R.string.submit_ques_succ), ((TextView) edit.findViewById(R.id.status_text)).getText().toString());
        List<ErrorItem> saved = stored(course);
        assertEquals(1, saved.size());
        assertEquals("拍照的题", saved.get(0).contentText);
        assertEquals("计算错误", saved.get(0).tagContent);
        // Uploaded through AlyUploadModel to the stand-in: the filtered picture, with its size.
        try (InputStream in = new URL(AlyUploadModel.getInstance().getUrlByKey(saved.get(0).contentPic)).openStream()) {
            java.awt.image.BufferedImage img = ImageIO.read(in);
            // contentSize is stored as width||height of the uploaded picture, so a 640 by 480
            // upload must read 640||480.
            assertEquals(img.getWidth() + "||" + img.getHeight(), saved.get(0).contentSize);
            assertEquals(0xFFFFFFFF, img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
        }
    }

    @Test
    public void theCameraStaysOffBehindTheCropperWhenTheUserComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The capture screen is built without signing in; only the camera permission matters here.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        CameraView camera = (CameraView) capture.findViewById(R.id.camera);
        click(capture, R.id.iv_take_picture);
        MyCropImageView crop = (MyCropImageView) capture.findViewById(R.id.cropper);
        waitUntil(() -> crop.getDrawable() != null);
        // Once a picture is taken the cropper is shown and the camera is closed.
        assertFalse(camera.isCameraOpened());

        controller.pause().stop().restart().start().resume(); // the user left the app and came back
        // Resuming must not reopen the camera while the cropper still covers it.
        assertFalse(camera.isCameraOpened());
        click(capture, R.id.iv_close_cropper);
        // Only closing the cropper brings the camera back.
        assertTrue(camera.isCameraOpened());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the device does: no picture in the file, no bitmap
    public void aPickedFileThatIsNoPictureLeavesAnEditorThatIgnoresTouches() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // External storage reports as mounted before the capture screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notAPicture = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            // The file has a .jpg name but holds UTF-8 text, so decoding it gives no bitmap.
            out.write("这不是图片".getBytes("UTF-8"));
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        click(capture, R.id.iv_album);
        ShadowActivity.IntentForResult album = shadowOf(capture).getNextStartedActivityForResult();
        // The album pick is answered by hand with the text file's URI as the chosen picture.
        shadowOf(capture).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        waitUntil(() -> capture.findViewById(R.id.rl_cropper).getVisibility() == View.VISIBLE);
        settle(300);
        click(capture, R.id.iv_confirm);
        settle(200);
        PhotoEditView editor = (PhotoEditView) capture.findViewById(R.id.editor);
        // With no picture the screen still reaches the photo editor and shows it.
        assertTrue(editor.isShown());
        // A down, move and up sequence is a full stroke; an editor that handled it would produce
        // an output bitmap.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 150, 150, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 150, 150, 0));
        assertNull(editor.getOutputBitmap());
    }

    @Test
    public void deletingPhotosKeepsTheSizesInStep() throws Exception {
        signIn();
        int course = freshCourse("生物");
        // The question photos were stored without sizes, the answer photos with theirs.
        notes().createNote(course, 1, "answer.png,homework.png", "两张答案", "answer.png,homework.png", "", "20||10,30||40").execute();
        ErrorNoteListActivity list = listOf(course, "生物").get();
        // Two rows: the add entry plus the one note.
        waitUntil(() -> shown(list).size() == 2);
        row((RecyclerView) list.findViewById(R.id.recy), 1).performClick();
        ErrorEditNoteActivity edit = follow(ErrorEditNoteActivity.class);
        ViewGroup questions = (ViewGroup) edit.findViewById(R.id.ll_question_container);
        ViewGroup answers = (ViewGroup) edit.findViewById(R.id.ll_answer_container);
        waitUntil(() -> questions.getChildCount() == 2 && answers.getChildCount() == 2);
        // An existing note opens read-only: the right button reads edit and the note field is
        // disabled.
        assertEquals(edit.getString(R.string.edit), ((TextView) edit.findViewById(R.id.right_tv)).getText().toString());
        assertFalse(edit.findViewById(R.id.et_note).isEnabled());

        // The first tap switches to editing, which enables the delete buttons on the photos.
        click(edit, R.id.right_tv);
        // Each container loses its first photo, answer.png, leaving homework.png in both.
        questions.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        answers.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, questions.getChildCount());
        assertEquals(1, answers.getChildCount());
        // In edit mode the same button saves.
        click(edit, R.id.right_tv);
        waitUntil(() -> "保存成功".equals(toastText()));
        ErrorItem saved = stored(course).get(0);
        assertEquals("homework.png", saved.contentPic);
        // The question sizes stay empty, since none were stored, rather than picking up a size
        // from the answers.
        assertEquals("", saved.contentSize);
        assertEquals("homework.png", saved.answerPic);
        // The answer sizes drop the first entry along with its photo: 20||10,30||40 becomes
        // 30||40.
        assertEquals("30||40", saved.answerSize);
        assertEquals("两张答案", saved.contentText);
    }

    @Test
    public void aLabelIsAddedOnceOnly() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorEditNoteActivity.class)
                .putExtra(ErrorEditNoteActivity.EXTRA_COURSE_ID, 101);
        ErrorEditNoteActivity edit = Robolectric.buildActivity(ErrorEditNoteActivity.class, intent).setup().get();
        click(edit, R.id.ll_tag);
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        ErrorEditLabelActivity labels = open(asked.intent);
        ViewGroup shownLabels = (ViewGroup) labels.findViewById(R.id.label_container);
        waitUntil(() -> shownLabels.getChildCount() > 0);
        // The labels already present are counted, so only the change is checked below.
        int before = shownLabels.getChildCount();

        addLabel(labels, "审题不清");
        // The first add succeeds and adds exactly one label view.
        waitUntil(() -> "添加标签成功".equals(toastText()) && shownLabels.getChildCount() == before + 1);
        addLabel(labels, "审题不清");
        // The same name again is refused with 标签已存在.
        waitUntil(() -> "标签已存在".equals(toastText()));
        settle(300);
        // The settle gives a wrongly added view time to appear before the count is checked.
        assertEquals(before + 1, shownLabels.getChildCount());
        int same = 0;
        // The backend holds the label once, so the refusal happened before any second create
        // request.
        for (ErrorLabel label : notes().getLabelList().execute().body().data) {
            same += label.content.equals("审题不清") ? 1 : 0;
        }
        assertEquals(1, same);

        // Tapping a label closes the screen with it as the result, which the editor then shows.
        tapText(shownLabels, "审题不清");
        shadowOf(edit).receiveResult(asked.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("审题不清", ((TextView) edit.findViewById(R.id.tv_tag_select)).getText().toString());
    }

    private static void addLabel(ErrorEditLabelActivity labels, String name) {
        click(labels, R.id.tv_tag_add);
        DialogFragment dialog = null;
        // Keeps the last DialogFragment among the screen's fragments, i.e. the add-label dialog
        // just opened; if none is found dialog stays null and the next line fails.
        for (Fragment f : labels.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof DialogFragment ? (DialogFragment) f : dialog;
        }
        ((TextView) dialog.getView().findViewById(R.id.et_tag_name)).setText(name);
        dialog.getView().findViewById(R.id.tv_tag_done).performClick();
    }

    @Test
    public void deletedMistakesLeaveTheListFromPageOneWithNothingSelected() throws Exception {
        signIn();
        int course = freshCourse("地理");
        // 22 notes, so the manage screen's first page of 20 leaves 2 beyond it.
        addNotes(course, 22, 1);
        ErrorNoteListActivity list = listOf(course, "地理").get();
        click(list, R.id.ll_manage);
        ErrorNoteManageActivity manage = follow(ErrorNoteManageActivity.class);
        waitUntil(() -> shown(manage).size() == 20);
        click(manage, R.id.btn_delete);
        // Delete with nothing selected asks for no confirmation.
        assertNull(manage.getSupportFragmentManager().findFragmentByTag("alert"));

        RecyclerView rv = (RecyclerView) manage.findViewById(R.id.recy);
        List<Integer> gone = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The ids are recorded before tapping, so the rows they were read from are the ones
            // selected.
            gone.add(shown(manage).get(i).noteId);
            row(rv, i).performClick();
        }
        assertEquals("已选了2道题", ((TextView) manage.findViewById(R.id.tv_select_num)).getText().toString());
        click(manage, R.id.btn_delete);
        DialogFragment alert = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("alert");
        alert.getView().findViewById(R.id.tv_alert_ok).performClick();
        waitUntil(() -> "删除成功".equals(toastText()));
        settle(500);

        // The backend has 22 − 2 = 20 notes left.
        assertEquals(20, stored(course).size());
        // The manage list is loaded again from page 1 after deleting, so the 20 remaining fill one
        // page and neither deleted id is shown.
        assertEquals(20, shown(manage).size());
        for (ErrorItem item : shown(manage)) {
            assertFalse(gone.contains(item.noteId));
        }
        // The selection count resets to zero, as the deleted rows were the only ones selected.
        assertEquals("已选了0道题", ((TextView) manage.findViewById(R.id.tv_select_num)).getText().toString());
    }

    @Test
    public void printSettingsShapeTheDownloadedWordFile() throws Exception {
        signIn();
        int course = freshCourse("历史");
        // Two notes with label ids 1 and 2, so label order can be seen in the document.
        addNotes(course, 1, 1);
        addNotes(course, 1, 2);
        ErrorNoteListActivity list = listOf(course, "历史").get();
        click(list, R.id.ll_print_set);
        ErrorPrintSetActivity settings = follow(ErrorPrintSetActivity.class);
        // Settings are taken from the tag and descending-order options and saved before printing.
        click(settings, R.id.tv_tag);
        click(settings, R.id.tv_order_desc);
        click(settings, R.id.btn_save);
        assertEquals("保存成功", toastText());

        click(list, R.id.ll_print);
        ErrorNotePrintActivity print = follow(ErrorNotePrintActivity.class);
        waitUntil(() -> shown(print).size() == 2);
        // Select all, then the print screen's btn_delete requests the Word file.
        print.findViewById(R.id.select_all).performClick();
        click(print, R.id.btn_delete);
        Intent[] chooser = new Intent[1];
        // The share chooser is started once the file has arrived; the array lets the lambda hand
        // the intent out.
        waitUntil(() -> (chooser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream's path is the downloaded .docx on disk.
        File word = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String text;
        try (ZipFile zip = new ZipFile(word)) {
            // A .docx is a zip; the body text is word/document.xml, read whole because the \A
            // delimiter matches only at the input's start.
            text = new Scanner(zip.getInputStream(zip.getEntry("word/document.xml")), "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(text, text.contains("标签：计算错误"));
        // Saved settings reach the document: labels are printed, and 概念不清 comes before 计算错误.
        assertTrue(text, text.indexOf("标签：概念不清") < text.indexOf("标签：计算错误"));
    }

    @Test
    public void aWordFileThatFailsToDownloadIsNeitherSharedNorKept() throws Exception {
        signIn();
        int course = freshCourse("美术");
        addNotes(course, 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorNotePrintActivity.class)
                .putExtra(ErrorNotePrintActivity.EXTRA_COURSE_ID, course);
        ErrorNotePrintActivity print = Robolectric.buildActivity(ErrorNotePrintActivity.class, intent).setup().get();
        waitUntil(() -> shown(print).size() == 1);
        print.findViewById(R.id.select_all).performClick();
        File temp = new File(FileUtil.getAzjTempDir(print));
        // Names already in the temp folder, so any file the failed download leaves behind shows up
        // as a difference.
        Set<String> kept = new HashSet<>(Arrays.asList(temp.list()));

        // The server makes the file, then loses it before the app fetches it: the download gets 404.
        java.lang.reflect.Field field = server.BackendServer.class.getDeclaredField("files");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, byte[]> files = (Map<String, byte[]>) field.get(backend());
        JsonArray words = db().getAsJsonArray("words");
        // A new entry in words marks that the backend has made the file.
        int before = words.size();
        print.findViewById(R.id.btn_delete).performClick();
        // Waits at most 10 seconds; if no entry appears, words.get(before) below fails.
        long end = System.currentTimeMillis() + 10000;
        while (words.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);   // the main looper is not run, so the app has not asked for the file yet
        }
        // Locked on the backend while its file map changes; the removal must find the file,
        // proving the right name was built from the new entry's id.
        synchronized (backend()) {
            assertNotNull(files.remove("word" + words.get(before).getAsJsonObject().get("id") + ".docx"));
        }
        // The progress view hides once the failed download has been handled.
        waitUntil(() -> print.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        settle(300);
        // A failed download starts no share chooser.
        assertNull(nextStarted());
        // The temp folder holds exactly the files it held before.
        assertEquals(kept, new HashSet<>(Arrays.asList(temp.list())));
    }

    @Test
    public void knowledgePointsOpenTheirCourseAndJudgingIsSaved() throws Exception {
        signIn();
        Intent points = new Intent(RuntimeEnvironment.getApplication(), ErrorNoteKnowledgeActivity.class)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_ID, 101)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_NAME, "数学");
        ErrorNoteKnowledgeActivity knowledge = Robolectric.buildActivity(ErrorNoteKnowledgeActivity.class, points).setup().get();
        waitUntil(() -> visibleTexts(screen(knowledge)).contains("相反数"));
        assertTrue(visibleTexts(screen(knowledge)).contains("有理数运算"));
        // Row 1 is 有理数运算; tapping a point opens that course's mistake list, course 101.
        row((RecyclerView) knowledge.findViewById(R.id.recy), 1).performClick();
        Intent opened = nextStarted();
        assertEquals(ErrorNoteListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra(ErrorNoteListActivity.EXTRA_COURSE_ID, 0));

        int course = freshCourse("政治");
        ErrorNoteJudgeActivity judge = judgingTwoMistakes(course);
        waitUntil(() -> shown(judge).size() == 2);
        RecyclerView rv = (RecyclerView) judge.findViewById(R.id.recy);
        String submit = judge.getString(R.string.act_judge_submit);
        // The judging list has the two notes at positions 0 and 1 and the submit row at position
        // 2.
        row(rv, 0).findViewById(R.id.ll_judge_right).performClick();
        tapText(row(rv, 2), submit);
        // Submitting with one note still unjudged is refused.
        assertEquals("还有未批改的题目，请批改完后重试", toastText());
        row(rv, 1).findViewById(R.id.ll_judge_wrong).performClick();
        tapText(row(rv, 2), submit);
        // Once both are marked, the submission succeeds.
        waitUntil(() -> "批改成功".equals(toastText()));
        // The word lists its notes oldest first: the first is right once, the second wrong once.
        List<ErrorItem> after = stored(course);
        // stored() lists newest first, so index 1 is the older note judged right and index 0 the
        // newer judged wrong.
        assertEquals(1, after.get(1).rightTimes);
        assertEquals(0, after.get(1).wrongTimes);
        assertEquals(0, after.get(0).rightTimes);
        assertEquals(1, after.get(0).wrongTimes);
    }

    /** The judging screen of a Word file made of two new mistakes of the course. */
    private static ErrorNoteJudgeActivity judgingTwoMistakes(int course) throws Exception {
        addNotes(course, 2, 1);
        List<ErrorItem> two = stored(course);
        // The reply's data is the new Word file's id as text, parsed below to open its judging
        // screen.
        String word = notes().createWordByIdString(1, two.get(0).noteId + "," + two.get(1).noteId, "1,0,0").execute().body().data;
        Intent judging = new Intent(RuntimeEnvironment.getApplication(), ErrorNoteJudgeActivity.class)
                .putExtra(ErrorNoteJudgeActivity.EXTRA_WORD_ID, Integer.parseInt(word));
        return Robolectric.buildActivity(ErrorNoteJudgeActivity.class, judging).setup().get();
    }

    private static void keyPoints(int course, int count) throws Exception {
        JsonArray points = db().getAsJsonArray("keyPoints");
        for (int i = 1; i <= count; i++) {
            JsonObject point = new JsonObject();
            point.addProperty("courseId", course);
            // Ids are course × 100 + i, so course 905's third point gets 90503 and courses do not
            // collide.
            point.addProperty("keyPointId", course * 100 + i);
            point.addProperty("keyPointName", "知识点" + i);
            point.addProperty("questionCount", 1);
            points.add(point);
        }
    }

    @Test
    public void aFullPageOfKnowledgePointsIsListedOnceAndEnds() throws Exception {
        signIn();
        int course = freshCourse("信息");
        // Exactly 20 points: a list can fetch a further page after a full page, and that page must
        // not duplicate rows or stop the list from ending.
        keyPoints(course, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorNoteKnowledgeActivity.class)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_ID, course)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_NAME, "信息");
        ErrorNoteKnowledgeActivity knowledge = Robolectric.buildActivity(ErrorNoteKnowledgeActivity.class, intent).setup().get();
        View screen = screen(knowledge);
        waitUntil(() -> !rows(screen).isEmpty());
        scrollToEnd((RecyclerView) knowledge.findViewById(R.id.recy));
        Set<Integer> ids = new HashSet<>();
        for (Object point : rows(screen)) {
            ids.add(((com.branodex.zongjieclientandroid.model.KeyPoint) point).keyPointId);
        }
        assertEquals(20, rows(screen).size());
        // 20 rows and 20 distinct ids after reaching the end footer, so no page was loaded twice.
        assertEquals(20, ids.size());
    }

    @Test
    public void listsEmptiedOnTheServerShowTheirEmptyViewOnRefresh() throws Exception {
        signIn();
        String empty = RuntimeEnvironment.getApplication().getString(R.string.act_empty_default);
        int course = freshCourse("体育");
        View judge = screen(judgingTwoMistakes(course));
        List<ErrorItem> two = stored(course);
        keyPoints(course, 2);
        Intent points = new Intent(RuntimeEnvironment.getApplication(), ErrorNoteKnowledgeActivity.class)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_ID, course)
                .putExtra(ErrorNoteKnowledgeActivity.EXTRA_COURSE_NAME, "体育");
        View knowledge = screen(Robolectric.buildActivity(ErrorNoteKnowledgeActivity.class, points).setup().get());
        View subjects = screen(Robolectric.buildActivity(ErrorNoteSubjectActivity.class).setup().get());
        View tab = mistakeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        // All four lists must first show data, so an empty list afterwards comes from the refresh.
        waitUntil(() -> rows(judge).size() == 2 && rows(knowledge).size() == 2 && !rows(subjects).isEmpty() && !rows(tab).isEmpty());

        // The notes are deleted (on another phone, say), the key points go with them, and the
        // user has no mistakes left in any course.
        notes().deleteNote(two.get(0).noteId + "," + two.get(1).noteId).execute();
        JsonArray courses = db().getAsJsonArray("errorCourses");
        JsonArray allPoints = db().getAsJsonArray("keyPoints");
        // A deep copy is kept so the cleared course list can be restored afterwards.
        JsonArray keptCourses = courses.deepCopy();
        // Locked on the backend while its arrays change.
        synchronized (backend()) {
            while (courses.size() > 0) {
                courses.remove(0);
            }
            // Removes from the back so the indices still to visit stay valid.
            for (int i = allPoints.size() - 1; i >= 0; i--) {
                if (allPoints.get(i).getAsJsonObject().get("courseId").getAsInt() == course) {
                    allPoints.remove(i);
                }
            }
        }
        // The finally block restores the course list even if an assertion fails.
        try {
            for (View list : new View[]{judge, knowledge, subjects, tab}) {
                pullToRefresh(list);
                // The wait ends when the refresh has finished and the spinner is off.
                waitUntil(() -> !((SwipeRefreshLayout) list.findViewById(R.id.refresh_layout)).isRefreshing());
                // A refresh that returns nothing clears the old rows instead of keeping them.
                assertTrue(rows(list).isEmpty());
                // The empty view then shows the default empty text inside the list.
                waitUntil(() -> visibleTexts(list.findViewById(R.id.recy)).contains(empty));
            }
        } finally {
            synchronized (backend()) {
                courses.addAll(keptCourses);
            }
        }
    }
}
