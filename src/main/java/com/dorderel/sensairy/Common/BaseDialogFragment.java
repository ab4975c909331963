package com.dorderel.sensairy.Common;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that reports to a listener of type L, the activity that shows it.
 */
public class BaseDialogFragment<L> extends DialogFragment {

    @SuppressWarnings("unchecked")
    public L getListener() {
        return (L) getActivity();
    }

    /**
     * Dismisses the dialog when it is attached; a dialog already gone is left alone.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
