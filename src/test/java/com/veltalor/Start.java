package com.veltalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app for a person (README): -Daction=Avisos starts it as a push notification does,
 * -Dscreen=<menu title> opens that side menu entry, -Dtown.content=<file> gives the back end other content.
 * Prints the texts the screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // A missing -Daction gives null here.
        AppRun app = new AppRun(System.getProperty("action"));
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            app.open(screen);
        }
        for (String text : AppRun.texts(app.screenView())) {
            System.out.println(text);
        }
        View window = app.activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must exist, since FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved in target/start.png");
    }
}
