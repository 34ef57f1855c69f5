/*
 * Shows a single mayor entry, with a title, HTML text and a picture, loaded from the server each
 * time the fragment resumes. onCreateView inflates the layout once and caches it, sets the header
 * from the arguments, and finds the text and image views. onResume calls GetData, which waits one
 * second and then fetches the feed through getURLData. A nested AsyncTask then parses it into
 * three string fields and shows them on the UI thread. As an ExpandableListListenerProvider it
 * returns a listener that handles no events.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.getURLData;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.CircularRevealView;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MayorActivity extends Fragment implements SampleExpandableListFragment.ExpandableListListenerProvider {

    TextView tv_title, detailed_newz;
    ImageView img_newz;
    public static CircularRevealView revealView;
    CircleProgressBar _progressBar;
    /**
     * Static fields are shared by every instance of this class and outlive any one fragment.
     */
    public static ArrayList<String> offer=new ArrayList<>();
    public static ArrayList<String> arrayList=new ArrayList<>();
    /**
     * Header title and image from the latest arguments; a bundle without them leaves null and 0.
     */
    public static String title="";
    public static int image;
    /**
     * Kept across onCreateView calls, so the same view tree and listeners are reused when the
     * fragment's view is recreated.
     */
    View rootView = null;

    String titlemayor="";
    String textMayor="";
    String imgUrl="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_main, container, false);
        }

        Bundle bundle = this.getArguments();
        // Without arguments, the bar text and header image keep their layout values and the static
        // title and image are left unchanged.
        if (bundle != null) {
            TextView _title_id = (TextView) rootView.findViewById(R.id.textView_notbar);
            _title_id.setText(bundle.getString("title"));
            _title_id.setTypeface (Global_Class.getFontLight (getActivity()));
            title = bundle.getString("title");
            ImageView img = (ImageView) rootView.findViewById(R.id.sub_header_image);
            img.setImageResource(bundle.getInt("title_image"));
            image=bundle.getInt("title_image");

        }
        tv_title=(TextView)rootView.findViewById(R.id.tv_newzTitle);
        tv_title.setTypeface(Global_Class.getFontSemiBold (getActivity()));
        img_newz=(ImageView)rootView.findViewById(R.id.iv_newzPic);
        detailed_newz=(TextView)rootView.findViewById(R.id.tv_newzdetail);
        detailed_newz.setTypeface(Global_Class.getFont (getActivity()));

        /* ================= Tool Bar ================= */
        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }

        });
        _progressBar= (CircleProgressBar)rootView.findViewById(R.id.progressBar);
        // The progress bar cycles through these three colors until a load completes.
        _progressBar.setColorSchemeResources (android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);




        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a fresh fetch, which overwrites the three fields and the views.
        GetData();


        System.out.println("From the Resume");
    }



    public void GetData()
    {

        Handler handler = new Handler();
        // The one-second delay runs on the UI thread's looper; the network and parse steps happen
        // on the tasks started inside.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Clears the shared static list before each fetch, on the UI thread.
                arrayList.clear();
                //Execute background task
                new getURLData() {
                    @Override
                    protected void onPostExecute(String response) {
                        // A null response leaves the progress bar showing and the views unchanged.
                        if (response!=null){
                            AsyncTask<String , Integer , String> asyncTask = new AsyncTask<String, Integer, String>() {
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    // Returns when the fragment has been detached during the
                                    // fetch, because getActivity() is needed below for Picasso.
                                    if (getActivity() == null) return;
                                    _progressBar.setVisibility(View.GONE);
                                    // Shows whatever doInBackground left in the fields; if parsing
                                    // failed they keep their previous values, or empty strings on
                                    // the first load.
                                    tv_title.setText(titlemayor);
                                    detailed_newz.setText(Html.fromHtml(textMayor));


                                    Picasso.with(getActivity()).load(imgUrl)
                                            .fit().centerInside().placeholder(R.mipmap.nophoto)
                                            .into(img_newz);

                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    System.out.println("Responce "+params[0]);
                                      try {

                                          JSONArray jsonArray=new JSONArray(params[0]);

                                          // Each object overwrites the same three fields, so with
                                          // several objects the last one parsed is what is shown.
                                          for (int i=0;i< jsonArray.length();i++){

                                              try {
                                                  JSONObject jsonObject= jsonArray.getJSONObject(i);

                                                  titlemayor=jsonObject.getString("title");
                                                // A missing key throws JSONException after the
                                                // earlier fields of that object are already set, so
                                                // an object can be partly applied.
                                                textMayor=jsonObject.getString("text");
                                                imgUrl=jsonObject.getString("image");

                                              } catch (JSONException e) {
                                                  e.printStackTrace();
                                              }
                                          }

                                      }
                                      catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                    return null;
                                }
                            };
                            asyncTask.execute(response);


                        }
                    }
                }.execute(Global_Class.APP_URL+"getalcalde.php");
            }
        }, 1000);
    }

    @Override
    public SampleExpandableListFragment.ExpandableListListener getExpandableListListener() {
        // Every callback is empty, and the click methods return false, which reports the click as
        // unhandled so the ExpandableListView keeps its default expand and collapse behavior.
        SampleExpandableListFragment.ExpandableListListener listener = new SampleExpandableListFragment.ExpandableListListener() {


            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }

            @Override
            public void onGroupCollapse(int groupPosition) {

            }

            @Override
            public void onGroupExpand(int groupPosition) {

            }

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return false;
            }
        };
        return listener;
    }

}
