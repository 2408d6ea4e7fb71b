// Stand-in for the Hyphenate chat SDK's EMGroupManager: groups live in memory (filled from the login answer);
// management calls check the current user's role and change them in place.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK, whose calls are blocking requests to the IM server, every method here reads or
 * changes this in-memory map and returns at once, so nothing reaches a server and changes last
 * only while the process runs.
 */
public class EMGroupManager {
    private static final int ERROR_NO_GROUP = 600;
    private static final int ERROR_PERMISSION = 603;
    private static final int ERROR_NO_USER = 604;

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    synchronized void addGroups(JSONArray list) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String id = o == null ? "" : o.optString("groupId");
            // A group that is already known is skipped, so a later login never refreshes its name,
            // roles or members from the answer, unlike the SDK, which fetches groups from the
            // server.
            if (id.isEmpty() || groups.containsKey(id)) {
                continue;
            }
            EMGroup g = new EMGroup(id);
            g.groupName = o.optString("groupName");
            g.description = o.optString("description");
            g.announcement = o.optString("announcement");
            g.owner = o.optString("owner");
            addAll(g.admins, o.optJSONArray("admins"), g);
            addAll(g.members, o.optJSONArray("members"), g);
            groups.put(id, g);
        }
    }

    private static void addAll(List<String> to, JSONArray users, EMGroup g) {
        for (int i = 0; users != null && i < users.length(); i++) {
            String user = users.optString(i);
            if (!user.isEmpty() && !g.has(user)) {
                to.add(user);
            }
        }
    }

    public void loadAllGroups() {
        // The groups are in memory already.
    }

    /** The joined groups of the current user. */
    public synchronized List<EMGroup> getAllGroups() {
        String me = EMClient.getInstance().getCurrentUser();
        List<EMGroup> result = new ArrayList<>();
        for (EMGroup g : groups.values()) {
            if (g.has(me)) {
                result.add(g);
            }
        }
        return result;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        checkLogin();
        return getAllGroups();
    }

    public synchronized EMGroup getGroup(String groupId) {
        EMGroup g = groups.get(groupId);
        return g != null && g.has(EMClient.getInstance().getCurrentUser()) ? g : null;
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        checkLogin();
        return find(groupId);
    }

    public synchronized EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        EMGroup g = joined(groupId);
        List<String> all = g.getMembers();
        // Unlike the SDK's server-issued cursor, this cursor is the decimal index of the next
        // plain member, and "" after the last page. For example, with 5 members and a page size of
        // 2, the calls take "", then "2", then "4", and the last of these returns one member and
        // "". A cursor not made here makes parseInt throw.
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = pageSize <= 0 ? all.size() : Math.min(all.size(), from + pageSize);
        from = Math.min(from, to);
        return new EMCursorResult<>(new ArrayList<>(all.subList(from, to)), to < all.size() ? String.valueOf(to) : "");
    }

    public synchronized Map<String, Long> fetchGroupMuteList(String groupId, int pageNum, int pageSize)
            throws HyphenateException {
        EMGroup g = manage(groupId, false);
        List<String> muted = new ArrayList<>();
        for (String user : g.mutes.keySet()) {
            if (g.isMuted(user)) {
                muted.add(user);
            }
        }
        Map<String, Long> result = new LinkedHashMap<>();
        for (String user : page(muted, pageNum, pageSize)) {
            result.put(user, g.mutes.get(user));
        }
        return result;
    }

    public synchronized List<String> fetchGroupBlackList(String groupId, int pageNum, int pageSize)
            throws HyphenateException {
        return page(new ArrayList<>(manage(groupId, false).blackList), pageNum, pageSize);
    }

    public synchronized String fetchGroupAnnouncement(String groupId) throws HyphenateException {
        return joined(groupId).announcement;
    }

    public synchronized EMGroup addGroupAdmin(String groupId, String admin) throws HyphenateException {
        EMGroup g = manage(groupId, true);
        if (!g.members.remove(admin)) {
            throw new HyphenateException(ERROR_NO_USER, admin + " is not a member");
        }
        g.admins.add(admin);
        return g;
    }

    public synchronized EMGroup removeGroupAdmin(String groupId, String admin) throws HyphenateException {
        EMGroup g = manage(groupId, true);
        if (!g.admins.remove(admin)) {
            throw new HyphenateException(ERROR_NO_USER, admin + " is not an admin");
        }
        g.members.add(admin);
        return g;
    }

    public synchronized EMGroup changeOwner(String groupId, String newOwner) throws HyphenateException {
        EMGroup g = manage(groupId, true);
        if (!g.members.remove(newOwner) && !g.admins.remove(newOwner)) {
            throw new HyphenateException(ERROR_NO_USER, newOwner + " is not a member");
        }
        g.members.add(g.owner);
        g.owner = newOwner;
        return g;
    }

    public synchronized void blockUser(String groupId, String username) throws HyphenateException {
        EMGroup g = target(groupId, username);
        g.members.remove(username);
        g.admins.remove(username);
        g.mutes.remove(username);
        g.blackList.add(username);
    }

    public synchronized void unblockUser(String groupId, String username) throws HyphenateException {
        if (!manage(groupId, false).blackList.remove(username)) {
            throw new HyphenateException(ERROR_NO_USER, username + " is not blocked");
        }
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup g = target(groupId, username);
        g.members.remove(username);
        g.admins.remove(username);
        g.mutes.remove(username);
    }

    public synchronized EMGroup muteGroupMembers(String groupId, List<String> muteMembers, long duration)
            throws HyphenateException {
        EMGroup g = null;
        for (String user : muteMembers) {
            g = target(groupId, user);
            g.mutes.put(user, System.currentTimeMillis() + duration);
        }
        return g != null ? g : manage(groupId, false);
    }

    public synchronized EMGroup unMuteGroupMembers(String groupId, List<String> members) throws HyphenateException {
        EMGroup g = manage(groupId, false);
        for (String user : members) {
            g.mutes.remove(user);
        }
        return g;
    }

    /** Whether the user may send to the group now: a member who is not muted. */
    synchronized boolean canSend(String groupId, String user) {
        EMGroup g = groups.get(groupId);
        return g != null && g.has(user) && !g.isMuted(user);
    }

    private static void checkLogin() throws HyphenateException {
        if (!EMClient.getInstance().isLoggedIn()) {
            throw new HyphenateException(EMClient.ERROR_GENERAL, "not logged in");
        }
    }

    private EMGroup find(String groupId) throws HyphenateException {
        EMGroup g = groups.get(groupId);
        if (g == null) {
            throw new HyphenateException(ERROR_NO_GROUP, "group " + groupId + " does not exist");
        }
        return g;
    }

    private EMGroup joined(String groupId) throws HyphenateException {
        checkLogin();
        EMGroup g = find(groupId);
        if (!g.has(EMClient.getInstance().getCurrentUser())) {
            throw new HyphenateException(ERROR_PERMISSION, "not a member of group " + groupId);
        }
        return g;
    }

    /** The group, if the current user is its owner (or, unless ownerOnly, one of its admins). */
    private EMGroup manage(String groupId, boolean ownerOnly) throws HyphenateException {
        EMGroup g = joined(groupId);
        String me = EMClient.getInstance().getCurrentUser();
        if (!g.owner.equals(me) && (ownerOnly || !g.admins.contains(me))) {
            throw new HyphenateException(ERROR_PERMISSION, "no permission in group " + groupId);
        }
        return g;
    }

    /** As manage(groupId, false), for an action on a user whom the current user outranks. */
    private EMGroup target(String groupId, String user) throws HyphenateException {
        EMGroup g = manage(groupId, false);
        if (!g.has(user)) {
            throw new HyphenateException(ERROR_NO_USER, user + " is not a member");
        }
        if (g.owner.equals(user) || (g.admins.contains(user) && !g.owner.equals(EMClient.getInstance().getCurrentUser()))) {
            throw new HyphenateException(ERROR_PERMISSION, "no permission on " + user);
        }
        return g;
    }

    private static List<String> page(List<String> all, int pageNum, int pageSize) {
        int from = pageSize <= 0 ? 0 : Math.min(all.size(), Math.max(pageNum - 1, 0) * pageSize);
        int to = pageSize <= 0 ? all.size() : Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }
}
