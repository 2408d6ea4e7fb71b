/*
 * Drives the offline cache end to end under Robolectric. Each test opens the main screen, starts
 * note downloads from a class's notes tab or replay downloads through the SDK's
 * PlaybackDownloader, and walks the cache list and the downloading screen. It checks progress
 * labels, pausing, resuming, retrying and deleting against the files on disk. Downloads are held
 * back by synchronizing on the objects their transfers lock (the backend, a DownloadInfo or a
 * DownloadInfoMode), so a screen can be read while an item is still queued. Screens the app starts
 * are rebuilt through follow, and the cache controller is kept so later steps can resume it.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.model.ClassData;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.NoteDetailActivity;
import com.branodex.zongjieclientandroid.ui.PlayDownloadingActivity;
import com.branodex.zongjieclientandroid.ui.PlayOfflineCacheActivity;
import com.branodex.zongjieclientandroid.ui.adapter.NotePagerAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.MyClassDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.NoteDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.NotePagerFragment;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.sun.net.httpserver.HttpServer;
import com.zalrerex.sdk.offline.OfflineFileUtil;
import com.zalrerex.sdk.offline.PlaybackDownloader;
import com.zalrerex.sdk.offline.http.DownLoadManager;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * The offline cache (mine tab → 离线缓存): notes downloaded from the class detail's notes tab and
 * the live-class SDK's replays, listed while downloading and when done, paused, resumed, deleted.
 * While a test holds the backend stand-in (synchronized) it answers nothing: a download stays in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Rows are found by this exact text, so it has to match the title the notes list shows.
     */
    private static final String NOTE = "第1讲讲义";

    /**
     * Set by openMain; the other helpers read their strings and the download manager through it.
     */
    private MainActivity main;
    private String noteUrl;
    /**
     * Expected location of the downloaded note, built by openNotes the same way the app names it,
     * so tests can check its size and removal.
     */
    private File notePdf;
    /**
     * Kept in a field so openDownloading can pause it and a test can later resume it to refresh
     * its list.
     */
    private ActivityController<PlayOfflineCacheActivity> cache;

    private void openMain() throws Exception {
        // Signs in before MainActivity is built, and setup runs it through create, start and
        // resume before the test waits for its startup work.
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
    }

    /** The course tab's page opens class 1 (callNavPage); the user picks its notes tab. */
    private ViewGroup openNotes() throws Exception {
        openMain();
        // The note is served from the backend's port, which can differ between runs, so the URL is
        // built fresh each time.
        noteUrl = "http://127.0.0.1:" + backend().port() + "/files/note1.pdf";
        // The file name is the MD5 of the full URL plus .pdf, under the app's note download
        // directory.
        notePdf = new File(FileUtil.getAzjNoteDownloadDir(main) + "/" + MD5Utils.getMD5String(noteUrl) + ".pdf");
        notePdf.delete(); // a fresh device: no note left by an earlier test
        MainFragment home = main.findFragment(MainFragment.class);
        // The course page is looked up by its tag, which is its class name.
        ClassFragment course = (ClassFragment) home.getChildFragmentManager().findFragmentByTag(ClassFragment.class.getName());
        // The request names course 101, class 1 and product 201; this call then opens
        // MyClassDetailFragment, found on the next line.
        page(course).callNavPage(new JSONObject("{\"page\":\"page_my_course_detail\",\"params\":{\"course_id\":101,\"class_id\":1,\"product_id\":201}}"));
        MyClassDetailFragment detail = main.findFragment(MyClassDetailFragment.class);
        settle(500);
        // The tab click below needs the detail to have added its child pages first.
        waitUntil(() -> detail.getChildFragmentManager().getFragments().size() > 0);
        // The tab strip's first child holds the tab views, and the one at index 3 is the notes
        // tab.
        CommonTabLayout tabs = (CommonTabLayout) detail.getView().findViewById(R.id.common_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        settle(300);
        // A one-element array lets the lambda hand the found view out, since captured locals must
        // be effectively final.
        View[] notes = new View[1];
        waitUntil(() -> {
            for (Fragment f : detail.getChildFragmentManager().getFragments()) {
                if (f instanceof NotePagerFragment && f.getView() != null) {
                    notes[0] = f.getView();
                }
            }
            // Waits for the note's title as well as the view, because the page's view can exist
            // before its list shows the note.
            return notes[0] != null && visibleTexts(notes[0]).contains(NOTE);
        });
        return (ViewGroup) notes[0].findViewById(R.id.recy);
    }

    /** Mine tab → 离线缓存. */
    private PlayOfflineCacheActivity openCache() throws Exception {
        // Index 2 of the bottom tabs is the mine tab; cl_play_download is its 离线缓存 entry, which
        // starts the cache screen.
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        settle(200);
        click(main, R.id.cl_play_download);
        // The controller is stored so that openDownloading and later steps can pause and resume
        // the cache screen.
        cache = follow(PlayOfflineCacheActivity.class);
        return cache.get();
    }

    /** The cache's "downloading" header → the downloading screen (the cache pauses under it). */
    private ActivityController<PlayDownloadingActivity> openDownloading() throws Exception {
        cache.get().findViewById(R.id.downloading_item).performClick();
        // Pausing the cache matches Android covering it with the next screen, and a later
        // cache.resume() brings it back as the user would see it.
        cache.pause();
        return follow(PlayDownloadingActivity.class);
    }

    /** Opens the activity the app started, as Android would, keeping its controller. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the app has started an activity and keeps that intent in the array.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        // Fails at once if the app opened a different screen than expected.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // The activity is built from the app's own intent, so its extras reach it as they would on
        // a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        settle(200);
        return controller;
    }

    /** The row of the screen's list that shows the text. */
    private static View row(Activity screen, String text) {
        // Both the cache screen and the downloading screen list their items in lv_playList.
        return row((ViewGroup) screen.findViewById(R.id.lv_playList), text);
    }

    /**
     * Searches only the list's attached children, so a row scrolled out of the list is not found,
     * and the first row whose texts contain the text wins.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message carries the whole list's text so a failed lookup shows what was on screen.
        throw new AssertionError("no row with " + text + " in\n" + visibleTexts(list));
    }

    /** 管理, tick the row, 删除, until the screen says it is done. */
    private void delete(Activity screen, String text) throws Exception {
        // tv_editor switches the screen into edit mode, which shows the cb_delete boxes ticked
        // below.
        click(screen, R.id.tv_editor);
        settle(100);
        ((CheckBox) row(screen, text).findViewById(R.id.cb_delete)).setChecked(true);
        click(screen, R.id.btn_delete);
        // Deletion is not assumed to be immediate: the success toast is what lets the caller go
        // on.
        waitUntil(() -> main.getString(R.string.delete_success).equals(toastText()));
    }

    private static String header(Activity cacheScreen) {
        // The cache's downloading header shows the title of the item in progress; tests compare it
        // with that title.
        return ((TextView) cacheScreen.findViewById(R.id.tv_dowloading)).getText().toString();
    }

    /**
     * The note goes through download, listing, an empty delete and a real delete, which must
     * remove its file, its downloader record and its row.
     */
    @Test
    public void aNoteDownloadedFromTheNotesTabIsListedAndDeletedWithItsFile() throws Exception {
        ViewGroup notes = openNotes();
        ActivityController<PlayDownloadingActivity> downloading;
        // While the backend is held, the note's request gets no answer, so the header and the
        // downloading row can be read mid-download.
        synchronized (backend()) {
            row(notes, NOTE).findViewById(R.id.ll_download_state).performClick();
            assertEquals(main.getString(R.string.note_download_tip), toastText());
            assertEquals(NOTE, header(openCache())); // named by its title, not the fallback "笔记"
            downloading = openDownloading();
            String item = visibleTexts(row(downloading.get(), NOTE));
            assertTrue(item, item.contains("笔记\n" + NOTE + "\n") && item.contains("正在下载"));
        }
        // Done: the downloading screen closes itself, the cache lists the note.
        waitUntil(() -> downloading.get().isFinishing());
        // 591 bytes is what the backend serves for note1.pdf; a shorter file would mean the body
        // was not fully written.
        assertEquals(591, notePdf.length());
        // Resumed only after the download ends, so it reloads its list without the downloading
        // item.
        cache.resume();
        settle(200);
        PlayOfflineCacheActivity screen = cache.get();
        assertEquals(View.GONE, screen.findViewById(R.id.downloading_item).getVisibility());
        assertTrue(visibleTexts(row(screen, NOTE)).startsWith("笔记\n" + NOTE + "\n"));

        // Pressing delete in edit mode with no row ticked must only show a warning and leave the
        // file in place.
        click(screen, R.id.tv_editor);
        click(screen, R.id.btn_delete); // nothing ticked: nothing deleted
        assertEquals("请选中视频", toastText());
        assertTrue(notePdf.exists());
        // Leaves edit mode again so that delete() can enter it and find the checkboxes.
        click(screen, R.id.tv_editor);
        delete(screen, NOTE);
        assertFalse(notePdf.exists());
        // The downloader's record, whose id is the URL's hashCode, must be gone as well as the
        // file.
        assertNull(DownloadService.getDownloadManager(main).getDownloadById(noteUrl.hashCode()));
        assertTrue(visibleTexts(screen.findViewById(R.id.empty_view)).contains(main.getString(R.string.no_cache)));
    }

    /**
     * The download is deleted while the backend is held, so no bytes have arrived yet; once the
     * server answers, nothing may be written.
     */
    @Test
    public void aNoteDeletedWhileDownloadingLeavesNoFile() throws Exception {
        ViewGroup notes = openNotes();
        synchronized (backend()) {
            row(notes, NOTE).findViewById(R.id.ll_download_state).performClick();
            openCache();
            PlayDownloadingActivity screen = openDownloading().get();
            delete(screen, NOTE);
            // The only download was deleted, so the downloading screen has nothing left and closes
            // itself.
            assertTrue(screen.isFinishing()); // nothing left downloading
        }
        settle(500); // the server answers now: the deleted download writes nothing
        assertFalse(notePdf.exists());
        assertNull(DownloadService.getDownloadManager(main).getDownloadById(noteUrl.hashCode()));
    }

    @Test
    public void aFailedNoteDownloadIsRetriedPausedAndResumed() throws Exception {
        ViewGroup notes = openNotes();
        synchronized (backend()) {
            row(notes, NOTE).findViewById(R.id.ll_download_state).performClick();
            // The folder is made while the server is still held, so when it answers the note
            // cannot be written and the download fails.
            assertTrue(notePdf.mkdirs()); // the file cannot be written: a folder has its name
        }
        openCache();
        ActivityController<PlayDownloadingActivity> downloading = openDownloading();
        View item = row(downloading.get(), NOTE);
        View state = item.findViewById(R.id.download_state_iv);
        // 重新下载 is the label of a failed download, which the state icon then retries.
        waitUntil(() -> visibleTexts(item).contains("重新下载"));
        // The folder is removed so the retry can write the real file.
        assertTrue(notePdf.delete());

        // The downloader runs a download's transfer holding it: while the test holds it, the
        // retried download waits in the queue.
        DownloadInfo info = DownloadService.getDownloadManager(main).getDownloadById(noteUrl.hashCode());
        synchronized (info) {
            // The first click retries; the transfer cannot take the lock the test holds, so the
            // download shows 等待队列 until the second click pauses it.
            state.performClick();
            settle(100);
            assertTrue(visibleTexts(item), visibleTexts(item).contains("等待队列"));
            state.performClick();
            settle(100);
        }
        // After the lock is released, a paused download must not start: the label stays 已暂停 and no
        // file appears.
        settle(300);
        assertTrue(visibleTexts(item), visibleTexts(item).contains("已暂停"));
        assertFalse(notePdf.exists());

        // A third click resumes it, and it runs to the full file.
        state.performClick();
        waitUntil(() -> downloading.get().isFinishing());
        assertEquals(591, notePdf.length());
    }

    @Test
    public void aReplayDownloadIsPausedResumedAndDeletedWithItsFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SDK saves replays there
        openMain();
        Context app = RuntimeEnvironment.getApplication();
        String files = "http://127.0.0.1:" + backend().port() + "/files/";
        // The live-class SDK's player adds a replay download and starts it.
        DownloadInfoMode replay = new DownloadInfoMode();
        // nanoTime makes the id unique, so replays left by other tests cannot be mistaken for this
        // one.
        replay.id = "offline-test-" + System.nanoTime();
        replay.title = "第1讲 有理数 回放";
        // One plain file and one video entry; the row is then labelled 视频, which row() looks up
        // below.
        replay.simpleFileUrlList.add(files + "start.png");
        replay.mp4Urllist.add(files + "voice.wav");
        // Where the SDK saves the video for this id; the test checks its presence and size there.
        File video = OfflineFileUtil.getSaveFile(files + "voice.wav", replay.id);
        PlaybackDownloader.getInstance().init(app);
        DownLoadManager.getInstance(app).addDownLoadInfo(replay);

        ActivityController<PlayDownloadingActivity> downloading;
        View state;
        synchronized (replay) { // the SDK's transfer holds the replay: while the test does, it waits in the queue
            PlaybackDownloader.getInstance().startDownload(replay.id);
            // The header names the replay by its title while it is in progress.
            assertEquals(replay.title, header(openCache()));
            downloading = openDownloading();
            View item = row(downloading.get(), "视频");
            assertTrue(visibleTexts(item), visibleTexts(item).contains("等待队列"));
            state = item.findViewById(R.id.download_state_iv);
            Thread.sleep(600); // the SDK ignores a second action on one download within 500 ms
            // While the replay is still queued, this click pauses it.
            state.performClick();
            settle(100);
            assertTrue(visibleTexts(item), visibleTexts(item).contains("已暂停"));
        }
        settle(300);
        // Once the lock is released, the paused replay must keep its state and write no video.
        assertEquals(DownLoadManager.STATE_PAUSEDOWNLOAD, replay.state);
        assertFalse(video.exists());

        // Without a network it is not started again.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline check.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Waits past the SDK's 500 ms window again, so this click is not ignored.
        Thread.sleep(600);
        state.performClick();
        // With no network the click only shows not_connect, and the state stays paused.
        assertEquals(main.getString(R.string.not_connect), toastText());
        settle(100);
        assertEquals(DownLoadManager.STATE_PAUSEDOWNLOAD, replay.state);
        // With the network back, the next click resumes the replay, which then runs to the end.
        shadowOf(network).setActiveNetworkInfo(connected);
        state.performClick();
        waitUntil(() -> downloading.get().isFinishing());
        assertEquals(8044, video.length());

        cache.resume();
        settle(200);
        assertTrue(visibleTexts(row(cache.get(), replay.title)).startsWith("视频\n" + replay.title + "\n"));
        // Deleting from the cache must remove the video, the SDK's list entry and the row.
        delete(cache.get(), replay.title);
        assertFalse(video.exists());
        assertFalse(PlaybackDownloader.getInstance().getDownloadList().contains(replay));
        assertFalse(visibleTexts(cache.get().findViewById(R.id.lv_playList)).contains(replay.title));
    }

    @Test
    public void aReplayResumedFromAServerThatServesNoRangesEndsWithWholeFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // Each byte holds its index modulo 256, so a file with bytes repeated or shifted would not
        // match the array.
        byte[] body = new byte[3000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // A file server that answers every request with the whole file, but one that answers a
        // range of its video with 416 (nothing left to send).
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back below through getAddress.
        files.createContext("/", ex -> {
            // Only a ranged request for the .mp4 gets 416; a ranged request for the png still gets
            // the whole 3000-byte body with 200, which must replace the saved part, not be
            // appended to it.
            if (ex.getRequestHeaders().getFirst("Range") != null && ex.getRequestURI().getPath().endsWith(".mp4")) {
                // A length of -1 sends the 416 without a body.
                ex.sendResponseHeaders(416, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            // Closing the exchange ends each response, so the downloader's read of the body can
            // finish.
            ex.close();
        });
        files.start();
        DownloadInfoMode replay = new DownloadInfoMode();
        try {
            String base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
            replay.id = "offline-test-" + System.nanoTime();
            replay.title = "第2讲 回放";
            replay.simpleFileUrlList.add(base + "board.png");
            replay.mp4Urllist.add(base + "video.mp4");
            // The first 1000 bytes of each were saved before the app stopped.
            for (String url : new String[]{base + "board.png", base + "video.mp4"}) {
                // 1000 bytes of each file are written at the SDK's save path, standing for a
                // download interrupted part-way.
                try (FileOutputStream out = new FileOutputStream(OfflineFileUtil.getSaveFile(url, replay.id))) {
                    out.write(body, 0, 1000);
                }
            }
            // 2000 is the 1000 bytes already saved for each of the two files.
            replay.finishSize = 2000;
            PlaybackDownloader.getInstance().init(app);
            DownLoadManager.getInstance(app).addDownLoadInfo(replay);
            PlaybackDownloader.getInstance().startDownload(replay.id);
            waitUntil(() -> replay.state == DownLoadManager.STATE_DOWNLOADED);
            // Both files count as finished: the png through its full 200 and the video through its
            // 416.
            assertEquals(2, replay.finishNum);
            // The png must hold exactly the 3000-byte body; appending the full response after the
            // saved 1000 bytes would give 4000 bytes instead.
            assertArrayEquals(body, Files.readAllBytes(OfflineFileUtil.getSaveFile(base + "board.png", replay.id).toPath()));
        } finally {
            // Stopping the server and deleting the replay run even when an assertion fails.
            files.stop(0);
            PlaybackDownloader.getInstance().deleteDownload(replay.id); // no replay left for the next test
        }
    }

    @Test
    public void aRecreatedNoteScreenShowsTheNoteOnce() throws Exception {
        // Called only for its setup; the returned value is not used.
        backend();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class)
                .putExtra(NoteDetailActivity.EXTRA_TITLE, NOTE);
        ActivityController<NoteDetailActivity> screen = Robolectric.buildActivity(NoteDetailActivity.class, open).setup();
        screen.recreate(); // e.g. the screen turned
        // After recreate, a screen that added its note fragment again would count 2 here.
        int notes = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            notes += f instanceof NoteDetailFragment ? 1 : 0;
        }
        assertEquals(1, notes);
    }

    /**
     * A list row scrolled away is bound to another download: each download's progress then reaches
     * only the row that shows it now, and none reaches the screen once it is left.
     */
    @Test
    public void aRecycledDownloadingRowShowsOnlyItsOwnDownload() throws Exception {
        openMain();
        Context app = RuntimeEnvironment.getApplication();
        PlaybackDownloader.getInstance().init(app);
        // The replays carry only ids, which is all they need to be listed as rows.
        DownloadInfoMode first = new DownloadInfoMode(), second = new DownloadInfoMode();
        first.id = "offline-recycled-1-" + System.nanoTime();
        second.id = "offline-recycled-2-" + System.nanoTime();
        DownLoadManager.getInstance(app).addDownLoadInfo(first);
        DownLoadManager.getInstance(app).addDownLoadInfo(second);
        String files = "http://127.0.0.1:" + backend().port() + "/files/";
        DownloadManager downloader = DownloadService.getDownloadManager(app);
        // The query suffixes make two distinct downloads of one served file, each with its own
        // path in the cache directory.
        DownloadInfo note1 = new DownloadInfo.Builder().setUrl(files + "note1.pdf?1").setPath(app.getCacheDir() + "/r1.pdf").build();
        DownloadInfo note2 = new DownloadInfo.Builder().setUrl(files + "note1.pdf?2").setPath(app.getCacheDir() + "/r2.pdf").build();
        ActivityController<PlayDownloadingActivity> downloading;
        try {
            synchronized (note1) { // the downloader's transfers wait: both notes stay in the queue
                synchronized (note2) {
                    downloader.download(note1);
                    downloader.download(note2);
                    openCache();
                    downloading = openDownloading();
                    ListView list = (ListView) downloading.get().findViewById(R.id.lv_playList);
                    Adapter rows = list.getAdapter();
                    // The rows of the first replay and the first note now show the second ones.
                    rows.getView(position(rows, second), list.getChildAt(position(rows, first)), list);
                    // The first note's row is rebound to the second note, as a recycled row would
                    // be.
                    View noteRow = list.getChildAt(position(rows, note1));
                    rows.getView(position(rows, note2), noteRow, list);
                    // A fresh row for the first replay, to compare with the recycled one.
                    View replayRow = rows.getView(position(rows, first), null, list);
                    assertTrue(visibleTexts(replayRow), visibleTexts(replayRow).contains("开始下载"));

                    // Pausing the first replay must reach only the fresh replayRow, not the
                    // recycled row now bound to the second replay.
                    first.state = DownLoadManager.STATE_PAUSEDOWNLOAD;
                    DownLoadManager.getInstance(app).notifyObserver(first);
                    // Pausing the first note must not change noteRow, which now shows the second,
                    // still queued note.
                    downloader.pause(note1);
                    settle(100);
                    assertTrue(visibleTexts(replayRow), visibleTexts(replayRow).contains("已暂停"));
                    assertTrue(visibleTexts(noteRow), visibleTexts(noteRow).contains("等待队列"));
                    // Both notes are removed before the locks are released, so neither transfer
                    // runs afterwards.
                    downloader.remove(note1);
                    downloader.remove(note2);
                }
            }
            settle(100);
            // Left: the replay's progress no longer reaches the screen.
            TextView footer = (TextView) downloading.get().findViewById(R.id.download_size);
            // The footer text is taken before the screen is left, to compare after a late update.
            String shown = footer.getText().toString();
            downloading.pause().stop().destroy();
            // Nonzero progress (1024 of 2048) would change the footer if the destroyed screen
            // still observed the replay.
            first.totalSize = 2048;
            first.finishSize = 1024;
            DownLoadManager.getInstance(app).notifyObserver(first);
            settle(100);
            assertEquals(shown, footer.getText().toString());
        } finally {
            // Runs even when an assertion fails, so no replay is left for the next test.
            PlaybackDownloader.getInstance().deleteDownload(first.id);
            PlaybackDownloader.getInstance().deleteDownload(second.id);
        }
    }

    @Test
    public void aRecycledNoteRowShowsItsOwnNote() throws Exception {
        openMain();
        String files = "http://127.0.0.1:" + backend().port() + "/files/";
        ClassData first = new ClassData(), second = new ClassData();
        first.title = NOTE;
        first.dataUrl = files + "note1.pdf?1";
        second.title = "第2讲讲义";
        second.dataUrl = files + "note1.pdf?2";
        // The adapter is built directly with two notes, no screen involved.
        NotePagerAdapter adapter = new NotePagerAdapter(main, R.layout.item_pager_note, Arrays.asList(first, second));
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // One holder is bound to both positions in turn, like a row reused while scrolling.
        BaseViewHolder row = adapter.createViewHolder(list, 0);
        DownloadManager downloader = DownloadService.getDownloadManager(main);
        DownloadInfo task = new DownloadInfo.Builder().setUrl(first.dataUrl).setPath(main.getCacheDir() + "/r1.pdf").build();
        synchronized (task) { // the transfer waits in the queue
            downloader.download(task);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1); // scrolled: the row shows the second note, not downloaded
            // The pause is reported for the first note's task; the row now shows the second note
            // and must keep its not-started icon.
            downloader.pause(task);
            settle(100);
            ImageView state = row.getView(R.id.download_state_iv);
            // The icon is checked by the drawable resource it was created from.
            assertEquals(R.drawable.download_pre_start, shadowOf(state.getDrawable()).getCreatedFromResId());
            downloader.remove(task);
        }
    }

    /**
     * Matches by identity, not equals, and fails the test when the item is not in the adapter.
     */
    private static int position(Adapter rows, Object item) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == item) {
                return i;
            }
        }
        throw new AssertionError("not listed");
    }
}
