/*
 * Loads a list of entries, each a title and a link, from a backend endpoint, shows them in a
 * ListView, and plays the tapped entry's link through the player held in global. onCreateView
 * fills the header from the fragment arguments, wires the row and menu clicks, and starts a
 * Request. Request clears arrayList on the UI thread, fills it from the JSON reply in the
 * background, then hands it to a new Adapter. arrayList is shared by the fetch, the adapter and
 * the click handler. position_playing marks the row whose stream runs, and the adapter redraws
 * each row's play or stop icon from it.
 */
package com.veltalor;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser;

import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import com.reside_menue.ResideMenu;

public class Informative extends Fragment {
    ListView lv ;
    PopupWindow popup;
    CheckBox _spanish,_french,_english,_italian,_german;
    Point p;
    Typeface face;
    Button menu;
    public ImageDownloaderTask download;
    Global_Class global;
    TextView textView_notbar;
    Adapter adapter;
    private CircleProgressBar _progressBar;
    private ImageView _titleImage;
    String title;
    ListView list;
    /**
     * Filled only by Request.doInBackground and cleared in onPreExecute; the adapter and click
     * handler read rows from it by list position.
     */
    ArrayList<Response> arrayList = new ArrayList<>();
    int check = 0;
    /**
     * Row index whose stream is playing, or -1 for none; it is set only once preparation finishes,
     * so between a tap and onPrepared it still holds the previous row.
     */
    int position_playing = -1;
    int image ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.informative,container,false);
        textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
        _titleImage = (ImageView) view.findViewById(R.id.sub_header_image);

        // The fragment must be created with an arguments Bundle, since getArguments() is used
        // without a check; with no "title" entry the header keeps its layout defaults and title
        // and image stay null and 0.
        if(getArguments().getString("title")!=null)
        {
            textView_notbar.setText(getArguments().getString("title"));
            textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
            _titleImage.setImageResource(getArguments().getInt("title_image"));

            title = getArguments().getString("title");
            image = getArguments().getInt("title_image");

        }

        _progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
        _progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        list  = (ListView)view.findViewById(R.id.lv_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // tapping the playing item stops it, any other item starts its stream
                ImageView play = (ImageView) view.findViewById(R.id.play_imv);
                // Example: with row 2 playing, tapping row 2 stops it and sets -1; tapping row 3
                // instead resets the player and loads arrayList.get(3).link.
                if (position_playing == position) {
                    global.player.stop();
                    position_playing = -1;
                    play.setBackgroundResource(R.mipmap.playup);
                } else {

                    // Only the tapped row's icon changes here; the other rows' icons refresh when
                    // notifyDataSetChanged runs in onPrepared or in the catch below.
                    play.setBackgroundResource(R.mipmap.stopup);
                    // reset() returns the player to its idle state, so setDataSource is accepted
                    // whether it was playing, prepared or stopped.
                    global.player.reset();
                    try {
                        global.player.setDataSource(arrayList.get(position).link);
                        global.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                // Recording the row only after start means a failed or slow
                                // prepare never marks a row as playing; the redraw then shows stop
                                // on this row and play on every other.
                                position_playing = position;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // prepareAsync returns at once and onPrepared runs later, so buffering the
                        // link never blocks the UI thread.
                        global.player.prepareAsync();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // On failure no row is marked, and the redraw puts back the play icon set
                        // optimistically above.
                        position_playing = -1;
                        adapter.notifyDataSetChanged();
                    }
                }


            }
        });

         view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
             }
         });

        // A fresh fetch starts on every view creation; the null arguments are not read by
        // doInBackground.
        new Request().execute(null,null);
        return view;
    }

    class Request extends AsyncTask<String,Void,String>
    {

        @Override
        protected String doInBackground(String... params) {
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                // The request carries one pair with an empty name and value.
                nameValuePairs.add(new BasicNameValuePair("",""));
                JSONParser parser = new JSONParser();
                String st = parser.makeHttpRequest("http://backend.example/apps/portal/adminpannel/getInformativos.php","GET",nameValuePairs);
                // The whole reply must be a JSON array; if the request or parse fails, the outer
                // catch only logs, and onPostExecute still runs and shows an empty list.
                JSONArray jArray = new JSONArray(st);
                System.out.println(jArray);
                for (int i=0;i<jArray.length();i++)
                {
                    // Each element is parsed on its own, so one lacking "title" or "link" is
                    // skipped and the rest still load; [{"title":"A","link":"u"},{"title":"B"}]
                    // yields one entry.
                    try {
                        JSONObject object = jArray.getJSONObject(i);
                        String info_title = object.getString("title");
                        String info_url= object.getString("link");
                        arrayList.add(new Response(info_title,info_url));
                    }
                    catch (Exception ex)
                    {

                        continue;
                    }

                }

            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before each fetch keeps a repeated Request from appending duplicate rows.
            arrayList.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden whether or not the fetch found anything.
            _progressBar.setVisibility(View.GONE);
            // The list has no adapter before this point, so it shows no rows and delivers no
            // clicks until the fetch ends.
            adapter = new Adapter();
            list.setAdapter(adapter);
            super.onPostExecute(s);
        }
    }

    class Adapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused as is, so the text and icon below are rewritten on every
            // call to drop the previous row's state.
            if (convertView==null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_informative,null);
            }
            TextView textView_description = (TextView) convertView.findViewById(R.id.info_text);
            textView_description.setTypeface(Global_Class.getFontSemiBold(parent.getContext()));
            textView_description.setText(arrayList.get(position).title);

            ImageView play = (ImageView) convertView.findViewById(R.id.play_imv);
            if (position == -1) {
                play.setBackgroundResource(R.mipmap.playup);
            } else {

                // Only the row matching position_playing shows the stop icon; every other row
                // shows play.
                if (position == position_playing) {
                    play.setBackgroundResource(R.mipmap.stopup);
                } else {
                    play.setBackgroundResource(R.mipmap.playup);
                }
            }
            return convertView;
        }
    }

    /**
     * One list entry: the text shown in the row and the link handed to the player.
     */
    class Response
    {
        String title,link;
        public Response(String title,String link)
        {

            this.title = title;
            this.link = link;
        }
    }

}
