/*
 * Feeds a ListView with one row per entry of parallel lists: a date, a maximum and a minimum
 * string, and an integer code that setWeatherImage turns into a background image. The row count
 * comes from urlListDate, and each list is read at the same position, so the lists must stay
 * aligned. Every getView call inflates a new row from R.layout.weather_content and fills its three
 * text views and one image view.
 */
package com.veltalor;

import EvbeTro.Global_Class;

import Others_Classes.ImageLoader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter  extends BaseAdapter {
    LayoutInflater inflater;
    FragmentActivity context;
    List<String> urlList,urlListDate,urlListtempmax,urlListtempmin;
    List<Integer> weatherList;

    ImageLoader imageLoader;

    /**
     * The lists are kept as references, so changes the caller makes later appear on the next
     * getCount and getView once the list is told to refresh.
     */
    public ListViewAdapter(FragmentActivity context, List<String> urllist, List<String> urlListDate,
                           List<String> urlListtempmax, List<String> urlListtempmin, List<Integer> weatherList){

        this.context = context;
        this.urlList = urllist;
        this.urlListDate = urlListDate;
        this.urlListtempmax = urlListtempmax;
        this.urlListtempmin = urlListtempmin;
        this.weatherList = weatherList;



        imageLoader = new ImageLoader(context);

    }
    @Override
    public int getCount() {
        // The other lists are indexed by the same position, so each needs at least this many
        // elements; with 5 dates and 4 maximum values, drawing row 4 throws
        // IndexOutOfBoundsException.
        return urlListDate.size();
    }



    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each scroll
        // builds fresh views.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // ListView while the ListView attaches it itself.
        View itemView = inflater.inflate(R.layout.weather_content,parent,false);

        TextView textView_date = (TextView) itemView.findViewById(R.id.tv_date);
        textView_date.setText(urlListDate.get(position));
        textView_date.setTypeface(Global_Class.getFontSemiBold(context));

        TextView textView_maximum = (TextView) itemView.findViewById(R.id.textView_maximum);
        textView_maximum.setText(urlListtempmax.get(position));
        textView_maximum.setTypeface(Global_Class.getFontSemiBold(context));

        TextView textView_minimum = (TextView) itemView.findViewById(R.id.textView_minimum);
        textView_minimum.setText(urlListtempmin.get(position));
        textView_minimum.setTypeface(Global_Class.getFontSemiBold(context));

        ImageView weatherImageView = (ImageView) itemView.findViewById(R.id.imageview_weather);
        // The Integer element is unboxed for the int parameter, so a null entry in weatherList
        // would throw here.
        setWeatherImage(weatherList.get(position),weatherImageView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return itemView;
    }



    /**
     * Sets the view's background from a fixed table of codes, several of which share one resource;
     * for example, 266 gives R.mipmap.ra, 371 gives R.mipmap.sn, and an unlisted 500 falls to the
     * default R.mipmap.sunny.
     */
    public  static  void setWeatherImage(int code, ImageView imageView){
        switch (code){
            case 113:
                imageView.setBackgroundResource(R.mipmap.sunny);
                break;
            case 116:
                imageView.setBackgroundResource(R.mipmap.c_s);
                break;
            case 119:
                imageView.setBackgroundResource(R.mipmap.cloudy);
                break;
            case 143:
                imageView.setBackgroundResource(R.mipmap.dry);
                break;
            case 176:
                imageView.setBackgroundResource(R.mipmap.rain_sun);
                break;

            // Codes 263 through 314, together with 365, 386 and 389 further down, all map to
            // R.mipmap.ra.
            case 263:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 266:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 284:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 293:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 296:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 299:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 302:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 305:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 308:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 311:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 314:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            // Codes 323 through 338, together with 371, 392 and 395, all map to R.mipmap.sn.
            case 323:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 326:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 329:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 332:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 335:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 338:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            case 365:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 371:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            // 374 and 377 are the only codes that map to R.mipmap.cloud_snow.
            case 374:
                imageView.setBackgroundResource(R.mipmap.cloud_snow);
                break;

            case 377:
                imageView.setBackgroundResource(R.mipmap.cloud_snow);
                break;

            case 386:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;

            case 389:
                imageView.setBackgroundResource(R.mipmap.ra);
                break;
            case 392:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;
            case 395:
                imageView.setBackgroundResource(R.mipmap.sn);
                break;

            // Any unlisted code, including 0 or a negative value, gets the same image as 113, so
            // on screen it cannot be told apart from that code.
            default:
                imageView.setBackgroundResource(R.mipmap.sunny);
                break;


        }


    }
}
