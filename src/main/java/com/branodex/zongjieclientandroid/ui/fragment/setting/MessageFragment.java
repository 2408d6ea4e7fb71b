/*
 * Lists the user's messages in a paged, pull-to-refresh list and lets the user open them, mark
 * them read and batch-delete them. Loading starts in onLazyInitView, which builds the adapter
 * before the first setData call. Every later load goes through setData with mPage, which a
 * pull-to-refresh or a refresh event resets to 1. The toolbar's right action toggles an edit mode:
 * it is tracked in mIsEdit and mirrored into the adapter, the select-all box and the bottom
 * button. In that mode, checked items are what deleteMsg sends. Tapping a message can open its
 * link, route by its transmessage JSON and report it read.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.MessageRefreshEvent;
import com.branodex.zongjieclientandroid.model.Message;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.MessageResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.BrowserActivity;
import com.branodex.zongjieclientandroid.ui.ChooseCourseActivity;
import com.branodex.zongjieclientandroid.ui.MyClassDetailActvity;
import com.branodex.zongjieclientandroid.ui.MyTaskActivity;
import com.branodex.zongjieclientandroid.ui.adapter.MessageAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends AbsBaseBackFragment {
    private static final LogUtils logger = LogUtils.withTag(MessageFragment.class.getSimpleName());

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recy)
    RecyclerView recy;

    /**
     * Bound to the delete button; it is made visible only in edit mode with items present, and its
     * click runs deleteMsg.
     */
    @BindView(R.id.btn_delete)
    View bottomMenu;

    @BindView(R.id.select_all)
    CheckBox mSelectAllCb;

    @BindView(R.id.fl_container)
    LinearLayout flContainer;

    /**
     * The page to request next, counted from 1. It moves only when a page returned items, so an
     * empty page is asked for again on the next load.
     */
    private int mPage = 1;
    /**
     * Created in initAdapter; the load callbacks, the toolbar action and deleteMsg all work on
     * this one instance and its data list.
     */
    private MessageAdapter mAdapter;

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean mIsEdit = false;//当前是否处于编辑状态

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering only when absent avoids a second registration of the same subscriber.
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar,R.string.message);
        setRightClick(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On entering edit mode the adapter switches even with no data, but the cancel
                // label and the bottom bar appear only when there are items.
                if (!mIsEdit) {
                    mAdapter.setEditorMode(true);
                    if (mAdapter.getData().size() > 0 ) {
                        setRightTv(toolbar,R.string.cancel);
                        bottomMenu.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAdapter.setEditorMode(false);
                    mAdapter.setSelectAll(false);
                    mSelectAllCb.setChecked(false);
                    if (mAdapter.getData().size() > 0 ) {
                        setRightTv(toolbar,R.string.manage);
                    } else {
                        setRightTv(toolbar,"");
                    }
                    bottomMenu.setVisibility(View.GONE);
                }
                // The flag flips on every tap, even when no label changed. On an empty list, one
                // tap enters edit mode with no visible change and the next tap leaves it.
                mIsEdit = !mIsEdit;
            }
        });
        initToolbarNav(toolbar);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, which replaces the list instead of
                // appending to it.
                mPage = 1;
                setData(mPage);
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The layout manager and adapter must exist before setData, because its success callback
        // writes into mAdapter.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        setData(mPage);
    }

    /**
     * Requests one page of all messages and applies it: page 1 replaces the list and later pages
     * append. An empty first page also shows the no-notify empty view. For example, a full page 2
     * sets mPage to 3 and calls loadMoreComplete so that scrolling can fetch more. An empty page 2
     * leaves mPage at 2 and calls loadMoreEnd.
     */
    private void setData(final int page) {
        NetworkManager.getInstance().getMessageService().getUserList(page, Constant.PAGE_SIZE,"ALL")
                .enqueue(new MyCallback<MessageResponse>(MessageFragment.this) {
                    @Override
                    public void onSucc(MessageResponse response) {
                        // Stops the pull-to-refresh spinner whichever way the load was started.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        List<Message> list = response.getData();
                        // A null data list is treated as empty so that the size checks below can
                        // run.
                        if (null == list) {
                            list = new ArrayList<Message>();
                        }
                        // Uses the page this request was sent for, captured as a final parameter,
                        // rather than the shared mPage.
                        if (1 == page) {
                            if (list != null && list.size() > 0) {
                                mAdapter.setNewData(list);
                            } else {
                                // Both branches replace the data; only an empty first page also
                                // installs the empty view.
                                mAdapter.setNewData(list);
                                View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                                TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                                tvEmpty.setText(R.string.no_notify);
                                mAdapter.setEmptyView(emptyView);
                            }
                        } else {
                            mAdapter.addData(list);
                        }
                        if (list.size() > 0) {
                            mPage++;
                        }
                        // A short page, including an empty one, is taken as the last page, so
                        // load-more is closed.
                        if (list.size() < Constant.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }

                        // The manage action is offered only when the whole list has items, not
                        // just this page.
                        if (mAdapter.getData().size() > 0 ) {
                            setRightTv(toolbar,R.string.manage);
                        } else {
                            setRightTv(toolbar,"");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The spinner is stopped on failure too, so a failed refresh does not keep
                        // spinning.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    /**
     * Builds the adapter over an empty list and attaches the child-click and load-more handlers
     * before setting it on the RecyclerView.
     */
    private void initAdapter() {
        List<Message> messages = new ArrayList<>();
        mAdapter = new MessageAdapter(R.layout.item_message,messages);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Toggles the item's mark for deleteMsg, which collects selected items.
                    case R.id.cb_delete:
                        Message msg = (Message) adapter.getItem(position);
                        msg.setSelect(!msg.isSelect());
                        break;
                    // A tap can do up to three things in order: open the link, route by
                    // transmessage, and mark the message read.
                    case R.id.msg_main_layout://点击消息的事件
                        Message message = (Message) adapter.getItem(position);
                        String link = message.getLink();
                        // Opening the link does not end the handling; the transmessage routing and
                        // the read update below still run.
                        if (!TextUtils.isEmpty(link)) {
                            start(CommonWebFragment.newInstance(link));
                        }
                        String transMsg = message.getTransmessage();
                        if (!TextUtils.isEmpty(transMsg)) {
                            try {
                                // transmessage is read as JSON with a messageType string and a
                                // params object; an unmatched type opens nothing.
                                JSONObject obj = new JSONObject(transMsg);
                                String msgType = obj.optString("messageType");
                                JSONObject params = obj.optJSONObject("params");
                                if ("HOMEWORK".equals(msgType)) {//作业推送
                                    Intent intent = new Intent(getContext(),MyTaskActivity.class);
                                    // optInt yields 0 for a missing key, so absent ids reach the
                                    // next screen as 0.
                                    int periodId = params.optInt("periodId");
                                    String period = params.optString("periodTitle");
                                    int productId = params.optInt("productId");
                                    int courseId = params.optInt("courseId");
                                    intent.putExtra("extra_period_id",periodId);
                                    intent.putExtra("extra_course_id",courseId);
                                    intent.putExtra("extra_product_id",productId);
                                    intent.putExtra("extra_period_title", period);
                                    startActivity(intent);
                                } else if ("SUBJECTDATA".equals(msgType)) {//学情服务
                                    int courseId = params.optInt("courseId");
                                    int productId = params.optInt("productId");
                                    int classId = params.optInt("classId");
                                    Intent intent = new Intent(getContext(),MyClassDetailActvity.class);
                                    intent.putExtra("extra_class_id",classId);
                                    intent.putExtra("extra_product_id",productId);
                                    intent.putExtra("extra_course_id",courseId);
                                    intent.putExtra("extra_tab_index",3);
                                    startActivity(intent);
                                } else if ("TIP".equals(msgType)) {//购买课程消息推送，
                                    int type = params.optInt("type");
                                    // Only type 1 opens course selection; other TIP types do
                                    // nothing here.
                                    if (1 == type) {//跳转到选课页面。
                                        Intent intent = new Intent(getContext(), ChooseCourseActivity.class);
                                        startActivity(intent);
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed transmessage is only printed, so the read update
                                // below still happens.
                                e.printStackTrace();
                            }
                        }

                        int readed = message.getReaded();
                        // Only unread messages send the update request; read ones skip the network
                        // call.
                        if (Constant.MessageRead.UNREAD == readed) {//未读
                            String token = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
                            NetworkManager.getInstance().getMessageService().updateMsgReaded(message.getId(),token)
                                    .enqueue(new MyCallback<BaseResponse>(MessageFragment.this) {
                                        @Override
                                        public void onSucc(BaseResponse response) {
                                            // The local flag changes only after the server
                                            // confirms, and then the whole list redraws.
                                            message.setReaded(Constant.MessageRead.READ);
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            handleDefaultRquestError(code, msg);
                                        }
                                    });

                        }
                        break;
                }
            }
        });


        // Load-more requests mPage, which already names the next page after the last successful
        // non-empty load.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                setData(mPage);
            }
        },recy);

        recy.setAdapter(mAdapter);
    }



    @OnClick({R.id.btn_delete, R.id.select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                deleteMsg();
                break;
            case R.id.select_all:
                // By the time this runs the checkbox has already toggled, so its new state is
                // copied into the adapter; the setChecked calls set that same state again.
                if (mSelectAllCb.isChecked()) {//设置是否全选
                    mSelectAllCb.setChecked(true);
                    mAdapter.setSelectAll(true);
                } else {
                    mSelectAllCb.setChecked(false);
                    mAdapter.setSelectAll(false);
                }
                break;
        }
    }

    /**
     * Joins the ids of the selected messages, each followed by a comma, so ids 3 and 7 give
     * "3,7,", and sends them in one request. With nothing selected, no request is made. On success
     * the selected items are dropped locally instead of reloading the list.
     */
    private void deleteMsg() {

        StringBuilder builder = new StringBuilder();
        for (Message message : mAdapter.getData()) {
            if (message.isSelect()) {
                builder.append(message.getId());
                builder.append(",");
            }

        }

        if (!TextUtils.isEmpty(builder.toString())) {
            NetworkManager.getInstance().getMessageService().deleteMsg(builder.toString())
                    .enqueue(new MyCallback<BaseResponse>(MessageFragment.this) {
                        @Override
                        public void onSucc(BaseResponse response) {
                            // Keeps the unselected messages, then refills the adapter's own list
                            // in place so that the adapter shows the change after
                            // notifyDataSetChanged.
                            List<Message> list = new ArrayList<Message>();
                            for (Message message : mAdapter.getData()) {
                                if (!message.isSelect()) {
                                    list.add(message);
                                }
                            }
                            mAdapter.getData().clear();
                            if (list.size() > 0) {
                                mAdapter.getData().addAll(list);
                            } else {
                                View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                                TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                                tvEmpty.setText(R.string.no_notify);
                                mAdapter.setEmptyView(emptyView);
                                mAdapter.setEditorMode(false);
                                mAdapter.setSelectAll(false);
                                mSelectAllCb.setChecked(false);
                                // The check below replaces this label right away with the blank
                                // one, since the list is now empty.
                                setRightTv(toolbar,R.string.manage);
                                bottomMenu.setVisibility(View.GONE);
                                mIsEdit = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.getData().size() > 0 ) {
                                setRightTv(toolbar,R.string.manage);
                            } else {
                                setRightTv(toolbar,"");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            handleDefaultRquestError(code, msg);
                        }
                    });
        }

    }

    private void startBrowserActivity(String url, int actionBarColor) {
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        intent.putExtra("param_url", url);
        intent.putExtra("param_mode", actionBarColor);
        intent.putExtra("clickTime", System.currentTimeMillis());
        startActivityForResult(intent, -1);
    }


    /**
     * 设置全部已读
     */
    private void setAllReaded() {
        String token = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        NetworkManager.getInstance().getMessageService().updateAllReaded(token)
                .enqueue(new MyCallback<BaseResponse>(MessageFragment.this) {
                    @Override
                    public void onSucc(BaseResponse response) {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_message;
    }

    /**
     * Any posted MessageRefreshEvent reloads from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageRefreshEvent mEvent) {
        mPage = 1;
        setData(mPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before posting means this instance does not receive its own refresh event,
        // while other registered subscribers do.
        if (EventBusUtils.isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
        EventBusUtils.post(new MessageRefreshEvent());
    }
}
