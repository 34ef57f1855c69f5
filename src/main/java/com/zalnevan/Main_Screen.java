/*
 * Fragment for a home screen that shows one news item, one agenda entry and weather values, and
 * sends taps on those panels to detail or report screens. onCreateView builds the view only once
 * per instance, binds widgets and fonts, and wires click handlers that swap agenda_detail,
 * Incidencias_Fragment or Incidencias_enviar into R.id.main_fragment with a back-stack entry.
 * onStart waits 1000 ms, downloads getStart.php through getURLData, then a second AsyncTask parses
 * the JSON off the UI thread into string fields that its onPostExecute copies into the views.
 * Those string fields are shared state: the click handlers read them later, so they stay null
 * until the first parse has run.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;
import EvbeTro.Utils;

import Others_Classes.getURLData;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalor.CircularRevealView;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

/**
 * Holds its inflated view in rootView across view recreations, so widget fields and listeners set
 * in the first onCreateView stay bound to the same view tree for the life of the instance.
 */
public class Main_Screen extends Fragment {

    /**
     * Created with the activity in onCreateView; the news image itself is loaded through Picasso
     * in onStart, not through this task.
     */
    ImageDownloaderTask download;
    ImageView IV_news_image;
    RelativeLayout layout;
    Handler handler;

    /**
     * Widgets bound once in onCreateView; the async callback in onStart writes into several of
     * them, so they must be bound before that callback runs.
     */
    TextView news_title,date,TV_DATE,newz_detail,title,noticias,agent_main,tempo_hoy,textView,textView2,textView_wh_minima,textView_wh_maxima,min,tv_tiempo;

    TextView textView_whther_curr_temp;

    /**
     * Written by doInBackground on a worker thread and read by onPostExecute and the click
     * handlers on the UI thread; AsyncTask runs onPostExecute after doInBackground returns, which
     * is what lets the UI see the parsed values.
     */
    String type,news_image,title_news,title_agenda,news_link,text_news,date_text,agenda_text_news,agenda_date,agenda_img,current_temp,today_min,today_max;
    Bitmap btp_img;
    ImageView imageView_whether_curr;

    //design Variables
    private View selectedView;
    private int backgroundColor;
    private CircularRevealView revealView;
    private static final int BG_PRIO = 10;

    protected TextView mRootStatusSummary;
    /**
     * Screen width and height in pixels from Display.getSize, read once in onCreateView;
     * revealFromTop halves them to get the screen centre.
     */
    int maxX,maxY;
    /**
     * getView is the same object as rootView; the delayed network callback reaches progressBar2
     * and view through it.
     */
    View rootView,getView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only when rootView is null lets the fragment hand back the same tree after
        // returning from the back stack, keeping loaded text and images; onDestroyView detaches it
        // so it can be attached again.
        if(rootView==null){
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            System.out.println("height :"+height);
            // Picks the layout by raw pixel height: a display 900 px tall inflates main, one 800
            // px tall inflates small_main. Both layouts must define every id looked up below, or
            // the casts and setTypeface calls throw.
            if (height>820) {
                rootView = inflater.inflate(R.layout.main, container, false);
            }else{
                rootView = inflater.inflate(R.layout.small_main, container, false);
            }
            getView=rootView;
            download = new ImageDownloaderTask(getActivity());
            IV_news_image = (ImageView) rootView.findViewById(R.id.news_image);
            news_title=(TextView)rootView.findViewById(R.id.paralex_title_main);
            news_title.setTypeface(Global_Class.getFontBold(getActivity()));
            textView=(TextView)rootView.findViewById(R.id.tv_CalenderdateMonth);
            textView.setTypeface(Global_Class.getFont(getActivity()));
            date=(TextView)rootView.findViewById(R.id.tv_Calenderyear);
            date.setTypeface(Global_Class.getFont(getActivity()));
            TV_DATE=(TextView)rootView.findViewById(R.id.tv_date);
            TV_DATE.setTypeface(Global_Class.getFontBold(getActivity()));
            newz_detail=(TextView)rootView.findViewById(R.id.tv_CalendernewzDetail);
            newz_detail.setTypeface(Global_Class.getFont(getActivity()));
            title=(TextView)rootView.findViewById(R.id.tv_Calendernewzheading);
            title.setTypeface(Global_Class.getFontBold(getActivity()));
            noticias=(TextView)rootView.findViewById(R.id.noticias);
            noticias.setTypeface(Global_Class.getFont(getActivity()));
            agent_main=(TextView)rootView.findViewById(R.id.agent_main);
            agent_main.setTypeface(Global_Class.getFont(getActivity()));;
            tempo_hoy=(TextView)rootView.findViewById(R.id.agent_main);
            tempo_hoy.setTypeface(Global_Class.getFont(getActivity()));
            textView_wh_minima=(TextView)rootView.findViewById(R.id.textView_wh_minima);
            title.setTypeface(Global_Class.getFontBold(getActivity()));
            title.setTypeface(Global_Class.getFontBold(getActivity()));

            rootView.findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Opens Incidencias_Fragment with the incidencias icon and entry 5 of
            // Global_Class.Default_Titles() as its title, replacing the content of main_fragment;
            // addToBackStack(null) lets Back return to this screen.
            rootView.findViewById(R.id.second).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment mFragment=new Incidencias_Fragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("title_image", R.mipmap.incidencias_black);
                    arguments.putString("title", Global_Class.Default_Titles().get(5));
                    mFragment.setArguments(arguments);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mFragment)

