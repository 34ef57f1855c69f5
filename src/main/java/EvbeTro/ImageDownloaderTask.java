package EvbeTro;

import android.content.Context;

/** Only created by the screens, which load their images with Picasso. */
public class ImageDownloaderTask {

    public ImageDownloaderTask(Context context) {
    }
}
