/*
 * Downloads the multimedia list from the server in a background task, splits its entries by type
 * into image lists and video lists, and shows a grid of the images. BackgroundTask.doInBackground
 * calls getjson, which fills the fragment's image lists directly and the task's own title and
 * video lists. onPostExecute then publishes the task's lists to the static fields on the main
 * thread and builds the grid adapter. Multimedia_Tab reads the static video link and title lists
 * when its video tab is selected. Tapping a grid cell reads the entry's type from that cell's text
 * views and either plays a video or opens Image_FullScreen.
 */
package com.zalnevan;

import EvbeTro.FragmentLifecycle;
import EvbeTro.Global_Class;
import EvbeTro.ImageAdapter;
import EvbeTro.ImageDownloaderTask;

import Others_Classes.CircleProgressBar;
import Others_Classes.JSONParser;
import Others_Classes.JSONParser_Array;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltalor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Multimedia_Fragments extends Fragment implements FragmentLifecycle{

	boolean italian = false;
	List<NameValuePair> param = new ArrayList<>();
	JSONParser jParser = new JSONParser();
	ArrayList<Bitmap> aBitmap_img;
	ArrayList<String> aType , aImageLink;
	public static ArrayList<String> aTitle;
	TextView textView_notbar;
	int english_check=0;
	PopupWindow popup;

	public static ArrayList<String> aVideoLink;
	public static ArrayList<String> video_title;
	String image_Title , video_Link , image_name , type;
	String link;
	ImageAdapter imageAdapter;
	public ImageDownloaderTask download;
    GridView image_Grid;

	ArrayList<String> aTypeImageUrl;
	private CircleProgressBar _progressBar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.multimedia,container,false);
		// Returning false leaves every touch unconsumed, so the event still reaches the views
		// below.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		_progressBar = (CircleProgressBar)v.findViewById(R.id.progressBar);

		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		image_Grid = (GridView)v.findViewById(R.id.grid_image);

		aBitmap_img = new ArrayList<>();
		aType = new ArrayList<>();
		aTypeImageUrl = new ArrayList<>();

		aTitle = new ArrayList<>();

		aVideoLink = new ArrayList<>();
		aImageLink = new ArrayList<>();

		video_title = new ArrayList<>();

		download = new ImageDownloaderTask(getActivity());


		// The grid has no adapter until onPostExecute runs, so it stays empty and the progress bar
		// shows until the download finishes.
		new BackgroundTask().execute("");

		image_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView type_text = (TextView)view.findViewById(R.id.type);
				TextView video_txt = (TextView)view.findViewById(R.id.video_link);
				TextView title_text = (TextView)view.findViewById(R.id.title);
				TextView image_link_text = (TextView)view.findViewById(R.id.image_link);

				// The cell's own text views carry its type, links and title, so this handler never
				// indexes the fragment's lists by position.
				String item_type = type_text.getText().toString();

				if(item_type.equalsIgnoreCase("video")){
					String item_video_link = video_txt.getText().toString();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(item_video_link));
					startActivity(Intent.createChooser(intent, "Play Video Using"));
				}
				else {

					String item_video_link = video_txt.getText().toString();
					String item_title = title_text.getText().toString();
					String item_image_link = image_link_text.getText().toString();

					Fragment fragment = new Image_FullScreen();

					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					// The full-screen fragment gets the position together with the list of image
					// URLs, which holds only image entries.
					bundle.putStringArrayList("imageArrayListUrl", aTypeImageUrl);
					bundle.putString("Type", item_type);
					bundle.putString("VideoLink", item_video_link);
					bundle.putString("title", item_title);
					bundle.putString("ImageLink", item_image_link);
					fragment.setArguments(bundle);
					getActivity().
							getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.main_fragment, fragment).addToBackStack(null).commit();
				}
			}
		});
		return v;
	}

	@Override
	public void onPauseFragment() {
		System.out.println("From the ONPause");
	}

	@Override
	public void onResumeFragment() {
		System.out.println("From the ONResume");
	}
	class BackgroundTask extends AsyncTask<String, Void, String> {

		// Filled in the background and handed to the shared lists on the main thread
		ArrayList<String> titles = new ArrayList<>(), videoLinks = new ArrayList<>(), videoTitles = new ArrayList<>();

		@Override
		protected String doInBackground(String... params) {
			getjson(titles, videoLinks, videoTitles);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The shared lists are swapped here rather than filled from the background thread, so
			// readers on the main thread never see a list being written.
			aTitle = titles;
			aVideoLink = videoLinks;
			video_title = videoTitles;
			// If building the adapter throws, the trace is printed and the grid is left without an
			// adapter.
			try {
				_progressBar.setVisibility(View.GONE);
				imageAdapter = new ImageAdapter(getActivity(), aTypeImageUrl , aType, aVideoLink , aTitle , aImageLink);
				image_Grid.setAdapter(imageAdapter);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}


	/**
	 * The parameters shadow the static fields of the same names, so titles, video links and video
	 * titles go into the caller's lists. The image lists are written to the fragment's fields
	 * directly.
	 */
	void getjson(ArrayList<String> aTitle, ArrayList<String> aVideoLink, ArrayList<String> video_title){

		try{

			aVideoLink.clear();
			aTitle.clear();

			JSONParser_Array jsonParser_array = new JSONParser_Array();
			// If the request fails or the array is null, the loop never runs. The exception
			// reaches the outer catch, and the lists keep whatever they held.
			JSONArray jsonArray = jsonParser_array.getJSONFromUrl(Global_Class.APP_URL+"getallmultimedia.php");

			JSONObject jsonObject = null;

			for(int i=0; i<jsonArray.length();i++)
			{
				// A JSONException for one entry, such as a missing key, skips only that entry, and
				// the loop goes on to the next.
				try {
					jsonObject = jsonArray.getJSONObject(i);

					image_Title = jsonObject.getString("image_title");
					video_Link = jsonObject.getString("video_link");
					image_name = jsonObject.getString("image");
					type = jsonObject.getString("type");

					System.out.println("Image "+image_name);

					// An image URL is stored twice, in aTypeImageUrl and in aImageLink, and its
					// type and title are added at the same index. Entries of any other type add
					// nothing to these lists.
					if(type.equalsIgnoreCase("image")){
						aTypeImageUrl.add(image_name);
						aType.add(type);
						aTitle.add(image_Title);
						aImageLink.add(image_name);
					}
					else if(type.equalsIgnoreCase("video")){
						// The video title and link are added together, so video_title and
						// aVideoLink keep the same length and index. The tab adapter relies on
						// this.
						video_title.add(image_Title);
						System.out.println(video_title);
						aVideoLink.add(video_Link);
					}
					// One null is added for every parsed entry, whatever its type. For example,
					// three images and two videos give five nulls, three image URLs and two video
					// links.
					aBitmap_img.add(null);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
