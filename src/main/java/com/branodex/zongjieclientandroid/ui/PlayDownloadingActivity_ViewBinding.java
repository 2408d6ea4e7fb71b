/*
 * Wires the views of a PlayDownloadingActivity's layout into its fields, and sends clicks on the
 * editor text, the delete button and the back icon to the activity's edit, tv_delete and back
 * methods. The constructor finds each view by id under a source view and fails if any is missing.
 * It keeps the three clickable views so that unbind can detach their listeners. unbind clears the
 * activity's fields and listeners, and a second call on the same binding throws.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class PlayDownloadingActivity_ViewBinding implements Unbinder {
    private PlayDownloadingActivity target;

    private View tvEditorView;
    private View btnDeleteView;
    private View ivBackView;

    @UiThread
    public PlayDownloadingActivity_ViewBinding(PlayDownloadingActivity target) {
        // The window's decor view is the lookup root, so every id in the activity's content can be
        // reached from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayDownloadingActivity_ViewBinding(final PlayDownloadingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted text names the field in that error.
        target.lv_playList = Utils.findRequiredViewAsType(source, R.id.lv_playList,
                "field 'lv_playList'", ListView.class);
        target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'cb_select_all'",
                CheckBox.class);
        View tvEditorView = Utils.findRequiredView(source, R.id.tv_editor,
                "field 'tv_editor' and method 'edit'");
        target.tv_editor = Utils.castView(tvEditorView, R.id.tv_editor, "field 'tv_editor'",
                TextView.class);
        this.tvEditorView = tvEditorView;
        // DebouncingOnClickListener hands clicks to doClick and suppresses rapid repeat clicks.
        tvEditorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.edit();
            }
        });
        View btnDeleteView = Utils.findRequiredView(source, R.id.btn_delete,
                "field 'tv_delete' and method 'tv_delete'");
        target.tv_delete = Utils.castView(btnDeleteView, R.id.btn_delete, "field 'tv_delete'",
                TextView.class);
        this.btnDeleteView = btnDeleteView;
        btnDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.tv_delete();
            }
        });
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.download_size, "field 'tvSize'",
                TextView.class);
        target.bottom_menu_layout = Utils.findRequiredView(source, R.id.bottom_menu_layout,
                "field 'bottom_menu_layout'");
        target.rlEditor = Utils.findRequiredViewAsType(source, R.id.rl_editor_s, "field 'rlEditor'",
                RelativeLayout.class);

        // The back icon has no activity field; only its listener is bound, so the view is kept
        // here for unbind to detach.
        View ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        this.ivBackView = ivBackView;
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled first, so a second unbind throws
        // instead of clearing twice.
        PlayDownloadingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.lv_playList = null;
        target.cb_select_all = null;
        target.tv_editor = null;
        target.tv_delete = null;
        target.tvSize = null;
        target.bottom_menu_layout = null;
        target.rlEditor = null;

        // Detaching the listeners drops the anonymous classes' references to the activity, so
        // these views no longer keep it reachable.
        tvEditorView.setOnClickListener(null);
        tvEditorView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
