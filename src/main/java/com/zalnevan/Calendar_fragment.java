/*
 * Shows a list of events. On each start it waits one second, fetches the event JSON over HTTP
 * through AsyncManager, then parses it in a nested AsyncTask into six parallel lists and binds
 * them to an AgendaAdapter. Tapping a row packs its title, date, detail and image into a Bundle
 * and replaces the main fragment with agenda_detail on the back stack. The root view is built once
 * and kept across view recreation, so the lists and views made in onCreateView last as long as the
 * fragment.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.Utils;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TelriLor.AsyncManager;
import com.TelriLor.BackgroundTask;
import com.TelriLor.TaskRunnable;
import com.veltalor.AvisosAdapter;
import com.veltalor.AgendaAdapter;
import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calendar_fragment extends Fragment {

	private TextView _textView_notbar;
	private ListView _listView;
	/**
	 * Parallel lists: index i in each describes the same event, and category_date and
	 * category_Ldate hold the two halves of its date.
	 */
	ArrayList<String> category_Title;
	ArrayList<String> category_c;
	ArrayList<String> category_detail;
	ArrayList<String> category_date;
	ArrayList<String> category_Ldate;
	ArrayList<String> category_img;

	private ResideMenu resideMenu;
	String response = null;
	BackgroundTask mTask;
	String data = null;
	View rootView = null;
	AvisosAdapter avisosAdapter;
	private CircleProgressBar _progressBar; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once; later calls return the same view, which onDestroyView
		// has already detached from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_acitivitias_,	container, false);

			category_Title = new ArrayList<String>();
			category_c = new ArrayList<String>();
			category_detail = new ArrayList<String>();
			category_date = new ArrayList<String>();
			category_Ldate = new ArrayList<String>();
			category_img = new ArrayList<String>();

			View menu =rootView.findViewById(R.id._menu);
			// The menu is looked up at click time, so it comes from whichever Main_activity hosts
			// the fragment then.
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Main_activity mMain=(Main_activity) getActivity();
					resideMenu =mMain.getResideMenu();
					resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				}
			});

			_textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
			_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			_listView = (ListView)rootView.findViewById(R.id.actividies_list);

			Bundle c = getArguments();
			if (c != null) {
				_textView_notbar.setText(c.getString("title"));
				ImageView imageView = (ImageView) rootView.findViewById(R.id.sub_header_image);
				imageView.setImageResource(c.getInt("title_image"));
			}
			_progressBar = (CircleProgressBar)rootView.findViewById(R.id.progressBar); 
		} else {
			System.gc();
		}
		return rootView;
	} 
	@Override
	public void onDestroyView() {
		// Detaching the cached view lets onCreateView hand it to a new container without Android
		// rejecting a child that already has a parent.
		if (rootView.getParent() != null) 
			((ViewGroup)rootView.getParent()).removeView(rootView);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start after a one-second delay; the download runs through AsyncManager
		// and its callback starts the parse task below.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTask = AsyncManager.runBackgroundTask(new TaskRunnable <Void, String, Void>(){	
					@Override    
					public String doLongOperation(Void input) throws InterruptedException{
						JSONParser jsonParser=new JSONParser();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// A single pair with an empty name and value is sent as the request
						// parameters.
						params.add(new BasicNameValuePair("", ""));
						return jsonParser.makeHttpRequest(Global_Class.APP_URL+"getallevents.php" ,"GET", params);
					}
					@Override
					public void callback(String result) {
						response = result.toString();
						if(response!=null)
						{
							// The parse task clears the lists in onPreExecute on the UI thread,
							// fills them in doInBackground and binds the adapter in onPostExecute;
							// the list view has no adapter while the lists change.
							new AsyncTask<String, Integer, String>(){
								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									try
									{
										_progressBar.setVisibility(View.GONE);
										AgendaAdapter adapter = new AgendaAdapter(getActivity(), category_Title,category_c, category_detail, category_date,category_Ldate, category_img);
										_listView.setAdapter(adapter);
										_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
												// Every entry in the "Calender" preferences file is
												// wiped whenever it holds "key_name".
												SharedPreferences sp= getActivity().getSharedPreferences("Calender", Context.MODE_PRIVATE);
												SharedPreferences.Editor Ed= sp.edit();
												if(sp.contains("key_name")){
													Ed.clear();
													Ed.commit();
												}
												LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll_main);
												ll.setBackgroundColor(Color.WHITE);

												Bundle bundle1 = new Bundle();
												bundle1.putInt("position", position);

												TextView tv_title=(TextView) view.findViewById(R.id.tv_Calendernewzheading);
												TextView newzDetail=(TextView)view.findViewById(R.id.tv_CalendernewzDetail);
												// Title and detail are read from the tapped row's
												// views, while date and image come from the lists at
												// the same position; a date "a/b/c" split into "a/b"
												// and "c" is joined back as "a/b/c".
												String title = tv_title.getText().toString();
												String date = category_date.get(position)+"/"+category_Ldate.get(position);
												String detail = newzDetail.getText().toString();
												bundle1.putString("title", title);
												bundle1.putString("date1", date);
												bundle1.putString("detail1", detail);
												bundle1.putInt("title_image", R.mipmap.agenda_black);
												bundle1.putString("img", category_img.get(position));
												bundle1.putString("NoteBar", _textView_notbar.getText().toString());
												bundle1.putInt("pos", position);
												bundle1.putString("activity", "agenda");

												Fragment fragment = new agenda_detail();
												fragment.setArguments(bundle1);
												// Back returns here because of addToBackStack, and
												// onStart then reloads the list.
												getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).addToBackStack(null).commit();
											}
										});
									} catch(Exception e){
										e.printStackTrace();
									}
								}	
								@Override
								protected String doInBackground(String... arg0) {
									System.out.println("Responce " + arg0[0]);
									try {
										JSONArray jArray = new JSONArray(arg0[0]);
										for(int i = 0; i < jArray.length(); i++){
											// All fields are read before anything is added, so a
											// missing key throws JSONException and skips that
											// event whole while the lists stay aligned.
											try {
												JSONObject Obj =jArray.getJSONObject(i);
												String title= Obj.getString("title");
												// A date with no '/' makes substring throw
												// StringIndexOutOfBoundsException, which the inner
												// catch does not handle, so the outer catch ends the
												// loop and later events are dropped.
												String date= Obj.getString("date");
												// split the date at its last '/' into two parts
												String date1=date.substring(0, date.lastIndexOf("/"));
												String date2 = date.substring(date.lastIndexOf("/")+1, date.length());
												String category= Obj.getString("category");
												String detail= Obj.getString("text_news");
												String img= Obj.getString("image");
												String url = Obj.getString("event_link");
												// Utils.event gets one link per parsed event, in
												// list order, and is cleared with the other lists in
												// onPreExecute.
												Utils.event.add(url);
												category_Title.add(title);
												category_date.add(date1);
												category_Ldate.add(date2);
												category_c.add(category);
												category_detail.add(detail);
												category_img.add(img);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} catch(Exception e){
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									_listView.setAdapter(null);
									category_Title.clear();
									category_date.clear();
									category_Ldate.clear();
									category_c.clear();
									category_detail.clear();
									category_img.clear();
									Utils.event.clear();
								}
							}.execute(response);
						}
					}
				});
			}
		}, 1000);
	}
}
