/*
 * Shows businesses fetched as a JSON array from the server, grouped under category headers sorted
 * case-insensitively, with a spinner that narrows the list to one category. onCreateView builds
 * the view once and starts getBusiness. That task fills al, the category lists, the shared
 * Global_Class.al_new and a MyCustomAdapter, then hands the adapter and the spinner entries to the
 * UI thread. Rows in the adapter and entries in al_new are appended in the same order, so a tapped
 * row's position minus the headers above it indexes al_new. Tapping a business opens
 * empresas_details with that business's fields in a Bundle.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;
import EvbeTro.data;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Empresas_Fragment extends Fragment {
    /**
     * The same view as rootView; the background task and the UI runnables use it to find the list
     * and the content container.
     */
    View _getview;
    private CircleProgressBar _progressBar;
    ListView lv, lv1;
    TextView tv_NoteBar;
    Spinner buss_list;
    MyCustomAdapter mAdapter;
    /**
     * Holds the category of every parsed business, duplicates included, until getBusiness reduces
     * it to unique names in sorted order.
     */
    ArrayList<String> category = new ArrayList<>();
    /**
     * Every business as parsed from the server, unfiltered and in server order; the spinner filter
     * rebuilds the list from here without another request.
     */
    ArrayList<data> al = new ArrayList<>();
    /**
     * Spinner entries: the prompt and "All" always come first, followed by the sorted categories.
     */
    ArrayList<String> spin = new ArrayList<>();
    int check = 0;
    /**
     * A copy of the sorted unique categories, which sets the order of the headers and spinner
     * entries.
     */
    ArrayList<String> data = new ArrayList<>();
    public ImageDownloaderTask download;
    int check_index = 0;
    int count = 0;

    /**
     * Cached across onCreateView calls, so returning from the back stack reuses the built list
     * instead of inflating and downloading again.
     */
    View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView == null) {
            // All setup, including the network load, runs only while rootView is unset; later
            // calls return the cached view with its list and spinner as they were.
            rootView = inflater.inflate(R.layout.offer_business, container, false);
            _getview = rootView;
            tv_NoteBar = (TextView) rootView.findViewById(R.id.textView_notbar);
            tv_NoteBar.setTypeface(Global_Class.getFontLight(getActivity()));
            _progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);

            // Set the color scheme of the progressbar
            _progressBar.setColorSchemeResources(android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            // getArguments() must be non-null here; title_image is read only when a title was
            // passed, and both are forwarded to the details screen.
            if (getArguments().getString("title") != null) {
                tv_NoteBar.setText(getArguments().getString("title"));
                ((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(getArguments().getInt("title_image"));
            }

            // Opens the side menu from the left, which requires the host activity to be a
            // Main_activity.
            rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
                }
            });

            buss_list = (Spinner) rootView.findViewById(R.id.buss_list);
            buss_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Reads the label from txt_destio, the id that MyAdapter.getCustomView
                        // inflates from custom_spinner, so this only works while the spinner uses
                        // MyAdapter.
                        String current_category = ((TextView) view.findViewById(R.id.txt_destio)).getText().toString();
                        System.out.println("hello");
                        // The prompt entry does nothing, and this also covers the selection of
                        // position 0 that the spinner reports when its adapter is first attached,
                        // so attaching it triggers no reload.
                        if (!current_category.equals("Seleccione Categoría:")) {
                            if (current_category.equals("All")) {
                                // "All" downloads the whole list again rather than rebuilding it
                                // from al.
                                new getBusiness().execute(null, null, null);
                            } else {
                                // Filtering clears the shared al_new and builds a fresh adapter
                                // with one header followed by the matching businesses in al order.
                                // For example, three "Food" entries give a header at position 0,
                                // items at 1–3, and al_new indexes 0–2.
                                Global_Class.al_new.clear();
                                mAdapter = new MyCustomAdapter();
                                System.out.println(current_category);
                                mAdapter.addSeparatorItem(current_category, "null", "dfddgv", null);
                                for (int j = 0; j < al.size(); j++) {
                                    if (al.get(j).category.equals(current_category)) {
                                        String title = al.get(j).name;
                                        String email = al.get(j).email;
                                        String phone = al.get(j).phone;
                                        String web = al.get(j).web;
                                        String descrption = al.get(j).description;
                                        String category = al.get(j).category;
                                        String lat = al.get(j).latitude;
                                        String lng = al.get(j).longitude;
                                        String photo = al.get(j).photo;
                                        // An empty photo field is replaced by the server's
                                        // nophoto.jpg URL, so Picasso always gets a URL for
                                        // business rows.
                                        if (photo.equals("")) {
                                            photo = Global_Class.APP_URL + "nophoto.jpg";
                                        }
                                        String id = al.get(j).id;
                                        Global_Class.al_new.add(new data(title, email, phone, web, category, descrption, lat, lng, photo, id));
                                        mAdapter.addItem(title, category, descrption, photo);
                                        System.out.println("Category");
                                    }
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The filtered adapter replaces the current one, and the
                                        // click listener is attached again so it reads the new
                                        // adapter's header set.
                                        ListView lv = (ListView) _getview.findViewById(R.id.business_list);
                                        lv.setAdapter(mAdapter);

                                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                System.out.println("Positionff" + i);


                                                String titletext = ((TextView) view.findViewById(R.id.tv_newzheading)).getText().toString();
                                                for (int j = 0; j < Global_Class.al_new.size(); j++) {
                                                    // A row matches only when its title equals the
                                                    // al_new name and j equals the position minus the
                                                    // number of header positions below it. For example,
                                                    // with headers at 0 and 3, tapping position 4 gives
                                                    // headSet(4) = {0,3}, so j = 2. The index check
                                                    // keeps businesses with the same name apart.
                                                    if (Global_Class.al_new.get(j).name.equals(titletext) && j == i - ((MyCustomAdapter) adapterView.getAdapter()).mSeparatorsSet.headSet(i).size()) {

                                                        // Besides the business fields, the current header
                                                        // text and image are passed along so the details
                                                        // screen can show the same header.
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("business_image", Global_Class.al_new.get(j).photo);
                                                        bundle.putString("business_name", Global_Class.al_new.get(j).name);
                                                        bundle.putString("business_desc", Global_Class.al_new.get(j).description);
                                                        bundle.putString("business_phone", Global_Class.al_new.get(j).phone);
                                                        bundle.putString("business_mail", Global_Class.al_new.get(j).email);
                                                        bundle.putString("business_web", Global_Class.al_new.get(j).web);
                                                        bundle.putString("business_lat", Global_Class.al_new.get(j).latitude);
                                                        bundle.putString("business_lng", Global_Class.al_new.get(j).longitude);
                                                        bundle.putString("business_id", Global_Class.al_new.get(j).id);
                                                        bundle.putString("title", tv_NoteBar.getText().toString());
                                                        bundle.putInt("title_image", getArguments().getInt("title_image"));


                                                        Fragment articles = new empresas_details();
                                                        articles.setArguments(bundle);
                                                        // Replaces the main container and adds the change to
                                                        // the back stack, so Back returns here and
                                                        // onCreateView hands back the cached rootView.
                                                        getActivity()
                                                                .getSupportFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.main_fragment, articles)
                                                                .addToBackStack(null)
                                                                .commit();
                                                    }

                                                }
                                            }
                                        });


                                    }
                                });
                            }
                        }
                        // Set to 1 after every handled selection, the prompt included.
                        check_index = 1;
                    } catch (Exception ex) {
                        // Any exception in the handler is only printed, and the list stays as it
                        // was.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            new getBusiness().execute(null, null, null);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Detaches the cached rootView from its old container so the next onCreateView can return
        // it to a new one; Android throws IllegalStateException when a view that still has a
        // parent is added again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Loads all businesses: it resets state on the UI thread, then parses, groups and builds the
     * adapter in the background, then hides the progress bar when done.
     */
    class getBusiness extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Clears every list and the adapter before each load, so a reload through "All" does
            // not append duplicates to earlier results.
            Global_Class.al_new.clear();
            al.clear();
            // spin gets a new list instead of being cleared, so the spinner keeps showing its old
            // entries until the new MyAdapter is set.
            spin = new ArrayList<>();
            category.clear();
            data.clear();
            mAdapter = new MyCustomAdapter();
            spin.add("Seleccione Categoría:");
            spin.add("All");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser_Array jParser = new JSONParser_Array();

            JSONArray json = jParser.getJSONFromUrl(Global_Class.APP_URL + "getBusiness.php");


            for (int i = 0; i < json.length(); i++) {
                // Each object is parsed in its own try, so a record missing a key is skipped and
                // the rest are kept.
                try {
                    JSONObject c = json.getJSONObject(i);
                    String title = c.getString("name");
                    String email = c.getString("email");
                    String phone = c.getString("phone");
                    String web = c.getString("web");
                    String descrption = c.getString("description");
                    String category = c.getString("category");
                    String lat = c.getString("latitude");
                    String lng = c.getString("longitude");
                    String photo = c.getString("photo");
                    String id = c.getString("id");

                    al.add(new data(title, email, phone, web, category, descrption, lat, lng, photo, id));
                    // The field needs the outer-class qualifier because the local variable
                    // category shadows it inside this loop.
                    Empresas_Fragment.this.category.add(category);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // The HashSet drops duplicate names but loses their order, so the list is sorted
            // afterwards. For example, ["shop","Food","shop"] becomes {"shop","Food"} and then
            // ["Food","shop"].
            Set<String> stringSet = new HashSet<>();
            stringSet.addAll(category);

//TO REMOVE DUPLICATE ELEMENTS
            category.clear();
            category.addAll(stringSet);  //piece of code to return only unique items from array list
//TO SORT CASE IN-SENSITIVE LIST
            Collections.sort(category,new IgnoreCaseComparator());
            for (int i = 0; i < category.size(); i++) {
                data.add(category.get(i));
            }
            // For each category this adds a header, a spinner entry, and then that category's
            // businesses in al order. Every parsed business has its category in data, so each
            // appears exactly once, and al_new lines up with the non-header rows.
            for (int i = 0; i < data.size(); i++) {


                mAdapter.addSeparatorItem(data.get(i), "null", "dfddgv", null);
                count = 0;
                spin.add(data.get(i));

                for (int j = 0; j < al.size(); j++) {
                    if (al.get(j).category.equals(data.get(i))) {
                        String title = al.get(j).name;
                        String email = al.get(j).email;
                        String phone = al.get(j).phone;
                        String web = al.get(j).web;
                        String descrption = al.get(j).description;
                        String category = al.get(j).category;
                        String lat = al.get(j).latitude;
                        String lng = al.get(j).longitude;
                        String photo = al.get(j).photo;
                        if (photo.equals("")) {
                            photo = Global_Class.APP_URL + "nophoto.jpg";
                        }
                        String id = al.get(j).id;
                        Global_Class.al_new.add(new data(title, email, phone, web, category, descrption, lat, lng, photo, id));
                        mAdapter.addItem(title, category, descrption, photo);
                        System.out.println("Category");

                    }
                }
            }
            // If the fragment has been detached during the download, the UI update is skipped.
            if (getActivity() == null) return null;
            // The adapters must be attached on the UI thread, and doInBackground runs off it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListView lv = (ListView) _getview.findViewById(R.id.business_list);
                    lv.setAdapter(mAdapter);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            System.out.println(mAdapter.getCount());
                            System.out.println("Positionff" + i);


                            String titletext = ((TextView) view.findViewById(R.id.tv_newzheading)).getText().toString();
                            for (int j = 0; j < Global_Class.al_new.size(); j++) {
                                // Uses the same position-minus-headers match as the filtered list.
                                if (Global_Class.al_new.get(j).name.equals(titletext) && j == i - ((MyCustomAdapter) adapterView.getAdapter()).mSeparatorsSet.headSet(i).size()) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("business_image", Global_Class.al_new.get(j).photo);
                                    bundle.putString("business_name", Global_Class.al_new.get(j).name);
                                    bundle.putString("business_desc", Global_Class.al_new.get(j).description);
                                    bundle.putString("business_phone", Global_Class.al_new.get(j).phone);
                                    bundle.putString("business_mail", Global_Class.al_new.get(j).email);
                                    bundle.putString("business_web", Global_Class.al_new.get(j).web);
                                    bundle.putString("business_lat", Global_Class.al_new.get(j).latitude);
                                    bundle.putString("business_lng", Global_Class.al_new.get(j).longitude);
                                    bundle.putString("business_id", Global_Class.al_new.get(j).id);
                                    bundle.putString("title", tv_NoteBar.getText().toString());
                                    bundle.putInt("title_image", getArguments().getInt("title_image"));


                                    Fragment articles = new empresas_details();
                                    articles.setArguments(bundle);
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.main_fragment, articles)
                                            .addToBackStack(null)
                                            .commit();
                                }

                            }
                        }
                    });

                    // Setting this adapter makes the spinner report position 0, the prompt, which
                    // the selection listener ignores.
                    MyAdapter adapter = new MyAdapter(getActivity(), R.layout.spinner_itm, spin);
                    buss_list.setAdapter(adapter);


                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            try {
                // Hides the progress indicator and shows the content container; a failure here is
                // only printed.
                _progressBar.setVisibility(View.GONE);
                _getview.findViewById(R.id.relative).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView textView;
        public TextView url;
        public TextView date;
        public TextView detail;
        public ImageView iv_img;
    }


    /**
     * Spinner adapter: the closed spinner shows the bold custom_spinner layout, and the open list
     * uses spinner_itm.
     */
    public class MyAdapter extends ArrayAdapter<String> {

        ArrayList<String> arr;

        public MyAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            arr = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, so each drop-down row
            // gets a fresh layout.
            LayoutInflater i = LayoutInflater.from(parent.getContext());
            View view = i.inflate(R.layout.spinner_itm, parent, false);
            TextView textview = (TextView) view.findViewById(R.id.spnr_itms);
            textview.setTypeface(Global_Class.getFont(getActivity()));
            textview.setText(arr.get(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater i = LayoutInflater.from(parent.getContext());
            View view = i.inflate(R.layout.custom_spinner, parent, false);
            TextView textview = (TextView) view.findViewById(R.id.txt_destio);
            textview.setTypeface(Global_Class.getFontBold(getActivity()));
            textview.setText(arr.get(position));

            return view;
        }
    }


    /**
     * List adapter backed by four parallel lists indexed by position; the positions that hold
     * headers are kept in mSeparatorsSet.
     */
    private class MyCustomAdapter extends BaseAdapter {

        private ArrayList<String> mData = new ArrayList<String>();
        private ArrayList<String> mDate = new ArrayList<String>();
        private ArrayList<String> mDetail = new ArrayList<String>();
        private ArrayList<String> mImg = new ArrayList<String>();

        private LayoutInflater mInflater;

        /**
         * Used for the view type and, through headSet, to count the headers before a tapped
         * position; a TreeSet keeps the positions sorted for that count.
         */
        private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
        private TreeSet<Integer> mSeparatorsSet1 = new TreeSet<>();
        private TreeSet<Integer> mSeparatorsSet2 = new TreeSet<>();
        private TreeSet<Integer> mSeparatorsSet3 = new TreeSet<>();

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
        private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

        public MyCustomAdapter() {
            // Needs getActivity() to be non-null when the adapter is constructed.
            mInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData.clear();
            mDate.clear();
            mDetail.clear();
            mImg.clear();
            mSeparatorsSet.clear();
            mSeparatorsSet1.clear();
            mSeparatorsSet2.clear();
            mSeparatorsSet3.clear();
        }

        public void addItem(final String item, final String item1, final String item2, final String item3) {

            // All four lists grow together, so one index addresses the title, category, detail and
            // image of the same row.
            mData.add(item);
            mDate.add(item1);
            mDetail.add(item2);
            mImg.add(item3);
            notifyDataSetChanged();
        }

        public void addSeparatorItem(final String item, final String item1, final String item2, final String item3) {
            mData.add(item);
            mDate.add(item1);
            mDetail.add(item2);
            mImg.add(item3);
            // Records the index just appended as a header position.
            mSeparatorsSet.add(mData.size() - 1);
            mSeparatorsSet1.add(mDate.size() - 1);
            mSeparatorsSet2.add(mDetail.size() - 1);
            mSeparatorsSet3.add(mDetail.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows use the header layout; every other position is a business row.
            return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
                    : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so the ListView hands back only a recycled view of the matching
            // layout.
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            // A new row is inflated only when there is no view to recycle, and its views are
            // stored in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.newz_list, null);
                        holder.textView = (TextView) convertView
                                .findViewById(R.id.tv_newzheading);
                        holder.date = (TextView) convertView
                                .findViewById(R.id.tv_newzDate);
                        holder.detail = (TextView) convertView
                                .findViewById(R.id.tv_newzDetail);
                        holder.iv_img = (ImageView) convertView
                                .findViewById(R.id.imageview_newz);
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.category_header_list, null);
                        holder.textView = (TextView) convertView
                                .findViewById(R.id.tv_newzheading);
                        holder.date = (TextView) convertView
                                .findViewById(R.id.tv_newzDate);
                        holder.detail = (TextView) convertView
                                .findViewById(R.id.tv_newzDetail);
                        holder.iv_img = (ImageView) convertView
                                .findViewById(R.id.imageview_newz);
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(mData.get(position));
            holder.textView.setTypeface(Global_Class.getFontSemiBold(getActivity()));
            holder.date.setTypeface(Global_Class.getFont(getActivity()));
            holder.detail.setTypeface(Global_Class.getFont(getActivity()));
            holder.date.setText(mDate.get(position));
            // The description is rendered as HTML, so markup from the server shows as formatted
            // text.
            holder.detail.setText(Html.fromHtml(mDetail.get(position)));
            System.out.println("" + mImg.get(position));

            // Picasso shows the nophoto placeholder until the image at the row's URL loads into
            // the row's ImageView.
            Picasso.with(parent.getContext()).load(mImg.get(position)).placeholder(R.mipmap.nophoto).into(holder.iv_img);
            return convertView;
        }

    }

    /**
     * Used to sort the unique categories without regard to letter case.
     */
    class IgnoreCaseComparator implements Comparator<String>
    {
        public int compare(String obj1, String obj2)
        {
            return obj1.compareToIgnoreCase(obj2);
        }
    }

}
