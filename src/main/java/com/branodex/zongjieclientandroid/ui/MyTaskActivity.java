/*
 * Shows the tasks submitted for one period, identified by the period id passed in the intent. The
 * screen closes at once if that id is missing or 0. In onCreate the activity binds its views, sets
 * up the list, and starts two independent requests. setData loads the tasks and, when a task has a
 * commenting teacher, fetches those teachers before filling the adapter. loadPeriod fetches
 * whether the period is closed. Both requests end in setRightBtn, so the resubmit button reflects
 * whichever result arrives last. Row taps play comment audio, preview pictures, edit a task or
 * delete it, and a CloseTaskEvent on the event bus finishes the screen.
 */
package com.branodex.zongjieclientandroid.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.branodex_base.ui.dialog.CommonDialog;
import com.branodex.branodex_base.ui.preview.PreviewActivity;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.CloseTaskEvent;
import com.branodex.zongjieclientandroid.event.TaskStatusChangeEvent;
import com.branodex.zongjieclientandroid.model.Task;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.model.TeacherInfo;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.TeacherInfoResponse;
import com.branodex.zongjieclientandroid.model.response.UserNoteDetailListResponse;
import com.branodex.zongjieclientandroid.model.response.UserNoteItemResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.TaskAdapter;
import com.branodex.zongjieclientandroid.voice.VoiceManager;
import com.branodex.zongjieclientandroid.voice.VoicePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener {
    private static LogUtils logger = LogUtils.withTag(MyTaskActivity.class.getSimpleName());
    /**
     * These extra keys are read here and also used when this screen starts TaskEditActivity, so
     * the same ids are passed on under the same names.
     */
    public static final String EXTRA_PERIOD_ID = "extra_period_id";
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_PERIOD_TITLE = "extra_period_title";


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    protected Unbinder unbinder;

    private int mPeriodId;
    private int mCourseId;
    private int mProductId;
    private String mPeriodTitle;
    /**
     * Starts false, so the resubmit button may show from the task list alone until loadPeriod
     * reports the period as closed.
     */
    private boolean mPeriodClosed = false;
    TaskAdapter mAdapter;

    private CommonDialog mDeleteDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        if (getIntent() != null) {
            mPeriodId = getIntent().getIntExtra(EXTRA_PERIOD_ID, 0);
            mProductId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            mPeriodTitle = getIntent().getStringExtra(EXTRA_PERIOD_TITLE);
        }
        // getIntExtra returns 0 when the extra is absent, so 0 means no usable period. The
        // activity finishes before binding views or registering on the event bus, and onDestroy's
        // null and registration checks cover that early exit.
        if (mPeriodId == 0) {
            logger.debug("period id is 0");
            finish();
            return;
        }
        // Fills the three @BindView fields. The returned Unbinder clears them again in onDestroy.
        unbinder = ButterKnife.bind(this);
        initToolbar();
        // Pull-to-refresh reloads only the task list, not the period state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
        recy.setLayoutManager(new LinearLayoutManager(this));
        List<Task> mList = new ArrayList<>();
        mAdapter = new TaskAdapter(this, R.layout.task_item, mList);
        recy.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                final Task task = (Task) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.rl_play_radio:
                        // loadAudio hands back a URL, or null, in which case the tap does nothing.
                        // Tapping the clip that is currently playing stops it; any other tap
                        // starts that clip. Each change, and the end of playback, calls
                        // notifyDataSetChanged so every row redraws from the player's state.
                        VoiceManager.getInstance().loadAudio(task.commentVoice, new VoiceManager.LoadCallback() {
                            @Override
                            public void load(String url) {
                                if (url != null) {
                                    if (VoicePlayer.getInstance(getApplicationContext()).isPlaying() && VoicePlayer.getInstance(getApplicationContext()).isCurrentPlay(url)) {
                                        VoicePlayer.getInstance(getApplicationContext()).stop();
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        VoicePlayer.getInstance(getApplicationContext()).play(url, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                if (mAdapter != null) {
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                            }
                        });
                        break;
                    case R.id.btn_modify:
                        modifyTask(task);
                        break;
                    case R.id.btn_delete:
                        deleteTask(task, position);
                        break;
                    // The nine image views map to picture indexes 0 to 8, matching their order in
                    // the comma-separated picture list.
                    case R.id.img1:
                        gotoPreview(task, 0);
                        break;
                    case R.id.img2:
                        gotoPreview(task, 1);
                        break;
                    case R.id.img3:
                        gotoPreview(task, 2);
                        break;
                    case R.id.img4:
                        gotoPreview(task, 3);
                        break;
                    case R.id.img5:
                        gotoPreview(task, 4);
                        break;
                    case R.id.img6:
                        gotoPreview(task, 5);
                        break;
                    case R.id.img7:
                        gotoPreview(task, 6);
                        break;
                    case R.id.img8:
                        gotoPreview(task, 7);
                        break;
                    case R.id.img9:
                        gotoPreview(task, 8);
                        break;
                    default:
                        break;
                }

            }
        });
        setData();
        loadPeriod();
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }

    /**
     * Teacher comment pictures take precedence: when commentPic is non-empty only those are
     * previewed, otherwise contentPic is used. For example, commentPic "a.jpg,b.jpg" with select 1
     * opens the preview on b.jpg.
     */
    private void gotoPreview(Task task, int select) {
        ArrayList<String> picList = new ArrayList<>();
        if (!TextUtils.isEmpty(task.commentPic)) {
            String[] paths = task.commentPic.split(",");
            for (int i = 0; i < paths.length; i++) {
                picList.add(paths[i]);
            }
        } else {
            String[] paths = task.contentPic.split(",");
            for (int i = 0; i < paths.length; i++) {
                picList.add(paths[i]);
            }
        }
        PreviewActivity.startWithPaths(this, picList, select);
    }

    private void modifyTask(Task task) {
        Intent intent = new Intent(MyTaskActivity.this, TaskEditActivity.class);
        intent.putExtra(EXTRA_PERIOD_ID, mPeriodId);
        // mode 1: edit an existing task
        intent.putExtra("extra_mode", TaskEditActivity.MODE_EDIT);
        // The whole task travels to the editor as a JSON string under "extra_task".
        String taskJson = new Gson().toJson(task);
        intent.putExtra("extra_task", taskJson);
        startActivity(intent);
    }

    /**
     * The position is captured when the row is tapped, and the row at that position is removed
     * once the server confirms the delete. TaskStatusChangeEvent then lets other subscribers react
     * to the change. Cancelling the dialog sends no request.
     */
    private void deleteTask(final Task task, final int position) {
        mDeleteDialog = new CommonDialog(MyTaskActivity.this, getString(R.string.confirm_delete), new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean okClick) {
                if (okClick) {
                    NetworkManager.getInstance().getUserNoteService().delete(task.id).enqueue(new MyCallback<BaseResponse>(MyTaskActivity.this) {
                        @Override
                        public void onSucc(BaseResponse response) {
                            mAdapter.remove(position);
                            EventBusUtils.post(new TaskStatusChangeEvent());
                        }

                        @Override
                        public void onError(int errType, String error) {
                            handleDefaultRquestError(errType, error);
                        }
                    });
                }
            }
        });
        mDeleteDialog.show();
    }


    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTaskActivity.this.finish();
            }
        });
        setTitle(toolbar, R.string.my_task);
    }

    /**
     * The button appears only when the list is non-empty, its first task has status 1, and the
     * period is not closed. Every other case hides it, so a stale button never stays visible after
     * a refresh.
     */
    private void setRightBtn(List<Task> list) {
        if (list != null && list.size() > 0) {
            if (list.get(0).status == 1 && !mPeriodClosed) {
                TextView right_tv = toolbar.findViewById(R.id.right_tv);
                right_tv.setText(R.string.resubmit);
                right_tv.setVisibility(View.VISIBLE);
                right_tv.setOnClickListener(this);
            } else {
                TextView right_tv = toolbar.findViewById(R.id.right_tv);
                right_tv.setVisibility(View.GONE);
            }
        } else {
            TextView right_tv = toolbar.findViewById(R.id.right_tv);
            right_tv.setVisibility(View.GONE);
        }
    }

    /**
     * The flow runs as follows. Fetch the tasks. An empty result shows the no-task view. If no
     * task has a commenting teacher, the list is shown directly. Otherwise one teacher request is
     * made per distinct teacher id, and the list is shown after all of them finish.
     */
    private void setData() {
        NetworkManager.getInstance().getUserNoteService().getDetailList(mPeriodId).enqueue(new MyCallback<UserNoteDetailListResponse>(this) {
            @Override
            public void onSucc(UserNoteDetailListResponse data) {
                // The callback can arrive after the activity is destroyed, when its views may
                // already be unbound, so the result is dropped in that case.
                if (isDestroy) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (data.data == null || data.data.size() == 0) {
                    View emptyView = View.inflate(MyTaskActivity.this, R.layout.empty_view, null);
                    TextView emptyTV = emptyView.findViewById(R.id.tv_empty);
                    if (emptyTV != null) {
                        emptyTV.setText(R.string.no_task);
                    }
                    mAdapter.setEmptyView(emptyView);
                } else {
                    final List<Task> taskList = data.data;
                    // A set removes duplicates. Tasks commented by teachers 5, 5 and 7 produce two
                    // requests, and ids of 0 or below mean no teacher.
                    Set<Integer> teacherIds = new HashSet<>();
                    for (Task task : taskList) {
                        if (task.commentTeacherId > 0) {
                            teacherIds.add(task.commentTeacherId);
                        }
                    }
                    // Runs here on the fresh list, before teacher info arrives, so the button does
                    // not wait for those requests.
                    setRightBtn(taskList);

                    if (teacherIds.isEmpty()) {
                        mAdapter.setNewData(taskList);
                        mAdapter.loadMoreEnd();
                        return;
                    }

                    //task中的teacherInfo
                    Observable<TeacherInfoResponse>[] fs = new Observable[teacherIds.size()];
                    int index = 0;
                    for (Integer integer : teacherIds) {
                        fs[index++] = NetworkManager.getInstance().getUserService().getTeacherInfo(integer);
                    }
                    final Map<Integer, TeacherInfo> map = new HashMap<>();
                    // mergeArray runs the teacher requests concurrently. The map is written only
                    // in onNext, on the main thread because of observeOn, so no locking is needed.
                    Observable.mergeArray(fs).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TeacherInfoResponse>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull TeacherInfoResponse response) {
                            // A response with a non-success code or no data is skipped. Its tasks
                            // then get a null teacherInfo in onComplete.
                            if (response.getCode() == Constant.ResponseCode.SUCCESS) {
                                if (response.getData() != null) {
                                    map.put(response.getData().getId(), response.getData());
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // If any teacher request fails, the stream ends here and the tasks are
                            // shown without any teacher info rather than not at all.
                            mAdapter.setNewData(taskList);
                            mAdapter.loadMoreEnd();
                        }

                        @Override
                        public void onComplete() {
                            // Teacher info is attached to the task objects themselves before they
                            // go to the adapter, so the rows can read task.teacherInfo directly.
                            for (Task task : taskList) {
                                if (task.commentTeacherId > 0) {
                                    task.teacherInfo = map.get(task.commentTeacherId);
                                }
                            }
                            mAdapter.setNewData(taskList);
                            mAdapter.loadMoreEnd();
                        }
                    });
                }
            }

            @Override
            public void onError(int errType, String error) {
                // The spinner is stopped on failure too; otherwise a failed pull-to-refresh would
                // leave it spinning.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                handleDefaultRquestError(errType, error);
            }
        });
    }

    /**
     * This request is independent of setData. If it finishes first, the adapter is still empty and
     * the button stays hidden until setData calls setRightBtn with the real list.
     */
    private void loadPeriod() {
        NetworkManager.getInstance().getUserNoteService().getListItem(mPeriodId, mCourseId, mProductId).enqueue(new MyCallback<UserNoteItemResponse>(this) {
            @Override
            public void onSucc(UserNoteItemResponse data) {
                TaskPeriod period = data.data;
                mPeriodClosed = period.closed;
                // Re-evaluates the button against whatever list the adapter holds now, since only
                // the closed flag has changed.
                setRightBtn(mAdapter.getData());
            }

            @Override
            public void onError(int errType, String error) {
                handleDefaultRquestError(errType, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBusUtils.isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The resubmit button opens the task editor with the period, course, product and title,
        // and without the edit mode or task extras that modifyTask sends.
        if (v.getId() == R.id.right_tv) {
            Intent intent = new Intent(MyTaskActivity.this, TaskEditActivity.class);
            intent.putExtra(EXTRA_PERIOD_ID, mPeriodId);
            intent.putExtra(EXTRA_COURSE_ID, mCourseId);
            intent.putExtra(EXTRA_PRODUCT_ID, mProductId);
            intent.putExtra(EXTRA_PERIOD_TITLE, mPeriodTitle);
            startActivity(intent);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where calling finish is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTaskEvent(CloseTaskEvent event) {
        logger.info("onCloseTaskEvent");
        finish();
    }

}
