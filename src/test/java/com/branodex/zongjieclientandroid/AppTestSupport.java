package com.branodex.zongjieclientandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.LoginResponse;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.BackendServer;
import wendu.dsbridge.DWebView;

/**
 * What the tests share: one backend stand-in for the whole run (the app reads its host once),
 * launching activities as Android does, and waiting for answers while the main looper runs.
 */
public final class AppTestSupport {

    private static BackendServer backend;
    private static Object app;

    private AppTestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            freshStart();
        }
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("azj.host", "http://127.0.0.1:" + backend.port() + "/");
        }
        return backend;
    }

    /**
     * Each test is a new start of the app, but Robolectric keeps the classes' static state: the
     * event bus (its subscribers, and a main-thread delivery that the looper's reset dropped) and
     * the toast manager's memory of what it showed in the last 2 s start afresh.
     */
    private static void freshStart() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field toasts = ToastManager.class.getDeclaredField("instance");
            toasts.setAccessible(true);
            toasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the seeded pupil in as the login screen does: session, chat id and profile saved. */
    public static void signIn() throws Exception {
        backend();
        LoginResponse login = NetworkManager.getInstance().getUserService()
                .pwdLogin("13800000000", MD5Utils.getMD5String("123456")).execute().body();
        SpUtil.saveString(SpUtil.SP_LOGIN_TOKEN, login.data.token);
        UserModel.getInstance().setToken(login.data.token);
        final boolean[] done = new boolean[1];
        UserModel.getInstance().resertLoginHyServiceStatus(new UserModel.LoginHxCallback() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
        waitUntil(() -> done[0]);
        UserInfo info = NetworkManager.getInstance().getUserService().getUserInfo().execute().body().getData();
        UserModel.getInstance().setUserInfo(info);
        SpUtil.saveString(SpUtil.SP_USER_INFO, new Gson().toJson(info));
    }

    /** The stand-in's data, to create what a test needs or read what a job stored. */
    public static JsonObject db() throws Exception {
        java.lang.reflect.Field f = BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        return (JsonObject) f.get(backend());
    }

    /**
     * Runs the body while the stand-in fails every call to the path (HTTP 404, as a server that
     * cannot answer it), then serves the path again.
     */
    @SuppressWarnings("unchecked")
    public static <T> T failing(String path, Callable<T> body) throws Exception {
        java.lang.reflect.Field f = BackendServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        java.util.Map<String, Object> routes = (java.util.Map<String, Object>) f.get(backend());
        Object route;
        synchronized (backend()) {
            route = routes.remove(path);
        }
        try {
            return body.call();
        } finally {
            synchronized (backend()) {
                routes.put(path, route);
            }
        }
    }

    /**
     * Holds the stand-in while the app runs the step on the main looper: the calls the step sends
     * wait for their answers. Then lets the stand-in answer them without running the main looper,
     * so their answers wait for the app's next step.
     */
    public static void holding(Runnable step) throws Exception {
        synchronized (backend()) {
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
        }
        Thread.sleep(800);
    }

    /** The web view of a page fragment: the course tab's or a CommonWebFragment's. */
    public static DWebView web(Fragment f) {
        return (DWebView) f.getView().findViewById(f instanceof ClassFragment ? R.id.class_web_view : R.id.web_view);
    }

    /** The JSApi object the fragment registered on its web view: what the page calls. */
    public static JSApi page(Fragment f) throws Exception {
        java.lang.reflect.Field objects = DWebView.class.getDeclaredField("javascriptObjects");
        objects.setAccessible(true);
        return (JSApi) ((java.util.Map<?, ?>) objects.get(web(f))).get("");
    }

    /** The last handler call the page received: {"method": ..., "args": [...]}. */
    public static JSONObject handlerCall(DWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "window._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix) || !script.endsWith(")")) {
            throw new AssertionError("no handler call: " + script);
        }
        JSONObject message = new JSONObject(script.substring(prefix.length(), script.length() - 1));
        return new JSONObject().put("method", message.getString("method")).put("args", new JSONArray(message.getString("data")));
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the given milliseconds pass on the main looper while answers come in. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity the app asked for last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity of the given class, then opens it. */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return open(next[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast, or null. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() == null) { // a plain text toast
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return toast == null ? null : visibleTexts(toast.getView()).trim();
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (tv.getText().length() > 0 && tv.getTransformationMethod() != null) {
                text = tv.getTransformationMethod().getTransformation(text, tv);
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
