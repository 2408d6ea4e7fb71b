// Stand-in for Fragmentation's DefaultHorizontalAnimator (library not served): a marker, no animation.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
