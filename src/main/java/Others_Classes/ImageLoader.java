package Others_Classes;

import android.content.Context;

/** Only created by ListViewAdapter, which loads its images with Picasso. */
public class ImageLoader {

    /**
     * Keeps no state, and the context argument is ignored.
     */
    public ImageLoader(Context context) {
    }
}
