/*
 * Shows a help screen for sensor identification inside the shared toolbar layout, titled with the
 * help string. The view fields come from ButterKnife binding of the inflated layout and hold views
 * only after onCreateView has bound them.
 */
package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;

/**
 * Help page for identifying sensors. It offers no back arrow, and the OK button is its own way
 * out, calling onBackPressed on what getActivity() returns.
 */
public class IdentifySensorsHelpFragment extends Fragment {

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.screen_name)
    TextView screenName;
    @BindView(R.id.tool_bar)
    LinearLayout toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on this layout's root are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.identify_sensors_help_screen, null);
        // Binding must come before the field reads below, which would otherwise see null views.
        ButterKnife.bind(this, v);
        // GONE rather than INVISIBLE, so the arrow takes no space in the toolbar.
        backBtn.setVisibility(View.GONE);
        screenName.setText(getString(R.string.help));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }
}
