// Stand-in for Fragmentation's SupportActivity (library not served): root loading, lookup and back dispatch.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    // Back goes to the top fragment (its children first); if nobody handles it, onBackPressedSupport().
    @Override
    public void onBackPressed() {
        SupportFragment top = SupportFragment.top(getSupportFragmentManager());
        if (top == null || !top.dispatchBack()) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            SupportFragment.pop(fm);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Gives a FragmentAnimator with no animation, while Fragmentation's default is a
     * DefaultVerticalAnimator.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * The root gets no back-stack entry, unlike Fragmentation, which adds one.
     */
    public void loadRootFragment(int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment.commit(fm, fm.beginTransaction().add(containerId, f, f.getClass().getName()));
    }

    public <T extends ISupportFragment> T findFragment(Class<T> type) {
        return SupportFragment.find(getSupportFragmentManager(), type);
    }
}
