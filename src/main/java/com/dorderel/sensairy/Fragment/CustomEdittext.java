/*
 * An EditText that asks InputMethodManager to hide the soft keyboard when the back key reaches it
 * before the input method. Returning false lets the back event continue through normal handling.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEdittext extends EditText {
    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not shown by an explicit
            // request.
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        return false;
    }
}
