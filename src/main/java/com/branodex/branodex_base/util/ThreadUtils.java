package com.branodex.branodex_base.util;

import android.os.AsyncTask;

public class ThreadUtils {

    /**
     * The background step does nothing; runnable runs in onPostExecute on the main thread. A null
     * runnable is skipped.
     */
    public static void runInBackground(final Runnable runnable){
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
                return null;
            }

            protected void finishTask(String result){
                if(runnable != null){
                    runnable.run();
                }
                super.onPostExecute(result);
            }
        }.execute("");
    }
}
