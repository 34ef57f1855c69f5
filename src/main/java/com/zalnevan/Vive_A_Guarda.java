/*
 * Shows a list of video entries fetched as JSON from one of two endpoints, chosen by the "check"
 * argument, and opens a player activity when a thumbnail is tapped. onCreateView builds the header
 * and calls GETDATA. GETDATA clears the static lists and runs the HTTP request in the background.
 * Its callback passes the response to showMultimedia, which fills the lists with non-image entries
 * and hands them to showVideo to install an Adapter. The Adapter reads the same static list
 * objects, so every instance of this fragment shares them, and each new fetch empties them.
 */
package com.zalnevan;

import com.TelriLor.AsyncManager;
import com.TelriLor.BackgroundTask;
import EvbeTro.Global_Class;
import com.TelriLor.TaskRunnable;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vive_A_Guarda extends Fragment {
    ListView listView;
    TextView textView_notbar;
    private ResideMenu resideMenu;
    /**
     * Static, so shared by all instances; kept index-aligned with avideoLink, so title i belongs
     * to link i.
     */
    public static ArrayList<String> aVideoTitle = new ArrayList<String>();
    public static ArrayList<String> avideoLink = new ArrayList<String>();
    private CircleProgressBar _progressBar;
    BackgroundTask mTask;
    private ImageView _titleImage;
    View getview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.plenos_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.video_list);

        textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);

        textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));


        _progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);

        _progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // getArguments() must be non-null and carry "check"; "0" selects the first endpoint and
        // any other value selects the second.
        if (getArguments().getString("check").equals("0")) {
            GETDATA("http://api.example/apps/veltalor/adminpannel/getallplenos.php");
        } else {
            GETDATA("http://api.example/apps/veltalor/adminpannel/getalltv.php");
        }

        _titleImage = (ImageView) view.findViewById(R.id.sub_header_image);

        // The header image is set only when a title is given, so "title_image" is expected
        // alongside "title".
        if (getArguments().getString("title") != null) {
            textView_notbar.setText(getArguments().getString("title"));
            _titleImage.setImageResource(getArguments().getInt("title_image"));
        }


        // The click casts the host to Main_activity, so the menu button only works when this
        // fragment sits inside that activity.
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_activity parentActivity = (Main_activity) getActivity();
                resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });


        return view;

    }

    public void GETDATA(final String url) {
        // Both lists are cleared before the request starts, so a refetch replaces earlier results
        // instead of appending to them; an Adapter already attached sees them empty too, since it
        // holds the same objects.
        avideoLink.clear();
        aVideoTitle.clear();

        mTask = AsyncManager.runBackgroundTask(new TaskRunnable<Void, String, Void>() {

            @Override
            public String doLongOperation(Void params) throws InterruptedException {
                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> param = new ArrayList<NameValuePair>();

                // A single pair with an empty name and value is sent as the request parameters.
                param.add(new BasicNameValuePair("", ""));


                return jsonParser.makeHttpRequest(url, "GET", param);
            }

            @Override
            public void callback(String result) {
                // An empty response is mapped to "300", which showMultimedia treats as failure and
                // does not parse; any other text is passed on as "200".
                showMultimedia(result.equals("") ? "300" : "200", result);
            }
        });
    }

    public void showMultimedia(String success,
                               String output) {
        // The spinner is hidden on success and on failure alike, so an empty response leaves an
        // empty list with no indicator.
        _progressBar.setVisibility(View.GONE);
        if (!success.equals("300")) {
            try {
                JSONArray json = new JSONArray(output);
                for (int i = 0; i < json.length(); i++) {
                    try {
                        // A missing key or non-object element throws JSONException, caught below,
                        // so only that entry is dropped and the loop goes on with the next.
                        JSONObject oneObject = json.getJSONObject(i);
                        // Pulling items from the array
                        String image_title = oneObject.getString("image_title");
                        String image = oneObject.getString("image");
                        String video_link = oneObject.getString("video_link");
                        String type = oneObject.getString("type");
                        // Only non-image entries are listed as videos
                        if (!type.equals("image")) {
                            aVideoTitle.add(image_title);
                            avideoLink.add(video_link);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs only when the whole response parsed as a JSON array; otherwise the outer
                // catch logs the error, the lists stay as cleared, and no adapter is set.
                showVideo(true, avideoLink, aVideoTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void showVideo(boolean show, ArrayList<String> link,
                          ArrayList<String> title) {


        // With no links the list's current adapter is left in place.
        if (show && !link.isEmpty()) {
            Adapter myAdapter = new Adapter(link, title);
            listView.setAdapter(myAdapter);
            System.out.println(link.get(0));
        }

    }

    /**
     * Binds each row position to the link and title at the same index; getCount uses the link
     * list's size, so the title list must be at least as long.
     */
    class Adapter extends BaseAdapter {
        ArrayList<String> link, title;

        Adapter(ArrayList<String> link,
                ArrayList<String> title) {
            this.link = link;
            this.title = title;

        }

        @Override
        public int getCount() {
            return link.size();
        }

        @Override
        public Object getItem(int position) {
            return link.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as is, and video_view is inflated only for new rows.
            if (v == null) {
                LayoutInflater li = LayoutInflater.from(parent.getContext());
                v = li.inflate(R.layout.video_view, null);
            }
            TextView titleView = (TextView) v.findViewById(R.id.title);
            titleView.setTypeface(Global_Class.getFontSemiBold(getActivity()));
            titleView.setText(title.get(position));
            // The YouTube video id follows the '=' in the link
            final String[] parts = link.get(position).split("=");
            System.out.println(parts[1]);
            final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

            // parts[1] is inserted into a thumbnail image address; the nophoto placeholder shows
            // until that image loads.
            Picasso.with(getActivity()).load("http://img.youtube.com/vi/" + parts[1] + "/hqdefault.jpg").placeholder(R.mipmap.nophoto).into(imageView);


            // The listener is set again on every bind and captures this row's final parts, so a
            // recycled row opens its new video rather than the old one.
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), Youtube_Player.class);
                    in.putExtra("code", parts[1]);
                    // The current header text and the "title_image" argument are forwarded so the
                    // player can show the same header.
                    in.putExtra("title", textView_notbar.getText().toString());
                    in.putExtra("title_image", getArguments().getInt("title_image"));
                    startActivity(in);

                }
            });


            return v;
        }

    }


}
