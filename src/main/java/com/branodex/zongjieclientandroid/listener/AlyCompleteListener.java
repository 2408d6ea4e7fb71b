/*
 * Receives a success flag and a file name once some operation has completed.
 */
package com.branodex.zongjieclientandroid.listener;

public interface AlyCompleteListener {

    void onComplete(boolean isOK, String filename);
}
