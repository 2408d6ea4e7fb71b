/*
 * Connects a LiveClassPagerFragment to its layout by finding the RecyclerView under source by ID
 * and storing it in the fragment's recy field. unbind clears that field and throws if it is called
 * a second time.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class LiveClassPagerFragment_ViewBinding implements Unbinder {
  private LiveClassPagerFragment target;

  @UiThread
  public LiveClassPagerFragment_ViewBinding(LiveClassPagerFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveClassPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
  }
}
