package com.android.bj.apkstoregp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bj.getapk.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;

import storeserver.StoreServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as the device would, and prints and draws its first screen.
 * The replacement store server runs on loopback, reached through the JVM proxy setting.
 * Settings: -Dlang (the device language, persist.sys.language). The device has two apps of its own.
 * Not part of the default test run: mvn test -Dtest=Start -Dlang=en
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StoreServer.startAsProxy();
        ShadowSystemProperties.override("persist.sys.language", System.getProperty("lang", "en"));
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.notes", "Notes", 2 << 20, 1000L);
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.camera", "Camera", 5 << 20, 2000L);

        // The launcher activity joins once it compiles; until then its backup route is taken.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.android.bj.getapk.MainActivity.class)
                .putExtra("screen_name", "BACK_UP").putExtra("pre_screen", "MAIN");
        Activity screen = Robolectric.buildActivity(com.android.bj.getapk.MainActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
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
