/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose decoder is native Android code the
 * JVM host can't load. It shows the GIF's first frame and keeps the playback state the app sets and reads
 * (speed, loop count, playing), as a MediaController's player.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

public class GifDrawable extends BitmapDrawable implements Animatable, MediaController.MediaPlayerControl {

    private float speed = 1f;
    private int loopCount;
    private boolean running = true;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setSpeed(float factor) {
        speed = factor;
    }

    public float getSpeed() {
        return speed;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
