/*
 * Shows a bus timetable screen: one second after the view is built, a background task downloads
 * every bus row into local storage through AppData, then fills a source spinner and a destination
 * spinner from the distinct values stored there. Picking an entry in either spinner records it in
 * spinner_item or spinner_item1. Once both hold real, non-placeholder values, sorting() asks
 * AppData for the matching rows, refills five parallel lists and puts a fresh BusCustomAdapter on
 * the list view. The five lists aDay, aSalida, aDestio_1, aDepartureTime and aArrivalTime are
 * cleared and refilled together, so index i in each describes the same trip.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.SaveState;

import Others_Classes.AppData;
import Others_Classes.BusCustomAdapter;
import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class Bus_fragment extends Fragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Latest destination pick (spinner_item) and source pick (spinner_item1); both start empty, so
	 * no query runs until each side holds a real selection.
	 */
	String spinner_item="",spinner_item1="";
	ListView listView;
	Spinner salida_spin;
	Spinner spinner;
	ArrayList<String> aDay;
	/**
	 * aDestio feeds the destination spinner and starts with the "Destino:" placeholder, while
	 * aDestio_1 holds the destination of each listed trip; the two are separate lists and must not
	 * be swapped.
	 */
	ArrayList<String> aSalida, aDestio, aDestio_1, aDepartureTime, aArrivalTime;
	ArrayList<String> salida, distinctDestinations;
	ArrayList<String> distinctSources;
	String day,destination_name,departure_time,arrival_time;
	AppData appData;
	BusCustomAdapter customAdapter;
	TextView tv_Destino, tv_Salido;
	int x=0;
	CircleProgressBar _progressBar;
	private TextView _textView_notbar;
	private ImageView _titleImage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bus_fragment, container, false);
		// The same AppData instance serves the background download and every later filter query.
		appData = new AppData(getActivity());
		distinctDestinations = new ArrayList<String>();
		_textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		ImageView imageView1 = (ImageView) rootView.findViewById(R.id.image1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://puertobus.es/4601/4673.html"));
				startActivity(i);
			}
		});
		_titleImage = (ImageView)rootView.findViewById(R.id.sub_header_image);

		// Arguments are optional; without them the header text and image keep their layout
		// defaults.
		Bundle b = getArguments();
		if (b != null) {
			_textView_notbar.setText(b.getString("title"));
			_titleImage.setImageResource(b.getInt("title_image"));
		}

		TextView tv_dia = (TextView) rootView.findViewById(R.id.tv_Dia);
		tv_dia.setTypeface(Global_Class.getFont(getActivity()));
		tv_Destino = (TextView) rootView.findViewById(R.id.tv_Destino);
		tv_Destino.setTypeface(Global_Class.getFont(getActivity()));
		tv_Salido = (TextView) rootView.findViewById(R.id.tv_Salido);
		tv_Salido.setTypeface(Global_Class.getFont(getActivity()));
		_progressBar = (CircleProgressBar)rootView.findViewById(R.id.progressBar); 
		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		View menu =rootView.findViewById(R.id._menu);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		listView = (ListView) rootView.findViewById(R.id.bus_listView);
		salida_spin = (Spinner) rootView.findViewById(R.id.spn_salida);
		spinner = (Spinner) rootView.findViewById(R.id.spn_destio);
		// Index 0 of this spinner is the "Destino:" placeholder, so position 0 never starts a
		// query. Example: with source "A" already picked, choosing "B" at position 2 sets
		// spinner_item to "B" and calls sorting(); choosing "A" also calls sorting() and then
		// shows the toast.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SaveState.setMyIntPref(getActivity(), "spinner_item", spinner.getSelectedItemPosition());
				spinner_item = aDestio.get(position);
				tv_Destino.setText(spinner_item);
				if(position!=0)
				{
					// The query is skipped while either side is empty or shows its placeholder;
					// the source side can still be empty because its spinner only gets data after
					// the download.
					if(spinner_item.equals("") || spinner_item1.equals("") || 
							spinner_item.equals("Destino:") || spinner_item1.equals("Salida:"))
					{
						System.out.println("from the Else");
					}else if(spinner_item.equals(spinner_item1)){
						// Equal source and destination still run the query, so the list is rebuilt
						// from whatever AppData returns before the toast appears.
						sorting();
						Toast.makeText(getActivity(),"Salida y destinos no pueden ser el mismo",Toast.LENGTH_SHORT).show();
					}	else{
						sorting();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});

		// Creating the lists here means sorting() never meets a null list; onPreExecute replaces
		// them again before the download.
		aDay = new ArrayList<String>();
		aSalida = new ArrayList<String>();
		aDestio = new ArrayList<String>();
		aDestio_1 = new ArrayList<String>();
		aDepartureTime = new ArrayList<String>();
		aArrivalTime = new ArrayList<String>();
		
		// The Handler posts to the main thread, so the AsyncTask is created and started on the UI
		// thread one second after the view exists.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run(){
				new BackgroundTask().execute("");
			}
		}, 1000); 	
		return rootView;
	}

	class BackgroundTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			System.out.println(arg0.toString());
			// getjson catches and prints its own failures, so onPostExecute still runs and reads
			// whatever AppData already holds.
			getjson();
			// The first argument given to execute is returned unchanged and arrives in
			// onPostExecute as result.
			return arg0[0];
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops if the fragment was detached during the download, since every step below needs
			// the activity.
			if (getActivity() == null) return;
			try {
				Log.e("RESULT>>>>>>>>>>>", result);
				// Placeholders are added first so they sit at index 0, which the spinner listeners
				// treat as nothing chosen.
				salida.add("Salida:");
				aDestio.add("Destino:");
				distinctSources = appData.getDistinctSource();
				distinctDestinations = appData.getDistinctDestinations();
				_progressBar.setVisibility(View.GONE);
				for (String aName : distinctDestinations) {
					aDestio.add(aName);
				}
				for (String aCity : distinctSources) {
					salida.add(aCity);
				}
				// The source spinner's listener is attached only here, after its data exists; its
				// logic mirrors the destination listener with the two picks swapped.
				SourceAdapter adapter = new SourceAdapter(getActivity(),R.layout.spinner_itm, salida);
				salida_spin.setAdapter(adapter);
				salida_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) { 
						spinner_item1 = salida.get(position);
						tv_Salido.setText(spinner_item1);
						if(position!=0)
						{
							if(spinner_item.equals("") || spinner_item1.equals("") || spinner_item.equals("Destino:") ||
									spinner_item1.equals("Salida:"))
							{
								System.out.println("from the Else");
							}else if(spinner_item.equals(spinner_item1)){
								sorting();
								Toast.makeText(getActivity(),"Salida y destinos no pueden ser el mismo",Toast.LENGTH_SHORT).show();
							}	else{
								sorting();
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					} 
				});
				MyAdapter adapter1 = new MyAdapter(getActivity(), R.layout.spinner_itm, aDestio);
				spinner.setAdapter(adapter1);
				// Result is compared with "", the value passed to execute; when they match, every
				// stored row is copied into the five trip lists. No adapter is set on the list
				// view here, so rows first appear when sorting() runs.
				if (result.equals("")) {
					List<HashMap<String, String>> fetData = appData.getDestinations();
					for (HashMap<String, String> row : fetData) {
						String day = row.get("day");
						String source = row.get("salida");
						String dest = row.get("destination");
						String time = row.get("depurate_time");
						String aTime = row.get("arrival_time");
						aDay.add(day);
						aSalida.add(source);
						aDestio_1.add(dest);
						aDepartureTime.add(time);
						aArrivalTime.add(aTime);
						x = 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// New lists for each run, so a second run does not stack another placeholder and
			// another copy of the names onto the spinners.
			aDay = new ArrayList<String>();
			aSalida = new ArrayList<String>();
			aDestio = new ArrayList<String>();
			aDestio_1 = new ArrayList<String>();
			aDepartureTime = new ArrayList<String>();
			aArrivalTime = new ArrayList<String>();
			salida = new ArrayList<String>();
		}
	}

	/**
	 * Fetches the whole bus list as a JSON array and passes it to AppData for storage; any
	 * exception, network or parse, is printed and swallowed, so the caller cannot tell the fetch
	 * failed.
	 */
	void getjson() {
		try {
			JSONArray jsonArray = new JSONParser_Array(). 
					getJSONFromUrl(Global_Class.APP_URL+"getallbus.php");
			appData.insertDataFromJSON(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both views read the field aDestio by position rather than the adapter's own list, so the
	 * field and the list given to the constructor must be the same list.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no drop-down view
			// is reused.
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.spinner_itm, parent, false);
			TextView txtPlaceName = (TextView) row
					.findViewById(R.id.spnr_itms);
			txtPlaceName.setTypeface(Global_Class.getFont(getActivity()));
			txtPlaceName.setText(aDestio.get(position));
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * The closed spinner uses custom_spinner with the bold font, while drop-down rows use
		 * spinner_itm with the regular font.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt_destio = (TextView) view.findViewById(R.id.txt_destio);
			txt_destio.setTypeface(Global_Class.getFontBold(getActivity()));
			txt_destio.setText(aDestio.get(position));
			return view;
		}
	}

	/**
	 * Same selection logic as the destination listener, but the text comes from the adapter; it
	 * always saves the destination spinner's position under "spinner_item", whichever spinner
	 * fired.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		SaveState.setMyIntPref(getActivity(), "spinner_item", spinner.getSelectedItemPosition());
		spinner_item = parent.getItemAtPosition(position).toString();
		tv_Destino.setText(spinner_item);
		if(position!=0)
		{
			if(spinner_item.equals("") || spinner_item1.equals("") || spinner_item.equals("Destino:") ||
					spinner_item1.equals("Salida:"))
			{
				System.out.println("from the Else");
			}else if(spinner_item.equals(spinner_item1)){
				sorting();
				Toast.makeText(getActivity(),"Salida y destinos no pueden ser el mismo",Toast.LENGTH_SHORT).show();
			}else{
				sorting();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Source spinner adapter with the same layout scheme as MyAdapter, reading its text from the
	 * field salida.
	 */
	class SourceAdapter extends ArrayAdapter<String> {
		public SourceAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.spinner_itm, parent, false);
			TextView lbl = (TextView) row.findViewById(R.id.spnr_itms);
			lbl.setTypeface(Global_Class.getFont(getActivity()));
			lbl.setText(salida.get(position));
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt_destio = (TextView) view.findViewById(R.id.txt_destio);
			txt_destio.setTypeface(Global_Class.getFontBold(getActivity()));
			txt_destio.setText(salida.get(position));
			return view;
		}
	}

	/**
	 * Rebuilds the trip list for the current pair: the five lists are cleared first so old trips
	 * never mix with new ones. AppData.getDestinations is passed the destination first and the
	 * source second, and each row's fields are appended at the same index in every list. A new
	 * adapter is set even when nothing matched, which empties the list view alongside the toast.
	 */
	public void sorting()
	{
		aDay.clear();
		aSalida.clear();
		aDestio_1.clear();
		aDepartureTime.clear();
		aArrivalTime.clear();

		List<HashMap<String, String>> filtdata = appData.getDestinations(spinner_item,spinner_item1);
		System.out.println(filtdata.size());

		if(filtdata.size() == 0)
		{
			Toast.makeText(getActivity(), "No se han encontrado resultados",Toast.LENGTH_SHORT).show();
		}
		else {
			for (HashMap<String, String> row : filtdata) {
				String day = row.get("day");
				String source = row.get("salida");
				String dest = row.get("destination");
				// Departure time is read under the key "depurate_time", the same key used when
				// onPostExecute loads all rows.
				String time = row.get("depurate_time");
				String aTime = row.get("arrival_time");
				aDay.add(day);
				aSalida.add(source);
				aDestio_1.add(dest);
				aDepartureTime.add(time);
				aArrivalTime.add(aTime);
			}
		}
		customAdapter = new BusCustomAdapter(getActivity(), aDay,
				aSalida, aDestio_1, aDepartureTime, aArrivalTime);
		listView.setAdapter(customAdapter);
	}
}
