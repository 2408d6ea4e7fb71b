/*
 * Hosts MyClassDetailFragment for one class, built from ids passed as Intent extras. The class,
 * course and product ids default to 0 when absent. They are set on a MyClass inside a
 * MyClassWrapper, serialized with Gson, and passed in the fragment's arguments with the starting
 * tab index. Fragment transitions slide horizontally.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.ui.fragment.course.MyClassDetailFragment;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MyClassDetailActvity extends BaseActivity {

    // 我的班级ID
    public static final String EXTRA_CLASS_ID = "extra_class_id";
    // 课程ID
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    // 选课商品ID
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    // tab
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";

    private static LogUtils logger = LogUtils.withTag(MyTaskActivity.class.getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclass_detail);
        if (getIntent() != null) {
            int id = getIntent().getIntExtra(EXTRA_CLASS_ID, 0);
            int courseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            int productId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);

            int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
            // Skipped when a MyClassDetailFragment already exists, as after recreation, so that no
            // second copy is loaded.
            if (findFragment(MyClassDetailFragment.class) == null) {
                // 构建MyClassWrapper数据
                MyClassWrapper wrapper = new MyClassWrapper();
                MyClass myClass = new MyClass();
                myClass.setId(id);
                myClass.setCourseId(courseId);
                myClass.setProductId(productId);
                wrapper.setMyClass(myClass);


                Bundle data = new Bundle();
                // The fragment gets the wrapper only as this JSON string, in which only the three
                // ids of MyClass are set.
                data.putString("my_class", new Gson().toJson(wrapper));
                data.putInt("tab_index", tabIndex);
                MyClassDetailFragment fragment = MyClassDetailFragment.newInstance(data);
                loadRootFragment(R.id.fl_container, fragment);
            }
        } else {
            // Without an Intent there are no ids to show, so the screen closes.
            finish();
        }
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Supplies the horizontal slide used for this activity's fragment transitions.
        return new DefaultHorizontalAnimator();
    }
}
