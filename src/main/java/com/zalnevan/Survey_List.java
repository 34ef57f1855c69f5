/*
 * Shows a list of surveys fetched as a JSON array from the back end's getSurveys.php, and opens
 * the tapped survey's link in a Web_Activity screen. onCreateView fills the header from optional
 * arguments, then starts a background load whose onPostExecute hides the progress spinner and
 * hands the titles and links lists to the list adapter. The two lists stay index-aligned: each
 * survey adds to both, or to neither when reading its title or link throws. The row click relies
 * on that alignment to find the link by position.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.CategoryCustomAdapter;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Survey_List extends Fragment {

	ListView list;
	CircleProgressBar _progressBar;
	/**
	 * Kept from the arguments so that a tapped row can pass the same header title and image on to
	 * the web screen.
	 */
	String title;
	int image;
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> links = new ArrayList<String>();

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
			title = bundle.getString("title");
			image = bundle.getInt("title_image");
			_textView_notbar.setText(title);
			((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(image);
		}
		_progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		list = (ListView) rootView.findViewById(R.id.lv_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putInt("title_image", image);
				// Relies on row positions following the order of the links list, which was filled
				// in step with titles.
				b.putString("link", links.get(position));
				Fragment fragment = new Web_Activity();
				fragment.setArguments(b);
				// addToBackStack lets Back return to this list instead of leaving the screen.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).addToBackStack(null).commit();
			}
		});

		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				titles.clear();
				links.clear();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONArray surveys = new JSONParser_Array().getJSONFromUrl(params[0]);
				for (int i = 0; i < surveys.length(); i++) {
					try {
						JSONObject survey = surveys.getJSONObject(i);
						String t = survey.getString("title");
						String l = survey.getString("link");
						titles.add(t);
						links.add(l);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// The fragment may have been detached while the download ran, and then
				// getActivity() would give no context for the adapter.
				if (getActivity() == null) return;
				_progressBar.setVisibility(View.GONE);
				list.setAdapter(new CategoryCustomAdapter(getActivity(), titles, links));
			}
		}.execute(Global_Class.APP_URL + "getSurveys.php");

		return rootView;
	}
}
