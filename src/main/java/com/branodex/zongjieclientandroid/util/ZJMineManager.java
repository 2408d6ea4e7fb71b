/*
 * Holds the two setting lists for the "mine" page, which are filled from a network config request.
 * Callers take the singleton, call loadMineConfig, and read the lists through the getters. Those
 * getters return the live lists, so a later successful load changes their contents in place. A
 * failed request leaves the previous contents as they were.
 */
package com.branodex.zongjieclientandroid.util;

import com.branodex.zongjieclientandroid.model.SettingModel;
import com.branodex.zongjieclientandroid.model.response.ZJMineConfigResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class ZJMineManager {
    /**
     * This list object is never replaced, only cleared and refilled, so references that callers
     * hold keep seeing the current data.
     */
    private List<SettingModel> topList = new ArrayList<>();

    private List<SettingModel> itemList = new ArrayList<>();

    public List<SettingModel> getTopList() {
        return topList;
    }

    public List<SettingModel> getItemList() {
        return itemList;
    }

    private ZJMineManager() {

    }

    private static ZJMineManager instance;

    /**
     * The first call creates the instance inside a class lock, and later calls return the cached
     * one.
     */
    public static ZJMineManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ZJMineManager.class) {
            if (instance == null) {
                instance = new ZJMineManager();
            }
        }

        return instance;
    }

    /**
     * 加载“我的”页面配置信息
     */
    public void loadMineConfig() {
        NetworkManager.getInstance().getUpgradeService().getMineConfig().enqueue(new MyCallback<ZJMineConfigResponse>() {
            @Override
            public void onSucc(ZJMineConfigResponse zjMineConfigResponse) {
                if (zjMineConfigResponse != null) {
                    // Both lists are cleared before the data lists are checked for null, so a
                    // response with a null topList leaves the top list empty.
                    topList.clear();
                    itemList.clear();
                    if (zjMineConfigResponse.data.topList != null) {
                        topList.addAll(zjMineConfigResponse.data.topList);
                    }
                    if (zjMineConfigResponse.data.itemList != null) {
                        // Flattens the groups and marks the last entry of each one. For example,
                        // groups [[a,b],[c]] become [a,b,c], with b and c having arrayEnd set to
                        // true. An empty group adds nothing.
                        for (List<SettingModel> items : zjMineConfigResponse.data.itemList) {
                            if (items.size() > 0) {
                                items.get(items.size() - 1).arrayEnd = true;
                            }
                            itemList.addAll(items);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

}
