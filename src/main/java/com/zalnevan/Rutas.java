/*
 * A fragment that downloads the list of routes from the server and shows each route's name and
 * image in a ListView. Tapping a row opens Rutas_Maps for that route. The view is built once and
 * kept in rootView, so the download runs only the first time onCreateView is called. The ruta task
 * clears al before it starts, fills it on a background thread and then attaches an Adapter that
 * reads from al. Each row carries the route's id, name and distance, plus this screen's title and
 * header image, in a Bundle for the next screen.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;

import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.squareup.picasso.Picasso;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rutas extends Fragment {
	ImageButton iv;
	int check = 0;
	boolean flag = true;
	View rootView = null;
	int image;
	String title;
	View getView;
	TextView textView_notbar;
	ListView lv;
	/**
	 * Filled by ruta on the background thread and read by Adapter and the click listener once the
	 * task has finished.
	 */
	ArrayList<data> al = new ArrayList<>();
	JSONArray jArray;
	JSONParser_Array jParser = new JSONParser_Array();
	public ImageDownloaderTask download;

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls, such as returning from the back stack, reuse the cached view, so the header
		// is not set again and the list is not downloaded again.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.routes_layout, container, false);
			iv = (ImageButton) rootView.findViewById(R.id.image1);
			getView = rootView;
			textView_notbar = (TextView) getView.findViewById(R.id.textView_notbar);
			textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			// Arguments must be set, or getArguments() is null and this line throws; title and
			// image are kept so the item click can pass them on.
			if (getArguments().getString("title") != null) {
				textView_notbar.setText(getArguments().getString("title"));
				title = getArguments().getString("title");
				ImageView iv = (ImageView) rootView.findViewById(R.id.sub_header_image);
				iv.setImageResource(getArguments().getInt("title_image"));
				image = getArguments().getInt("title_image");
			}

			rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast assumes the host activity is Main_activity.
					Main_activity mActivity = (Main_activity) getActivity();
					mActivity.getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);

				}
			});

			lv = (ListView) rootView.findViewById(R.id.listView1);
			download = new ImageDownloaderTask(getActivity());
			new ruta().execute(null, null, null);
		}
		return rootView;

	}

	@Override
	public void onDestroyView() {
		// Because rootView outlives the fragment's view, it is detached from its old container
		// here so that the next onCreateView can add it again without an "already has a parent"
		// error.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}

	class data {
		String name,image,distance,id;

		data(String  id,String name, String distance,String image) {
			this.id=id;
			this.name = name;
			this.image = image;
			this.distance= distance;
		}
	}

	class Adapter extends BaseAdapter {
		TextView tv1, tv2;
		ImageView img;

		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int arg0) {
			return al.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// New rows are inflated and their views cached in a Viewhelper tag; recycled rows take
			// those views back from the tag.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(R.layout.ocio_list_design, null);
				tv1 = (TextView) arg1.findViewById(R.id.text_list);
				img = (ImageView) arg1.findViewById(R.id.imageView1);
				Viewhelper helper = new Viewhelper(tv1, img);
				arg1.setTag(helper);
			}
			else {
				Viewhelper helper = (Viewhelper) arg1.getTag();
				tv1 = helper.name;
				img = helper.img;
			}
			tv1.setText(al.get(arg0).name);
			tv1.setTypeface(Global_Class.getFontSemiBold(getActivity()));

			// Picasso shows the placeholder while the row's image URL is loading.
			Picasso.with(arg2.getContext())
					.load(al.get(arg0).image).fit().centerInside().placeholder(R.mipmap.nophoto)
					.into(img);
			return arg1;
		}

	}

	public static class Viewhelper {
		TextView name;
		ImageView img;

		public Viewhelper(TextView textView, ImageView img) {
			this.name = textView;
			this.img = img;

		}

	}

	class ruta extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			// Emptied before the background step adds rows, so a second run does not duplicate
			// entries.
			al.clear();
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so al is complete when the adapter is
			// attached.
			getView.findViewById(R.id.progressBar).setVisibility(View.GONE);
			Adapter a = new Adapter();
			lv.setAdapter(a);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

					Bundle b=new Bundle();
					// The row position indexes al directly, because the adapter shows al in its
					// own order.
					b.putString("id", al.get(position).id);
					b.putString("name",al.get(position).name);
					b.putString("distance",al.get(position).distance);

					b.putString("title", title);
					b.putInt("title_image", image);
					Fragment f=new Rutas_Maps();
					f.setArguments(b);
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, f).addToBackStack(null).commit();
					flag = false;
					System.out.println(position);
				}
			});

			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The network fetch runs here, off the UI thread.
			jArray = jParser.getJSONFromUrl(Global_Class.APP_URL+"getRutas.php");
			for (int i = 0; i < jArray.length(); i++) {
				// Each element is parsed in its own try, so an element with no id, name or image
				// is skipped and later elements still load; optString means a missing distance
				// does not skip the element.
				try {
					JSONObject jsonObject = jArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					String distance = jsonObject.optString("distance");
					String	imgurl = jsonObject.getString("image");
					al.add(new data( id, name, distance,imgurl));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
