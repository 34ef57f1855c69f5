/*
 * Shows one notice, event or news item on a detail screen, fills it from the fragment's argument
 * bundle, and lets the reader zoom the body text, open the item's link, share it, or translate it.
 * onCreateView binds the views and uses the "activity" argument to choose where the body and link
 * come from. zoomin and zoomout step a shared text size. A popup of language rows stores the
 * chosen code in lan_check and starts a background task. That task sends body and title joined by
 * "~" and hands the reply to getJson, which stores the translated string in the shared translation
 * field. onPostExecute then splits that string back into body and title. The twitter observer is
 * registered in onStart and removed in onStop.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.Utils;

import Others_Classes.JSONParser;
import Others_Classes.TwitterEventObserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.veltalor.TwitterActivity;
import com.veltalor.facebooklogin;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class agenda_detail extends Fragment {
    private TwitterEventObserver twitterEventObserver;
    public agenda_detail() {
    }

    /**
     * Starts as the marker "ab", meaning no link. onCreateView replaces it only with a non-empty
     * link, and the link button's handler tests against the marker before opening anything.
     */
    String url = "ab";
    List<NameValuePair> param = new ArrayList<NameValuePair>();

    String translatedText = "";
    String eng = null;
    /**
     * Set to 0 before a network translation and to 1 when a case restores the original text.
     * onPostExecute applies a translation only when it is 0, so a restore is not overwritten.
     */
    int spin = 0;
    int eng_check = 0;
    /**
     * Code 1 to 5 of the popup row tapped last. It is written on the UI thread before execute and
     * read by the switch in doInBackground.
     */
    int lan_check = 0;
    boolean italian = false;
    JSONObject json1 = null;
    int check1 = 0;
    boolean france = false;
    String english_txt = "";

    JSONParser jParser = new JSONParser();
    /**
     * Holds the latest language popup. The tasks' onPreExecute dismiss it, so showPopup1 must have
     * run before a task starts; here tasks are started from its rows.
     */
    PopupWindow popup;
    Point p;
    int image;
    int language_type;

    ImageView img_newz;
    TextView detailed_newz,tv_title;
    /**
     * translation is written by getJson on the background thread and read by onPostExecute and by
     * the posted runnable in getJson. Each task resets it to null at start, so a failed request
     * leaves the shown text unchanged.
     */
    String link, translation,name1,english;
    TextView tv_date;
    View _view;
    Button bt, bt1;
    /**
     * Body text size in sp, starting at 15. Every size that zoomin and zoomout apply lies between
     * 15 and 25, though the counter can step one past either end.
     */
    int zoom = 15;

    Button btn_facebook;
    Button btn_twitter;

    int position;
    TextView textView_notbar;
    String t_noteBar;
    String spanish_title;
    String spanish_news;
    Button btn, btn_link;
    String t_title;
    int pos;
    int oo;
    String source;
    String t_detail;
    ProgressBar pb;
    String news_link;
    String t_seprater;
    ProgressDialog pd;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.agenda_details, viewGroup, false);
        _view = view;

        textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
        textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
        pb = (ProgressBar) view.findViewById(R.id.progressBar3);
        ImageView sub_header_image = (ImageView) view.findViewById(R.id.sub_header_image);
        tv_title = (TextView) view.findViewById(R.id.tv_newzTitle);
        tv_title.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        img_newz = (ImageView) view.findViewById(R.id.iv_newzPic); // image
        tv_date = (TextView) view.findViewById(R.id.tv_newzdate); // date text
        tv_date.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        getActivity().onWindowFocusChanged(true);

        detailed_newz = (TextView) view.findViewById(R.id.tv_newzdetail); // detail text
        detailed_newz.setTypeface(Global_Class.getFont(getActivity()));

        // Casts the host to Main_activity, so the fragment must be hosted by that activity or this
        // click throws ClassCastException.
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        bt =(Button)view.findViewById(R.id.zoomout);
        bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              zoomout();
            }
        });
        bt1 = (Button)view.findViewById(R.id.zoomin);
        bt1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               zoomin();
            }
        });

        // Opens the language chooser. Translation starts only from its rows.
        ImageButton btn_up =(ImageButton)view.findViewById(R.id.poup);
        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup1(getActivity(), p);
            }
        });




        /* Obtaining twitter observer instance */
        twitterEventObserver = TwitterEventObserver.newInstance();

        // getArguments is used without a null check and source.equals is called on "activity". The
        // fragment must therefore be created with a bundle that holds at least that key.
        Bundle b = getArguments();
        position = b.getInt("position", 0);
        t_title = b.getString("title");
	    source= b.getString("activity");
		t_detail= b.getString("detail1");
        System.out.println(source);
        // pos indexes Utils.notice or Utils.event to find this item's link.
        pos=b.getInt("pos",0);
        sub_header_image.setImageResource(b.getInt("title_image")); // header image set

       btn_link = (Button) view.findViewById(R.id.iv_link); // link button
        // For notices the link comes from the shared Utils.notice list at pos. An empty list, or
        // an empty string at pos, leaves url at its marker and the link button's background
        // unchanged.
        if(source.equals("avisos")) {

            trimSpannable((SpannableStringBuilder) Html.fromHtml(t_detail));
            detailed_newz.setText(t_detail);

            if (!Utils.notice.isEmpty()) {
                news_link = Utils.notice.get(pos);
                Log.e("898","msg"+news_link+"67");

                if (!news_link.equals("")) {


                    Log.e("58", "yuyu");

                    Log.e("67676", news_link);
                    url=news_link;
                    btn_link.setBackgroundResource(R.mipmap.link_botton);
                }
            }
        }

        // Events follow the same rule as notices, but their links come from Utils.event.
        if(source.equals("agenda")) {

            trimSpannable((SpannableStringBuilder) Html.fromHtml(t_detail));
            detailed_newz.setText(t_detail);

            if (!Utils.event.isEmpty()) {
                news_link = Utils.event.get(pos);
                Log.e("898","msg"+news_link+"67");

                if (!news_link.equals("")) {


                    Log.e("58", "yuyu");

                    Log.e("67676", news_link);
                    url=news_link;
                    btn_link.setBackgroundResource(R.mipmap.link_botton);
                }
            }
        }

        // News items carry their link in the "news_link" argument, which must be non-null since
        // equals is called on it. The body is parsed from HTML and stripped of leading and
        // trailing newlines before display.
        if(source.equals("news")) {
            SpannableStringBuilder sb = trimSpannable((SpannableStringBuilder) Html.fromHtml(t_detail));
            detailed_newz.setText(sb);
             news_link = b.getString("news_link");
            Log.e("898","msg"+news_link+"67");

            if (!news_link.equals("")) {


                Log.e("58", "yuyu");

                Log.e("67676", news_link);
                url=news_link;
                btn_link.setBackgroundResource(R.mipmap.link_botton);
            }

        }
        String date = b.getString("date1");
        link = b.getString("img");
        // Picasso loads the image asynchronously and shows the placeholder meanwhile. fit() scales
        // it to the view's measured size, and centerInside keeps the whole image visible.
        Picasso.with(getActivity()).load(link).fit().centerInside().placeholder(R.mipmap.nophoto).into(img_newz);

        t_seprater = b.getString("header");
        t_noteBar = b.getString("NoteBar");
        // These copies of the original title and detail are what the translate task sends. Case 2
        // puts them back on screen.
        spanish_title= b.getString("title");
        spanish_news= b.getString("detail1");

        btn_twitter =(Button)view.findViewById(R.id.iv_twitter); // twitter button


        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens only after url has been replaced by a found link. ACTION_VIEW lets the
                // system pick an app that can show the URI.
                if(url!="ab") {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });


        // Passes title, detail and image URL to TwitterActivity. The extra key names here must
        // match the ones that activity reads.
        btn_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in_twitter = new Intent(getActivity(), TwitterActivity.class);
                in_twitter.putExtra("title", t_title);
                in_twitter.putExtra("discription", t_detail);
                in_twitter.putExtra("img", link);
                startActivity(in_twitter);
            }
        });
        /* facebook*/
        btn_facebook =(Button)view.findViewById(R.id.iv_fb);  // facebook button

        // Same hand-off for Facebook sharing, with "description" as the detail key.
        btn_facebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                    Intent in_facebook=new Intent(getActivity(), facebooklogin.class);
                    in_facebook.putExtra("title", t_title);
                    in_facebook.putExtra("description", t_detail);
                    in_facebook.putExtra("img", link);
                    startActivity(in_facebook);
            }
        });
        tv_title.setText(t_title);
        tv_date.setText(date);
        // Linkify scans the text currently in the view, so it must run after setText. Text set
        // later by a translation is not linkified again.
        Linkify.addLinks(detailed_newz, Linkify.ALL);
        textView_notbar.setText(t_noteBar);

            return view;
    }

    /**
     * Counts leading newlines, then trailing ones, on a plain String copy, and deletes that many
     * characters from the builder so the HTML spans on the rest survive. It returns the same
     * builder it was given, now shortened.
     */
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {

        String text = spannable.toString();

        int trimStart = 0;

        while (text.length() > 0 && text.startsWith("\n")) {
            text = text.substring(1);
            trimStart += 1;
        }

        int trimEnd = 0;
        while (text.length() > 0 && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
            trimEnd += 1;
        }

        // The second delete's arguments are evaluated after the first delete, so length is already
        // shorter. For example, "\n\nHi\n" (length 5) gives trimStart 2 and trimEnd 1; delete(0,2)
        // leaves "Hi\n" (length 3), and delete(2,3) leaves "Hi". For "\n\n", trimStart is 2 and
        // trimEnd 0, so the result is empty.
        return spannable.delete(0, trimStart).delete(spannable.length() - trimEnd, spannable.length());
    }

    /**
     * Registering here and unregistering in onStop keeps the twitter listeners active only while
     * the fragment is started, one registration per start.
     */
    @Override
    public void onStart() {
        super.onStart();

        /* Registering twitter event receiver */
        twitterEventObserver.registerListeners(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();


        /* Unregister twitter event receiver */
        twitterEventObserver.unregisterListeners();
    }

    /**
     * Raises the counter first and applies it only up to 25. For example, at 25 a tap makes 26:
     * the frame gets the zoomout background, the zoom-in button hides, and the text stays at 25sp.
     * The next zoom-out brings the counter back to 25 and shows both buttons.
     */
    public void zoomin ()
    {
        zoom++;
        System.out.println(zoom);
        if (zoom<=25)
        {
            FrameLayout img = (FrameLayout) _view.findViewById(R.id.frame);
            img.setBackgroundResource(R.mipmap.zoomed);
            bt1.setVisibility(View.VISIBLE);
            bt.setVisibility(View.VISIBLE);
            detailed_newz.setTextSize(zoom);
        }
        else
        {
            FrameLayout img = (FrameLayout) _view.findViewById(R.id.frame);
            img.setBackgroundResource(R.mipmap.zoomout);
            bt1.setVisibility(View.GONE);

        }
    }
    /**
     * Mirrors zoomin with a floor of 15. From 15 a tap makes 14: the zoom-out button hides and the
     * text stays at 15sp. A following zoom-in returns to 15, reapplies it and shows both buttons.
     */
    public void zoomout ()
    {
        zoom--;
        System.out.println(zoom);
        if (zoom>=15)
        {
            FrameLayout img = (FrameLayout) _view.findViewById(R.id.frame);
            img.setBackgroundResource(R.mipmap.zoomed);
            bt1.setVisibility(View.VISIBLE);
            bt.setVisibility(View.VISIBLE);
            detailed_newz.setTextSize(zoom);
        }
        else
        {
            FrameLayout img = (FrameLayout) _view.findViewById(R.id.frame);
            img.setBackgroundResource(R.mipmap.zoomin);
            bt.setVisibility(View.GONE);
        }
    }
    // Translater

    @SuppressWarnings("static-access")
    private void showPopup1(final Activity context, Point p) {
        // Inflates popup_layout and shows it as a dropdown under the popup button, shifted 50px
        // right and 10px up. Each of the five rows sets lan_check and then starts a translate
        // task.
        final ImageButton share_img = (ImageButton) _view.findViewById(R.id.poup);
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setAnimationStyle(R.style.Animations);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // With a background drawable set and focus on, touches outside the window and the back key
        // dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(share_img, 50, -10);


        TextView stp1 = (TextView) layout.findViewById(R.id._english);
        stp1.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        stp1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    lan_check = 1;
                    // A new task is created on each tap because an AsyncTask instance can execute
                    // only once.
                    new translate().execute(null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView stp2 = (TextView) layout.findViewById(R.id._france);
        stp2.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        stp2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    lan_check = 2;
                    new translate().execute(null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        TextView stp3 = (TextView) layout.findViewById(R.id._jermny);
        stp3.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        stp3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    lan_check = 3;
                    new translate().execute(null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView stp4 = (TextView) layout.findViewById(R.id._italian);
        stp4.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        stp4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    lan_check = 4;
                    new translate().execute(null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView stp5 = (TextView) layout.findViewById(R.id._spain);
        stp5.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        stp5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    lan_check = 5;
                    new translate().execute(null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * The translate task runs its request in doInBackground off the main thread; onPreExecute and
     * onPostExecute run on the UI thread.
     */
    class translate extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and closes the chooser before any work starts.
            pb.setVisibility(View.VISIBLE);
            popup.dismiss();
            translation = null;
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Joins body then title with "~" so one request carries both, and onPostExecute
                // splits on the same character. The texts must not contain "~" themselves, or the
                // split will not map back to body and title.
                String param1 = spanish_news+"~"+spanish_title;
                // Each case except 2 posts the joined text to the app server's notifier.php with a
                // language pair and parses the reply through getJson.
                switch (lan_check) {
                    case 1:

                        spin = 0;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("text", param1));
                        String result2 = jParser.makeHttpRequest(Global_Class.APP_URL + "notifier.php?lang=es-it","POST", params);

                        System.out.println(result2.toString());
                        getJson(result2.toString());

                        break;
                    case 2:
                        // Views may only be changed on the UI thread, so the restore is posted
                        // there. spin = 1 stops onPostExecute from overwriting it.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                detailed_newz.setText(Html.fromHtml(spanish_news));
                                tv_title.setText(spanish_title);
                                popup.dismiss();

                                spin = 1;
                            }
                        });

                        break;
                    case 3:
                        spin = 0;
                        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                        params1.add(new BasicNameValuePair("text", param1));
                        String result = jParser.makeHttpRequest(Global_Class.APP_URL + "notifier.php?lang=es-en","POST", params1);
                        System.out.println(result.toString());
                        getJson(result.toString());
                        break;

                    case 4:
                        spin = 0;
                        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                        params2.add(new BasicNameValuePair("text", param1));
                        String result3 = jParser.makeHttpRequest(Global_Class.APP_URL + "notifier.php?lang=es-fr","POST", params2);
                        System.out.println(result3.toString());
                        getJson(result3.toString());
                        break;
                    case 5:
                        spin = 0;
                        List<NameValuePair> params3 = new ArrayList<NameValuePair>();
                        params3.add(new BasicNameValuePair("text", param1));
                        String result4 = jParser.makeHttpRequest(Global_Class.APP_URL + "notifier.php?lang=es-de","POST", params3);
                        System.out.println(result4.toString());
                        getJson(result4.toString());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden in every outcome.
            pb.setVisibility(View.GONE);

            // For example, a translation of "Body~Title" splits into strArr[0] "Body", shown as
            // HTML, and strArr[1] "Title". The reply must keep the "~" separator, since index 1 is
            // read without a length check.
            if(spin == 0 && translation != null) {
                String[] strArr = translation.split("~");

                for (int i = 0; i < strArr.length; i++) {
                    System.out.println(i);

                }
                detailed_newz.setText(Html.fromHtml(strArr[0]));
                tv_title.setText(strArr[1]);
                popup.dismiss();
                System.out.println("end else"+eng_check);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Parses a reply shaped as an object with a "code" value and a "text" array. A missing key or
     * bad JSON raises JSONException, which is printed, and translation keeps whatever it held.
     * Called from background threads, so any view change here is posted to the UI thread.
     */
    public void getJson(String result) {

        JSONObject json = null;

        try {

            json = new JSONObject(result);
            String code = json.getString("code");
            System.out.println(code);

            JSONArray text = json.getJSONArray("text");
            // keeps only the last entry of the "text" array
            for (int i = 0; i < text.length(); i++) {

                translation = text.getString(i);


            }


            // When language_type is 2 or 5 and oo is 1, the translation is applied to the views at
            // once. oo is then reset to 0, so it applies once per time oo is set.
            if (language_type == 2 || language_type == 5) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {


                        String[] strArr = translation.split("~");

                        for (int i = 0; i < strArr.length; i++) {
                            System.out.println(i);
                        }
                        System.out.println("fromthe france in check");
                        if (oo == 1) {
                            detailed_newz.setText(Html.fromHtml(strArr[0]));
                            tv_title.setText(strArr[1]);
                            popup.dismiss();

                            oo = 0;

                        }
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as translate, but for t_detail and t_title. The text is URL-encoded, and cases 3
     * to 5 send GET requests to the Yandex translate endpoint with the language pair in the URL.
     */
    class translatenews extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            popup.dismiss();
            translation = null;
        }

        @Override
        protected String doInBackground(String... arg0) {

            List<NameValuePair> paramlist = new ArrayList<NameValuePair>();
            // The GET requests carry the text in the URL itself. This list only fills
            // makeHttpRequest's parameter argument.
            paramlist.add(new BasicNameValuePair("", ""));
            try {
                // UTF-8 URL encoding is needed because the joined text is appended directly to
                // query strings below.
                String param1 = URLEncoder.encode(t_detail+"~"+t_title, "UTF-8");
                switch (lan_check) {
                    case 1:
                        // Restores the untranslated title and detail on the UI thread. spin = 1
                        // keeps onPostExecute from replacing them.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                detailed_newz.setText(Html.fromHtml(t_detail));
                                tv_title.setText(t_title);
                                popup.dismiss();

                                spin = 1;
                            }
                        });
                        break;
                    case 2:
                        spin = 0;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("text", param1));
                        String result2 = jParser.makeHttpRequest(Global_Class.APP_URL + "notifier.php","POST", paramlist);
                        System.out.println(result2.toString());
                        getJson(result2.toString());

                        break;
                    case 3:
                        spin = 0;
                        // The reply goes through the same getJson, so it must provide the "code"
                        // and "text" keys for a translation to be stored.
                        String url1 = "https://translate.yandex.net/api/v1.5/tr.json/translate?key=YOUR_YANDEX_API_KEY&lang=gl-en&text="+param1;
                        String result1 = jParser.makeHttpRequest(url1,"GET", paramlist);
                        System.out.println(result1.toString());
                        getJson(result1.toString());
                        break;
                    case 4:
                        spin = 0;
                        String url3 = "https://translate.yandex.net/api/v1.5/tr.json/translate?key=YOUR_YANDEX_API_KEY&lang=es-fr&text="+param1;
                        String result3 = jParser.makeHttpRequest(url3,"GET", paramlist);
                        System.out.println(result3.toString());
                        getJson(result3.toString());
                        break;
                    case 5:
                        spin = 0;
                        String url2 = "https://translate.yandex.net/api/v1.5/tr.json/translate?key=YOUR_YANDEX_API_KEY&lang=es-de&text="+param1;
                        String result4 = jParser.makeHttpRequest(url2,"GET", paramlist);
                        System.out.println(result4.toString());
                        getJson(result4.toString());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pb.setVisibility(View.GONE);

            // Follows the same rule as translate.onPostExecute: a stored translation is split on
            // "~", the first part becomes the body and the second the title.
            if(spin == 0 && translation != null) {
                String[] strArr = translation.split("~");

                for (int i = 0; i < strArr.length; i++) {
                    System.out.println(i);

                }
                detailed_newz.setText(Html.fromHtml(strArr[0]));
                tv_title.setText(strArr[1]);
                popup.dismiss();
                System.out.println("end else"+eng_check);
            }

            super.onPostExecute(result);
        }
    }

}
