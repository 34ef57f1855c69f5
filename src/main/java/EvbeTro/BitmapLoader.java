/*
 * Fetches an image from a URL and decodes it into a Bitmap in one blocking call, so callers must
 * run it off the main thread, where Android refuses network access.
 */
package EvbeTro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {

    // Downloads and decodes an image (null on failure)
    public static Bitmap getBitmapFromURL(String src) {
        // Declared outside the try so the finally block can disconnect whether decoding succeeds
        // or throws.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
