// Stand-in for Getui's GTCmdMessage (SDK not served): the app only takes it as a parameter.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
