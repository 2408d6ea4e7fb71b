/*
 * Shows and hides one app-wide loading dialog built from the dialog_progress_load layout. The
 * static field holds at most one dialog: showing a new one first dismisses the old, and dismissing
 * clears the reference. dpToPx is a separate unit conversion.
 */
package com.zj.camerafilter.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zj.camerafilter.R;

public class ProgressDialogHelper {
    private static Dialog progressDialog;   // Loading layout

    public static void showProgressDialog(Activity activity) {
        // A finishing activity can no longer attach a window, so the dialog is not shown.
        if(null == activity || activity.isFinishing()) return;

        if (progressDialog != null) dismissProgressDialog();
        progressDialog = createProgressDialog(activity);
        progressDialog.setCancelable(true);
        // The back key cancels the dialog, but taps outside it do not.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private static Dialog createProgressDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_progress_load, null);
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // cancel can throw if the activity's window is already gone; the error is ignored
                // and the reference is still dropped.
                progressDialog.cancel();
            } catch (Exception ex) {
            }
            progressDialog = null;
        }
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, 16 dp at density 2.0 gives 32 px.
        return valueInDp * displayMetrics.density;
    }
}
