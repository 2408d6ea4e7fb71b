/*
 * Keeps at most one dialog shown through this factory on screen. Each showAlertDialog call first
 * dismisses the dialog it last showed, then builds a new AlertDialogFragment. It wraps the
 * caller's listener so that confirming also dismisses the dialog, and remembers the dialog through
 * a static weak reference that dismiss reads and clears.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

public class AlertDialogFactory
{
    /**
     * Weak, so this static field does not keep the fragment and its activity reachable. It is null
     * once dismiss has run.
     */
    private static WeakReference<DialogFragment> wrDialogFragment = null;

    public static void showAlertDialog(FragmentManager fm, String title,
            String content, final AlertDialogFragment.AlertDialogListener listener)
    {
        dismiss();/*
                   * 先将之前的对话框关掉
                   */
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title,
                content);
        // Only onConfirm is forwarded, and only after the dialog is dismissed, so the caller's
        // listener runs with no dialog showing. With a null listener, confirming just closes the
        // dialog.
        dialog.setAlertDialogListener(new AlertDialogFragment.AlertDialogListener()
        {
            @Override
            public void onConfirm()
            {
                AlertDialogFactory.dismiss();
                if (listener != null)
                {
                    listener.onConfirm();
                }
            }
        });
        wrDialogFragment = new WeakReference<DialogFragment>(dialog);
        dialog.show(fm, "alert");
    }

    public static void showAlertDialog(FragmentManager fm, String title,
            String content, String btnText, String cancelText, final AlertDialogFragment.AlertDialogListener listener)
    {
        dismiss();/*
                   * 先将之前的对话框关掉
                   */
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title,
                content, btnText,cancelText);
        dialog.setAlertDialogListener(new AlertDialogFragment.AlertDialogListener()
        {
            @Override
            public void onConfirm()
            {
                AlertDialogFactory.dismiss();
                if (listener != null)
                {
                    listener.onConfirm();
                }
            }

        });
        wrDialogFragment = new WeakReference<DialogFragment>(dialog);
        dialog.show(fm, "alert");
    }

    public static void dismiss()
    {
        if (wrDialogFragment != null)
        {
            DialogFragment dialog = wrDialogFragment.get();
            if (dialog != null)
            {
                // Allowing state loss lets the dismissal go through even after the activity has
                // saved its state.
                dialog.dismissAllowingStateLoss();
            }
            wrDialogFragment = null;
        }
    }
}
