/*
 * Shows a disclaimer dialog anchored to the bottom of the screen, with its title and message taken
 * from the fragment arguments and one button whose click goes to the DialogActionListener returned
 * by BaseDialogFragment.getListener(). Create it through newInstance so onCreateDialog finds both
 * strings in the arguments; ButterKnife fills the three view fields from the inflated layout
 * before they are read.
 */
package com.dorderel.sensairy.Common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;

import java.util.Objects;

public class DisclamierDialogFragment extends BaseDialogFragment<DisclamierDialogFragment.DialogActionListener> {
    @BindView(R.id.dialog_heading)
    TextView title;
    @BindView(R.id.dialog_content)
    TextView content;

    @BindView(R.id.btn_allow)
    Button positiveBtn;

    public AlertDialog alertDialog;

    /**
     * The arguments Bundle keeps title and msg when the system recreates the fragment.
     */
    public static DisclamierDialogFragment newInstance(String title, String msg) {
        DisclamierDialogFragment fragment = new DisclamierDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity())
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = null;

        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.alertdilog_common, null);
            // Binding fills title, content and positiveBtn, which the lines below read.
            ButterKnife.bind(this, dialogView);
        }
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        // Touches outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);

        positiveBtn.setText(getResources().getString(R.string.ok_got_it));


        positiveBtn.setOnClickListener(v -> onAllowClicked(v));

        if (title != null && content != null) {
            title.setText(getArguments().getString("title"));
            content.setText(getArguments().getString("msg"));
        }

        return alertDialog;
    }

    private void onAllowClicked(View v) {
        // Hands this fragment to the listener; the click itself does not dismiss the dialog.
        getListener().onAllow(this);
    }

    public interface DialogActionListener {
        void onAllow(DisclamierDialogFragment dialog);
    }
}
