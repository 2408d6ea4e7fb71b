/*
 * Runs a Runnable on an AsyncTask's background thread. The String parameters and the result carry
 * nothing: "" goes in and null comes out.
 */
package com.branodex.branodex_base.util;

import android.os.AsyncTask;

public class ThreadUtils {

    /**
     * runnable runs in doInBackground, off the main thread. A null runnable is skipped.
     */
    public static void runInBackground(final Runnable runnable){
        // execute() uses AsyncTask's default serial executor, so tasks queued here run one after
        // another.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(String result) {
                finishTask(result);
            }

            protected String runTask(String... params){
                if(runnable != null){
                    runnable.run();
                }
                return null;
            }

            protected void finishTask(String result){
                // Runs on the main thread with a null result and does only what the base
                // onPostExecute does.
                super.onPostExecute(result);
            }
        }.execute("");
    }
}
