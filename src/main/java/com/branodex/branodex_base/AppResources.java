package com.branodex.branodex_base;

import com.branodex.zongjieclientandroid.R;

/**
 * 基础库使用的资源id，指向应用的R
 */
public final class AppResources {

    public static final class Layout {
        public static final int custom_toast = R.layout.custom_toast;
    }

    public static final class Id {
        public static final int tv_toast = R.id.tv_toast;
    }
}
