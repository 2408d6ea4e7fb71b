/*
 * Hosts ChooseCourseFragment in the container of the shared web layout.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChooseCourseFragment;

/**
 * 选课页面，承载ChooseCourseFragment
 */
public class ChooseCourseActivity extends BaseBackActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Skips adding the root fragment when one already exists, such as after the activity is
        // recreated, so it is not stacked twice.
        if (findFragment(ChooseCourseFragment.class) == null) {
            loadRootFragment(R.id.container, ChooseCourseFragment.newInstance());
        }
    }
}
