/*
 * Binds NotePagerFragment's recy field to the RecyclerView with id recy in the given root, and
 * unbind clears it. unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class NotePagerFragment_ViewBinding implements Unbinder {
  private NotePagerFragment target;

  @UiThread
  public NotePagerFragment_ViewBinding(NotePagerFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
  }
}
