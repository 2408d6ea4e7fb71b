package com.zj.camerafilter;

import com.branodex.zongjieclientandroid.R;

/**
 * 拍照裁剪模块使用的资源id，指向应用的R
 */
public final class AppResources {

    public static final class Layout {
        public static final int activity_capture = R.layout.activity_capture;
        public static final int dialog_progress_load = R.layout.dialog_progress_load;
    }

    public static final class Id {
        public static final int rl_camera = R.id.rl_camera;
        public static final int rl_cropper = R.id.rl_cropper;
        public static final int rl_edit = R.id.rl_edit;
        public static final int rl_sidebar = R.id.rl_sidebar;
        public static final int iv_falsh = R.id.iv_falsh;
        public static final int cropper = R.id.cropper;
        public static final int editor = R.id.editor;
        public static final int iv_rotate = R.id.iv_rotate;
        public static final int iv_take_picture = R.id.iv_take_picture;
        public static final int tv_filter0 = R.id.tv_filter0;
        public static final int tv_filter1 = R.id.tv_filter1;
        public static final int tv_filter2 = R.id.tv_filter2;
        public static final int tv_filter3 = R.id.tv_filter3;
        public static final int tv_filter4 = R.id.tv_filter4;
        public static final int iv_confirm = R.id.iv_confirm;
        public static final int camera = R.id.camera;
        public static final int iv_close_camera = R.id.iv_close_camera;
        public static final int tv_cropper_back = R.id.tv_cropper_back;
        public static final int iv_close_cropper = R.id.iv_close_cropper;
        public static final int iv_close_editor = R.id.iv_close_editor;
        public static final int iv_album = R.id.iv_album;
        public static final int guide_know_button = R.id.guide_know_button;
        public static final int iv_edit_width1 = R.id.iv_edit_width1;
        public static final int iv_edit_width2 = R.id.iv_edit_width2;
        public static final int iv_edit_width3 = R.id.iv_edit_width3;
        public static final int iv_edit_rect = R.id.iv_edit_rect;
        public static final int tv_edit_undo = R.id.tv_edit_undo;
        public static final int iv_edit_confirm = R.id.iv_edit_confirm;
        public static final int tv_edit_back = R.id.tv_edit_back;
        public static final int cc_cropper_guide = R.id.cc_cropper_guide;
        public static final int iv_orientation = R.id.iv_orientation;
    }

    public static final class Style {
        public static final int LoadingDialog = R.style.LoadingDialog;
    }

    public static final class Drawable2 {
        public static final int cg_flash = R.drawable.cg_flash;
        public static final int cg_flash_grey = R.drawable.cg_flash_grey;
    }

    public static final class Color2 {
        public static final int white = R.color.white;
        public static final int color_ff6d41 = R.color.color_ff6d41;
    }
}
