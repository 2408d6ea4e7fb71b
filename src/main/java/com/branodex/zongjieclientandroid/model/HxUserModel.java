/*
 * Keeps one process-wide cache that maps user id strings to HxUserInfo records, and fills it from
 * the network on demand. Records enter the cache through put or through the two checkAndGet
 * methods. Each of these enqueues a hxUserInfo request, stores every returned record under its own
 * userId and then calls the caller's InfoCallback. getGroupAvatar only reads this cache, plus the
 * current user's profile from UserModel, to turn group ids into a list of avatar URLs. The fetch
 * methods skip the request when an entry already exists, so clear is what makes the next check
 * fetch again.
 */
package com.branodex.zongjieclientandroid.model;

import android.text.TextUtils;
import android.util.Log;

import com.branodex.zongjieclientandroid.model.response.HxUserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HxUserModel {

    /**
     * Created lazily by getInstance and then shared by every caller, including the network
     * callbacks below, which write through getInstance rather than the field.
     */
    private static HxUserModel instance;
    /**
     * Keyed by userId; putting an id that is already present replaces its earlier record.
     */
    private Map<String, HxUserInfo> map = new HashMap<>();

    private HxUserModel() {

    }

    public static HxUserModel getInstance() {
        if (instance == null) {
            synchronized (HxUserModel.class) {
                instance = new HxUserModel();
            }
        }
        return instance;
    }

    public void put(String userId, HxUserInfo hxUserInfo) {
        map.put(userId, hxUserInfo);
    }

    public HxUserInfo get(String userId) {
        return map.get(userId);
    }

    /**
     * After clearing, lookups return null, so the next checkAndGetAdmin or checkAndGetSelfHxInfo
     * call sends its request again.
     */
    public void clear() {
        map.clear();
    }

    /**
     * Sends the request only when nothing is cached under the literal key "admin"; when an entry
     * exists, the callback is not called at all. Records are stored under their own userId, so
     * later calls keep requesting until one returned record has userId "admin". An error leaves
     * the cache untouched and the callback uncalled.
     */
    public void checkAndGetAdmin(InfoCallback callback) {
        if (map.get("admin") == null) {
            NetworkManager.getInstance().getAnswerService().hxUserInfo("admin").enqueue(new MyCallback<HxUserInfoResponse>() {
                @Override
                public void onSucc(HxUserInfoResponse response) {
                    // A null response stores nothing and skips the refresh.
                    if (response != null) {
                        for (HxUserInfo hxUserInfo : response.data) {
                            Log.d("WLTest", "hxInfo id:" + hxUserInfo.userId + ", avatar:" + hxUserInfo.avatar);
                            HxUserModel.getInstance().put(hxUserInfo.userId, hxUserInfo);
                        }
                        // refresh runs only after every returned record is stored, so the callback
                        // sees the updated cache.
                        if (callback != null) {
                            callback.refresh();
                        }
                    }

                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });
        }

    }
    /**
     * Same flow as checkAndGetAdmin, keyed by the current user's id from UserModel; a null or
     * empty id skips the request, as does an existing cache entry for that id.
     */
    public void checkAndGetSelfHxInfo(InfoCallback callback) {
        String id = UserModel.getInstance().getHxId();
        if (!TextUtils.isEmpty(id) && map.get(id) == null) {
            NetworkManager.getInstance().getAnswerService().hxUserInfo(id).enqueue(new MyCallback<HxUserInfoResponse>() {
                @Override
                public void onSucc(HxUserInfoResponse response) {
                    if (response != null) {
                        for (HxUserInfo hxUserInfo : response.data) {
                            HxUserModel.getInstance().put(hxUserInfo.userId, hxUserInfo);
                        }
                        if (callback != null) {
                            callback.refresh();
                        }
                    }

                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });
        }

    }

    /**
     * Called only after a successful fetch has stored its records, never on error, on a null
     * response or when the entry was already cached.
     */
    public interface InfoCallback {
        void refresh();
    }

    /**
     * Returns one avatar URL per person: members in list order, then admins not among the members,
     * then the owner if not a member, then the current user last unless already added. Unknown ids
     * and empty avatars give "" so each person keeps a slot. members must not be null; admins and
     * owner may be. Example: members [a, me], admins [b], owner a, own id me gives [avatar of a,
     * own avatar, avatar of b].
     */
    public static ArrayList<String> getGroupAvatar(List<String> members, List<String> admins, String owner) {
        ArrayList<String> result = new ArrayList<>();
        // Set once the current user's avatar has been added from any of the three sources, which
        // stops the final append.
        boolean hasSelf = false;
        for (String member : members) {
            // The current user's avatar comes from the UserModel profile, so a cache entry under
            // the own id is ignored here.
            if (member.equals(UserModel.getInstance().getHxId())) {
                String avatar = UserModel.getInstance().getUserInfo().getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = "";
                }
                result.add(avatar);
                hasSelf = true;
            } else {
                HxUserInfo info = HxUserModel.getInstance().get(member);
                if (info != null && !TextUtils.isEmpty(info.avatar)) {
                    result.add(info.avatar);
                } else {
                    result.add("");
                }
            }
        }
        if (admins != null) {
            // Admins are checked only against members, not against each other or the owner, so an
            // id repeated there adds one entry each time.
            for (String admin : admins) {
                if (!isExistInMember(members, admin)) {
                    if (admin.equals(UserModel.getInstance().getHxId())) {
                        String avatar = UserModel.getInstance().getUserInfo().getAvatarUrl();
                        if (TextUtils.isEmpty(avatar)) {
                            avatar = "";
                        }
                        result.add(avatar);
                        hasSelf = true;
                    } else {
                        HxUserInfo info = HxUserModel.getInstance().get(admin);
                        if (info != null && !TextUtils.isEmpty(info.avatar)) {
                            result.add(info.avatar);
                        } else {
                            result.add("");
                        }
                    }
                }
            }
        }
        // A null owner is skipped; an owner who is also a member was already added in the first
        // loop.
        if (owner != null && !isExistInMember(members, owner)) {
            if (owner.equals(UserModel.getInstance().getHxId())) {
                String avatar = UserModel.getInstance().getUserInfo().getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = "";
                }
                result.add(avatar);
                hasSelf = true;
            } else {
                HxUserInfo info = HxUserModel.getInstance().get(owner);
                if (info != null && !TextUtils.isEmpty(info.avatar)) {
                    result.add(info.avatar);
                } else {
                    result.add("");
                }
            }
        }
        // Puts the current user's avatar at the end when none of the group lists contained their
        // id.
        if (!hasSelf) {
            String avatar = UserModel.getInstance().getUserInfo().getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                avatar = "";
            }
            result.add(avatar);
        }
        return result;
    }
    /**
     * Linear scan with equals; a null list counts as not found.
     */
    private static boolean isExistInMember(List<String> list, String str) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
