// Stand-in for Fragmentation's SwipeBackActivity (library not served): no swipe gesture, only the switch.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportActivity;

public class SwipeBackActivity extends SupportActivity {

    public void setSwipeBackEnable(boolean enable) {
        // There is no swipe-to-close gesture in the stand-in, so there is nothing to switch.
    }
}
