/*
 * Hosts a note detail screen. The title, subtitle, path, URL and teacher strings are taken from
 * the launching intent and handed to a NoteDetailFragment placed in the container view. The
 * activity does no other work of its own.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.fragment.course.NoteDetailFragment;

public class NoteDetailActivity extends BaseBackActivity {
    private LogUtils azjLogger = LogUtils.withTag(this.getClass().getSimpleName());
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SUB_TITLE = "extra_sub_title";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TEACHERS = "extra_teachers";


    private String title;
    private String subTitle;
    private String path;
    private String teachers;
    private String url;

    /**
     * Assigned only on first creation. After the activity is recreated, this field stays null even
     * though the restored fragment is on screen.
     */
    private NoteDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);

        if (getIntent() != null) {
            // Each extra is null when the launcher did not set it, and a null is passed on to the
            // fragment unchanged.
            title = getIntent().getStringExtra(EXTRA_TITLE);
            subTitle = getIntent().getStringExtra(EXTRA_SUB_TITLE);
            path = getIntent().getStringExtra(EXTRA_PATH);
            url = getIntent().getStringExtra(EXTRA_URL);
            teachers = getIntent().getStringExtra(EXTRA_TEACHERS);
        }
        // The extras are read only here; the fragment receives them once, at creation. A recreated
        // activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragment = NoteDetailFragment.newInstance(title, subTitle, path, url, teachers);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
