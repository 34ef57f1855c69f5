/*
 * Shows a ferry timetable screen. One second after the view is built, a background task downloads
 * the full ferry list into AppData. The task then fills a source spinner and a destination spinner
 * with the distinct values, each headed by a placeholder at index 0. When a spinner changes and
 * both hold real choices, sorting() queries AppData for that pair and rebinds the ListView to a
 * new BusCustomAdapter built from five parallel lists. The row lists, spinner lists and both
 * selection strings are fields shared by the listeners, the task and the adapters. The spinners
 * get adapters only in the task's onPostExecute, so no search can run before the download step
 * ends.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.SaveState;

import Others_Classes.AppData;
import Others_Classes.BusCustomAdapter;
import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class Ferry_fragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private TextView _textView_notbar;
    private ImageView _titleImage;
    TextView tv_legada, tv_Horas;
    TextView tv_Destino, tv_Salido, tv_selection, tv_Dia, tv_Notice;

    /**
     * Current destination (spinner_item) and source (spinner_item1) text; both start empty, which
     * the selection checks treat as not chosen yet.
     */
    String spinner_item = "";
    String spinner_item1 = "";

    /**
     * Entry k of aDay, aSalida, aDestio_1, aDepartureTime and aArrivalTime describes the same
     * timetable row; aDestio and salida back the destination and source spinners, with a
     * placeholder at index 0.
     */
    ArrayList<String> aDay, aSalida, aDestio, aDestio_1, aDepartureTime, aArrivalTime, salida;
    ArrayList<String> distinctDestinations, distinctSources;

    AppData appData;


    ListView lv;

    /**
     * Set to 1 by the task once at least one stored row is loaded in its empty-response branch.
     */
    int x = 0;

    CircleProgressBar _progressBar;

    Spinner salida_spin, spinner;

     BusCustomAdapter customAdapter;

    String destination_name, departure_time, arrival_time, day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bus_fragment, container, false);

        appData = new AppData(getActivity());
        distinctDestinations = new ArrayList<String>();

        _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
        _titleImage = (ImageView) rootView.findViewById(R.id.sub_header_image);

        // Optional arguments supply the header text and image resource; without them the layout's
        // own values stay.
        Bundle data = getArguments();
        if (data != null) {

            _textView_notbar.setText(data.getString("title"));
            _titleImage.setImageResource(data.getInt("title_image"));
        }

        tv_selection = (TextView) rootView.findViewById(R.id.textView_notbar);
        tv_selection = (TextView) rootView.findViewById(R.id.tv_selection);
        tv_Notice = (TextView) rootView.findViewById(R.id.textView11);

        tv_Dia = (TextView) rootView.findViewById(R.id.tv_Dia);
        tv_Dia.setTypeface(Global_Class.getFont(getActivity()));


        tv_Destino = (TextView) rootView.findViewById(R.id.tv_Destino);
        tv_Notice.setText("* Xullo e Agosto  ** do 1 ao 15 de Setembro");
        tv_Destino.setTypeface(Global_Class.getFont(getActivity()));


        tv_Salido = (TextView) rootView.findViewById(R.id.tv_Salido);
        tv_Salido.setTypeface(Global_Class.getFont(getActivity()));

        tv_legada = (TextView) rootView.findViewById(R.id.tv_legada);

        tv_Horas = (TextView) rootView.findViewById(R.id.tv_Horas);

        // Stays visible until the task's onPostExecute hides it.
        _progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
        _progressBar.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The menu button opens the side menu
        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        lv = (ListView) rootView.findViewById(R.id.bus_listView);

        salida_spin=(Spinner) rootView.findViewById(R.id.spn_salida);
        spinner = (Spinner) rootView.findViewById(R.id.spn_destio);

        // Destination listener; it reads the aDestio field at callback time, so it sees the list
        // that onPreExecute later replaces and onPostExecute fills.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Persists the chosen destination position under the key spinner_item.
                SaveState.setMyIntPref(getActivity(), "spinner_item", spinner.getSelectedItemPosition());
                spinner_item = aDestio.get(i);


                tv_Destino.setText(spinner_item);

                // Index 0 is the Destino: placeholder, so choosing it does nothing.
                if (i == 0) {

                } else {

                    // A search needs both spinners on real entries; e.g. a destination picked
                    // before any source leaves spinner_item1 empty and stops here.
                    if (spinner_item.equals("") || spinner_item1.equals("") || spinner_item.equals("Destino:") || spinner_item1.equals("Sa\u00edda:")) {
                        System.out.println("from the Else");
                    } else {

                        //Checking whether the source and the destination are equal

                        if (spinner_item.equals(spinner_item1)) {

                            // The same source and destination still run the query, and a toast
                            // warns afterwards.
                            sorting();
                            Toast.makeText(getActivity(), "Sa\u00edda y destinos no pueden ser el mismo", Toast.LENGTH_SHORT).show();

                        } else {

                           sorting();
                        }

                    }

                }

            }



            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {



            }
        });

        // Gives sorting() non-null lists to clear; onPreExecute swaps them for new ones before the
        // download.
        aDay = new ArrayList<String>();
        aSalida = new ArrayList<String>();
        aDestio = new ArrayList<String>();
        aDestio_1 = new ArrayList<>();
        aDepartureTime = new ArrayList<String>();
        aArrivalTime = new ArrayList<String>();

        Handler handler = new Handler();

        // The handler is created on the UI thread, so the delayed runnable also executes the
        // AsyncTask from that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The empty string passed here comes back as the task's result, which is what
                // sends onPostExecute into its stored-data branch.
                new BackgroundTask().execute("");

            }
        }, 1000);

        return rootView;

    }

    /**
     * Runs on the task's worker thread: fetches the ferry JSON array and hands it to AppData for
     * storage. Each step has its own try block, so a failed fetch or insert is only printed and
     * the task carries on with whatever AppData already holds.
     */
    void getjson() {
        String url1 = "";

        try {
            url1 = Global_Class.APP_URL + "getallferry.php";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONParser_Array jsonParser_array = new JSONParser_Array();
            JSONArray response = jsonParser_array.getJSONFromUrl(url1);


            appData.insertDataFromJSON(response);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Fragment-level selection handler with the same guards as the destination listener, except
     * that it takes the label from the adapter view and tests the source against the literal
     * Salida:.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SaveState.setMyIntPref(getActivity(), "spinner_item", spinner.getSelectedItemPosition());
        spinner_item = adapterView.getItemAtPosition(i).toString();


        tv_Destino.setText(spinner_item);

        if (i == 0) {

        } else {

            if (spinner_item.equals("") || spinner_item1.equals("") || spinner_item.equals("Destino:") || spinner_item1.equals("Salida:")) {
                System.out.println("from the Else");
            } else {

                //Checking whether the source and the destination are equal

                if (spinner_item.equals(spinner_item1)) {

                    sorting();
                    Toast.makeText(getActivity(), "Salida y destinos no pueden ser el mismo", Toast.LENGTH_SHORT).show();

                } else {

                    sorting();
                }

            }

        }

    }

    /**
     * Rebuilds the result list for the current destination and source. The five row lists are
     * cleared, refilled in step from the AppData query, and wrapped in a new BusCustomAdapter.
     * With no match the toast shows and the adapter is built from empty lists, so the ListView is
     * emptied rather than left with old rows.
     */
    public void sorting() {
        aDay.clear();
        aSalida.clear();
        aDestio_1.clear();
        aDepartureTime.clear();
        aArrivalTime.clear();


        //to check the already selected values
        List<HashMap<String, String>> destinations = appData.getDestinations(spinner_item, spinner_item1);
        System.out.println(destinations.size());

        if (destinations.size() == 0) {
            Toast.makeText(getActivity(),"No se han encontrado resultados",Toast.LENGTH_SHORT).show();
        } else {
            // Each map becomes one row, appended at the same index in all five lists; the key
            // depurate_time is read as the departure time.
            for (HashMap<String, String> datamap : destinations) {

                String day = datamap.get("day");
                String source_name = datamap.get("salida");
                String destination_name = datamap.get("destination");
                String departure_time = datamap.get("depurate_time");
                String arrival_time = datamap.get("arrival_time");


                aDay.add(day);
                aSalida.add(source_name);
                aDestio_1.add(destination_name);
                aDepartureTime.add(departure_time);
                aArrivalTime.add(arrival_time);
            }
        }

      // A new adapter is built on every call rather than notifying the old one, so it always wraps
      // the lists just refilled.
      customAdapter = new BusCustomAdapter(getActivity(), aDay, aSalida, aDestio_1, aDepartureTime, aArrivalTime);
        lv.setAdapter(customAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {


    }

    /**
     * onPreExecute allocates lists on the UI thread, doInBackground downloads off it, and
     * onPostExecute fills the spinners back on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println(strings.toString());
            getjson();
            return strings[0];
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The fragment may have been detached during the download; without an activity the
            // adapters and toasts below could not be built.
            if (getActivity() == null) return;
            try{
                Log.e("RESULT>>>>>>>>>>>", response);

                // Placeholders go in first so they sit at index 0, which the listeners treat as no
                // selection; e.g. with sources A and B, salida becomes [Saída:, A, B] and position
                // 2 selects B.
                salida.add("Sa\u00edda:");
                aDestio.add("Destino:");

                distinctSources = appData.getDistinctSource();
                distinctDestinations = appData.getDistinctDestinations();
                _progressBar.setVisibility(View.GONE);

                for (String distinctDestination : distinctDestinations) {
                    aDestio.add(distinctDestination);
                }
                for (String distinctSource : distinctSources) {
                    salida.add(distinctSource);
                }
                // A spinner reports its initial position 0 once laid out, and the index-0 guard in
                // the listener ignores it.
                SourceAdapter adapter1 = new SourceAdapter(getActivity(), R.layout.spinner_itm, salida);
                salida_spin.setAdapter(adapter1);

                salida_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Source selection mirrors the destination listener, with the roles of the
                        // two strings swapped.
                        spinner_item1 = salida.get(i);

                        tv_Salido.setText(spinner_item1);

                        if (i == 0) {

                        } else{

                            if (spinner_item.equals("") || spinner_item1.equals("") || spinner_item.equals("Destino:") || spinner_item1.equals("Sa\u00edda:")) {
                                System.out.println("from the Else");
                            } else {

                                //Checking whether the source and the destination are equal

                                if (spinner_item.equals(spinner_item1)) {

                                    sorting();
                                    Toast.makeText(getActivity(),"Sa\u00edda y destinos no pueden ser el mismo",Toast.LENGTH_SHORT).show();

                                } else {

                                   sorting();
                                }

                            }

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                //Destination List set to the Main Spinner

                MyAdapter adapter = new MyAdapter(getActivity(), R.layout.spinner_itm, aDestio);

                spinner.setAdapter(adapter);


                // With the empty result passed from onCreateView this branch runs, loading every
                // stored row into the five lists; it sets no adapter on the ListView.
                if (response.equals("")) {

                    //to check the already saved values on app

                    List<HashMap<String, String>> destinations = appData.getDestinations();

                    for (HashMap<String, String> datamap : destinations) {

                        String day = datamap.get("day");
                        String source_name = datamap.get("salida");
                        String destination_name = datamap.get("destination");
                        String departure_time = datamap.get("depurate_time");
                        String arrival_time = datamap.get("arrival_time");


                        aDay.add(day);
                        aSalida.add(source_name);

                        aDestio_1.add(destination_name);
                        aDepartureTime.add(departure_time);
                        aArrivalTime.add(arrival_time);

                        x = 1;

                    }


                }


            }catch (Exception e){
                // Failures while building the spinners are printed and swallowed, so the fragment
                // stays on screen.
                e.printStackTrace();
            }

        }



        /**
         * Runs before the download and replaces every list, including salida, which is created
         * only here, so a rerun of the task starts from empty spinner data.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            aDay = new ArrayList<String>();
            aSalida = new ArrayList<String>();
            aDestio = new ArrayList<String>();
            aDestio_1 = new ArrayList<>();
            aDepartureTime = new ArrayList<String>();
            aArrivalTime = new ArrayList<String>();
            salida = new ArrayList<String>();


        }
    }

    /**
     * Spinner adapter for sources; both views read the outer salida field by position rather than
     * the adapter's own item list, so the two must hold the same items.
     */
    class SourceAdapter extends ArrayAdapter<String> {

        public SourceAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row_spin = inflater.inflate(R.layout.spinner_itm, parent, false);

            TextView tv_destio = (TextView) row_spin.findViewById(R.id.spnr_itms);
            tv_destio.setTypeface(Global_Class.getFont(getActivity()));
            tv_destio.setText(salida.get(position));

            return row_spin;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }


        // Builds the collapsed spinner view
        public View getCustomView(final int position, View convertView, ViewGroup parent) {


            // The collapsed spinner uses custom_spinner with the bold font, while the dropdown
            // rows use spinner_itm with the regular font.
            View row_spin = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_spinner, parent, false);

            TextView tv_destio = (TextView) row_spin.findViewById(R.id.txt_destio);
            tv_destio.setTypeface(Global_Class.getFontBold(getActivity()));
            tv_destio.setText(salida.get(position));

            return row_spin;
        }
    }


    /**
     * Destination counterpart of SourceAdapter; outside the constructor, aDestio refers to the
     * fragment field, not the constructor parameter.
     */
    public class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int textViewResourceId, ArrayList<String> aDestio) {
            super(context, textViewResourceId, aDestio);
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.spinner_itm, parent, false);

            TextView textView = (TextView) row.findViewById(R.id.spnr_itms);
            textView.setTypeface(Global_Class.getFont(getActivity()));
            textView.setText(aDestio.get(position));

            return row;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }


        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_spinner, parent, false);

            TextView textView = (TextView) row.findViewById(R.id.txt_destio);
            textView.setTypeface(Global_Class.getFontBold(getActivity()));
            textView.setText(aDestio.get(position));


            return row;
        }
    }

}
