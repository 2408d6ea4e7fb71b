package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: does the host's part of starting the app (the Application first, then the
 * manifest's launcher activity, then each activity the app starts), plays the device (mounted
 * storage, permission dialogs, picker, camera), and plays the user's steps from -Dsteps, e.g.
 * "click btn_enter; type et_userId 13800000000; click btn_login; tap 我的" (tap: the view showing
 * that text; item: the row of a list at a position, e.g. "item rv_list 0"; back: the back key; wait: lets answers come in). In a type step, @code stands
 * for the verification code the backend stand-in last sent to the phone typed in et_userId.
 * It prints each screen's visible texts and saves it as target/screens/NN-Name.png. The app's
 * preferences are kept in target/start-prefs.json between runs, as a device keeps app data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private static final String PREFS = "AZJ_COMMON_SP";
    private final File prefsFile = new File("target/start-prefs.json");
    private int shots;

    @Test
    public void run() throws Exception {
        restorePrefs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        backend();
        System.out.println("backend stand-in: " + System.getProperty("azj.host"));
        Deque<String> steps = new ArrayDeque<>();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().length() > 0) {
                steps.add(step.trim());
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The task's back stack: a finished activity uncovers the one below it.
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(launch(intent));
        boolean started = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.peek();
            Activity current = controller.get();
            if (started) {
                settle(500);
                show(current);
                settle(1500);
            }
            Intent next = nextOwnStarted(current);
            while (next == null && !current.isFinishing() && !steps.isEmpty()) {
                play(current, steps.poll());
                settle(2000);
                next = nextOwnStarted(current);
                if (next == null && !current.isFinishing()) {
                    show(current);
                }
            }
            // Starting another activity, finishing, or the user leaving at the end pauses this one.
            controller.pause().stop();
            if (current.isFinishing()) {
                controller.destroy();
                stack.pop();
                if (!stack.isEmpty()) {
                    giveResult(current, stack.peek().get());
                }
            }
            if (next != null) {
                stack.push(launch(next));
                started = true;
            } else if (current.isFinishing() && !stack.isEmpty()) {
                stack.peek().restart().resume();
                settle(1000);
                show(stack.peek().get());
                started = false;
            } else {
                break;
            }
        }
        savePrefs();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    private void giveResult(Activity finished, Activity below) {
        ShadowActivity shadow = shadowOf(finished);
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
    }

    /**
     * The next of the app's own activities that was started. The system's screens are answered
     * as a user would: permissions are allowed, the picker gives two photos (one when a single one is asked for), the
     * camera takes one, and an intent handed to another app is printed.
     */
    private Intent nextOwnStarted(Activity current) throws Exception {
        Intent next;
        while ((next = nextStarted()) != null && next.getComponent() == null) {
            Intent asked = Intent.ACTION_CHOOSER.equals(next.getAction())
                    ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            String action = asked.getAction();
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(action)) {
                answerPermissions(current, next);
            } else if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
                Intent data = new Intent();
                data.setData(Uri.fromFile(photo("pick1.jpg", Color.rgb(70, 120, 200))));
                if (asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                    ClipData clip = ClipData.newRawUri("photos", data.getData());
                    clip.addItem(new ClipData.Item(Uri.fromFile(photo("pick2.jpg", Color.rgb(60, 160, 90)))));
                    data.setClipData(clip);
                }
                System.out.println("(picker: photos chosen)");
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, data);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream file = current.getContentResolver().openOutputStream(out)) {
                    writePhoto(file, Color.rgb(200, 120, 60));
                }
                System.out.println("(camera: photo taken)");
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, new Intent());
            } else {
                System.out.println("(handed to another app: " + asked + " " + asked.getData() + ")");
            }
            settle(2000);
        }
        return next;
    }

    private File photo(String name, int color) throws Exception {
        File file = new File("target/picks", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            writePhoto(out, color);
        }
        return file.getAbsoluteFile();
    }

    private void writePhoto(OutputStream out, int color) {
        Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * The device's media store, as far as the camera needs it: Android hands a file: camera
     * output to its scan_file call (apps targeting SDK 29 and below), which answers a content uri
     * for that file, and the camera writes the photo through that uri.
     */
    public static class MediaProvider extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            paths.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri))),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void play(Activity activity, String step) {
        System.out.println("> " + step);
        String[] parts = step.split("\\s+", 3);
        if (parts[0].equals("wait")) {
            return;
        }
        if (parts[0].equals("back")) {
            activity.onBackPressed();
            return;
        }
        // a dialog that is showing lies over the screen
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        if (parts[0].equals("tap")) {
            tap(root, step.substring(4).trim());
            return;
        }
        int id = activity.getResources().getIdentifier(parts[1], "id", activity.getPackageName());
        if (parts[0].equals("click")) {
            View view = root.findViewById(id) != null ? root.findViewById(id) : activity.findViewById(id);
            view.performClick();
        } else if (parts[0].equals("item")) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) root.findViewById(id);
            list.findViewHolderForAdapterPosition(Integer.parseInt(parts[2])).itemView.performClick();
        } else {
            String text = parts[2];
            if (text.equals("@code")) {
                int phone = activity.getResources().getIdentifier("et_userId", "id", activity.getPackageName());
                text = backend().lastCode(((TextView) activity.findViewById(phone)).getText().toString());
            }
            type(activity, id, text);
        }
    }

    /** Taps the clickable view that shows the given text, as a finger on that text would. */
    private boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user allows what the app asks for, as in the system's permission dialog. */
    private void answerPermissions(Activity activity, Intent dialog) {
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        System.out.println("(allowed: " + String.join(", ", names) + ")");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        System.out.println("=== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(visibleTexts(root));
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            System.out.println("toast: " + visibleTexts(toast.getView()).trim());
            ShadowToast.reset();
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private void restorePrefs() throws Exception {
        if (!prefsFile.exists()) {
            return;
        }
        Map<String, Object> saved = new Gson().fromJson(new String(Files.readAllBytes(prefsFile.toPath()),
                StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit();
        for (Map.Entry<String, Object> e : saved.entrySet()) {
            if (e.getValue() instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                editor.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        editor.commit();
    }

    private void savePrefs() throws Exception {
        Map<String, ?> all = new HashMap<>(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).getAll());
        Files.write(prefsFile.toPath(), new Gson().toJson(all).getBytes(StandardCharsets.UTF_8));
    }
}
