/*
 * Lists the teachers of one class, taken directly from the class JSON in the arguments with no
 * network request. onCreate decodes the "my_class" argument and keeps its teacher list.
 * onLazyInitView then sets up the RecyclerView and an adapter over that list, and adds a
 * no_teacher empty view when the list is empty.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.TeacherInfo;
import com.branodex.zongjieclientandroid.ui.adapter.TeacherPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TeacherPagerFragment extends AbsBaseBackFragment {

    @BindView(R.id.recy)
    RecyclerView recy;

    private Bundle mBundle;
    /**
     * onCreate replaces this with the decoded wrapper's teacher list, and the adapter is built on
     * whichever list is held at that point.
     */
    private List<TeacherInfo> mTeacherInfos = new ArrayList<>();
    private TeacherPagerAdapter mAdapter;

    public static TeacherPagerFragment newInstance(Bundle args) {
        TeacherPagerFragment fragment = new TeacherPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_pager_teacher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        String str = mBundle.getString("my_class");
        MyClassWrapper myClassWrapper = new Gson().fromJson(str, MyClassWrapper.class);
        mTeacherInfos = myClassWrapper.getTeacherInfos();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The RecyclerView is set up here rather than in initView, which is left empty, so the
        // list is built only when the lazy hook runs.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new TeacherPagerAdapter(R.layout.item_pager_teacher, mTeacherInfos);
        mAdapter.setEnableLoadMore(false);
        recy.setAdapter(mAdapter);

        // A size of zero shows the empty view. The adapter already holds the list, so no data
        // request follows.
        if (mTeacherInfos.size() == 0) {
            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText(R.string.no_teacher);
            mAdapter.setEmptyView(emptyView);
        }
    }
}
