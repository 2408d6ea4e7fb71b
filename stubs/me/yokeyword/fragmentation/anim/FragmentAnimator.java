// Stand-in for Fragmentation's FragmentAnimator (library not served): transitions are not animated here.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
