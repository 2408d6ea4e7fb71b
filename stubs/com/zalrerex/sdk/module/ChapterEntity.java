// Stand-in for the live-class SDK's chapter entity (proprietary SDK, not served): type only.
package com.zalrerex.sdk.module;

public class ChapterEntity {
}
