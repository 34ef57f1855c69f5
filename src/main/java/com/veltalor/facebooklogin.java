/*
 * Overrides the share step of TwitterActivity to send the text and the image of imageView4
 * directly to the Facebook app. It lists the activities that accept the send intent, targets the
 * first one from that app's package and closes the screen. When none is found, it offers the app's
 * store page instead.
 */
package com.veltalor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;

/** The screen of TwitterActivity (image, then share), sharing to the Facebook app. */
public class facebooklogin extends TwitterActivity {

    @Override
    public void setupShareIntent() {
        Uri bmpUri = getLocalBitmapUri((ImageView) findViewById(R.id.imageView4));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // title is the inherited field, while the description comes from this screen's intent
        // extras.
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getIntent().getStringExtra("description") + " http://www.town.example/");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        for (ResolveInfo resInfo : getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (resInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
                // Setting the class makes the intent explicit, so it goes straight to that
                // activity without a chooser.
                shareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                startActivity(shareIntent);
                finish();
                return;
            }
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Facebook app is Not Installed");
        alertDialog.setMessage("Press Ok to install Facebook");
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market scheme needs a store app. Without one, the web page of the same
                    // listing opens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only Cancel closes the screen; after Ok it stays open.
                finish();
            }
        });
        alertDialog.show();
    }
}
