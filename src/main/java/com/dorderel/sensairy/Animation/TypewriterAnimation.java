/*
 * Reveals a string one character at a time by reposting a single Runnable on a Handler, and once
 * the full text is shown it resets the shared SetupPairingScreenAdapter.animationEnabledPosition
 * to -1.
 */
package com.dorderel.sensairy.Animation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreenAdapter;

public class TypewriterAnimation extends AppCompatTextView {

    private CharSequence text;
    private int charIndex;
    private long characterDelay = 0L; // Default delay of 0ms (no delay)
    private Handler handler = new Handler();

    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the first charIndex characters, then advances; for "abc" the runs show "",
            // "a", "ab", "abc", and the fourth run ends the loop.
            setText(text.subSequence(0, charIndex++));

            if (charIndex <= text.length()) {
                handler.postDelayed(this, characterDelay); // Delay between each character
            }else{
                SetupPairingScreenAdapter.animationEnabledPosition=-1;
            }
        }
    };

    public TypewriterAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        charIndex = 0;
        setText(""); // Clear the TextView immediately

        // Cancelling first stops a restart from running two loops that advance the same charIndex.
        handler.removeCallbacks(typeRunnable); // Remove any existing callbacks
        handler.postDelayed(typeRunnable, characterDelay); // Start the animation after the character delay
    }

    public void setCharacterDelay(long delay) {
        characterDelay = delay;
    }
}
