/*
 * Holds an icon int and a title, both public and set by the constructor.
 */
package com.dorderel.sensairy;

public class SettingsItems {
    public SettingsItems(final int iconRes, final String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int iconRes;
    public String title;

}
