/*
 * Lists the notices from getallnotices.php and opens one in agenda_detail when tapped. An
 * AsyncTask clears the field lists on the main thread, fills them off it from the JSON array, and
 * on completion hands four of them to AvisosAdapter; aImg and the shared Utils.notice list of
 * links stay index-aligned with them. A tap reads every list at the tapped position, so they must
 * not change while the list is shown.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.Utils;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.AvisosAdapter;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Avisos_Fragment extends Fragment {

	private TextView _textView_notbar;
	private ListView _listView;
	private CircleProgressBar _progressBar;
	ArrayList<String> aTitle = new ArrayList<String>();
	ArrayList<String> aDetail = new ArrayList<String>();
	ArrayList<String> aFDate = new ArrayList<String>();
	ArrayList<String> aLDate = new ArrayList<String>();
	ArrayList<String> aImg = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_acitivitias_, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		_textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle c = getArguments();
		if (c != null) {
			_textView_notbar.setText(c.getString("title"));
			ImageView imageView = (ImageView) rootView.findViewById(R.id.sub_header_image);
			imageView.setImageResource(c.getInt("title_image"));
		}
		_progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		_listView = (ListView) rootView.findViewById(R.id.actividies_list);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences sp = getActivity().getSharedPreferences("Avisos", Context.MODE_PRIVATE);
				// Clearing the whole "Avisos" preferences drops the saved notification key; the
				// tapped row turns white at once so the highlight vanishes without rebuilding the
				// list.
				if (sp.contains("key_name")) {
					sp.edit().clear().commit();
				}
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_main);
				ll.setBackgroundColor(Color.WHITE);

				Bundle bundle1 = new Bundle();
				bundle1.putInt("position", position);
				bundle1.putString("title", aTitle.get(position));
				// Rejoins day/month and year into the full date; "position" and "pos" carry the
				// same index.
				bundle1.putString("date1", aFDate.get(position) + "/" + aLDate.get(position));
				// The detail comes from the row's rendered text view, not from aDetail, so
				// agenda_detail gets exactly what the row shows.
				bundle1.putString("detail1", ((TextView) view.findViewById(R.id.tv_CalendernewzDetail)).getText().toString());
				bundle1.putInt("title_image", R.mipmap.avisos_black);
				bundle1.putString("img", aImg.get(position));
				bundle1.putString("NoteBar", _textView_notbar.getText().toString());
				bundle1.putInt("pos", position);
				bundle1.putString("activity", "avisos");

				Fragment fragment = new agenda_detail();
				fragment.setArguments(bundle1);
				// Replaces the main content and adds to the back stack, so Back returns to this
				// list.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).addToBackStack(null).commit();
			}
		});

		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				JSONArray jArray = new JSONParser_Array().getJSONFromUrl(params[0]);
				for (int i = 0; i < jArray.length(); i++) {
					try {
						// Every getString runs before any add, so an object missing one of the
						// five keys, or a date without "/", is skipped whole and the lists stay
						// aligned.
						JSONObject obj = jArray.getJSONObject(i);
						String title = obj.getString("title");
						String date = obj.getString("date");
						String detail = obj.getString("text_news");
						String img = obj.getString("image");
						String link = obj.getString("notice_link");
						// "dd/mm/yyyy": the adapter shows day and month apart from the year
						aFDate.add(date.substring(0, date.lastIndexOf("/")));
						// The split is at the last "/": "1/2/3" gives "1/2" and "3".
						aLDate.add(date.substring(date.lastIndexOf("/") + 1));
						aTitle.add(title);
						aDetail.add(detail);
						// An empty image field falls back to the server's nophoto.jpg, so the
						// entry is still a loadable URL.
						aImg.add(img.isEmpty() ? Global_Class.APP_URL + "images/nophoto.jpg" : img);
						Utils.notice.add(link);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the main thread before the fetch; a view created again on the same
				// fragment instance, as after Back, would otherwise append a second copy of every
				// notice.
				aTitle.clear();
				aDetail.clear();
				aFDate.clear();
				aLDate.clear();
				aImg.clear();
				Utils.notice.clear();
			}

			@Override
			protected void onPostExecute(String s) {
				// The task can outlive the fragment's attachment; with no activity there is
				// nothing to build the adapter from.
				if (getActivity() == null) return;
				_progressBar.setVisibility(View.GONE);
				_listView.setAdapter(new AvisosAdapter(getActivity(), aTitle, aDetail, aFDate, aLDate));
			}
		}.execute(Global_Class.APP_URL + "getallnotices.php");

		return rootView;
	}
}
