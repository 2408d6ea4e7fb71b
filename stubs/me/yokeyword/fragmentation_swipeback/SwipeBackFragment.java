// Stand-in for Fragmentation's SwipeBackFragment (library not served): wraps the page, no swipe gesture.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    // Returns a FrameLayout holding the view; it takes over the view's layout params in the container.
    public View attachToSwipeBack(View view) {
        FrameLayout layout = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (lp != null) {
            layout.setLayoutParams(lp);
        }
        return layout;
    }

    public void setParallaxOffset(float offset) {
        // Without a swipe gesture the page underneath never moves.
    }
}
