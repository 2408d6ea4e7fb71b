/*
 * Hosts CommonWebFragment in the container and passes it the URL extra.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;

/**
 * 承载CommonWebFragment的H5页面，返回时关闭本页
 */
public class CommonWebActivity extends BaseBackActivity {

    /**
     * Intent key for the page URL; a missing extra is passed on as null.
     */
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Adds the fragment only when none is present, so recreation does not stack a second copy.
        if (findFragment(CommonWebFragment.class) == null) {
            loadRootFragment(R.id.container, CommonWebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL), true));
        }
    }
}
