/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The real library decodes GIFs in a
 * native Android library that the JVM host (Robolectric) can't load. This ImageView shows every GIF resource it
 * is given as a GifDrawable, as the real one does, so that the app's casts and calls work.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int source = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (source != 0) {
            setImageResource(source);
        }
    }

    @Override
    public void setImageResource(int resId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resId, value, true);
        if (value.string != null && value.string.toString().endsWith(".gif")) {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } else {
            super.setImageResource(resId);
        }
    }
}
