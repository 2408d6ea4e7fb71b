// Stand-in for the Hyphenate chat SDK's EMGroup: a group held in memory by EMGroupManager.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
    final String groupId;
    String groupName = "";
    String description = "";
    String announcement = "";
    volatile String owner = "";
    final List<String> admins = new CopyOnWriteArrayList<>();
    final List<String> members = new CopyOnWriteArrayList<>();
    final List<String> blackList = new CopyOnWriteArrayList<>();
    /** Muted user -> end of the mute, in ms since the epoch. */
    final Map<String, Long> mutes = new ConcurrentHashMap<>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getAdminList() {
        return new ArrayList<>(admins);
    }

    /** Plain members; the owner and admins are given by getOwner() and getAdminList(). */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public int getMemberCount() {
        return 1 + admins.size() + members.size();
    }

    public boolean isMemberAllowToInvite() {
        return false;
    }

    boolean has(String user) {
        return owner.equals(user) || admins.contains(user) || members.contains(user);
    }

    boolean isMuted(String user) {
        Long until = mutes.get(user);
        return until != null && until > System.currentTimeMillis();
    }
}
