/*
 * Receives progress as a current amount out of a maximum while a request runs.
 */
package com.branodex.zongjieclientandroid.listener;

public interface AlyProgressListener {

    void onRequestProgress(long current, long max);
}
