// Stand-in for the Hyphenate chat SDK's EMPushManager: no push server, so the configs are empty.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    public EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        if (!EMClient.getInstance().isLoggedIn()) {
            throw new HyphenateException(EMClient.ERROR_GENERAL, "not logged in");
        }
        return new EMPushConfigs();
    }
}
