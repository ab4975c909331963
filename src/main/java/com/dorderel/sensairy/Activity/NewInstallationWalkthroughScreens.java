/*
 * Runs a seven-slide onboarding walkthrough, with one GifImageView showing the current slide,
 * seven indicator dots and Next and Skip buttons. currentPosition (0 to 6) indexes both
 * slideImages and the indicator list. showNext and showPrevious move it, swap the image with a
 * slide animation and refresh the dots. They are driven by the Next button and by horizontal
 * flings, which GestureTouchListener feeds from the image into a GestureDetector backed by
 * SwipeGestureListener. Finishing on the last slide or pressing Skip opens LoginMainActivity and
 * stores NEW_INSTALLATION = ILLUSTRATION_DISPLAYED in the app's shared preferences.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.AppState;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NewInstallationWalkthroughScreens extends AppCompatActivity {

    @BindView (R.id.skip_btn)
    Button skipBtn;

    @BindView (R.id.next_btn)
    Button nextBtn;

    @BindView(R.id.main_layout)
    GifImageView mainLayout;

    /**
     * Order matters: entry i is the dot for slide i, so updateIndicator(pos) highlights the dot at
     * the same index as slideImages[pos].
     */
    @BindViews({R.id.circle_indicator_1,R.id.circle_indicator_2,R.id.circle_indicator_3,R.id.circle_indicator_4
                ,R.id.circle_indicator_5,R.id.circle_indicator_6,R.id.circle_indicator_7})
    List<ImageView> indicator;

    /**
     * Index of the visible slide, kept within 0..6 by showNext and showPrevious; it starts at 0.
     */
    int currentPosition = 0;

    GestureDetector gestureDetector;

    /**
     * Seven drawables, one per position 0..6; the bound of 6 used in onNextClicked, showNext and
     * showPrevious is this array's last index.
     */
    private int[] slideImages = {R.drawable.welcome_gif,
                                R.drawable.tpms_illustration,
                                R.drawable.monitor_illustration,
                                R.drawable.integrated_analytics_illustration,
                                R.drawable.hud_support_illustration,
                                R.drawable.continuous_monitoring,
                                R.drawable.floating_notication};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.new_installation_walkthrough);
        // Binding has to follow setContentView so the views exist; after it, skipBtn, nextBtn,
        // mainLayout and indicator are set.
        ButterKnife.bind(this);

        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener());
        ((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()).setSpeed(0.7F);

        setupTouchListener();

        nextBtn.setOnClickListener(v -> onNextClicked(v));

        skipBtn.setOnClickListener(v -> onSkipClicked(v));
    }

    @Override
    public void onBackPressed(){
        // back navigation is disabled on the walkthrough
    }

    /**
     * On the last slide (position 6), Next leaves the walkthrough; otherwise it advances one
     * slide. Next is disabled first so a second tap cannot start the login screen twice, and
     * onResume enables it again.
     */
    private void onNextClicked(View v) {
        if(currentPosition == 6){
            nextBtn.setEnabled(false);
            startActivity(new Intent(this, LoginMainActivity.class));
            finish();

            // finish() only schedules the close, so these lines still run; they write the same
            // NEW_INSTALLATION value as Skip, and apply() saves it in the background.
            SharedPreferences installationSp = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = installationSp.edit();
            editor.putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED");
            editor.apply();
        }else {
            Log.d("test", " display animation at position first " + currentPosition);
            showNext();
        }
        Log.d("test", " display animation at position first " + currentPosition);
    }

    private void onSkipClicked(View v){
        // Skip goes straight to login from any slide without touching currentPosition; making the
        // button unclickable blocks a repeated tap until onResume.
        skipBtn.setClickable(false);
        startActivity(new Intent(this, LoginMainActivity.class));
        finish();
        SharedPreferences installationSp = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = installationSp.edit();
        editor.putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED");
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reverses the disabling done by onNextClicked and onSkipClicked, so both buttons work
        // again if this activity comes back to the foreground.
        nextBtn.setEnabled(true);
        skipBtn.setClickable(true);
    }

    @SuppressLint( "ClickableViewAccessibility")
    public void setupTouchListener() {
        mainLayout.setOnTouchListener(new GestureTouchListener());
    }

    /**
     * Passes every touch on the slide image to gestureDetector and returns true, so the view keeps
     * receiving the rest of the gesture up to ACTION_UP, which fling detection needs.
     */
    public class GestureTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Gives the dot at pos the selected background and every other dot the unselected one; a pos
     * outside 0..6 leaves all dots unselected.
     */
    public void updateIndicator(int pos) {
        for (int i = 0; i < indicator.size(); i++) {
            if (i == pos) {
                indicator.get(i).setBackgroundResource(R.drawable.circle_selected);
            } else {
                indicator.get(i).setBackgroundResource(R.drawable.circle_unselected);
            }
        }
    }

    /**
     * Moves back one slide. At position 0 the decrement gives -1, which is reset to 0, and the
     * method returns with no animation, so a right fling on the first slide does nothing.
     */
    public void showPrevious(){
        currentPosition --;
        if (currentPosition < 0) {
            currentPosition = 0;
            return;
        } else if (currentPosition > 6) {
            currentPosition = 6;
        }
        Log.e(" tag "," right called "+ currentPosition);
        // Loads a fresh slide animation on each call, shortens it to 300 ms and applies it to the
        // image, then swaps in the new slide's drawable.
        Animation leftSlide = AnimationUtils.loadAnimation(this, R.anim.anim_slide_right_new);
        leftSlide.setDuration(300);
        mainLayout.startAnimation(leftSlide);
        mainLayout.setImageResource(slideImages[currentPosition]);

        updateIndicator(currentPosition);

        // From the second slide on, each GIF is set to play once (loop count 1), while the first
        // slide keeps its default looping; going back plays at 0.7x, going forward at 0.5x.
        if (currentPosition != 0) {
            MediaController mediaController = new MediaController(this);
            mediaController.setMediaPlayer(((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()));
            ((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()).setLoopCount(1);
        }
        ((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()).setSpeed(0.7F);
    }

    /**
     * Moves forward one slide; for example, at 3 it shows slideImages[4] and highlights dot index
     * 4. From 6 the increment gives 7, which is reset to 6, and the method returns, so a left
     * fling on the last slide does nothing.
     */
    public void showNext(){
        currentPosition ++;
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition > 6) {
            currentPosition = 6;
            return;
        }
        Log.e(" tag "," left called "+ currentPosition);

        Animation leftSlide = AnimationUtils.loadAnimation(this, R.anim.anim_slide_left);
        leftSlide.setDuration(300);
        mainLayout.startAnimation(leftSlide);
        mainLayout.setImageResource(slideImages[currentPosition]);
        updateIndicator(currentPosition);

        if (currentPosition != 0) {
            MediaController mediaController = new MediaController(this);
            mediaController.setMediaPlayer(((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()));
            ((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()).setLoopCount(1);
        }
        ((pl.droidsonroids.gif.GifDrawable)mainLayout.getDrawable()).setSpeed(0.5F);
    }

    /**
     * Turns a fling on the slide image into navigation; the other overrides only log.
     */
    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * A fling counts as horizontal when its horizontal travel exceeds its vertical travel. The
         * thresholds are just over 1 pixel and 1 pixel per second, so almost any horizontal fling
         * navigates: dragging right (diffX > 0) shows the previous slide and dragging left shows
         * the next. Vertical flings do nothing but are still reported as handled. Any exception is
         * printed, and the fling is then reported as not handled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 1 && Math.abs(velocityX) > 1) {
                        if (diffX > 0) {
                            showPrevious();
                        } else {
                            showNext();
                        }
                    }
                } else if (Math.abs(diffY) > 1 && Math.abs(velocityY) > 1) {

                }
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.e(" gesture detector "," on click ");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.e(" gesture detector "," on long  press ");
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e(" gesture detector "," on double tap ");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.e(" gesture detector "," on double tap event ");
            return super.onDoubleTapEvent(e);
        }
    }
}
