/*
 * Shows the course notes of one class as a list and opens a chosen note in NoteDetailFragment.
 * onCreate parses the class JSON passed under "my_class" into the class, product and course ids
 * and the teacher names. onLazyInitView then builds the adapter and requests the note list from
 * the product service. On a tap the fragment looks for the PDF on disk, first through the download
 * manager's record and then through a file named from the URL's MD5. It passes that path, or null
 * when neither exists, to the detail page.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ClassData;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.response.MyClassDataResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.NotePagerAdapter;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class NotePagerFragment extends AbsBaseBackFragment {

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    @BindView(R.id.recy)
    RecyclerView recy;

    private Bundle mBundle;
    private NotePagerAdapter mAdapter;

    /**
     * Boxed, so they stay null when "my_class" parses to nothing; setData passes them to
     * getClassData as they are.
     */
    private Integer mClassId;
    private Integer mProductId;
    private Integer mCourseId;
    /**
     * Teacher names shown by the adapter and forwarded to the detail page; onCreate turns null or
     * empty into "".
     */
    private String mTeachers;

    /**
     * 下载管理类
     */
    private DownloadManager downloadManager;


    public static NotePagerFragment newInstance(Bundle bundle) {
        NotePagerFragment fragment = new NotePagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化DownloadManager
        downloadManager = DownloadService.getDownloadManager(getContext().getApplicationContext());
        mBundle = getArguments();

        String myClassWrapperStr = mBundle.getString("my_class");

        // Gson returns null for a null or empty string, which leaves every id and mTeachers null.
        MyClassWrapper myClassWrapper = new Gson().fromJson(myClassWrapperStr, MyClassWrapper.class);

        if (myClassWrapper != null) {
            mClassId = myClassWrapper.getMyClass().getId();
            mProductId = myClassWrapper.getMyClass().getProductId();
            mCourseId = myClassWrapper.getMyClass().getCourseId();

            mTeachers = myClassWrapper.getTeacherNames();

            if (TextUtils.isEmpty(mTeachers)) {
                mTeachers = "";
            }
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_class_detail_pager_note;
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The adapter and the request are set up here, not in initView, so they run only when the
        // page is first shown.
        super.onLazyInitView(savedInstanceState);

        recy.setLayoutManager(new LinearLayoutManager(_mActivity));

        initAdapter();

        setData();
    }


    private void initAdapter() {
        List<ClassData> list = new ArrayList<>();

        // Starts empty; setData replaces the contents when the response arrives.
        mAdapter = new NotePagerAdapter(getContext(), R.layout.item_pager_note, list);

        mAdapter.setTeachers(mTeachers);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ClassData data = (ClassData) adapter.getItem(position);

                // The download id is the URL's String.hashCode(); for example "a" gives 97, and an
                // empty or null URL uses 0.
                int downloadId = TextUtils.isEmpty(data.dataUrl) ? 0 : data.dataUrl.hashCode();

                DownloadInfo request = downloadManager.getDownloadById(downloadId);

                // Only a record with status COMPLETED supplies the path; any other status, or no
                // record, falls through to the file check.
                if (request != null && request.getStatus() == DownloadInfo.STATUS_COMPLETED) {
                    // 已经下载完成了, Download Finish, 跳转本地
                    ((SupportFragment) getParentFragment()).start(NoteDetailFragment.newInstance(data.title, data.catalogueTitle, request.getPath(), data.dataUrl, mTeachers));
                } else {
                    // 判断有没有下下来了.不是用下载管理器判断.是自己判断是否存在
                    String path = FileUtil.getAzjNoteDownloadDir(getContext()).concat("/") + MD5Utils.getMD5String(data.dataUrl) + ".pdf";

                    // The expected file is <note download dir>/<MD5 of dataUrl>.pdf, so a PDF
                    // stored under that name is found even without a download record.
                    File file = new File(path);

                    // With no local file the detail page receives a null path together with
                    // dataUrl.
                    if (file.exists()) {
                        ((SupportFragment) getParentFragment()).start(NoteDetailFragment.newInstance(data.title, data.catalogueTitle, path, data.dataUrl, mTeachers));
                    } else {
                        ((SupportFragment) getParentFragment()).start(NoteDetailFragment.newInstance(data.title, data.catalogueTitle, null, data.dataUrl, mTeachers));
                    }
                }
            }
        });

        // Paging is off, because the whole list arrives in one response.
        mAdapter.setEnableLoadMore(false);

        recy.setAdapter(mAdapter);
    }


    private void setData() {
        // Requests every note for this class by course, product and class id. onSucc returns
        // without effect once the fragment is destroyed.
        NetworkManager.getInstance().getProductService()
                .getClassData(mCourseId, mProductId, mClassId)
                .enqueue(new MyCallback<MyClassDataResponse>() {
                    @Override
                    public void onSucc(MyClassDataResponse myClassDataResponse) {
                        if (!isDestroy) {
                            // A null or empty list installs the empty view with the no_note text;
                            // it does not clear rows already shown.
                            if (myClassDataResponse.data != null && myClassDataResponse.data.size() != 0) {

                                // set data
                                if (mAdapter != null) {
                                    mAdapter.setNewData(myClassDataResponse.data);
                                    // Tells the adapter that no further pages follow.
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                // adapter show NoDataView
                                View emptyView = View.inflate(getContext(), R.layout.pager_empty_view, null);
                                TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                                if (tvEmpty != null) {
                                    tvEmpty.setText(R.string.no_note);
                                }
                                if (mAdapter != null) {
                                    mAdapter.setEmptyView(emptyView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errStr) {
                        // Errors go to the base class's default handler, and the list keeps its
                        // current contents.
                        handleDefaultRquestError(errCode, errStr);
                    }
                });
    }
}
