/*
 * Shows one chat group's details (name, id, announcement and a grid of member avatars) and lets
 * the group owner or an admin act on a member through a pop-up menu. newInstance stores the group
 * id in the arguments. onCreate resolves it to the locally cached group, and onLazyInitView fills
 * the header from that cache before calling updateGroup. updateGroup reloads the group and its
 * admin, member, mute and black lists from the server on a worker thread, then on the UI thread
 * rebuilds the grid and asks the app server for profile data of every listed id. The four
 * synchronized lists are written by worker threads and read on the UI thread, and every menu
 * action ends by calling updateGroup again.
 */
package com.branodex.zongjieclientandroid.ui.fragment.answer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMPushConfigs;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.HxUserInfo;
import com.branodex.zongjieclientandroid.model.HxUserModel;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.HxUserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnswerGroupInfoFragment extends AbsBaseBackFragment {

    private static final String TAG = AnswerGroupInfoFragment.class.getSimpleName();
    private static LogUtils logger = LogUtils.withTag(TAG);

    /**
     * Argument key for the group id: newInstance writes it and onCreate reads it back.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Group id taken from the arguments; every SDK call in this class uses it, including the menu
     * actions.
     */
    private String mGroupId;


    /**
     * Holds the locally cached group after onCreate, then the fresh server copy once updateGroup
     * has run; the UI-thread code reads whichever copy is current.
     */
    private EMGroup mGroup;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_id)
    TextView tvGroupId;
    @BindView(R.id.tv_group_announcement)
    TextView tvGroupAnnouncement;
    @BindView(R.id.user_gridview)
    RecyclerView mUserGridview;

    public static AnswerGroupInfoFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_ID, groupId);
        AnswerGroupInfoFragment fragment = new AnswerGroupInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_answer_group_info;
    }

    /**
     * Only sets up the toolbar here; the group fields are filled in onLazyInitView once the group
     * is known.
     */
    @Override
    protected void initView(View rootView) {
        initToolbarNav(toolbar);
        setTitle(toolbar, R.string.group_info_title);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mUserGridview.setLayoutManager(new GridLayoutManager(getContext(), 5));

        tvGroupName.setText(mGroup.getGroupName());
        tvGroupId.setText(mGroup.getGroupId());
        // An empty description falls back to the no_announcement string; after a refresh,
        // updateGroup uses group_announcement_empty instead.
        if (!TextUtils.isEmpty(mGroup.getDescription())) {
            tvGroupAnnouncement.setText(mGroup.getDescription());
        } else {
            tvGroupAnnouncement.setText(R.string.no_announcement);
        }

        updateGroup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getString(EXTRA_GROUP_ID);
            mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
        }
        if (mGroup == null) {
            logger.error("group id is null, so finish.");
            pop();
            return;
        }
    }

    private EMPushConfigs pushConfigs;

    /**
     * True if the group lets members invite, the current user is in adminList, or the current user
     * owns the group; the admin part is only meaningful after updateGroup has filled adminList.
     */
    boolean isCanAddMember(EMGroup group) {
        return group.isMemberAllowToInvite() || isAdmin(EMClient.getInstance().getCurrentUser())
                || isCurrentOwner(group);
    }

    /**
     * A missing or empty owner yields false rather than comparing against the current user.
     */
    boolean isCurrentOwner(EMGroup group) {
        String currentOwner = group.getOwner();
        if (currentOwner == null || currentOwner.isEmpty()) {
            return false;
        }
        return currentOwner.equals(EMClient.getInstance().getCurrentUser());
    }

    /**
     * Decides from the shared adminList, not from the group argument, so the answer follows the
     * last updateGroup run.
     */
    boolean isCurrentAdmin(EMGroup group) {
        synchronized (adminList) {
            String hxId = EMClient.getInstance().getCurrentUser();
            for (String admin : adminList) {
                if (hxId.equals(admin)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Linear scan under the list's lock; username must be non-null because equals is called on it.
     */
    boolean isAdmin(String username) {
        synchronized (adminList) {
            for (String admin : adminList) {
                if (username.equals(admin)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Null or empty names return false before scanning; otherwise it is a linear match against the
     * last fetched black list.
     */
    boolean isInBlackList(String username) {
        synchronized (blackList) {
            if (username == null || username.isEmpty()) {
                return false;
            }
            for (String admin : blackList) {
                if (username.equals(admin)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same check as isInBlackList, run against the ids taken from the mute map's keys.
     */
    boolean isInMuteList(String username) {
        synchronized (muteList) {
            if (username == null || username.isEmpty()) {
                return false;
            }
            for (String admin : muteList) {
                if (username.equals(admin)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Wrapped as synchronized lists because updateGroup's worker thread clears and refills them
     * while UI code reads them; iterating still needs the list's own lock, which is why the
     * lookups above synchronize on them.
     */
    private List<String> adminList = Collections.synchronizedList(new ArrayList<>());
    private List<String> memberList = Collections.synchronizedList(new ArrayList<>());
    private List<String> muteList = Collections.synchronizedList(new ArrayList<>());
    private List<String> blackList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Replaced by a fresh adapter on every refreshMembersAdapter call; loadHxUserInfo's callback
     * redraws whichever instance is current.
     */
    private InfoAdapter membersAdapter;

    /**
     * Runs all server calls on a new thread, then posts view updates to the UI thread. The worker
     * thread also calls getActivity, which is null if the fragment has been detached.
     */
    protected void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (pushConfigs == null) {
                        EMClient.getInstance().pushManager().getPushConfigsFromServer();
                    }
                    try {
                        // Replaces the cached group with the server copy, so the owner, admin
                        // list, name and member count used afterwards are current.
                        mGroup = EMClient.getInstance().groupManager().getGroupFromServer(mGroupId);

                        // get member list and admin list
                        adminList.clear();
                        adminList.addAll(mGroup.getAdminList());

                        memberList.clear();

                        // Cursor paging: the first call passes an empty cursor, and the loop runs
                        // until the server returns an empty one. For example, 45 members with a
                        // page size of 20 take three calls, appending 20, 20 and 5 ids.
                        EMCursorResult<String> result = null;
                        final int pageSize = 20;
                        do {
                            result = EMClient.getInstance().groupManager().fetchGroupMembers(mGroupId, (result != null) ? result.getCursor() : "", pageSize);
                            EMLog.d(TAG, "fetchGroupMembers result.size:" + result.getData().size());
                            memberList.addAll(result.getData());
                        }
                        while (!TextUtils.isEmpty(result.getCursor()));

                        //get mute list
                        muteList.clear();
                        // Only the first page of up to 200 muted users is fetched; the result is a
                        // map, and its keys are the user ids.
                        muteList.addAll(EMClient.getInstance().groupManager().fetchGroupMuteList(mGroupId, 0, 200).keySet());
                        //get black list
                        blackList.clear();
                        // Like the mute list, only the first page of up to 200 blocked ids is
                        // kept.
                        blackList.addAll(EMClient.getInstance().groupManager().fetchGroupBlackList(mGroupId, 0, 200));

                    } catch (Exception e) {
                    } finally {
                        // remove group owner and admin from member list
                        memberList.remove(mGroup.getOwner());
                        // Runs in finally, so it also runs after a failed fetch. It leaves
                        // memberList holding plain members only; refreshMembersAdapter adds admins
                        // and the owner back separately, so without this step they would appear
                        // twice.
                        memberList.removeAll(adminList);
                    }
                    try {
                        EMClient.getInstance().groupManager().fetchGroupAnnouncement(mGroupId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    // Views may only be touched on the UI thread. After this runs, the header name
                    // shows the count, e.g. a group "Study" with 12 members reads "Study(12)".
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            refreshMembersAdapter();
                            tvGroupName.setText(mGroup.getGroupName() + "(" + mGroup.getMemberCount() + ")");
                            if (!TextUtils.isEmpty(mGroup.getDescription())) {
                                tvGroupAnnouncement.setText(mGroup.getDescription());
                            } else {
                                tvGroupAnnouncement.setText(getResources().getString(R.string.group_announcement_empty));
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Posts only while the fragment is still attached to an activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the grid in a fixed order: members, then the current user if not among them, admins,
     * owner, then blocked users. For example, members [a,b], current user c, admins [d], owner o
     * and blocked [x] give [a,b,c,d,o,x]. The lookup set gets {a,b,d,o,x}; the current user is
     * added only to the display list.
     */
    private void refreshMembersAdapter() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                debugList("memberList", memberList);
                debugList("muteList", muteList);
                debugList("blackList", blackList);

                Set<String> hxIdSet = new HashSet<String>();
                // The adapter is installed empty and filled by setNewData below once the list is
                // assembled.
                membersAdapter = new InfoAdapter(R.layout.em_grid_owner, new ArrayList<String>());
                mUserGridview.setAdapter(membersAdapter);
                List<String> list = new ArrayList<>();

                String currentHxId = UserModel.getInstance().getHxId();
                boolean isCurrentExist = false;
                // Copies the members while holding the list's lock so the worker thread can't
                // change it mid-copy.
                synchronized (memberList) {
                    list.addAll(memberList);
                    if (memberList != null) {
                        for (String item : memberList) {
                            hxIdSet.add(item);
                        }
                    }
                }
                // The current user comes from UserModel's hx id; it is shown even if the server's
                // member list leaves it out.
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).equals(currentHxId)) {
                        isCurrentExist = true;
                    }
                }
                if (!isCurrentExist) {
                    list.add(currentHxId);
                }
                list.addAll(adminList);
                if (adminList != null) {
                    for (String item : adminList) {
                        hxIdSet.add(item);
                    }
                }
                // 群主
                list.add(mGroup.getOwner());
                // updateGroup removed the owner from memberList, so the owner is added once here,
                // to both the display list and the lookup set.
                hxIdSet.add(mGroup.getOwner());
                synchronized (blackList) {
                    if (blackList != null) {
                        for (String item : blackList) {
                            hxIdSet.add(item);
                        }
                    }
                    list.addAll(blackList);
                }
                // Hands the assembled list to the adapter and redraws the grid.
                membersAdapter.setNewData(list);
                membersAdapter.notifyDataSetChanged();

                // 获取所有环信id信息
                loadHxUserInfo(hxIdSet);
            }
        });
    }

    /**
     * Logs the header, then each entry indented by four spaces.
     */
    private void debugList(String header, List<String> items) {
        EMLog.d(TAG, header);
        for (String item : items) {
            EMLog.d(TAG, "    " + item);
        }
    }


    /**
     * Does nothing for an empty set; otherwise joins the ids with a trailing comma, e.g. {a,b}
     * becomes "a,b," in HashSet order. On success each returned profile is stored in HxUserModel
     * by userId and the grid is redrawn; on error a toast shows the code and message.
     */
    private void loadHxUserInfo(Set<String> set) {
        if (set == null || set.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String item :
                set) {
            builder.append(item);
            builder.append(",");
        }
        Log.d(TAG, "hxUserInfo:" + builder.toString());
        NetworkManager.getInstance()
                .getAnswerService()
                .hxUserInfo(builder.toString())
                .enqueue(new MyCallback<HxUserInfoResponse>() {
                    @Override
                    public void onSucc(HxUserInfoResponse data) {
                        // A null response skips storing but still redraws the grid.
                        if (data != null) {
                            for (HxUserInfo item :
                                    data.data) {
                                HxUserModel.getInstance().put(item.userId, item);
                            }
                        }
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastManager.getInstance(AnswerGroupInfoFragment.this.getContext())
                                .showText("code:" + code + ", message:" + message);
                    }
                });
    }


    /**
     * Caches the row views of a GridAdapter row so a recycled row skips repeated lookups.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView badgeDeleteView;
    }

    /**
     * ArrayAdapter of user ids whose row click opens the member menu, but only for the group owner
     * or an admin.
     */
    private class GridAdapter extends ArrayAdapter<String> {

        private int res;

        public GridAdapter(Context context, int textResourceId, List<String> objects) {
            super(context, textResourceId, objects);
            res = textResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a new row only when there is no view to reuse; a recycled row
            // gives its holder back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.imageView = convertView.findViewById(R.id.iv_avatar);
                holder.textView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up on every bind because the holder doesn't cache it; the listener is
            // reattached each time so it refers to this position's username.
            LinearLayout button_avatar = convertView.findViewById(R.id.button_avatar);
            final String username = getItem(position);
            EaseUserUtils.setUserNick(username, holder.textView);
            EaseUserUtils.setUserAvatar(getContext(), username, holder.imageView);

            button_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen user is stored in operationUserId, which the dialog's worker
                    // threads read as the target of the action.
                    if (isCurrentOwner(mGroup) || isCurrentAdmin(mGroup)) {
                        operationUserId = username;
                        MemberMenuDialog dialog = new MemberMenuDialog(getActivity());
                        dialog.show();

                        // index indicate which menu is visibility for admin
                        boolean[] visibilityForAdmin = new boolean[]{false, isCurrentOwner(mGroup), false,
                                true, true, false, true, false};
                        // for black list
                        boolean[] visibilityForBlack = new boolean[]{false, false, false,
                                false, false, true, false, false};
                        // for muted user
                        boolean[] visibilityForMuted = new boolean[]{false, isCurrentOwner(mGroup), false,
                                true, true, false, false, true};
                        // Each flag array is indexed like MemberMenuDialog.ids: transfer owner,
                        // add admin, remove admin, remove member, block, unblock, mute, unmute.
                        // Blocked users are checked first and get only unblock; muted users get
                        // add admin (owner only), remove, block and unmute. Everyone else gets the
                        // same items with mute instead of unmute.
                        boolean isInBlackList = isInBlackList(username);
                        boolean isInMuteList = isInMuteList(username);

                        // setVisibility throws when an array's length differs from the menu's; the
                        // exception is printed and the dialog stays shown with its default
                        // visibility.
                        try {
                            if (isInBlackList) {
                                dialog.setVisibility(visibilityForBlack);
                            } else if (isInMuteList) {
                                dialog.setVisibility(visibilityForMuted);
                            } else {
                                dialog.setVisibility(visibilityForAdmin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Defers to ArrayAdapter's own count of user ids.
         */
        @Override
        public int getCount() {
            return super.getCount();
        }
    }

    /**
     * Adapter that the grid actually uses: binds each user id's nickname and avatar through
     * EaseUserUtils and adds no click handling.
     */
    private class InfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public InfoAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView tvName = helper.getView(R.id.tv_name);
            EaseUserUtils.setUserNick(item, tvName);
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            EaseUserUtils.setUserAvatar(AnswerGroupInfoFragment.this.getContext(), item, ivAvatar);
        }
    }

    /**
     * Target of the last menu opened; starts empty, and worker threads read it when a menu item is
     * run.
     */
    private String operationUserId = "";

    class MemberMenuDialog extends Dialog {
        /**
         * The order of this array gives each index its meaning in the boolean arrays passed to
         * setVisibility.
         */
        int[] ids = new int[]{
                R.id.menu_item_transfer_owner, R.id.menu_item_add_admin, R.id.menu_item_rm_admin,
                R.id.menu_item_remove_member, R.id.menu_item_add_to_blacklist, R.id.menu_item_remove_from_blacklist,
                R.id.menu_item_mute, R.id.menu_item_unmute
        };

        private MemberMenuDialog(@NonNull Context context) {
            super(context);
            init();
        }

        /**
         * The content view must be set before findViewById can find the menu items. Each item's
         * listener dismisses the dialog and runs the SDK call on a new thread, keeping server
         * calls off the UI thread.
         */
        void init() {
            setTitle("group");
            setContentView(R.layout.em_chatroom_member_menu);
            int[] clickIds = new int[]{R.id.menu_item_add_admin, R.id.menu_item_rm_admin,
                    R.id.menu_item_remove_member,
                    R.id.menu_item_add_to_blacklist,
                    R.id.menu_item_remove_from_blacklist,
                    R.id.menu_item_transfer_owner,
                    R.id.menu_item_mute,
                    R.id.menu_item_unmute
            };
            for (final int id : clickIds) {
                LinearLayout layout = findViewById(id);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberMenuDialog.this.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Dispatches on the clicked item's id; after any action that
                                    // succeeds, updateGroup reloads the lists so the grid reflects
                                    // the change.
                                    switch (v.getId()) {
                                        case R.id.menu_item_add_admin:
                                            EMClient.getInstance().groupManager().addGroupAdmin(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_add_to_blacklist:
                                            EMClient.getInstance().groupManager().blockUser(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_mute:
                                            List<String> muteList = new ArrayList<>();
                                            muteList.add(operationUserId);
                                            // 20 * 60 * 1000 gives 1,200,000, passed as the mute
                                            // duration argument for the single chosen user.
                                            EMClient.getInstance().groupManager().muteGroupMembers(mGroupId, muteList, 20 * 60 * 1000);
                                            break;
                                        case R.id.menu_item_remove_from_blacklist:
                                            EMClient.getInstance().groupManager().unblockUser(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_remove_member:
                                            EMClient.getInstance().groupManager().removeUserFromGroup(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_rm_admin:
                                            EMClient.getInstance().groupManager().removeGroupAdmin(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_transfer_owner:
                                            EMClient.getInstance().groupManager().changeOwner(mGroupId, operationUserId);
                                            break;
                                        case R.id.menu_item_unmute:
                                            List<String> unMuteList = new ArrayList<>();
                                            unMuteList.add(operationUserId);
                                            EMClient.getInstance().groupManager().unMuteGroupMembers(mGroupId, unMuteList);
                                            break;
                                    }
                                    // refresh list
                                    updateGroup();
                                } catch (HyphenateException e) {
                                    // Reached only when an action throws, so updateGroup is
                                    // skipped; the SDK's error description is shown as a short
                                    // toast on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getActivity(), e.getDescription(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                } finally {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
            }
        }

        /**
         * Throws when the array length differs from ids; otherwise index i shows or hides ids[i].
         * For example, visibilityForBlack leaves only index 5, unblock, visible.
         */
        void setVisibility(boolean[] visibility) throws Exception {
            if (ids.length != visibility.length) {
                throw new Exception("");
            }
            for (int i = 0; i < ids.length; i++) {
                findViewById(ids[i]).setVisibility(visibility[i] ? View.VISIBLE : View.GONE);
            }
        }
    }
}
