// Stand-in for DSBridge's DWebView (library not served): a WebView that dispatches JS calls to registered objects and sends handler calls to the page.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Dispatcher(), "_dsbridge");
    }

    /** Registers an object whose @JavascriptInterface methods the page calls as "namespace.method". */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler with the given arguments (window._handleMessageFromNative). */
    public void callHandler(String method, Object[] args) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        final String script;
        try {
            JSONObject message = new JSONObject();
            message.put("method", method);
            message.put("data", data.toString());
            script = "window._handleMessageFromNative(" + message + ")";
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private class Dispatcher {
        /** method = "name" or "namespace.name"; args = JSON {"data": value}. Returns JSON {"code", "data"}. */
        @JavascriptInterface
        public String call(String method, String args) {
            JSONObject result = new JSONObject();
            try {
                int dot = method.lastIndexOf('.');
                Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
                String name = method.substring(dot + 1);
                Object arg = args == null ? null : new JSONObject(args).opt("data");
                Method m = target == null ? null : target.getClass().getMethod(name, Object.class);
                if (m == null || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    // no such object, or the method is not exposed to the page
                    result.put("code", -1);
                    return result.toString();
                }
                Object ret = m.invoke(target, arg);
                result.put("code", 0);
                result.put("data", ret == null ? "" : ret);
            } catch (Exception e) {
                try {
                    result.put("code", -1);
                } catch (Exception ignored) {
                    // put with a literal key cannot fail
                }
            }
            return result.toString();
        }
    }
}
