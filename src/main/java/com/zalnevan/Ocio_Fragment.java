/*
 * Shows the leisure menu with four category buttons and a rotating ad banner. Each button opens
 * Ocio_list with a numeric "check" code, a category label and the current header. onCreateView
 * starts the image task, which downloads banner entries in the background. Its onPostExecute fills
 * the shared static list and starts a thread that, every 3 seconds, shows a random banner with
 * Picasso and makes a tap open that banner's link. The flag field is the shared stop signal: it is
 * set true on creation and false when a category is chosen or the view is destroyed, and the
 * thread leaves its loop on its next check.
 */
package com.zalnevan;

import EvbeTro.Global_Class;
import EvbeTro.ImageDownloaderTask;

import Others_Classes.JSONParser_Array;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Ocio_Fragment extends Fragment {

	private ResideMenu resideMenu;
	public ImageDownloaderTask download;
	Button dormir, comer, ver, fiesta;
	/**
	 * Static, so every instance shares one list; each finished download replaces its whole
	 * contents.
	 */
	static ArrayList<banner> al = new ArrayList<banner>();
	ImageView iv;
	PopupWindow popup;
	/**
	 * Index of the banner last shown, read again when the banner is tapped.
	 */
	int ii;
	boolean flag=true;
	List<NameValuePair> param = new ArrayList<NameValuePair>();
	private TextView _textView_notbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_ocio_, container, false);
		view.findViewById(R.id._menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Main_activity main_activity = (Main_activity) getActivity();
				resideMenu = main_activity.getResideMenu();
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		_textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		if (this.getArguments().getString("title") != null) {
		_textView_notbar.setText
		(this.getArguments().getString("title"));
		ImageView image = (ImageView) view.findViewById(R.id.sub_header_image);
		image.setImageResource(this.getArguments().getInt("title_image"));}

		iv = (ImageView) view.findViewById(R.id.image1);
		dormir = (Button) view.findViewById(R.id.dormir);
		comer = (Button) view.findViewById(R.id.comer);
		ver = (Button) view.findViewById(R.id.ver);
		fiesta = (Button) view.findViewById(R.id.fiesta);

		download = new ImageDownloaderTask(getActivity());
		flag=true;
		// The three null parameters are ignored by doInBackground.
		new image().execute(null, null, null);
		// Category codes passed as "check": Que Ver 1, Donde Comer 2, Donde Dormir 3, Fiesta 4.
		// Each handler clears flag before replacing the fragment so the banner rotation stops.
		dormir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				args.putInt("check", 3);
				flag=false;
				args.putString("category", "Donde Dormir");
				args.putString("title", String.valueOf(_textView_notbar.getText()));
				args.putInt("title_image", getArguments().getInt("title_image"));
				Fragment fragment = new Ocio_list();
				fragment.setArguments(args);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();

			}
		});
		comer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				args.putInt("check", 2);
				flag=false;
				args.putString("category", "Donde Comer");
				args.putInt("title_image", getArguments().getInt("title_image"));
				args.putString("title", String.valueOf(_textView_notbar.getText()));
				Fragment fragment = new Ocio_list();
				fragment.setArguments(args);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();
			}
		});

		ver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				args.putInt("check", 1);
				flag=false;
				args.putString("category", "Que Ver");
				args.putInt("title_image", getArguments().getInt("title_image"));
				args.putString("title", String.valueOf(_textView_notbar.getText()));
				Fragment fragment = new Ocio_list();
				fragment.setArguments(args);

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();

			}
		});
		fiesta.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				args.putInt("check", 4);
				flag=false;
				args.putString("category", "Fiesta");
				args.putInt("title_image", getArguments().getInt("title_image"));
				args.putString("title", String.valueOf(_textView_notbar.getText()));
				Fragment fragment = new Ocio_list();
				fragment.setArguments(args);

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();

			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		// Clearing flag stops the rotation thread, which can still be asleep for up to 3 seconds
		// before it sees the change.
		flag = false;
		super.onDestroyView();
	}


	/**
	 * Returns a value in the inclusive range min..max: for min 0 and max 4, range is 5,
	 * Math.random()*5 lies in [0,5), and the cast truncates it to 0..4.
	 */
	int randomWithRange(int min, int max) {
		int range = (max - min) + 1;
		return (int) (Math.random() * range) + min;

	}


	class image extends AsyncTask<String, String, String> {

		// Filled in the background and handed to the shared banner list on the main thread
		ArrayList<banner> loaded = new ArrayList<banner>();

		@Override
		protected String doInBackground(String... params) {

			
			JSONParser_Array jsonParser = new JSONParser_Array();
			// Fetches a JSON array from the app server's getAdBanner.php endpoint.
			JSONArray jsonArray = jsonParser.getJSONFromUrl(Global_Class.APP_URL
					+ "getAdBanner.php");

			// Each element must carry "banner" and "link"; an element that fails to parse is
			// skipped and the rest are kept.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String thumb1 = jsonObject.getString("banner");
					String link = jsonObject.getString("link");

					loaded.add(new banner(thumb1, link));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, the same thread that later reads al inside the posted
			// runnables.
			al.clear();
			al.addAll(loaded);

			// Rotates a random banner every 3 seconds until the user leaves the screen
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// At most 500 passes of about 3 seconds each, so rotation ends after roughly
					// 1500 seconds (25 minutes) even if flag stays true.
					for (int j = 0; j < 500; j++) {
						if(flag==true)	{
							try {
								// Picasso's into() and the click listener must run on the main
								// thread, so each pass posts its work there.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// With no banners loaded, the ImageView keeps whatever it
										// already shows.
										if (al.isEmpty()) return;
										// With three banners, randomWithRange(0, 2) picks index 0,
										// 1 or 2.
										ii = randomWithRange(0, al.size() - 1);
										System.out.println(ii);
										System.out.println(al.get(ii).banner);
										Picasso.with(getActivity())
												.load(al.get(ii).banner)
												.fit().centerInside()
												.placeholder(R.mipmap.banner1)
												.into(iv);
										iv.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// ii is read when the banner is tapped, so the link
												// opened is the one for the banner chosen most
												// recently.
												Intent intent = new Intent(
														Intent.ACTION_VIEW, Uri
														.parse("" + al.get(ii).link));
												startActivity(intent);
											}
										});
									}

								});
								// The pause comes after posting, so banners change about every 3
								// seconds.
								Thread.sleep(3000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else break;
					}

				}
			});
			t.start();

			super.onPostExecute(result);
		}
	}

	/**
	 * Scales the bitmap to fit inside 400 by 60 while keeping its aspect ratio, with filtering on;
	 * for example, 800 by 200 scales by min(0.5, 0.3) = 0.3 to give 240 by 60.
	 */
	private Bitmap getBitmap(Bitmap bitmap) {

		Matrix matrix = new Matrix();
		Bitmap backBmp = bitmap;
		matrix.setRectToRect(new RectF(0, 0, backBmp.getWidth(),
						backBmp.getHeight()), new RectF(0, 0, 400, 60),
				Matrix.ScaleToFit.CENTER);
		backBmp = Bitmap.createBitmap(backBmp, 0, 0, backBmp.getWidth(),
				backBmp.getHeight(), matrix, true);

		return backBmp;

	}


	/**
	 * Pairs a banner image URL with the link opened when that banner is tapped.
	 */
	class banner {
		String banner, link;

		banner(String banner, String link) {
			this.banner = banner;
			this.link = link;
		}
	}
}
