package com.dorderel.sensairy.Widget;

/**
 * One cell of the widget's vehicle grid, holding the text it shows.
 */
public class WidgetItem {

    public String text;

    public WidgetItem(String text) {
        this.text = text;
    }
}
