/*
 * Shows a news feed: a title bar, a parallax header holding the first news item, and a list
 * holding the rest. onCreateView builds the bar and its menu button. onStart starts a background
 * job that fetches the news JSON through getURLData, then runs a nested AsyncTask. Its
 * onPreExecute clears the shared lists, doInBackground parses items into arrayList1, and
 * onPostExecute copies items 1 onward into arrayList and calls onclick to rebuild the list and
 * header. Tapping a row or the header opens agenda_detail with that item's fields in a Bundle, and
 * pushes the change on the back stack.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.getURLData;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLor.AsyncManager;
import com.TelriLor.BackgroundTask;
import com.TelriLor.TaskRunnable;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.poliveira.apps.parallaxlistview.ParallaxListView;
import com.poliveira.apps.parallaxlistview.ParallaxScrollEvent;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_activityFragment extends Fragment {

    private ResideMenu resideMenu;
    private View parentView;
    /**
     * Set in onCreateView by casting the host activity, so the fragment must be hosted by
     * Main_activity or the cast throws ClassCastException.
     */
    Main_activity parentActivity;
    private TextView _textView_notbar;

    /**
     * Rows backing Myadapter: every parsed item except the first, rebuilt from arrayList1 after
     * each load.
     */
    ArrayList<data> arrayList = new ArrayList<>();
    /**
     * Every item parsed from the latest response, in response order; the header uses index 0 and
     * both click handlers read their fields from this list.
     */
    ArrayList<data> arrayList1 = new ArrayList<>();


    RelativeLayout mContainer;
    /**
     * The fragment's root view, kept so onclick and the load callbacks can look up views long
     * after onCreateView returns.
     */
    View getView;
    ArrayAdapter<String> mAdapter;

    ImageView mImageView;
    /**
     * Handle returned by AsyncManager for the load started in each onStart.
     */
    BackgroundTask mTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         View rootView = inflater.inflate(R.layout.fragment_main_activity, container, false);
        // Cached before any other step because the asynchronous callbacks reach views only through
        // this field.
        this.getView = rootView;

        parentActivity = (Main_activity) getActivity();
        _textView_notbar=(TextView)rootView.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight (getActivity()));

        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }

        });



        final Bundle bundle = getArguments();

        // With no arguments the bar falls back to a fixed title and the header image keeps its
        // layout default.
        if(bundle!=null) {
            _textView_notbar.setText(bundle.getString("title"));
            ImageView img = (ImageView) rootView.findViewById(R.id.sub_header_image);
            img.setImageResource(bundle.getInt("title_image"));
        }else {
            _textView_notbar.setText("Noticias");
        }



        mContainer = (RelativeLayout)rootView.findViewById(R.id.container);
        // Registering on the same _menu view replaces the listener set above, so this one, which
        // goes through the cached parentActivity, is the one that runs.
        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }

        });

        return rootView;
    }

    /**
     * Rebuilds the news UI from arrayList and arrayList1, which must already be filled. The load's
     * onPostExecute calls it on the UI thread.
     */
    public void onclick(){
        // Clearing first keeps repeated loads from stacking one list view on top of another.
        mContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns mContainer itself, and the new list is found
        // inside it on the next line.
        View rootView = LayoutInflater.from(getView.getContext()).inflate(R.layout.include_listview, mContainer, true);
        ParallaxListView listView = (ParallaxListView) rootView.findViewById(R.id.parallaxListview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle=new Bundle();
                // The clicked position indexes arrayList1, the full parsed list, rather than
                // arrayList, which backs the adapter.
                bundle.putString("title",arrayList1.get(position).title);
                bundle.putString("date1",arrayList1.get(position).date);
                bundle.putString("detail1",arrayList1.get(position).text_news);
                bundle.putInt("title_image",R.mipmap.noticias_black);
                bundle.putString("img",arrayList1.get(position).news_image);
                // Passes the current bar text so the detail screen can show the same heading.
                bundle.putString("NoteBar",_textView_notbar.getText().toString());
                bundle.putInt("pos",position);
                bundle.putString("activity", "news");
                bundle.putString("news_link", arrayList1.get(position).news_link);

                android.support.v4.app.Fragment fragment = new agenda_detail();
                fragment.setArguments(bundle);
                // Replaces whatever is in main_fragment and adds the change to the back stack, so
                // Back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated against the list for layout parameters but is not attached,
        // because setParallaxView takes ownership of it.
        View header = LayoutInflater.from(getView.getContext()).inflate(R.layout.view_header, listView, false);
        listView.setParallaxView(header);
        listView.setAdapter(new Myadapter());
        // Returns before the header block because it reads index 0, which would throw on an empty
        // list; the adapter is already set, so an empty list still shows.
        if (arrayList1.isEmpty()) return;
        // The first news item is shown in the parallax header
        ImageView imageView = (ImageView) getView.findViewById(R.id.paralex_imag);
        Picasso.with(getView.getContext()).load(arrayList1.get(0).news_image)
                .placeholder(R.mipmap.nophoto)
                .into(imageView);
        TextView mTitle = (TextView) getView.findViewById(R.id.paralex_title);
        mTitle.setText(arrayList1.get(0).title);
        TextView mDesc = (TextView) getView.findViewById(R.id.paralex_desc);
        mDesc.setText(Html.fromHtml(arrayList1.get(0).text_news));
        RelativeLayout mParalex = (RelativeLayout)getView.findViewById(R.id.paralex_relative);
        // Repeats the row-click bundle for item 0, with position fixed at 0.
        mParalex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Bundle bundle=new Bundle();
                bundle.putString("title",arrayList1.get(0).title);
                bundle.putString("date1",arrayList1.get(0).date);
                bundle.putString("detail1",arrayList1.get(0).text_news);
                bundle.putInt("title_image",R.mipmap.noticias_black);
                bundle.putString("img",arrayList1.get(0).news_image);
                bundle.putString("NoteBar",_textView_notbar.getText().toString());
                bundle.putInt("pos",0);
                bundle.putString("news_link",arrayList1.get(0).news_link);
                bundle.putString("activity", "news");
                android.support.v4.app.Fragment fragment = new agenda_detail();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        // Registers a scroll callback that does nothing with the progress values.
        listView.setScrollEvent(new ParallaxScrollEvent() {
            @Override
            public void onScroll(double progress, double currentValue, View view) {

            }
        });

    }

    @Override
    public void onStart() {
        // Runs on every start, so each return to this fragment fetches and rebuilds the feed
        // again.
        super.onStart();

        //Async Background Task

        mTask = AsyncManager.runBackgroundTask( new TaskRunnable<Void , String , Void>() {

            @Override
            public String doLongOperation(Void v) throws InterruptedException {

                new getURLData() {
                    @Override
                    protected void onPostExecute(String response) {
                        // A null response means no content arrived, so nothing is parsed and the
                        // lists and progress bar are left as they are.
                        if (response!=null){
                            AsyncTask<String , Integer , String> asyncTask = new AsyncTask<String, Integer, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    ParallaxListView shown = (ParallaxListView) getView.findViewById(R.id.parallaxListview);
                                    // Detaches the adapter before the lists are cleared, so the
                                    // list from a previous load stops reading rows that are about
                                    // to be removed.
                                    if (shown != null) shown.setAdapter(null);
                                    // Clearing both lists here on the UI thread, before
                                    // doInBackground appends, keeps a reload from duplicating
                                    // items.
                                    arrayList1.clear();
                                    arrayList.clear();

                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);

                                            try {
                                                // The progress bar is hidden only once a load
                                                // completes; an exception anywhere in this block is
                                                // printed and the rest of the rebuild is skipped.
                                                getView.findViewById(R.id.progressBar).setVisibility(View.GONE);

                                                // All items except the first (shown in the header) go to the list
                                                for (int i = 1; i < arrayList1.size(); i++) {
                                                    // Each row is a new data copied field by field from
                                                    // the matching arrayList1 item. For 5 parsed items,
                                                    // i runs from 1 to 4, giving 4 rows.
                                                    arrayList.add(new data(arrayList1.get(i).id, arrayList1.get(i).title, arrayList1.get(i).date, arrayList1.get(i).text_news, arrayList1.get(i).news_image, arrayList1.get(i).news_link,arrayList1.get(i).category));

                                                }

                                                onclick();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    System.out.println("Responce "+params[0]);


                                    try {

                                        // If the whole response is not a JSON array, the outer
                                        // catch prints the error and arrayList1 stays empty.
                                        JSONArray jsonArray=new JSONArray(params[0]);




                                        for (int i=0;i< jsonArray.length();i++){

                                            // A per-item JSONException, such as a missing key,
                                            // skips only that item, and the remaining items are
                                            // still added.
                                            try {
                                                JSONObject jsonObject= jsonArray.getJSONObject(i);

                                                String id=jsonObject.getString("id");
                                                String title=jsonObject.getString("title");
                                                String date = jsonObject.getString("created");
                                                String text_news=jsonObject.getString("introtext");
                                                // Items without an "images" object get an image path
                                                // built from Global_Class.APP_URL. If "images"
                                                // exists but lacks "image_intro", the getString
                                                // throws and the item is skipped.
                                                String news_image =   (jsonObject.has("images") ) ? jsonObject.getJSONObject("images").getString("image_intro") : Global_Class.APP_URL+"images/nophoto.jpg";
                                                String news_link = jsonObject.getString("alias");
                                                String category = jsonObject.getString("title");

                                                arrayList1.add(new data(id, title,date, text_news ,news_image, news_link,category));

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The result value is unused, because onPostExecute reads the
                                    // lists directly.
                                    return null;
                                }
                            };
                            asyncTask.execute(response);



                        }
                    }
                }.execute("http://mobile-apps.example/apps/townhall/adminpannel/getNewsAndroid.php");

                return null;

            }
        });
    }


    /**
     * Serves rows from arrayList only; the header item from index 0 is never one of its rows.
     */
    class Myadapter extends BaseAdapter {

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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row only when no recycled view is offered; a recycled row has all its
            // fields overwritten below.
            if (convertView == null){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.newz_list, null);
            }

            TextView tv_newzheading = (TextView) convertView.findViewById(R.id.tv_newzheading);
            tv_newzheading.setTypeface(Global_Class.getFontSemiBold (parent.getContext()));


            TextView tv_newzDetail = (TextView) convertView.findViewById(R.id.tv_newzDetail);

            ImageView iv_newzPic=(ImageView)convertView.findViewById(R.id.imageview_newz);

            tv_newzheading.setText(arrayList.get(position).title);

            TextView tv_newzDate = (TextView) convertView.findViewById(R.id.tv_newzDate);
            tv_newzDate.setText(arrayList.get(position).date);
            tv_newzDate.setTypeface (Global_Class.getFont(parent.getContext()));
            tv_newzDetail.setTypeface(Global_Class.getFont(parent.getContext()));


            // The cast requires Html.fromHtml to return a SpannableStringBuilder, and throws
            // ClassCastException otherwise. The builder is then trimmed in place.
            SpannableStringBuilder text = (SpannableStringBuilder) Html.fromHtml(arrayList.get(position).text_news);
            tv_newzDetail.setText(trimSpannable(text));

            Picasso.with(parent.getContext()).load(arrayList.get(position).news_image)
                    .fit().centerInside().placeholder(R.mipmap.nophoto)
                    .into(iv_newzPic);




            return convertView;
        }
    }


    /**
     * Plain holder for one parsed news item; every field is a string taken from the JSON, or the
     * fallback image path.
     */
    class data {
        String id, title, date, text_news,news_image,news_link,category;

        data(String id, String title,String date,String text_news,String news_image,String news_link,String category){
            this.id=id;
            this.title=title;
            this.date=date;
            this.text_news=text_news;
            this.news_image=news_image;
            this.news_link=news_link;
            this.category=category;
        }

    }


    // Removes leading and trailing newlines from the spannable
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable)
    {
        // Counts leading newlines, then trailing newlines on what is left, and deletes both runs
        // from the builder in place so its spans survive. For "\n\nAb\n", start is 2 and end is 1,
        // giving "Ab". An all-newline text such as "\n\n" gives start 2 and end 0, which leaves it
        // empty.
        String trimmedString = spannable.toString();

        int start = 0;

        while(trimmedString.length() > 0 && trimmedString.startsWith("\n")){
            trimmedString = trimmedString.substring(1);
            start += 1;
        }

        int end = 0;

        while(trimmedString.length() > 0 && trimmedString.endsWith("\n")){
            trimmedString = trimmedString.substring(0, trimmedString.length() - 1);
            end += 1;
        }

        spannable.delete(0, start);
        // Runs after the leading delete, so the length used here is already shorter by start.
        spannable.delete(spannable.length() - end, spannable.length());

        return spannable;
    }




}