                    .addToBackStack(null).commit();
                }
            });
            // Setting a listener again on the same id replaces the one attached above, so tapping
            // first opens Incidencias_enviar, with the same icon and title arguments as the second
            // panel.
            rootView.findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment mFragment=new Incidencias_enviar();
                    Bundle arguments = new Bundle();
                    arguments.putInt("title_image", R.mipmap.incidencias_black);
                    arguments.putString("title", Global_Class.Default_Titles().get(5));
                    mFragment.setArguments(arguments);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mFragment)

                    .addToBackStack(null).commit();
                }
            });
            textView_wh_maxima=(TextView)rootView.findViewById(R.id.textView_wh_maxima);
            textView_wh_minima.setTypeface(Global_Class.getFontBold(getActivity()));
            min=(TextView)rootView.findViewById(R.id.min);
            min.setTypeface(Global_Class.getFontBold(getActivity()));
            textView2=(TextView)rootView.findViewById(R.id.textView2);
            textView2.setTypeface(Global_Class.getFontBold(getActivity()));
            imageView_whether_curr=(ImageView)rootView.findViewById(R.id.imageView_whether_curr);
            title.setTypeface(Global_Class.getFontSemiBold(getActivity()));
            tv_tiempo=(TextView)rootView.findViewById(R.id.textView_whther_curr_temp);

            // getSize reports the app's usable display area in pixels, so maxX and maxY can be
            // smaller than the physical screen when system bars take space.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            maxX=size.x;
            maxY=size.y;

            // Sends the news fields parsed in onStart to agenda_detail. If it is tapped before the
            // first parse finishes, every string in the bundle is null; pos is fixed at 0 and
            // activity is news.
            IV_news_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    bundle.putString("title",title_news);

                    bundle.putString("date1",date_text);

                    bundle.putString("detail1", text_news);

                    bundle.putInt("title_image", R.mipmap.noticias_black);

                    bundle.putString("img", news_image);

                    bundle.putString("NoteBar", "Noticias");

                    bundle.putString("news_link", news_link);

                    bundle.putInt("pos", 0);

                    bundle.putString("activity", "news");

                    Fragment mFragment=new agenda_detail();

                    mFragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mFragment)

                            .addToBackStack(null).commit();
                }
            });
            // Opens the agenda entry in the same agenda_detail screen, marked with activity agenda
            // and NoteBar Agenda, plus a position key as well as pos, both 0.
            rootView.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();

                    bundle.putInt("position", 0);

                    // Title and detail are read back from the TextViews inside the clicked
                    // container, so they carry whatever the UI shows, with the detail already run
                    // through Html.fromHtml; date and image come from the parsed fields instead.
                    TextView title_newz = (TextView) v.findViewById(R.id.tv_Calendernewzheading);
                    TextView newz_detail = (TextView) v.findViewById(R.id.tv_CalendernewzDetail);

                    String title = title_newz.getText().toString();

                    String date1 = agenda_date;

                    String detail1 = newz_detail.getText().toString();

                    bundle.putString("title", title);

                    bundle.putString("date1", date1);

                    bundle.putString("detail1", detail1);

                    bundle.putString("img", agenda_img);

                    bundle.putInt("title_image", R.mipmap.agenda_black);

                    bundle.putString("NoteBar", "Agenda");

                    bundle.putInt("pos", 0);

                    bundle.putString("activity", "agenda");

                    Fragment mFragment=new agenda_detail();

                    mFragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mFragment)

                            .addToBackStack(null).commit();
                }
            });
            // Casts the host to Main_activity, so this fragment only works inside that activity.
            // Each tap opens the left-side ResideMenu and registers ignored_view again as a view
            // the menu leaves alone.
            rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Main_activity activity = (Main_activity) getActivity();
                    ResideMenu resideMenu= activity.getResideMenu();
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                    resideMenu.addIgnoredView((FrameLayout) activity.findViewById(R.id.ignored_view));

                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Handler made on the main thread posts the Runnable back to the main thread after
        // 1000 ms, which is where AsyncTask.execute must be called. Each onStart schedules one
        // more fetch, so returning to this screen downloads and parses again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Fetches APP_URL plus getStart.php. A null result skips parsing entirely, leaving
                // the progress bar showing and the fields as they were.
                new getURLData() {
                    @Override
                    protected void onPostExecute(String myResult) {
                        if (myResult != null) {
                            new AsyncTask<String, Integer, String>() {
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    // doInBackground returns null when parsing throws, so this
                                    // early return keeps the spinner up and changes no views when
                                    // the response was not the expected JSON.
                                    if (s == null) return;
                                    try {
                                        // Hides progressBar2 and shows the view container before
                                        // filling them. An exception later in this block, for
                                        // example from the date or code parsing, keeps whatever
                                        // was already set and skips the rest.
                                        getView.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                        getView.findViewById(R.id.view).setVisibility(View.VISIBLE);

                                        // Picasso shows nophoto while loading and then puts the
                                        // downloaded image into IV_news_image. news_image is never
                                        // null here because doInBackground falls back to a fixed
                                        // nophoto URL.
                                        Picasso.with(getActivity()).load(news_image).placeholder(R.mipmap.nophoto).into(IV_news_image);

                                        news_title.setText(title_news);
                                        title.setText(title_agenda);
                                        // agenda_text_news is treated as HTML, so markup tags are
                                        // rendered rather than shown as plain text.
                                        newz_detail.setText(Html.fromHtml(agenda_text_news));
                                        // agenda_date is split on slashes, with part 0 as the day
                                        // and part 1 as the month number. A value whose parts are
                                        // 15 and 3 shows 15 in TV_DATE and MAR in textView. A
                                        // value with no slash makes separate[1] throw, which the
                                        // outer catch swallows, so the weather values below are
                                        // not set.
                                        String[] separate = agenda_date.split("/");
                                        TV_DATE.setText(separate[0]);
                                        int month = Integer.parseInt(separate[1]);
                                        System.out.println("Week "+month);
                                        // Spanish three-letter month labels for months 1 to 12;
                                        // any other number leaves textView unchanged. A
                                        // non-numeric month throws NumberFormatException first,
                                        // caught by the outer catch.
                                        switch (month){
                                            case 1:
                                                textView.setText("ENE");
                                                break;
                                            case 2:
                                                textView.setText("FEB");
                                                break;
                                            case 3:
                                                textView.setText("MAR");
                                                break;
                                            case 4:
                                                textView.setText("ABR");
                                                break;
                                            case 5:
                                                textView.setText("MAY");
                                                break;
                                            case 6:
                                                textView.setText("JUN");
                                                break;
                                            case 7:
                                                textView.setText("JUL");
                                                break;
                                            case 8:
                                                textView.setText("AGO");
                                                break;
                                            case 9:
                                                textView.setText("SEP");
                                                break;
                                            case 10:
                                                textView.setText("OCT");
                                                break;
                                            case 11:
                                                textView.setText("NOV");
                                                break;
                                            case 12:
                                                textView.setText("DIC");
                                                break;
                                            default:
                                                break;
                                        }

                                        // The weather strings are shown exactly as the JSON gives
                                        // them, with no unit or number formatting added.
                                        textView_wh_minima.setText(today_min);
                                        textView_wh_maxima.setText(today_max);
                                        tv_tiempo.setText(current_temp);

                                        // Font failures only log here, so weather text and the
                                        // icon below are still applied if a typeface cannot be
                                        // loaded.
                                        try {
                                            textView_wh_maxima.setTypeface(Global_Class.getFontBold(getActivity()));
                                            tv_tiempo.setTypeface(Global_Class.getFontSemiBold(getActivity()));
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        System.out.println(type);
                                        // type holds current_temp_code as a string; it must parse
                                        // as an integer or the icon is left as it was. Each listed
                                        // code picks a fixed mipmap, and several codes share one
                                        // image, for example 263 and 266 both use w6.
                                        switch (Integer.parseInt(type)){
                                            case 113:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.sunny1);
                                                break;
                                            case 116:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w7);
                                                break;
                                            case 119:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w10);
                                                break;
                                            case 143:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w9);
                                                break;
                                            case 176:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w5);
                                                break;
                                            case 263:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 266:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 284:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 293:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 296:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 299:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 302:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 305:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 308:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 311:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 314:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 323:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 326:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 329:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 332:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 335:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 338:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 365:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 371:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 374:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w2);
                                                break;
                                            case 377:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w2);
                                                break;
                                            case 386:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 389:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w6);
                                                break;
                                            case 392:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            case 395:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.w4);
                                                break;
                                            // Any code not listed above, such as 0, shows sunny1,
                                            // so a new code from the server always has an icon.
                                            default:
                                                imageView_whether_curr.setBackgroundResource(R.mipmap.sunny1);
                                                break;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    System.out.println("Responce "+strings[0]);
                                    try {
                                        // Each field is assigned as soon as it is read, so a
                                        // missing key part way through leaves the earlier fields
                                        // updated and the later ones holding their previous
                                        // values, while the method still returns null.
                                        JSONObject jsonObject = new JSONObject(strings[0]);

                                        {
                                            title_news = jsonObject.getJSONObject("noticias").getString("title");
                                            text_news = jsonObject.getJSONObject("noticias").getString("introtext");
                                            date_text = jsonObject.getJSONObject("noticias").getString("created");
                                            JSONObject obj_image=jsonObject.getJSONObject("noticias");

                                            // The noticias object may lack images; then news_image
                                            // becomes APP_URL plus images/nophoto.jpg, so Picasso
                                            // always gets a URL.
                                            if(obj_image.has("images")){
                                                JSONObject images = obj_image.getJSONObject("images");
                                                news_image = images.getString("image_intro");
                                            }else{
                                                news_image=Global_Class.APP_URL+"images/nophoto.jpg";
                                            }


                                           news_link = jsonObject.getJSONObject("noticias").getString("alias");

                                            title_agenda = jsonObject.getJSONObject("agenda").getString("title");
                                            agenda_text_news = jsonObject.getJSONObject("agenda").getString("text_news");
                                            // Appends the agenda event_link to the shared
                                            // Utils.event collection instead of replacing it, so
                                            // each successful parse, including those from repeated
                                            // onStart calls, adds one more entry.
                                            Utils.event.add(jsonObject.getJSONObject("agenda").getString("event_link"));
                                            agenda_date = jsonObject.getJSONObject("agenda").getString("date");
                                            agenda_img=jsonObject.getJSONObject("agenda").getString("image");


                                            // The weather values sit at the top level of the
                                            // response, not under noticias or agenda.
                                            today_min = jsonObject.getString("today_min");
                                            today_max = jsonObject.getString("today_max");
                                            current_temp = jsonObject.getString("current_temp");
                                            type = jsonObject.getString("current_temp_code");

                                        }
                                        return strings[0];
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }.execute(myResult);
                        }
                    }
                }.execute(Global_Class.APP_URL+"getStart.php");
                }
        },1000);

    }

    /**
     * Sets the priority of the calling thread, not of a given thread, because
     * Process.setThreadPriority with one argument acts on the current thread.
     */
    private static void setThreadPrio(int prio) {
        Process.setThreadPriority(prio);
    }

    /**
     * Returns the centre of target in coordinates relative to the top-left of src, using on-screen
     * positions of both views.
     */
    private Point getLocationInView(View src, View target) {
        final int[] l0 = new int[2];
        src.getLocationOnScreen(l0);

        final int[] l1 = new int[2];
        target.getLocationOnScreen(l1);
        // Worked example: src at screen (10, 20), target at (110, 220) with width 40 and height 60
        // gives (110 - 10 + 20, 220 - 20 + 30) = (120, 230).
        l1[0] = l1[0] - l0[0] + target.getWidth() / 2;
        l1[1] = l1[1] - l0[1] + target.getHeight() / 2;

        return new Point(l1[0], l1[1]);
    }

    /**
     * Starts a white circular reveal on revealView from the screen centre, using half of
     * tv_tiempo's current height as the third size argument; that height is 0 before layout.
     */
    public void revealFromTop(){
        int revealColor = Color.parseColor("#ffffff");

        // Centre from the cached display size: with maxX 1080 and maxY 1920 the reveal starts at
        // (540, 960).
        Point point = new Point(maxX/2, maxY/2);

        revealView.reveal(point.x, point.y, revealColor,
                tv_tiempo.getHeight()/2, 440, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Because onCreateView reuses rootView, it must be removed from its old parent here;
        // adding a view that still has a parent throws IllegalStateException on the next attach.
        if (rootView.getParent() != null) ((ViewGroup)rootView.getParent()).removeView(rootView);
        // Cancels any Picasso request bound to target, so a late result does not reach
        // onBitmapLoaded after the view is gone.
        Picasso.with(getActivity()).cancelRequest(target);
    }

    /**
     * Picasso Target for the news image: onBitmapLoaded sets the bitmap as IV_news_image's
     * background, and the failure and prepare callbacks change nothing.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            // The drawable is built with getResources(), so it takes the fragment's display
            // density when scaling.
            BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
            IV_news_image.setBackgroundDrawable(drawable);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };
}
