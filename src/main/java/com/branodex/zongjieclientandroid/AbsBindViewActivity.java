/*
 * Gives pages a base where subclasses only name a layout. onCreate sets that layout as the content
 * view and binds annotated views with ButterKnife, and onDestroy releases the binding.
 */
package com.branodex.zongjieclientandroid;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.branodex.zongjieclientandroid.ui.BaseActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 由子类提供布局id的页面：创建时设置布局并绑定控件
 */
public abstract class AbsBindViewActivity extends BaseActivity {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come after setContentView so that the views exist.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
