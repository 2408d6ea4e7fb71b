// Stand-in for EaseUI's EaseUserUtils (EaseUI 3.x is not served): no user-profile source is set up, so the
// nick is the user name and the avatar view keeps its image.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public class EaseUserUtils {
    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(username);
        }
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
    }
}
