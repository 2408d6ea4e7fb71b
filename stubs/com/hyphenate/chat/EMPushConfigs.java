// Stand-in for the Hyphenate chat SDK's EMPushConfigs (the app only declares a field of this type).
package com.hyphenate.chat;

public class EMPushConfigs {
}
