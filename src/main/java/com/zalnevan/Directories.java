/*
 * Lists directory contacts grouped under category headers, with a button on each row that opens
 * the phone dialer. In onStart, getURLData fetches the category list; its response goes to a
 * second AsyncTask. In the background, that task makes one more request per category and adds a
 * header row followed by name/phone rows to the adapter. When it finishes, it hides the progress
 * bar and attaches the adapter to the list. The root view is inflated once per fragment instance
 * and detached in onDestroyView so that later onCreateView calls can return it again.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser_Array;
import Others_Classes.getURLData;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Directories extends Fragment {

	private ListView _listView;
	private TextView _textView_notbar;
	private DirectoryCustomAdapter mAdapter;
	CircleProgressBar progressBar;
	private ResideMenu resideMenu;
	/**
	 * Cached across view recreations. Its non-null value tells onCreateView to skip inflation and
	 * setup.
	 */
	View rootView = null;
	ViewHolder holder;

	String directory_category = null;
	String directory_CategoryLink = null;
	String person_name = null;
	String phone_number = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {

			rootView =inflater.inflate(R.layout.fragment_directories, container, false);
			progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
			rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Main_activity activity = (Main_activity) getActivity();
					resideMenu = activity.getResideMenu();
					resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				}
			});
			_textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
			_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			_listView = (ListView) rootView.findViewById(R.id.directory_list);
			Bundle arguments = getArguments();
			if (arguments != null) {
				_textView_notbar.setText(arguments.getString("title"));
				final ImageView imgv = (ImageView) rootView.findViewById(R.id.sub_header_image);
				imgv.setImageResource(arguments.getInt("title_image"));
			}
			
		} else {
			// On later calls the existing view, with its listeners and title, is returned
			// unchanged.
			System.gc();
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
	    // A view that still has a parent cannot be added to a new container; addView would throw
	    // IllegalStateException. Removing it here lets the cached view be reused.
	    if (rootView.getParent() != null) {
	        ((ViewGroup) rootView.getParent()).removeView(rootView);
	    } 
		    super.onDestroyView();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fetch the list of categories

		String url = Global_Class.APP_URL + "getdirectorycategories.php";
		// This runs on every start, so returning to the fragment fetches everything again and
		// builds a fresh adapter.
		new getURLData() {
			@Override
			protected void onPostExecute(String response) {
				// The check on getActivity() is needed because the adapter constructor calls
				// getActivity().getSystemService. A detached fragment would fail there.
				if (response != null && getActivity() != null) {
					mAdapter = new DirectoryCustomAdapter();
					// The category response is passed to this task as params[0]. The task's result
					// is unused, because doInBackground always returns null.
					new AsyncTask<String, Integer, String>() {
						@Override
						protected void onPostExecute(String s) {
							super.onPostExecute(s);
							try {
								progressBar.setVisibility(View.GONE);
								// The adapter is attached only after every category has been
								// fetched, so the whole list appears at once.
								_listView.setAdapter(mAdapter);
								_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
					
						}

						@Override
						protected String doInBackground(String... params) {
							String response = params[0];
							System.out.println("Responce " + response);
							try {
								// If the whole response is not a JSON array, the outer catch ends
								// parsing. onPostExecute still hides the progress bar and attaches
								// an empty adapter.
								JSONArray j_array = new JSONArray(response);

								for (int j = 0; j < j_array.length(); j++) {
									JSONObject json = null;
									// A JSONException stays within one category, which is skipped
									// while the loop continues. Any other exception goes to the
									// outer catch and ends the remaining categories.
									try {
										JSONObject json_data = j_array.getJSONObject(j);
										directory_category = json_data.getString("category");
										directory_CategoryLink = json_data.getString("categorydirectory");
										 // Only the text after the last '=' is URL-encoded. For
										 // example, "list.php?cat=Foo Bar" keeps "list.php?cat="
										 // and becomes "list.php?cat=Foo+Bar". With no '=' in the
										 // link, pos is -1, the prefix is empty and the whole link
										 // gets encoded.
										 int pos = directory_CategoryLink.lastIndexOf('=');
										 URL url = new URL(directory_CategoryLink.substring(0, pos+1) + URLEncoder.encode(directory_CategoryLink.substring(pos+1), "utf-8"));
										 String category_url = url.toString();

										Log.e("Category NAME==>>", directory_category);
										Log.e("Category Link==>>", category_url);

										JSONParser_Array json_parser_array = new JSONParser_Array();
										// This is a blocking network call, made once per category
										// inside the background task.
										JSONArray json_array = json_parser_array.getJSONFromUrl(category_url);
										Log.e("56565",json_array.toString());

										// Categories whose people array is empty get no header
										// row.
										if (json_array.toString().equals("[]")) {
										} else {
									
											// A header row stores the literal text "null" as its
											// phone value. getView shows that text in the header
											// layout's second text view.
											mAdapter.addSeparatorItem(directory_category, "null");
											Log.e("123", "msg");
											for (int i = 0; i < json_array.length(); i++) {
												json = json_array.getJSONObject(i);
												person_name = json.getString("name");
												phone_number = json.getString("phone");
												Log.e("PERSON NAME==>>", person_name);
												Log.e("PERSON PHONE NUMBER==>>", phone_number);
												mAdapter.addItem(person_name, phone_number);
										
											}
										}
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
					}.execute(response);
				}
			}
		}.execute(url);
	}

private class DirectoryCustomAdapter extends BaseAdapter {

		/**
		 * getViewTypeCount must match the number of types, and every type must fall in 0..count-1.
		 * That lets the ListView recycle rows separately for each layout.
		 */
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

		/**
		 * These are parallel lists: index i holds the name and phone of row i. Header rows take
		 * positions in both.
		 */
		private ArrayList<String> mName = new ArrayList<>();
		private ArrayList<String> mPhone = new ArrayList<>();

		/**
		 * Holds the positions of header rows, which getItemViewType checks to choose the layout.
		 */
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();
		private TreeSet<Integer> mSeparatorsSet1 = new TreeSet<>();
		
		private LayoutInflater mInflater;

		public DirectoryCustomAdapter() {
			mInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(final String item, String phoneNumber) {
			mName.add(item);
			mPhone.add(phoneNumber);
			
		}

		public void addSeparatorItem(final String item, final String item2) {

			mName.add(item);
			mPhone.add(item2);
			// save separator position
			mSeparatorsSet.add(mName.size() - 1);
			mSeparatorsSet1.add(mPhone.size() - 1);
		}

		@Override
		public int getItemViewType(int position) {

			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {

			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			return mName.size();
		}

		@Override
		public String getItem(int position) {
			return mName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			holder = null;
			int type = getItemViewType(position);
			System.out.println("getView " + position + " " + convertView
					+ " type = " + type);
			// Because the ListView only hands back convertViews of the same view type, the tagged
			// holder matches the recycled layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(
							R.layout.directory_detailed_list, null);
					holder.name = (TextView) convertView.findViewById(R.id.tv_NameUpper);
					holder.number = (TextView) convertView.findViewById(R.id.tv_NumberUpper);
					holder.btn_dial = (Button) convertView.findViewById(R.id.tv_Dial);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(
							R.layout.directory_header_list, null);
					holder.name = (TextView) convertView.findViewById(R.id.Directory_header);
					holder.number = (TextView) convertView.findViewById(R.id.directory_name);
					// The header layout must also contain a tv_Dial button. Otherwise btn_dial is
					// null and setOnClickListener below throws.
					holder.btn_dial = (Button) convertView.findViewById(R.id.tv_Dial);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(mName.get(position));
			holder.name.setTypeface(Global_Class.getFontSemiBold(getActivity()));
			holder.number.setText(mPhone.get(position));
			holder.number.setTypeface(Global_Class.getFontSemiBold(getActivity()));
			holder.btn_dial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Log.e("Number:", holder.number.getText().toString());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    System.out.println("I M IN ONCLICK OF ADAPTER");
                    // The number comes from mPhone at the captured position. ACTION_DIAL only
                    // fills in the dialer; the user must still press call.
                    intent.setData(Uri.parse("tel:" +             mPhone.get(position)));
                    startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews in its tag so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
		public TextView name, number;
		public Button btn_dial;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
