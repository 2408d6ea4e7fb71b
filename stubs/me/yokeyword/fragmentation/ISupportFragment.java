// Stand-in for Fragmentation's ISupportFragment (library not served): the type start()/loadRootFragment() take.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
}
