/*
 * Binds NoteDetailFragment's toolbar, subtitle text, PDF view and loading view to the views in the
 * given root by id. It also routes clicks on the share button to the fragment's onViewClicked
 * through a debouncing listener. The constructor runs once the layout exists. unbind then nulls
 * those fields, detaches the click listener, and may be called only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.branodex.zongjieclientandroid.R;

public class NoteDetailFragment_ViewBinding implements Unbinder {
  private NoteDetailFragment target;

  /**
   * Kept here so unbind can remove the click listener, because the fragment has no field for this
   * button.
   */
  private View btnShare;

  @UiThread
  public NoteDetailFragment_ViewBinding(final NoteDetailFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noteSubTitle = Utils.findRequiredViewAsType(source, R.id.note_sub_title, "field 'noteSubTitle'", TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.fl_loading, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    btnShare = view;
    // DebouncingOnClickListener drops taps that arrive while a previous click is still being
    // handled, so rapid taps share only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailFragment target = this.target;
    // A second unbind finds target null and throws, so the fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.noteSubTitle = null;
    target.pdfView = null;
    target.loadingView = null;

    btnShare.setOnClickListener(null);
    btnShare = null;
  }
}
