/*
 * Lists map categories fetched from the server and opens map_fragment for the tapped one.
 * onCreateView reads the title and image from the arguments, wires the list click, and one second
 * later starts BackgroundTask. That task runs getjson off the UI thread to fill two parallel
 * lists, category names and links with an encoded query value, then hides the progress bar and
 * sets a CategoryCustomAdapter over both lists. The click handler reads both lists at the tapped
 * position, together with the stored title and image.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.CategoryCustomAdapter;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map_Category extends android.support.v4.app.Fragment {
    private ImageView _titleImage;
    TextView textView_notbar;
    CircleProgressBar _progressBar;

    String map_category,map_category_link;
    /**
     * Parallel lists: index i of each describes the same category, so both must be appended
     * together.
     */
    ArrayList<String> al_mapCategory,al_mapCategoryLink;

    String title;
    int image;

    ListView category_list;

    CategoryCustomAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.map_category_list, container, false);

        textView_notbar = (TextView)rootView.findViewById(R.id.textView_notbar);
        textView_notbar.setTypeface(Global_Class.getFontLight (getActivity()));
        _titleImage=(ImageView)rootView.findViewById(R.id.sub_header_image);


        // getArguments() must not be null here, or this line throws; with no title, title and
        // image keep null and 0 and are passed on as such.
        if(getArguments().getString("title")!=null){
            textView_notbar.setText(getArguments().getString("title"));
            _titleImage.setImageResource(getArguments().getInt("title_image"));
            title = getArguments().getString("title");
            image = getArguments().getInt("title_image");
        }
        textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));


        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }

        });
        _progressBar = (CircleProgressBar)rootView.findViewById(R.id.progressBar);

        al_mapCategory=new ArrayList<>();
        al_mapCategoryLink=new ArrayList<>();
        category_list=(ListView)rootView.findViewById(R.id.lv_list);

        category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                bundle.putString("category",al_mapCategory.get(position));
                bundle.putString("title",title);
                bundle.putInt("title_image",image);
                // Title and image are forwarded so the map screen can show the same header.
                bundle.putString("category_link",al_mapCategoryLink.get(position));


                Fragment fragment = new map_fragment();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });





        Handler handler= new Handler();
        // Delays the fetch by one second on the UI thread's looper; the task itself then does the
        // network work off the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new BackgroundTask().execute(" ");
            }
        }, 1000);

        return rootView;
    }

      class BackgroundTask extends AsyncTask<String, Void, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Fills the lists from the background thread; the adapter is only built in
            // onPostExecute, after all appends.
            getjson();
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            try {
                // Any exception while hiding the bar or setting the adapter is caught and ignored.
                _progressBar.setVisibility(View.GONE);
                /*@ Set Adapter*/
                adapter = new CategoryCustomAdapter(getActivity(), al_mapCategory,al_mapCategoryLink);
                category_list.setAdapter(adapter);
            }catch (Exception e){

            }

        }
    }




    void getjson(){
        try {
            JSONParser_Array parser = new JSONParser_Array();
            // A failure fetching or parsing the array is caught by the outer catch and leaves the
            // lists empty.
            JSONArray jsonArray = parser.getJSONFromUrl(Global_Class.APP_URL+ "getgeocategories.php");

            for (int i = 0; i < jsonArray.length(); i++) {
                Log.e("LENGTH",String.valueOf(jsonArray.length()));
                JSONObject thejsonObject;
                try {


                    thejsonObject = jsonArray.getJSONObject(i);
                    map_category=thejsonObject.getString("category");
                    map_category_link=thejsonObject.getString("categorygeolocation").trim();
                    Log.e("MAP CATEGORY LIST",map_category);

                    // URL-encode the value after the '=' of the category link
                    String[] str = map_category_link.split("=");
                    // Splitting "map.php?cat=Parques y jardines" gives "map.php?cat" and "Parques
                    // y jardines", which becomes "map.php?cat=Parques+y+jardines". Only str[0] and
                    // str[1] are kept. A link with no "=" throws ArrayIndexOutOfBoundsException,
                    // which the outer catch handles, ending the loop with earlier items kept.
                    String encodedChar = URLEncoder.encode(str[1], "utf-8");
                    map_category_link = str[0]+"="+encodedChar;

                    // Appended only after the link is encoded, so a failed item adds nothing to
                    // either list and the lists stay the same length.
                    al_mapCategory.add(map_category);
                    al_mapCategoryLink.add(map_category_link);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
