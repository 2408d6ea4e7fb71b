/*
 * Lists the course's error-note items in a two-column grid, fetched page by page, lets the user
 * pick some of them, and turns the picked notes into a Word file to share. getData fills the
 * adapter from noteList and advances mPage only after a full page. Selection changes run
 * updateBottomUI to refresh the counter, the button colour and the select-all box. doAction sends
 * the comma-joined note ids with the print settings; a reply that already is a URL goes to
 * downloadAndShare, and any other reply goes to getWordUrl, which polls for the URL. The overlay
 * views rlProgress, pbLoading, pbDownload and tvProgress are shared state, switched by
 * showLoading, hideLoading and showWordProgress.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.ErrorModel;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteListResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorWordByIdResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorListAdapter;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorNotePrintActivity extends AbsBindViewActivity {

    private LogUtils logger = LogUtils.withTag(ErrorNotePrintActivity.class.getSimpleName());
    /**
     * Read in onCreate; if it is missing or 0, the activity finishes before any view setup or
     * request.
     */
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_GRADE_ID = "extra_grade_id";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.recy)
    protected RecyclerView mRv;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.select_all)
    CheckBox cbSelectAll;

    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;

    @BindView(R.id.btn_delete)
    TextView btnDelete;

    @BindView(R.id.right_tv)
    protected TextView rightTv;

    @BindView(R.id.rl_progress)
    View rlProgress;

    @BindView(R.id.pb_submit)
    View pbLoading;

    @BindView(R.id.pb_upload)
    NumberProgressBar pbDownload;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    /**
     * Passed to every noteList request.
     */
    private int mCourseId;
    /**
     * Next page to request, starting at 1. It is reset to 1 on pull-to-refresh and goes up only
     * after a page comes back full, so a failed request is asked for again with the same page
     * number.
     */
    private int mPage = 1;
    private ErrorListAdapter mAdapter;
    /**
     * Mirrors the select-all box. Its click listener flips it, and updateBottomUI recomputes it
     * from the selection count.
     */
    private boolean mIsSelectAll = false;
    /**
     * Step values for showWordProgress. Step 1 shows the spinner with the generating text, and
     * step 2 shows the numeric download bar. Any other value hides the overlay.
     */
    public static final int WORD_STEP_1 = 1;
    public static final int WORD_STEP_2 = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_note_print;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The course id is checked before setup, so an invalid launch finishes without a request.
        // The adapter must exist before getData fills it.
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
        }
        logger.info("courseId:" + mCourseId);
        if (mCourseId == 0) {
            logger.error("param exception.");
            finish();
            return;
        }
        initTitle();
        initRecyView();
        // The box's checked state is set from mIsSelectAll instead of being left to the click, so
        // the flag and the box stay in step. The adapter then selects or clears every item and is
        // redrawn.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    if (mAdapter != null) {
                        mAdapter.taggleSelectAll(true);
                    }
                    cbSelectAll.setChecked(true);
                } else {
                    if (mAdapter != null) {
                        mAdapter.taggleSelectAll(false);
                    }
                    cbSelectAll.setChecked(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        getData();
    }

    private void initTitle() {
        setTitle(toolbar, R.string.select_ques_print);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyView() {
        // Two vertical columns of staggered cards.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRv.setLayoutManager(mLayoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so onSucc replaces the adapter data
                // instead of appending to it.
                mPage = 1;
                getData();
            }
        });

        ArrayList<ErrorItem> mList = new ArrayList<>();
        mAdapter = new ErrorListAdapter(ErrorNotePrintActivity.this, R.layout.item_error_ques, mList);
        // The selection cap comes from ErrorModel; a value of 0 or less falls back to 10.
        int maxNum = ErrorModel.getInstance().getMaxNum();
        if (maxNum > 0) {
            mAdapter.setSelectMax(maxNum);
        } else {
            mAdapter.setSelectMax(10);
        }
        mAdapter.setEdit(true);//这里进来的是打印页面
        // Tapping a card passes that item to taggleSelect.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErrorItem item = (ErrorItem) adapter.getData().get(position);
                if (mAdapter != null) {
                    mAdapter.taggleSelect(item);
                }
            }
        });
        // Load-more reuses getData with the current mPage, which onSucc advanced after the last
        // full page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, mRv);
        mAdapter.setOnSelectCallback(new ErrorListAdapter.OnSelectCallback() {
            @Override
            public void onChange() {
                updateBottomUI();
            }
        });
        mRv.setAdapter(mAdapter);
    }

    /**
     * Requests page mPage of Constant.PAGE_SIZE notes. Page 1 replaces the adapter data, using an
     * empty list when data is null; later pages are appended. A null page or one shorter than
     * PAGE_SIZE ends load-more. For example, with a page size of 20, a first reply of 20 items
     * sets mPage to 2, and a second reply of 7 appends them and stops loading.
     */
    private void getData() {
        showLoading();
        // Keeps the requested page at 1 or more.
        if (mPage < 1) {
            mPage = 1;
        }
        NetworkManager.getInstance()
                .getQuestionNoteService()
                .noteList(mCourseId, mPage, Constant.PAGE_SIZE)
                .enqueue(new MyCallback<ErrorNoteListResponse>(ErrorNotePrintActivity.this) {
                    @Override
                    public void onSucc(ErrorNoteListResponse response) {
                        hideLoading();
                        // The refresh spinner is stopped on both success and error; otherwise a
                        // pull-to-refresh would keep spinning.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        List<ErrorItem> mList;
                        if (mPage == 1) {
                            mList = new ArrayList<>();
                            if (response.data != null) {
                                mList.addAll(response.data);
                            }
                            mAdapter.setNewData(mList);
                        } else if (response.data != null) {
                            mAdapter.addData(response.data);
                        }

                        if (response.data == null || response.data.size() < Constant.PAGE_SIZE) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mPage++;
                            mAdapter.loadMoreComplete();
                        }
                        // New items change whether everything is selected, so the counter and
                        // select-all state are recomputed.
                        updateBottomUI();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    @OnClick(R.id.btn_delete)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.btn_delete:
                doAction();
                break;
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it joins the selected noteIds with commas
     * (notes 12, 15 and 40 give "12,15,40") and reads print options saved as JSON under
     * SP_ERROR_PRINT_SETTING.
     */
    private void doAction() {
        if (mAdapter != null) {
            List<ErrorItem> mList = mAdapter.getSelectList();
            if (mList.size() > 0) {
                showLoading();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mList.size(); i++) {
                    sb.append(mList.get(i).noteId);
                    if (i != mList.size() - 1) {
                        sb.append(",");
                    }
                }
                // Defaults used when no setting is saved. If the JSON lacks print_content,
                // getString throws and both defaults stay. If only print_order is missing, optInt
                // gives 0.
                String config = "1,0,0";
                int print_order = 1;
                String setting = SpUtil.getString(SpUtil.SP_ERROR_PRINT_SETTING);
                if (!TextUtils.isEmpty(setting)) {
                    try {
                        JSONObject jsonObject = new JSONObject(setting);
                        config = jsonObject.getString("print_content");
                        print_order = jsonObject.optInt("print_order");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String idString = sb.toString();
                NetworkManager.getInstance()
                        .getQuestionNoteService()
                        .createWordByIdString(print_order, idString, config)
                        .enqueue(new MyCallback<ErrorWordByIdResponse>(ErrorNotePrintActivity.this) {
                            @Override
                            public void onSucc(ErrorWordByIdResponse response) {
                                // A reply starting with "http" is used as the file URL. Any other
                                // reply is treated as an id and polled through getWordUrl. The
                                // loading overlay stays up in both cases.
                                if (response.data.startsWith("http")) {//直接返回url
                                    downloadAndShare(response.data);
                                } else {
                                    getWordUrl(response.data);
                                }

                            }

                            @Override
                            public void onError(int code, String msg) {
                                hideLoading();
                                handleDefaultRquestError(code, msg);
                            }
                        });
            }
        }
    }

    /**
     * Switches the overlay to the generating step and asks for the file URL by id. On error code
     * 71 the same request is posted again after 3000 ms, and this repeats until another result
     * comes back. Any other error hides the overlay and goes to the default error handling.
     */
    private void getWordUrl(final String idString) {
        showWordProgress(WORD_STEP_1, 0);
        NetworkManager.getInstance()
                .getQuestionNoteService()
                .getWordUrlByIdString(idString)
                .enqueue(new MyCallback<ErrorWordByIdResponse>(ErrorNotePrintActivity.this) {
                    @Override
                    public void onSucc(ErrorWordByIdResponse response) {
                        downloadAndShare(response.data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (code == 71) {
                            if (rlProgress != null) {
                                // Posting through a view runs the retry on the main thread. If
                                // rlProgress is null, no retry is scheduled.
                                rlProgress.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getWordUrl(idString);
                                    }
                                }, 3000);
                            }
                        } else {
                            hideLoading();
                            handleDefaultRquestError(code, msg);
                        }

                    }
                });
    }

    /**
     * The local name is the MD5 of the URL plus ".docx" in the temp directory. The same URL
     * therefore maps to the same file, and a repeat request shares the existing copy without
     * downloading.
     */
    private void downloadAndShare(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            String md5 = MD5Utils.getMD5String(urlPath);
            final String filename = md5 + ".docx";
            String localPath = FileUtil.getAzjTempDir(getBaseContext()) + File.separator + filename;
            File file = new File(localPath);
            if (file.exists()) {
                hideLoading();
                doShare(file);
            } else {
                download(filename, urlPath);
            }
        }
    }

    /**
     * Shows the selected count against ErrorModel's maximum and colours the action button by
     * whether anything is selected. Select-all is ticked only when the selection size equals the
     * loaded item count, for example 5 of 5. An empty list also counts as all selected, since 0
     * equals 0.
     */
    private void updateBottomUI() {
        if (mAdapter != null) {
            int num = mAdapter.getSelectList().size();
            tvSelectNum.setText("已选了" + num + "道题(最多选" + ErrorModel.getInstance().getMaxNum() + "道)");
            if (mAdapter.getSelectList().size() > 0) {
                btnDelete.setBackgroundColor(getResources().getColor(R.color.color_ff6d41));
            } else {
                btnDelete.setBackgroundColor(getResources().getColor(R.color.color_FBB29C));
            }
            if (num == mAdapter.getData().size()) {
                mIsSelectAll = true;
                cbSelectAll.setChecked(true);
            } else {
                mIsSelectAll = false;
                cbSelectAll.setChecked(false);
            }
        }
    }

    // 发送
    private void doShare(File file) {
        // Hides the overlay before the chooser opens. The file is offered as a file Uri with a
        // Word MIME type.
        if (rlProgress != null) {
            rlProgress.setVisibility(View.GONE);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            Uri fileUri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            share.setType("application/msword");
            share.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(Intent.createChooser(share, "分享"));
        }
    }

    /**
     * 下载文件
     */
    private void download(final String filename, final String urlPath) {
        // Copies the response body into the temp file on an io thread in reads of up to 1024
        // bytes. After each read it posts the progress to the UI thread as a percentage of
        // Content-Length, so 512000 of 1024000 bytes shows 50. On any exception the partial file
        // is deleted and onError hides the overlay. Otherwise the file is emitted once and shared
        // on the main thread.
        Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Exception {
                final File file = new File(FileUtil.getAzjTempDir(getBaseContext()) + File.separator +filename);


                logger.info("download local path:" + file.getAbsolutePath());
                BufferedInputStream is = null;
                BufferedOutputStream os = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    URL url = new URL(urlPath);
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    // Ten-second limit on making the connection only; no read timeout is set here.
                    httpCon.setConnectTimeout(10000);
                    httpCon.connect();

                    is = new BufferedInputStream(httpCon.getInputStream());

                    os = new BufferedOutputStream(new FileOutputStream(file, true));
                    long current = 0;
                    final long total = httpCon.getContentLength();
                    byte[] bytes = new byte[1024];
                    int len = -1;
                    while ((len = is.read(bytes)) > 0) {
                        os.write(bytes, 0, len);
                        current += len;

                        // Copied into a final local so the posted Runnable sees this read's total,
                        // not a later value.
                        final long finalCurrent = current;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Multiplying by 1f forces float division; integer division would
                                // show 0 until the copy ended.
                                float percent = (finalCurrent * 1f / total) * 100;
                                showWordProgress(WORD_STEP_2, (int) percent);
                            }
                        });
                    }
                    os.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败：删掉不完整的文件，不分享，下次重新下载
                    file.delete();
                    emitter.onError(e);
                    return;
                } finally {
                    // Runs on every path, including the early return after an error, so both
                    // streams get closed.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Emitted once the streams are closed, only when the copy did not throw.
                emitter.onNext(file);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests without limit, so the single emitted file is delivered at once.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(File file) {
                        doShare(file);
                    }

                    @Override
                    public void onError(Throwable t) {
                        rlProgress.setVisibility(View.GONE);
                        logger.error(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        logger.error("onComplete");
                    }
                });
    }

    /**
     * Spinner state: the overlay and the indeterminate bar are shown, and the numeric bar and the
     * text are hidden. Each view is null-checked, so calls after unbind do nothing.
     */
    private void showLoading() {
        if (rlProgress != null) {
            rlProgress.setVisibility(View.VISIBLE);
        }
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
        if (pbDownload != null) {
            pbDownload.setVisibility(View.GONE);
        }
        if (tvProgress != null) {
            tvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the progress text as well as hiding it.
     */
    private void hideLoading() {
        if (rlProgress != null) {
            rlProgress.setVisibility(View.GONE);
        }
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
        if (pbDownload != null) {
            pbDownload.setVisibility(View.GONE);
        }
        if (tvProgress != null) {
            tvProgress.setText("");
            tvProgress.setVisibility(View.GONE);
        }
    }

    private void showWordProgress(int step, int progress) {
        if (step == WORD_STEP_1) {
            if (rlProgress != null) {
                rlProgress.setVisibility(View.VISIBLE);
            }
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
            }
            if (pbDownload != null) {
                pbDownload.setVisibility(View.GONE);
            }
            if (tvProgress != null) {
                tvProgress.setText("正在生成word");
                tvProgress.setVisibility(View.VISIBLE);
            }
        } else if (step == WORD_STEP_2) {
            if (rlProgress != null) {
                rlProgress.setVisibility(View.VISIBLE);
            }
            if (pbLoading != null) {
                pbLoading.setVisibility(View.GONE);
            }
            if (pbDownload != null) {
                pbDownload.setProgress(progress);
                pbDownload.setVisibility(View.VISIBLE);
            }
            if (tvProgress != null) {
                tvProgress.setText("正在下载word");
                tvProgress.setVisibility(View.VISIBLE);
            }
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
