package com.dorderel.sensairy.Simplearcloader;

import android.content.Context;
import android.graphics.Color;

/**
 * Settings for a LoaderDialog: the arc style and colours, the text under the arc and its colour,
 * and the colour of the box behind it.
 */
public class ArcLoaderConfig {

    private SimpleArcLoader.ArcStyle arcStyle = SimpleArcLoader.ArcStyle.COMPLETE_ARC;
    private int[] colors = {Color.BLACK, Color.DKGRAY};
    private String text = "";
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public ArcLoaderConfig(Context context) {
        // The context is taken for the library's API; nothing here needs it.
    }

    public SimpleArcLoader.ArcStyle getArcStyle() {
        return arcStyle;
    }

    public void setArcStyle(SimpleArcLoader.ArcStyle arcStyle) {
        this.arcStyle = arcStyle;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
