// Stand-in for the Hyphenate chat SDK's EMOptions (passed to EMClient.init; nothing to configure here).
package com.hyphenate.chat;

public class EMOptions {
}
