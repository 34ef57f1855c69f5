/*
 * Shows a daily weather forecast loaded as a JSON array from the back end's getWeather.php, one
 * row per day. Each row carries an icon URL, a date, a maximum and minimum temperature and a
 * weather code. onCreateView fills the header from optional arguments and starts a background
 * task. Its doInBackground parses the days into five parallel lists, and onPostExecute hides the
 * spinner and gives those lists to the list adapter.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.ListViewAdapter;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather_fragment extends Fragment {

	ListView list;
	CircleProgressBar _progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.map_category_list, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		TextView _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle bundle = getArguments();
		if (bundle != null) {
			_textView_notbar.setText(bundle.getString("title"));
			((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));
		}
		_progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		list = (ListView) rootView.findViewById(R.id.lv_list);

		new AsyncTask<String, Void, String>() {
			// Each load fills its own lists, so an earlier load still running cannot mix into them
			ArrayList<String> icons = new ArrayList<String>();
			ArrayList<String> dates = new ArrayList<String>();
			ArrayList<String> max = new ArrayList<String>();
			ArrayList<String> min = new ArrayList<String>();
			ArrayList<Integer> codes = new ArrayList<Integer>();

			@Override
			protected void onPreExecute() {
				icons.clear();
				dates.clear();
				max.clear();
				min.clear();
				codes.clear();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONArray days = new JSONParser_Array().getJSONFromUrl(params[0]);
				for (int i = 0; i < days.length(); i++) {
					try {
						JSONObject day = days.getJSONObject(i);
						// Every field that can throw is read before any list is added to, so a day
						// missing one of them is skipped whole and the five lists stay
						// index-aligned.
						String date = day.getString("date");
						// Appends the unit to the raw number text, so a maxtempC of 24 becomes
						// 24°C.
						String tMax = day.getString("maxtempC") + "°C";
						String tMin = day.getString("mintempC") + "°C";
						int code = day.getInt("weatherCode");
						// optString does not throw when a day has no icon URL, so such a day is
						// still listed.
						icons.add(day.optString("weatherIconUrl"));
						dates.add(date);
						max.add(tMax);
						min.add(tMin);
						codes.add(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// Skips the update if the fragment was detached during the download, since there
				// is then no activity for the adapter.
				if (getActivity() == null) return;
				_progressBar.setVisibility(View.GONE);
				list.setAdapter(new ListViewAdapter(getActivity(), icons, dates, max, min, codes));
			}
		}.execute(Global_Class.APP_URL + "getWeather.php");

		return rootView;
	}
}
