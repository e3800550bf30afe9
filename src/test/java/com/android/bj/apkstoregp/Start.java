/*
 * Drives one full launch: after starting the loopback server and setting the language and the two
 * device apps, it builds the launcher activity, takes the intent it started and builds that screen
 * fully, then runs the main looper for about three seconds so background loads can post back. The
 * screen is then measured, printed and drawn at 480x800, together with a dialog if one is showing.
 */
package com.android.bj.apkstoregp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bj.getapk.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;

import storeserver.StoreServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as the device would, from its launcher activity, and prints
 * and draws the screen the launcher opens.
 * The replacement store server runs on loopback, reached through the JVM proxy setting.
 * Settings: -Dlang (the device language, persist.sys.language). The device has two apps of its own.
 * Not part of the default test run: mvn test -Dtest=Start -Dlang=en
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StoreServer.startAsProxy();
        ShadowSystemProperties.override("persist.sys.language", System.getProperty("lang", "en"));
        // Sizes are 2<<20 = 2,097,152 and 5<<20 = 5,242,880 bytes.
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.notes", "Notes", 2 << 20, 1000L);
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.camera", "Camera", 5 << 20, 2000L);

        // The launcher routes by the device language, starts the next screen and finishes.
        Activity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
        // Robolectric records started activities instead of launching them, so the next screen is
        // built here from the same intent and keeps its extras.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // 150 rounds of 20 ms give real threads about 3 s, idling the main looper each round so
        // their posted results run.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        // Nothing lays out the window here, so it is done by hand; getGlobalVisibleRect in print
        // needs the resulting bounds.
        View root = layout(screen.getWindow().getDecorView());
        System.out.println("Screen: " + screen.getClass().getName());
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            print(layout(dialog.getWindow().getDecorView()));
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG ignores the quality 100.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start.png");
    }

    /** Lays the view out on the 480x800 screen. */
    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** Prints the texts of the views on screen: pages and rows scrolled out of sight are left out. */
    private static void print(View view) {
        // A hidden or fully clipped view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
