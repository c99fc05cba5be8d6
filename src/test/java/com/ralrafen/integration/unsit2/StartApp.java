package com.ralrafen.integration.unsit2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host (not a test; surefire's default run skips it):
 * gives the Bluetooth adapter an address, as a phone has, builds MainActivity, lets a few seconds
 * of app time pass and writes target/screenshot.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = App.start();
        App.idle(3000);
        App.waitFor(() -> activity.mCloudSyncer.deviceExistsInCloud(), 5);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Registered with the sync service: " + activity.mCloudSyncer.deviceExistsInCloud()
                + "; screen written to target/screenshot.png");
    }
}
