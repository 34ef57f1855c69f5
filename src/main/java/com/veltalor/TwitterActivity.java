/*
 * Shares a title and an image to the Twitter app. onCreate reads the title and image URL from the
 * intent and loads the image into an ImageView with Picasso. Only on a successful load does
 * setupShareIntent run: it saves the shown bitmap as a PNG, builds an ACTION_SEND intent with text
 * and image, and aims it at the Twitter app if one resolves. Otherwise it offers a dialog that
 * opens the app's store listing. On a load error nothing further happens and the activity stays
 * open.
 */
package com.veltalor;

import Others_Classes.TwitterEventObserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TwitterActivity extends Activity {

    String title,image;

    private TwitterEventObserver twitterEventObserver;
    private TwitterFacade twitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_post);
        Intent intent = getIntent();
        // The title and image are read only when a "title" extra is present; otherwise both fields
        // stay null.
        if(intent.getStringExtra("title")!=null)
        {
            title = intent.getStringExtra("title");
            image = intent.getStringExtra("img");
            Log.e("INTENT DESC", image + "");
        }
        else
        {
            Log.e("INTENT NULL","INTENT NULL");
        }

        System.out.println(image);
        final ImageView imageView =(ImageView)findViewById(R.id.imageView4) ;
        // The share step is chained to onSuccess so the ImageView already holds the loaded bitmap
        // when getLocalBitmapUri reads it.
        Picasso.with(this).load(image).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                setupShareIntent();
            }

            @Override
            public void onError() {

            }
        });

    }

    public  void setupShareIntent() {


        Uri bmpUri = getLocalBitmapUri((ImageView)findViewById(R.id.imageView4));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // A title longer than 30 characters is cut to its first 30 plus "..."; a 42-character
        // title becomes 33 characters, while one of 30 or fewer is kept whole.
        if(title.length()>30)
        {
            shareIntent.putExtra(Intent.EXTRA_TEXT,"Ayto. de2131689517: "+title.substring(0,30)+"..." +" "+"http://www.town.example/");
        }
        else
        {
            shareIntent.putExtra(Intent.EXTRA_TEXT,"Ayto. de2131689517: "+title +" "+"http://www.town.example/");
        }
        // bmpUri is null when the drawable is not a BitmapDrawable or the file write fails, and it
        // is still put as the stream extra.
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        boolean isTwitterAppFound = false;
        // Lists the activities that can take this send intent, and the first whose package name
        // starts with the Twitter app's package is targeted directly through setClassName.
        List<ResolveInfo> resList = getPackageManager().queryIntentActivities(shareIntent,   PackageManager.MATCH_DEFAULT_ONLY);
        for( ResolveInfo resInfo: resList)
        {
            if (resInfo.activityInfo.packageName.startsWith("com.twitter.android"))
            {
               shareIntent.setClassName(resInfo.activityInfo.packageName,   resInfo.activityInfo.name );
                isTwitterAppFound = true;
                break;
            }
        }

        if (!isTwitterAppFound)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Twitter app is "+"Not Installed");
            alertDialog.setMessage("Press Ok to install Twitter");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The market: URI is tried first; if no activity handles it,
                    // ActivityNotFoundException opens the store page in a browser instead. This
                    // path does not finish the activity.
                    try
                    {
                        Uri marketUri = Uri.parse("market://details?id=com.twitter.android");
                        Intent toApp = new Intent(Intent.ACTION_VIEW, marketUri);
                        TwitterActivity.this.startActivity(toApp);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Intent toBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android"));
                        TwitterActivity.this.startActivity(toBrowser);
                    }

                }

            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel closes both the dialog and the activity.
                    TwitterActivity.this.finish();
                }
            });
            alertDialog.show();
        }
        else
        {
            startActivity(shareIntent);
            // The activity ends right after handing the share to the Twitter app.
            finish();
        }
    }

    /**
     * Returns null unless the view shows a BitmapDrawable, or if writing fails. Otherwise it
     * writes a PNG named with the current millisecond time, so each call makes a new file. It
     * returns a file URI below API 24 and a FileProvider content URI from then on.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the public downloads directory
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Makes sure the Downloads directory exists before writing; the result of mkdirs is
            // not checked.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so compress ignores the quality value 90.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            // file:// URIs are not allowed from API 24 on: the app's FileProvider hands out a content:// URI
            if (Build.VERSION.SDK_INT < 24)
            {
                bmpUri = Uri.fromFile(file);
            }
            else
            {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(this, "com.veltalor.fileprovider", file);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

}
