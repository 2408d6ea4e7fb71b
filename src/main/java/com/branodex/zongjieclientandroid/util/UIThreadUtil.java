/*
 * Runs a Runnable on the main thread by starting an AsyncTask whose background step does nothing.
 * Android calls its onPostExecute on the UI thread, and that call runs the Runnable, never
 * synchronously; a null Runnable is skipped.
 */
package com.branodex.zongjieclientandroid.util;

import android.os.AsyncTask;

public class UIThreadUtil {

    public static void run(final Runnable runnable) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                //run operate
                if (runnable != null) {
                    runnable.run();
                }
                super.onPostExecute(s);
            }
        }.execute("");

    }
}
