/*
 * Shows history chapters from getHistory.php as an expandable list. The AsyncTask turns each JSON
 * object into a Group named by its "title" and a one-item Child list holding its "text",
 * collecting them in two lists where index i pairs group i with its children, and hands both to
 * SampleExpandableListAdapter once loading ends.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends SampleExpandableListFragment {

	CircleProgressBar _progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.history_layout, container, false);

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

		// each chapter is a group that opens to its text
		new AsyncTask<String, Void, String>() {
			// Held by the task rather than the fragment, so each view creation starts with empty
			// lists.
			List<Group> groups = new ArrayList<Group>();
			List<List<Child>> children = new ArrayList<List<Child>>();

			@Override
			protected String doInBackground(String... params) {
				JSONArray chapters = new JSONParser_Array().getJSONFromUrl(params[0]);
				for (int i = 0; i < chapters.length(); i++) {
					try {
						JSONObject chapter = chapters.getJSONObject(i);
						Group group = new Group();
						// Both getString calls come before either add, so a chapter missing a
						// field is skipped without unpairing the lists.
						group.name = chapter.getString("title");
						Child child = new Child();
						child.name = chapter.getString("text");
						List<Child> text = new ArrayList<Child>();
						text.add(child);
						groups.add(group);
						children.add(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The returned string is unused; onPostExecute reads the lists filled here.
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// A task finishing after the fragment detached stops here, since the adapter needs
				// the activity.
				if (getActivity() == null) return;
				_progressBar.setVisibility(View.GONE);
				setListAdapter(new SampleExpandableListAdapter(getActivity(), groups, children, Global_Class.getFont(getActivity())));
			}
		}.execute(Global_Class.APP_URL + "getHistory.php");

		return rootView;
	}
}
