/*
 * Builds a dialog whose content is a vertical box, with a square arc loader on top and a text line
 * below it that starts hidden. The constructor creates the views once. setConfig passes the style
 * and colours to the loader, shows the text only when it is non-empty, and gives the box a rounded
 * background in the configured colour.
 */
package com.dorderel.sensairy.Simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a spinning SimpleArcLoader and an optional line of text under it. setConfig may be
 * called again before each show; the views follow the latest configuration.
 */
public class LoaderDialog extends Dialog {

    private final SimpleArcLoader arcLoader;
    private final TextView messageText;
    private final LinearLayout box;

    public LoaderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and converted to pixels; at density 2 the padding is 40 px and the
        // arc is 112 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        int arcSize = (int) (56 * density);

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);

        arcLoader = new SimpleArcLoader(context);
        box.addView(arcLoader, new LinearLayout.LayoutParams(arcSize, arcSize));

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        // Stays hidden until setConfig supplies text, so an unconfigured dialog shows only the
        // arc.
        messageText.setVisibility(View.GONE);
        box.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(box);
        // Clears the window's own background so that only the rounded box is drawn.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setConfig(ArcLoaderConfig config) {
        arcLoader.setConfig(config);
        String text = config.getText();
        // Null or empty text hides the line again, so a later config without text removes earlier
        // text.
        if (text == null || text.isEmpty()) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(text);
            messageText.setTextColor(config.getTextColor());
            messageText.setVisibility(View.VISIBLE);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.getBackgroundColor());
        // An 8 dp corner radius, e.g. 16 px at density 2.
        background.setCornerRadius(8 * getContext().getResources().getDisplayMetrics().density);
        box.setBackground(background);
    }
}
