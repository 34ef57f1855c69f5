/*
 * Shows one image full screen and lets the user step through a list of image URLs with left and
 * right buttons. The fragment reads the title, the starting image URL, a position and the URL list
 * from its arguments, which must be present because they are read without a null check. It first
 * shows the image whose URL equals "ImageLink". Each arrow click then moves position and starts a
 * background task that downloads the URL at that index. Every task writes the shared bitmap field
 * on a worker thread and reads it in onPostExecute on the UI thread.
 */
package com.zalnevan;

import EvbeTro.BitmapLoader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;

public class Image_FullScreen extends Fragment {
    ImageView imageView;
    String image;
    Bitmap bitmap;
    Button left_arrow;
    Button right_arrow;
    ArrayList<String> imageUrls;
    int position;
    TextView textView_notbar;
    ArrayList<Bitmap> bitmap_img;
    int imageViewPosition;
    ArrayList<Bitmap> image_array_bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.full_image, container, false);
        textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);


        // The title is set only when the "title" argument exists; otherwise the layout's own text
        // stays.
        if (getArguments().getString("title") != null) {
            textView_notbar.setText(getArguments().getString("title"));
        }
        bitmap_img = new ArrayList<>();
        imageUrls = new ArrayList<>();
        image_array_bitmap = new ArrayList<>();

        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        imageView = (ImageView) rootView.findViewById(R.id.iv_image);

        left_arrow = (Button) rootView.findViewById(R.id.btn_leftArrow);
        right_arrow = (Button) rootView.findViewById(R.id.btn_rightArrow);

        Bundle bundle = getArguments();
        // position defaults to 0 and is only used by the arrows; the first image shown comes from
        // the "ImageLink" match, not from this index.
        position = bundle.getInt("position", 0);
        image = bundle.getString("ImageLink");
        // This replaces the empty list created above, so the arrows and both tasks need
        // "imageUrls" to be present.
        imageUrls = bundle.getStringArrayList("imageArrayListUrl");

        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is decremented first and restored if it falls below zero; at position
                // 0 a click leaves it at 0 and disables the left button.
                position--;
                if (position >= 0) {
                    new BackgroundTask1().execute(position);
                    right_arrow.setEnabled(true);
                } else {
                    position++;
                    left_arrow.setEnabled(false);
                }
            }
        });
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the left arrow: with three URLs at position 2, a click gives 3,
                // which fails the size check, so position returns to 2 and the right button is
                // disabled.
                position++;
                if (position < imageUrls.size()) {
                    left_arrow.setEnabled(true);
               new  BackgroundTask1().execute( position);

                } else {
                    position--;
                    right_arrow.setEnabled(false);
                }

            }
        });
        // The argument is not read; doInBackground picks the image by matching URLs.
        new BackgroundTask().execute(0);
        return rootView;
    }
    class BackgroundTask extends AsyncTask<Integer, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Integer... params) {

            // The bitmap is loaded only for a URL equal to the "ImageLink" string; if none
            // matches, bitmap keeps its previous value, which is null on first display.
            for (int i = 0; i < imageUrls.size(); i++) {
                String url = imageUrls.get(i);

                if (url.equals(image)) {
                    bitmap = BitmapLoader.getBitmapFromURL(url);
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            super.onPostExecute(strings);
            imageView.setImageBitmap(bitmap);
        }
    }


    class BackgroundTask1 extends AsyncTask<Integer, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Integer... params) {

            for (int i = 0; i < imageUrls.size(); i++) {
                // params[0] is the position chosen by an arrow handler, which has already checked
                // that it lies between 0 and size minus 1.
                String url = imageUrls.get(params[0]);
                    bitmap = BitmapLoader.getBitmapFromURL(url);

            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            super.onPostExecute(strings);
          imageView.setImageBitmap(bitmap);
        }
    }
}
