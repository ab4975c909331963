package com.dorderel.sensairy.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorderel.sensairy.R;

/**
 * Asks whether to go on without an account, in demo mode. The state given to init is handed back
 * unchanged: confirming calls refreshCurrentPage(state), declining forwardToCurrentFragment(state).
 * The popup cannot be cancelled, so one of the two is always called.
 */
public class PopupFragment extends DialogFragment {

    public interface PermissionListener {
        void refreshCurrentPage(int state);

        void forwardToCurrentFragment(int state);
    }

    private PermissionListener listener;
    private int state;

    public void init(PermissionListener listener, int state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After the activity is recreated, init has not run for the restored popup.
        if (listener == null && context instanceof PermissionListener) {
            listener = (PermissionListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt("STATE", state);
        }
        setCancelable(false);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.popup_demo_prompt, null);
        ((TextView) view.findViewById(R.id.dialog_heading)).setText(getString(R.string.demo_prompt_heading));
        ((TextView) view.findViewById(R.id.dialog_content)).setText(getString(R.string.demo_prompt_content));
        TextView confirm = view.findViewById(R.id.btn_allow);
        TextView deny = view.findViewById(R.id.btn_deny);
        confirm.setText(getString(R.string.proceed));
        deny.setText(getString(R.string.cancel));
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.refreshCurrentPage(state);
        });
        deny.setOnClickListener(v -> {
            dismiss();
            listener.forwardToCurrentFragment(state);
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE", state);
    }
}
