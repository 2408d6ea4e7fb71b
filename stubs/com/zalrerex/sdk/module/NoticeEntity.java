// Stand-in for the live-class SDK's notice entity (proprietary SDK, not served): type only.
package com.zalrerex.sdk.module;

public class NoticeEntity {
}
