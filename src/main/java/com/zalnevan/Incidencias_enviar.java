/*
 * Lists solution entries fetched from a server and opens a detail fragment for the entry the user
 * taps. The view is inflated once and cached in rootView, and onDestroyView detaches it so the
 * same view can be attached to a new container. One second after each onStart, a task reads stored
 * strings from shared preferences and wraps them as {"data":[...]}. It posts that to
 * getSolution.php as "userinfo" and parses the returned array into the results list. Back on the
 * UI thread the task hides the progress bar, attaches Myadapter, which reads results directly, and
 * installs the click handler that copies the chosen row into the detail fragment's arguments.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class Incidencias_enviar extends Fragment {

    ArrayAdapter<String> mAdapter;
    ListView _listView;
    RelativeLayout mContainer;
    ImageView mImageView;
    CircleProgressBar _progressBar;
    ArrayList<result> results = new ArrayList<>();
    View rootView = null;
    private ResideMenu resideMenu;
    private View parentView;
    Main_activity parentActivity;

    private TextView _textView_notbar;
    String title;


    public Incidencias_enviar() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_acitivitias_, container, false);
            _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
            _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

            rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
                }
            });


            _listView = (ListView) rootView.findViewById(R.id.actividies_list);


            // With arguments, the bar text and title come from "title" and the header image is
            // set; without them the bar shows "Enviar" and title stays null, which is then passed
            // on to the detail screen.
            Bundle args = getArguments();
            if (args != null) {
                _textView_notbar.setText(args.getString("title"));
                title = args.getString("title");
                ImageView image_header = (ImageView) rootView.findViewById(R.id.sub_header_image);
                image_header.setImageResource(R.mipmap.solution_header);
            } else {
                _textView_notbar.setText("Enviar");
            }

            mContainer = (RelativeLayout) rootView.findViewById(R.id.container);
            _progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so the cached view is removed from its old container
        // before it is returned again from onCreateView.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on the main thread, so this Handler posts to the main looper and the
        // AsyncTask is started there after a 1000 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<String, Integer, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The adapter is detached before results is cleared so the list never
                        // reads a list that is being emptied and refilled by the background step.
                        _listView.setAdapter(null);
                        results.clear();
                    }

                    @Override
                    protected void onPostExecute(String finalresult) {
                        super.onPostExecute(finalresult);
                        try {
                            // The progress bar is hidden after every load, including a failed one
                            // that leaves results empty and shows an empty list.
                            _progressBar.setVisibility(View.GONE);
                            _listView.setAdapter(new Myadapter());

                            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

                                    Bundle bundle = new Bundle();
                                    // pos indexes results directly, which matches the row order
                                    // because Myadapter reads from the same list.
                                    bundle.putString("image", results.get(pos).image);
                                    bundle.putString("text", results.get(pos).data);
                                    bundle.putString("date", results.get(pos).date);
                                    bundle.putString("newImage", results.get(pos).newImage);
                                    bundle.putString("category", results.get(pos).category);
                                    bundle.putString("link", results.get(pos).link);
                                    bundle.putString("title", title);
                                    // The header image resource id is passed along so the detail
                                    // screen can show the same header.
                                    bundle.putInt("title_image", R.mipmap.solution_header);
                                    enviar_detail _detail = new enviar_detail();
                                    _detail.setArguments(bundle);
                                    // The transaction is added to the back stack, so Back returns
                                    // here, onStart runs again, and the list is fetched anew.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace
                                            (R.id.main_fragment, _detail).addToBackStack(null).commit();

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    protected String doInBackground(String... params1) {


                        // If the stored strings cannot be turned into an array, jArray stays null,
                        // and org.json's put with a null value leaves "data" out of the request.
                        JSONArray jArray = null;
                        try {
                            jArray = new JSONArray(loadArray(getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        JSONObject json = new JSONObject();
                        try {

                            json.put("data", jArray);
                            System.out.println(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        try {
                            JSONParser jParser = new JSONParser();
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("userinfo", json.toString()));
                            // For example, two stored strings "a" and "b" send
                            // userinfo={"data":["a","b"]} as the single POST parameter.
                            String jsonString = jParser.makeHttpRequest(Global_Class.APP_URL + "getSolution.php", "POST", params);

                            System.out.println(jsonString);

                            // The response must be a JSON array; anything else throws here, the
                            // outer catch handles it, and results stays empty.
                            JSONArray solutions = new JSONArray(jsonString);
                            for (int i = 0; i < solutions.length(); i++) {
                                // Each object is parsed in its own try, so an entry missing any of
                                // the six keys is skipped while the others are still added.
                                try {
                                    JSONObject solution = solutions.getJSONObject(i);
                                    String description = solution.getString("comment");
                                    String image = solution.getString("photo");
                                    String newImage = solution.getString("newImage");
                                    // An empty newImage is replaced with a fixed fallback image
                                    // URL, so the thumbnail loader always gets a URL to fetch.
                                    if (newImage.equals("")) {
                                        newImage = "http://app-host.example/apps/demo/adminpannel/images/nophoto.jpg";
                                    }

                                    String time = solution.getString("solved_date");

                                    String category = solution.getString("category");
                                    String link = solution.getString("link");

                                    // results is filled on the worker thread; the adapter is
                                    // attached only in onPostExecute, after the filling has
                                    // finished.
                                    results.add(new result(description, image, newImage, time, category, link));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The return value is not used; onPostExecute works from the shared
                        // results list instead.
                        return null;
                    }
                }.execute("");

            }
        }, 1000);
    }

    /**
     * Reads a count under "offer", then one string per index under "offer_ar" plus the index; for
     * example offer=2 reads offer_ar0 and offer_ar1, a missing entry gives null, and a missing
     * count gives an empty list.
     */
    public ArrayList<String> loadArray(Context mContext) {
        ArrayList<String> array = new ArrayList<String>();
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt("offer", 0);
        for (int j = 0; j < size; j++)
            array.add(prefs.getString("offer_ar" + j, null));
        return array;
    }

    /**
     * Holds one row: data is the server's "comment" field and date is its "solved_date".
     */
    class result {
        String data;
        String image;
        String newImage;
        String date;
        String category;
        String link;

        result(String data, String image, String newImage, String date, String category, String link) {
            this.data = data;
            this.image = image;
            this.newImage = newImage;
            this.date = date;
            this.category = category;
            this.link = link;
        }

    }


    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids and the click handler uses the
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when offered; a new one is inflated only when
            // convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enviar_design, null);
            }

            TextView txtview = (TextView) convertView.findViewById(R.id.enver_desc);
            txtview.setTypeface(Global_Class.getFontSemiBold(getActivity()));
            // The font, colour and text are set on every call because a recycled view may still
            // hold the values of another row.
            txtview.setTextColor(Color.parseColor("#1760B7"));

            ImageView ivThumb = (ImageView) convertView.findViewById(R.id.enviar_image);
            txtview.setText(results.get(position).data);

            try {
                // Picasso shows the placeholder until the download finishes; any exception is
                // caught so one bad row does not stop the list from drawing.
                Picasso.with(parent.getContext()).load(results.get(position).newImage).placeholder(R.mipmap.nophoto).into(ivThumb);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

}
