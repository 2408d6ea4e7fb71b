/*
 * Shows the chat groups the signed-in user has joined and opens a group chat when one is tapped.
 * After lazy init, a worker thread refreshes the joined groups from the Hyphenate server and posts
 * message 0 on success or 1 on failure to the main-thread handler. Message 0 fills the adapter and
 * starts a second worker that fetches members per group into groupMembers and requests profile
 * data for those users, then posts message 2 so the adapter receives the member map. Message 1
 * resets the chat login and, if that succeeds, repeats the server refresh.
 */
package com.branodex.zongjieclientandroid.ui.fragment.answer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.HxUserInfo;
import com.branodex.zongjieclientandroid.model.HxUserModel;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.HxUserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnswerGroupListFragment extends AbsBaseBackFragment {

    private final static String TAG = "AnswerGroupListFragment";

    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_empty_view)
    View emptyView;

    GroupAdapter mAdapter;
    /**
     * Maps group ID to at most 9 member IDs; filled by the worker in getGroupMembers and handed to
     * the adapter only when message 2 arrives.
     */
    Map<String, List<String>> groupMembers = new HashMap<>();


    public static AnswerGroupListFragment newInstance() {
        Bundle args = new Bundle();
        AnswerGroupListFragment fragment = new AnswerGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_answer_group_list;
    }

    @Override
    protected void initView(View view) {

        setTitle(toolbar, R.string.mail_list);
        initToolbarNav(toolbar);

        // Starts empty; rows arrive through handler message 0.
        mAdapter = new GroupAdapter(R.layout.group_list_item, new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are EMGroup because message 0 passes the EMGroup list to setNewData.
                EMGroup emGroup = (EMGroup) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // The group ID travels under the "userId" key together with chatType 2.
                bundle.putInt("chatType", 2);
                bundle.putString("userId", emGroup.getGroupId());

                AnswerDetailFragment chatFragment = AnswerDetailFragment.newInstance(bundle);
                startWithPop(chatFragment);
            }
        });
        recy.setAdapter(mAdapter);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The adapter was set in initView; the layout manager is added here, before any data
        // arrives.
        recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getJoinedGroupsFromServer blocks on the network, so it runs off the main thread and
        // reports back only through handler messages 0 and 1.
        new Thread() {

            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    handler.sendEmptyMessage(0);
                } catch (HyphenateException e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(1);
                }

            }
        }.start();

    }

    /**
     * handleMessage runs on the thread that created the handler, so adapter and view updates stay
     * there while the network work runs on worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Reads the local group list that the server refresh just updated.
                    List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
                    // Returns at once; the group list shows before any member data has loaded.
                    getGroupMembers(grouplist);
                    mAdapter.setNewData(grouplist);
                    // The null checks cover a message arriving after the binding has cleared
                    // emptyView.
                    if (mAdapter.getData().size() == 0) {
                        if (null != emptyView) emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (null != emptyView) emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Once the fragment is detached, the failure is dropped without a retry.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                        // After a successful re-login the refresh runs only once more; if it fails
                        // again, only the stack trace is printed and no message is sent, so the
                        // retries cannot loop. A failed re-login does nothing.
                        UserModel.getInstance().resertLoginHyServiceStatus(new UserModel.LoginHxCallback() {
                            @Override
                            public void onSucc() {
                                new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                            handler.sendEmptyMessage(0);
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                }.start();

                            }

                            @Override
                            public void onFail(int code, String message) {
                            }
                        });
                    }
                    break;
                case 2:
                    // 为GroupAdapter 设置群成员
                    mAdapter.setGroupMembers(groupMembers);
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getData().size() == 0) {
                        if (null != emptyView) emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (null != emptyView) emptyView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getGroupMembers(final List<EMGroup> groups) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Emptied at the start of each run so that groups left since the last load
                    // drop out.
                    groupMembers.clear();
                    for (int i = 0; groups != null && i < groups.size(); i++) {
                        EMGroup emGroup = groups.get(i);
                        String groupId = emGroup.getGroupId();
                        // Fetches at most 9 member IDs per group and does not follow the returned
                        // cursor to later pages.
                        EMCursorResult<String> result = EMClient.getInstance().groupManager().fetchGroupMembers(groupId, "", 9);
                        EMLog.d("AnswerGroupInfoFragment", "fetchGroupMembers result.size:" + result.getData().size());
                        List<String> grpList = new ArrayList<>();
                        grpList.addAll(result.getData());
                        groupMembers.put(groupId, grpList);

                        // The set collects members of every group fetched so far, not only this
                        // one; with groups A, B and C, the request made for C repeats A's and B's
                        // members, but it adds only C's owner and admins.
                        Iterator<Map.Entry<String, List<String>>> it = groupMembers.entrySet().iterator();
                        Set<String> userIds = new HashSet<String>();
                        while (it.hasNext()) {
                            Map.Entry<String, List<String>> entry = it.next();
                            List<String> svalue = entry.getValue();
                            for (String svu : svalue) {
                                userIds.add(svu);
                            }

                        }
                        // 除了成员还需要加上群主和管理员
                        userIds.add(emGroup.getOwner());
                        if (emGroup.getAdminList() != null) {
                            for (int j = 0; j < emGroup.getAdminList().size(); j++) {
                                userIds.add(emGroup.getAdminList().get(j));
                            }
                        }
                        // Sends one profile request per group, each carrying the set built so far.
                        loadHxUserInfo(userIds);
                    }
                } catch (HyphenateException e) {
                }
                // Profile responses from loadHxUserInfo may arrive after this; each callback
                // refreshes the adapter itself.
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * A null or empty set sends nothing. IDs are joined with a trailing comma, so {a, b} becomes
     * "a,b," in HashSet iteration order.
     */
    private void loadHxUserInfo(Set<String> hxUserIds) {
        if (hxUserIds != null && !hxUserIds.isEmpty()) {
            StringBuilder sbUserId = new StringBuilder();
            for (String userId : hxUserIds) {
                sbUserId.append(userId);
                sbUserId.append(",");
            }
            Log.d(TAG, "hxUserInfo:" + sbUserId.toString());
            NetworkManager.getInstance().getAnswerService().hxUserInfo(sbUserId.toString()).enqueue(new MyCallback<HxUserInfoResponse>() {
                @Override
                public void onSucc(HxUserInfoResponse data) {
                    // Each profile is cached in HxUserModel under its user ID, and the adapter is
                    // then redrawn so its rows read the cache again.
                    if (data != null) {
                        for (HxUserInfo hxUserInfo : data.data) {
                            HxUserModel.getInstance().put(hxUserInfo.userId, hxUserInfo);
                        }
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // On error the code and message appear as a toast, and the list is still
                    // redrawn with whatever is cached.
                    ToastManager.getInstance(getContext()).showText("code:" + code + ", message:" + msg);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }
}
