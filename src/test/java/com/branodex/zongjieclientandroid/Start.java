package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command: does the host's part of starting the app (the Application first, then the
 * manifest's launcher activity, then each activity the app starts), answers the storage
 * permission dialog, and plays the user's steps from -Dsteps, e.g.
 * "click btn_enter; type et_userId 13800000000; click btn_login; tap 我的" (tap: the view showing
 * that text). In a type step, @code stands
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
                answerPermissions(current);
                settle(500);
                show(current);
                settle(1500);
            }
            Intent next = nextStarted();
            while (next == null && !current.isFinishing() && !steps.isEmpty()) {
                play(current, steps.poll());
                settle(2000);
                next = nextStarted();
                if (next == null && !current.isFinishing()) {
                    show(current);
                }
            }
            // Starting another activity, finishing, or the user leaving at the end pauses this one.
            controller.pause().stop();
            if (current.isFinishing()) {
                controller.destroy();
                stack.pop();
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

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void play(Activity activity, String step) {
        System.out.println("> " + step);
        String[] parts = step.split("\\s+", 3);
        if (parts[0].equals("tap")) {
            tap(activity.getWindow().getDecorView(), step.substring(4).trim());
            return;
        }
        int id = activity.getResources().getIdentifier(parts[1], "id", activity.getPackageName());
        if (parts[0].equals("click")) {
            click(activity, id);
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
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            nextStarted(); // the system's dialog
        }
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
