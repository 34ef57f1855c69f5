/*
 * Loads a JSON list of entries from the URL in the "url" argument, shows each entry's name and
 * image in a list, and opens Actividades_Details for a tapped entry. One second after the view is
 * first built, getURLData is executed with that URL. A second AsyncTask parses the response into
 * al off the main thread, and its onPostExecute installs MyAdapter and the item click listener.
 * rootView is cached, so loading and parsing run once per fragment instance, and onDestroyView
 * detaches it so it can be shown again.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.getURLData;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actividades_Fragment extends Fragment {

    /**
     * Written only by the background parser and read by the adapter and click listener after
     * parsing completes; nothing clears it.
     */
    ArrayList<data> al = new ArrayList<>();
    private ListView _listView;
    /**
     * A non-null rootView means the views and the load are already set up, so coming back from the
     * back stack reuses the filled list without fetching again.
     */
    View rootView = null;
    private CircleProgressBar _progressBar;
    private TextView _textView_notbar;
    /**
     * Header drawable id from the arguments, forwarded to the detail screen.
     */
    int image;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflation, argument handling and the network load all happen only on the first call for
        // this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_acitivitias_,
                    container, false);

            rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Main_activity parentActivity;
                    parentActivity = (Main_activity) getActivity();
                    resideMenu = parentActivity.getResideMenu();
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                }

            });



            _textView_notbar = (TextView ) rootView.findViewById(R.id.textView_notbar);
            _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

            _listView = (ListView) rootView.findViewById(R.id.actividies_list);

            Bundle bundle=getArguments();

            if (bundle!=null){

                _textView_notbar.setText(bundle.getString("title"));

                ImageView imageView=(ImageView)rootView.findViewById(R.id.sub_header_image);
                imageView.setImageResource(bundle.getInt("title_image"));
                image=bundle.getInt("title_image");
            }


            _progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
            _progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);


            // The Handler is created here, so the delayed runnable and the getURLData execute call
            // run on the main thread 1000 ms later.
            Handler handler = new Handler();

            // Load the activity list one second after the view is created
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new getURLData() {
                        @Override
                        protected void onPostExecute(String response) {
                            // A null response skips parsing, leaving the list without an adapter
                            // and the progress bar still visible.
                            if (response != null) {
                                new AsyncTask<String, Integer, String>() {

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);
                                        try {

                                            // Runs on the main thread after doInBackground has
                                            // filled al, so the adapter sees the complete list at
                                            // once.
                                            _listView.setAdapter(new MyAdapter());
                                            _progressBar.setVisibility(View.GONE);
                                            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    // position indexes al directly, and the keys match
                                                    // the ones Actividades_Details reads, including
                                                    // "longi" for the longitude. The title is taken from
                                                    // the current title bar text.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("name", al.get(position).name);
                                                    bundle.putString("desc", al.get(position).description);
                                                    bundle.putString("image", al.get(position).image);
                                                    bundle.putString("telephone", al.get(position).telephone);
                                                    bundle.putString("email", al.get(position).email);
                                                    bundle.putString("whatsapp", al.get(position).whatsapp);
                                                    bundle.putDouble("lati", al.get(position).latitude);
                                                    bundle.putDouble("longi", al.get(position).longitude);
                                                    bundle.putString("title", _textView_notbar.getText().toString());
                                                    bundle.putInt("title_image", image);

                                                    Actividades_Details _details = new Actividades_Details();
                                                    _details.setArguments(bundle);
                                                    android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity()
                                                            .getSupportFragmentManager().beginTransaction();
                                                    // Replacing the main container with a back stack
                                                    // entry lets the back button return to this list.
                                                    fragmentTransaction.replace(R.id.main_fragment, _details);
                                                    fragmentTransaction.addToBackStack(null);
                                                    fragmentTransaction.commit();

                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // params[0] is the response string passed to execute
                                        // below.
                                        System.out.println("Responce " + params[0]);
                                        try {

                                            // The response must be a JSON array at the top level;
                                            // anything else lands in the outer catch and leaves al
                                            // empty.
                                            JSONArray jsonArray = new JSONArray(params[0]);
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                // Each element is parsed on its own. A missing or
                                                // mistyped key throws JSONException and skips only
                                                // that element, so five elements with one missing
                                                // "whatsapp" give four rows.
                                                try {
                                                    JSONObject _object = jsonArray.getJSONObject(i);
                                                    int id = _object.getInt("id");
                                                    String name = _object.getString("name");
                                                    String desc = _object.getString("description");
                                                    String phone = _object.getString("telephone");
                                                    String mail = _object.getString("email");
                                                    String image = _object.getString("image");
                                                    // An empty image field is replaced by the
                                                    // nophoto.jpg file under Global_Class.APP_URL, so
                                                    // every row has a URL to load.
                                                    if (image.equals("")) {
                                                        image = Global_Class.APP_URL + "nophoto.jpg";


                                                    }
                                                    String whatsapp = _object.getString("whatsapp");
                                                    double lati = _object.getDouble("latitude");
                                                    double longi = _object.getDouble("longitude");


                                                    al.add(new data(id, name, desc, phone, mail, lati, longi, image, whatsapp));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The result is not used; onPostExecute reads al directly.
                                        return null;
                                    }

                                }.execute(response);

                            }
                        }
                    }.execute(getArguments().getString("url"));
                }
            }, 1000);


        }
        return rootView;
    }

    /**
     * Presents al as the list's rows, so the row count is al.size() at the moment the list asks.
     */
    class MyAdapter extends BaseAdapter {


        TextView nameView;
        TextView descView;
        ImageView imageView;

        @Override
        public int getCount() {
            return al.size();
        }

        @Override
        public Object getItem(int position) {
            return al.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The first inflation stores both views in a Viewhelper tag, and recycled rows take
            // them from that tag instead of searching again. The adapter's nameView and imageView
            // fields are overwritten on every call, so they only refer to the row being bound.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.activideas_list_design, null);

                nameView = (TextView) convertView.findViewById(R.id.text_list);
                nameView.setTypeface(Global_Class.getFontSemiBold(getActivity()));
                imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                Viewhelper viewhelper = new Viewhelper(nameView, imageView);
                convertView.setTag(viewhelper);

            } else {

                Viewhelper viewhelper = (Viewhelper) convertView.getTag();
                this.nameView = viewhelper.name;
                this.imageView = viewhelper.imageView;

            }

            nameView.setText(al.get(position).name);
            // Every bind sets the bold typeface, replacing the semi-bold one applied when the row
            // was inflated.
            nameView.setTypeface(Global_Class.getFontBold(getActivity()));



            // Picasso loads the entry's image URL into the row's image view, scaled to fit, with a
            // placeholder while it loads.
            Picasso.with(parent.getContext()).load(al.get(position).image)
                    .fit().centerInside().placeholder(R.mipmap.nophoto).into(imageView);


            return convertView;
        }


    }

    /**
     * Holds a row's name and image views so recycled rows skip findViewById.
     */
    public static class Viewhelper {

        TextView name;
        ImageView imageView;

        public Viewhelper(TextView name, ImageView imageView) {

            this.name = name;
            this.imageView = imageView;

        }
    }

    /**
     * One parsed list entry; the detail screen receives copies of its fields through the Bundle
     * built on click.
     */
    class data {
        int id = 0;
        String name = null;
        String description = null;
        String telephone = null;
        String email = null;
        double latitude = 0;
        double longitude = 0;
        String image = null;
        String whatsapp = null;

        public data(int id, String name, String description, String telephone, String email, double latitude, double longitude, String image, String whatsapp) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.telephone = telephone;
            this.email = email;
            this.latitude = latitude;
            this.longitude = longitude;
            this.image = image;
            this.whatsapp = whatsapp;
        }
    }

    /**
     * Because onCreateView returns the same cached rootView again, it must be removed from its old
     * parent here. Adding a view that already has a parent throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {



        if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }



        super.onDestroyView();
    }
    @Override
    public void onStart() {
        super.onStart();


    }


    /**
     * Assigned from the host activity each time the menu button is clicked.
     */
    private ResideMenu resideMenu;

}
