/*
 * Shows the detail of one class: a header with title, class time, teacher names and an optional QR
 * code, above four tabbed pages held in a ViewPager. onCreate decodes the class and its IDs from
 * the arguments, initView builds the tabs and links them to the pager, and onLazyInitView starts
 * getData after a short delay. getData fetches the class detail, then looks up every distinct
 * teacher in parallel. Once all lookups end, it wraps the class and teachers together and hands
 * them to displayInfo. displayInfo fills the header and creates the pager adapter with the updated
 * arguments, so the pages only appear after the data has arrived.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.TabEntity;
import com.branodex.zongjieclientandroid.model.response.MyClassDetailResponse;
import com.branodex.zongjieclientandroid.model.response.TeacherInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.MyClassDetailPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyClassDetailFragment extends AbsBaseBackFragment {
    private static LogUtils logger = LogUtils.withTag(MyClassDetailFragment.class.getSimpleName());
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.common_tablayout) CommonTabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_teacher) TextView tvTeacher;
    @BindView(R.id.ll_qrcode) View qrcodeView;
    @BindView(R.id.iv_teacher_qrcode) ImageView ivTeacherQrcode;
    @BindView(R.id.rl_progress) View rlProgress;

    /**
     * These three IDs from the decoded class are the keys of the detail request in getData.
     */
    private int mClassId;
    private int mCourseId;
    private int mProductId;
    /**
     * Starts as the class decoded from the arguments and is replaced by the fetched class plus its
     * teacher map before it is displayed.
     */
    private MyClassWrapper mMyClassWrapper;
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Page to open after loading, read from "tab_index"; 0 leaves the first page selected.
     */
    private int mTabIndex = 0;
    private Bundle mBundle;

    public static MyClassDetailFragment newInstance(Bundle args) {
        MyClassDetailFragment fragment = new MyClassDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        // The arguments must hold the class JSON under "my_class"; it is read unconditionally.
        String my_class = mBundle.getString("my_class");
        mTabIndex = mBundle.getInt("tab_index", 0);
        mMyClassWrapper = new Gson().fromJson(my_class, MyClassWrapper.class);
        mCourseId = mMyClassWrapper.getMyClass().getCourseId();
        mClassId  = mMyClassWrapper.getMyClass().getId();
        mProductId = mMyClassWrapper.getMyClass().getProductId();
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar, R.string.myclass_detail);
        initToolbarNav(toolbar);

        // Cleared first, so a repeated initView on the same instance still yields four titles
        // rather than eight.
        mTitles.clear();
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTitles.add(getString(R.string.course_detail_course));
        mTitles.add(getString(R.string.course_detail_task));
        mTitles.add(getString(R.string.course_detail_test));
        mTitles.add(getString(R.string.course_detail_note));

        // One tab entry per title, in the same order as the page titles given to the pager adapter
        // in displayInfo.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), 0, 0));
        }

        tabLayout.setTabData(mTabEntities);

        // This pager listener and the tab listener below mirror each other: swiping moves the tab,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectListener (new OnTabSelectListener(){
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The spinner shows at once, while postDelayed runs getData on the UI thread 100 ms later.
        rlProgress.setVisibility(View.VISIBLE);

        rlProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 100);
    }

    private void getData(){
        rlProgress.setVisibility(View.VISIBLE);

        NetworkManager.getInstance().getProductService().getMyClassDetail(mCourseId, mClassId, mProductId)
            .enqueue(new MyCallback<MyClassDetailResponse>(this) {
                @Override
                public void onSucc(MyClassDetailResponse response) {
                    MyClass myClass = response.getData();

                    // Collect the distinct teachers of all periods plus the class adviser
                    Set<Integer> teachers = new HashSet<>();
                    List<Period> periods = myClass.getPeriods();
                    for (Period p : periods) {
                        teachers.add(p.getTeacherId());
                    }
                    // A set drops repeats: periods taught by teachers 7, 7 and 9 with adviser 7
                    // give {7, 9}, so only two lookups are made.
                    teachers.add(myClass.getClassAdviserId());

                    // One request per distinct teacher ID, filled in the set's iteration order,
                    // which a HashSet does not fix.
                    Observable[] observables = new Observable[teachers.size()];

                    Iterator iter = teachers.iterator();

                    int index = 0;
                    while (iter.hasNext()) {
                        observables[index++] = NetworkManager.getInstance().getUserService().getTeacherInfo((Integer) iter.next());
                    }

                    if (observables.length > 0) {
                        // Maps each teacher's ID to the teacher data returned for it.
                        final Map teacherInfoMap = new HashMap<>();
                        // mergeArrayDelayError subscribes to every lookup at once and emits each
                        // response as it arrives, in arrival order rather than ID order.
                        Observable observableTeacherInfo = Observable.mergeArrayDelayError(observables);
                        // Requests run on the IO scheduler, and results are delivered on the main
                        // thread, where the views below are updated.
                        observableTeacherInfo.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<TeacherInfoResponse>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        logger.debug("observableTeacherInfo， onSubscribe， Disposable= " + d.isDisposed());
                                    }

                                    @Override
                                    public void onNext(@NonNull TeacherInfoResponse teacherInfoResponse) {
                                        logger.debug("observableTeacherInfo， onNext, TeacherInfoResponse = " + teacherInfoResponse.getData());
                                        // Responses without the success code or without data are
                                        // skipped, so that teacher is simply absent from the map.
                                        if (teacherInfoResponse.getCode() == Constant.ResponseCode.SUCCESS && teacherInfoResponse.getData() != null) {
                                            teacherInfoMap.put(teacherInfoResponse.getData().getId(), teacherInfoResponse.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        // Errors wait until every request has finished; the class
                                        // is then shown as on completion, without the teachers
                                        // whose lookup failed.
                                        logger.debug("observableTeacherInfo， onError = " + e.getMessage());
                                        onComplete();
                                    }

                                    @Override
                                    public void onComplete() {
                                        logger.debug("observableTeacherInfo  onComplete");
                                        // Bound views are null once the page has left.
                                        if (rlProgress == null) {
                                            return;
                                        }
                                        rlProgress.setVisibility(View.GONE);
                                        // Built from the freshly fetched class, not the one
                                        // decoded in onCreate, together with whatever teachers
                                        // were found.
                                        mMyClassWrapper = new MyClassWrapper(myClass, teacherInfoMap);
                                        displayInfo();
                                    }
                                });
                    } else {
                        // With no lookups to wait for, the class is shown at once with an empty
                        // teacher map.
                        mMyClassWrapper = new MyClassWrapper(myClass, new HashMap<>());
                        displayInfo();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // On a failed detail request the spinner is hidden, and the header and pages
                    // are never filled.
                    rlProgress.setVisibility(View.GONE);
                    handleDefaultRquestError(code, msg);
                }
            });
    }

    private void displayInfo() {
        // Returns early when the views have been unbound, since this display can follow a late
        // network reply.
        if (tvTitle == null) {
            return;
        }

        tvTitle.setText(mMyClassWrapper.getMyClass().getTitle());
        // The label string and the value are joined directly, with no separator added here.
        tvTime.setText(AzjApp.getInstance().getBaseContext().getResources().getString(R.string.class_time) + mMyClassWrapper.getClassTime());
        tvTeacher.setText(AzjApp.getInstance().getBaseContext().getResources().getString(R.string.teaching) + mMyClassWrapper.getTeacherNames());

        // Writes the enriched class back under "my_class" in mBundle, which is the fragment's own
        // arguments object. That bundle is then given to the pager adapter for its pages.
        mBundle.putString("my_class", new Gson().toJson(mMyClassWrapper));

        // A new adapter is made on each display, with page titles in the same order as the tabs.
        viewPager.setAdapter(new MyClassDetailPagerFragmentAdapter(getChildFragmentManager(), mBundle
            , getString(R.string.course_detail_course), getString(R.string.course_detail_task)
            , getString(R.string.course_detail_test), getString(R.string.course_detail_note)
        ));

        // A missing or empty QR URL hides the whole QR area; otherwise the image is loaded and the
        // area shown.
        if (TextUtils.isEmpty(mMyClassWrapper.getMyClass().getQrurl())) {
            qrcodeView.setVisibility(View.GONE);
        } else {
            GlideImageLoader.create(ivTeacherQrcode).load(mMyClassWrapper.getMyClass().getQrurl());
            qrcodeView.setVisibility(View.VISIBLE);
        }

        // Jumps only for a nonzero index below the tab count. With four tabs, tab_index 2 opens
        // the third page and 5 is ignored; the page listener then updates the selected tab.
        if (mTabIndex != 0 && mTabIndex < tabLayout.getTabCount()) {
            viewPager.setCurrentItem(mTabIndex);
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_myclass_detail;
    }
}
