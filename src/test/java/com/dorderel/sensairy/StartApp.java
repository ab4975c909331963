package com.dorderel.sensairy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Starts the phone app or the Wear app under Robolectric, the Android host these machines run: the host creates
 * the manifest's Application and the launcher activity, lets them run, follows the screens they open and prints
 * each one. Run by "mvn -B -q test-compile exec:exec@phone" (or @wear).
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(args.length > 0 && args[0].equals("wear") ? Wear.class : Phone.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A device as a person would have it: Bluetooth and location on, location allowed. */
    public static void deviceReady() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** The launcher activity of the manifest whose class lies in the given package. */
    public static Intent launcher(String packagePrefix) {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : found) {
            if (info.activityInfo.name.startsWith(packagePrefix)) {
                return new Intent(main).setClassName(context, info.activityInfo.name);
            }
        }
        throw new IllegalStateException("no launcher in " + packagePrefix);
    }

    /** Starts the activity of the intent, then each activity it opens in turn; returns the one left showing. */
    public static Activity run(Intent intent) throws ClassNotFoundException {
        Activity shown = null;
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 6; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("screen: " + type.getName().replace("com.dorderel.sensairy.", ""));
            intent = shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void start() throws Exception {
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            deviceReady();
            run(launcher("com.dorderel.sensairy.splash."));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = WearApplicationClass.class)
    public static class Wear {
        @Test
        public void start() throws Exception {
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            run(launcher("com.dorderel.sensairy.Activities."));
        }
    }
}
