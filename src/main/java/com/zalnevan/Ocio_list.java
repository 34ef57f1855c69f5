/*
 * Lists the entries of one leisure category, opens a detail screen for a tapped entry and rotates
 * a banner image above the list. The argument check picks which category ocio_response fetches,
 * and the parsed entries fill al, which Adapter renders using a Viewhelper tag per row. The
 * inflated rootView is kept when the view is recreated and is detached in onDestroyView, so the
 * inflation and download run once per fragment instance. The flag field is shared by runThread's
 * background loop and the UI code: clearing it stops the banner loop, and a recreated view that
 * finds it cleared starts a new loop.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;

import Others_Classes.JSONParser_Array;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class Ocio_list extends Fragment {


	/**
	 * Filled by ocio_response on a background thread; Adapter and the item click handler read it
	 * by list position.
	 */
	ArrayList<data> al = new ArrayList<>();
	JSONArray jArray;
	JSONParser_Array jParser = new JSONParser_Array();
	/**
	 * Set per category in doInBackground and passed to the detail fragment under the key type.
	 */
	String status;
	View rootView = null;
	ImageView iv;
	TextView textView_notbar;
	ListView lv;
	String category;
	/**
	 * Category selector for ocio_response, 1 to 5; stays 0 when the argument is absent or 0.
	 */
	int check = 0;
	View getView;
	/**
	 * True while banner rotation should go on; the banner thread checks it on each cycle.
	 */
	boolean flag = true;

	public ImageDownloaderTask download;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and the download happen only on the first call; later calls return the kept
		// view with its list and adapter already in place.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ocio_list, container, false);
			iv = (ImageView) rootView.findViewById(R.id.image1);

			getView = rootView;
			Bundle mbundle = getArguments();
			// check and category are read only when check is non-zero, so otherwise check stays 0.
			if (mbundle.getInt("check") != 0) {
				check = mbundle.getInt("check");
				category = mbundle.getString("category");
			}

			textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
			textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			// When a title is given, the header image is also set from title_image.
			if (getArguments().getString("title") != null) {
				textView_notbar.setText(getArguments().getString("title"));
				ImageView sub_header_image = (ImageView) rootView.findViewById(R.id.sub_header_image);

				sub_header_image.setImageResource(getArguments().getInt("title_image"));
			}

			rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Main_activity parentActivity = (Main_activity) getActivity();

					parentActivity.getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);


				}
			});


			lv = (ListView) rootView.findViewById(R.id.listView1);

			// The banner loop starts here with flag true and stops when onDestroyView or an item
			// click clears flag.
			runThread();

			download = new ImageDownloaderTask(getActivity());


			new ocio_response().execute(null, null, null);
		}
		// flag is false after the view was destroyed or a detail screen was opened, so a new
		// banner loop is started for the returning view.
		if (!flag) {
			flag = true;
			runThread();
		}
		return rootView;
	}


	@Override
	public void onDestroyView() {
		// rootView is reused by the next onCreateView, and a view still attached to its old parent
		// cannot be added to a new one, so it is detached first.
		if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		flag = false;

		super.onDestroyView();
	}


	class Adapter extends BaseAdapter {


		ImageView img;
		TextView tv1, tv2;


		@Override
		public int getCount() {
			return al.size();

		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			// Rows are recycled: a new row stores its views in a Viewhelper tag, and a recycled
			// row gets them back from that tag instead of looking them up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ocio_list_design, null);

				tv1 = (TextView) convertView.findViewById(R.id.text_list);

				img = (ImageView) convertView.findViewById(R.id.imageView1);


				Viewhelper helper = new Viewhelper(tv1, img);


				convertView.setTag(helper);

			} else {
				Viewhelper helper = (Viewhelper) convertView.getTag();
				tv1 = helper.name;
				img = helper.img;
			}

			tv1.setText(al.get(position).name);
			tv1.setTypeface(Global_Class.getFontSemiBold(getActivity()));


			// An empty image string falls back to a fixed server picture; in both cases the
			// nophoto resource shows until loading finishes, and the picture is scaled to fit
			// inside the ImageView.
			if (!al.get(position).image.equals("")) {
				Picasso.with(parent.getContext()).load(al.get(position).image).fit().
						centerInside().
						placeholder(R.mipmap.nophoto).into(img);
			} else {
				Picasso.with(parent.getContext()).load("http://ocio-backend.example/apps/app/adminpannel/images/nophoto.jpg").fit().
						centerInside().
						placeholder(R.mipmap.nophoto).into(img);
			}


			return convertView;

		}


	}

	public static class Viewhelper {
		TextView name;
		ImageView img;

		public Viewhelper(TextView tv1, ImageView img) {
			this.name = tv1;
			this.img = img;

		}

	}

	// This class is used for preparing ArrayList
	class data {
		int id = 0;
		String name, description, web, telephone, email, link, image, category, video, link_image, banner;
		double latitude, longitude;

		/**
		 * Holds one parsed entry; Adapter reads its fields for display and the click handler reads
		 * them to build the detail arguments.
		 */
		data(int i, String name2, String description2, String web2, String telephone2, String email2,
		     double latitude2, double longitude2, String video2, String category2, String image2, String link2, String banner2, String link_image2) {
			id = i;
			name = name2;
			description = description2;
			web = web2;
			telephone = telephone2;
			email = email2;
			latitude = latitude2;
			longitude = longitude2;
			video = video2;
			category = category2;
			image = image2;
			link = link2;
			link_image = link_image2;
			banner = banner2;
		}

	}

	class ocio_response extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			// Clearing on the UI thread before doInBackground starts keeps entries from an earlier
			// run from appearing twice.
			al.clear();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {


			// Each case fetches one category and sets the matching status; with check 0 or above 5
			// no case matches and no request is made.
			switch (check) {
				case 1:

					status = "ver";
					jArray = jParser.getJSONFromUrl(Global_Class.APP_URL + "getOcio.php" + "?cat=Que%20Ver");
					break;
				case 2:

					jArray = jParser.getJSONFromUrl(Global_Class.APP_URL + "getOcio.php" + "?cat=Donde%20Comer");
					status = "Donde1";
					break;
				case 3:

					status = "Donde";
					jArray = jParser.getJSONFromUrl(Global_Class.APP_URL + "getOcio.php" + "?cat=Donde%20Dormir");
					break;
				case 4:

					jArray = jParser.getJSONFromUrl(Global_Class.APP_URL + "getOcio.php" + "?cat=Fiestas");
					status = "fiesta";
					break;
				case 5:

					jArray = jParser.getJSONFromUrl(Global_Class.APP_URL + "getOcio.php" + "?cat=Festejos");
					status = "Playas";
					break;
			}
			// One try wraps the whole loop, so the first entry with a missing or mistyped field
			// ends parsing and only the entries before it are kept.
			try {


				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jobj = jArray.getJSONObject(i);

					int id = jobj.getInt("id");
					String name = jobj.getString("name");
					String description = jobj.getString("description");
					String web = jobj.getString("web");
					String telephone = jobj.getString("telephone");
					String email = jobj.getString("email");
					double latitude = jobj.getDouble("latitude");
					double longitude = jobj.getDouble("longitude");
					String video = jobj.getString("video");
					String category = jobj.getString("category");

					String image = jobj.getString("image");
					String link = jobj.getString("link");
					String banner = jobj.getString("banner");


					System.out.println(name);


					// image is passed both as image and as the last argument, so link_image always
					// equals image.
					al.add(new data(id, name, description, web, telephone, email,
							latitude, longitude, video, category, image, link, banner, image));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Runs on the UI thread after parsing; the try stops any exception from these view
				// calls from leaving onPostExecute.
				getView.findViewById(R.id.progressBar).setVisibility(View.GONE);


				Adapter adp = new Adapter();
				lv.setAdapter(adp);


				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


						// Copies the tapped entry's fields into the bundle under short keys, along
						// with the current header title, status and header image.
						Bundle mbundle = new Bundle();
						mbundle.putString("name", al.get(position).name);
						mbundle.putString("bitmap", al.get(position).image);

						mbundle.putDouble("lati", al.get(position).latitude);
						mbundle.putDouble("long", al.get(position).longitude);


						mbundle.putString("mail", al.get(position).email);
						mbundle.putString("link", al.get(position).link);
						mbundle.putString("web", al.get(position).web);
						mbundle.putString("phone", al.get(position).telephone);
						mbundle.putString("desc", al.get(position).description);
						mbundle.putString("video", al.get(position).video);
						mbundle.putString("link_image", al.get(position).link_image);

						mbundle.putString("title", textView_notbar.getText().toString());
						mbundle.putString("type", status);

						mbundle.putInt("title_image", getArguments().getInt("title_image"));


						Fragment mFragment = new Ocio_Detail_Fragment();

						mFragment.setArguments(mbundle);
						FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
						mFragmentManager.beginTransaction()
								.replace(R.id.main_fragment, mFragment).addToBackStack(null).commit();
						// Clearing flag stops the banner loop while the detail screen is shown;
						// going back recreates this view, and onCreateView then restarts the loop.
						flag = false;


						System.out.println(position);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}


	// Shows a random banner every three seconds while the fragment is active
	private void runThread() {

		// Runs at most 500 cycles of one banner every three seconds, about 25 minutes in all.
		new Thread(new Runnable() {
			public void run() {

				for (int i = 0; i < 500; i++) {
					try {

						if (flag) {
							// The picture and click handler must be set on the UI thread, so each
							// cycle posts them there and sleeps on the background thread.
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									// Banners come from the static list al of Ocio_Fragment; when
									// that list is empty the cycle changes nothing.
									if (Ocio_Fragment.al.isEmpty()) return;
									ii = randomWithRange(0, Ocio_Fragment.al.size() - 1);
									System.out.println(ii);
									Picasso.with(getActivity()).load(Ocio_Fragment.al.get(ii).banner).fit().
											centerInside().
											placeholder(R.mipmap.banner1).into(iv);

									// The listener reads ii when clicked, so a tap opens the link
									// of the most recently shown banner.
									iv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.setData(Uri.parse("" + Ocio_Fragment.al.get(ii).link));
											startActivity(i);
										}
									});
								}
							});
							Thread.sleep(3000);
						} else {
							break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Set false whether the loop ended by break or after all 500 cycles, which lets
				// onCreateView start a new loop.
				flag = false;
			}
		}).start();
	}
	/**
	 * Index of the banner shown last, shared by the posted runnable and the click listener.
	 */
	int ii ;

	/**
	 * Returns an int from min to max inclusive: for min 0 and max 4 the range is 5,
	 * Math.random()*5 lies in [0,5), and truncation gives 0 to 4.
	 */
	int randomWithRange(int min, int max) {
		int range = (max - min) + 1;
		return (int) (Math.random() * range) + min;
	}

}
