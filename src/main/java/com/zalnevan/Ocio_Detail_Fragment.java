/*
 * Shows the detail screen for one leisure entry whose name, description, image URL, coordinates
 * and contact strings arrive as fragment arguments. onCreateView reads the arguments and picks one
 * of two layouts by the "type" argument. It turns the phone, mail, web and video buttons on or off
 * by whether each string is empty, and wires each button to an outgoing intent. The embedded
 * MapView has its lifecycle calls forwarded from this fragment, and onMapReady places a marker at
 * the stored coordinates. For "fiesta" entries the map views are hidden and no marker is placed.
 * Sharing writes the displayed image to a PNG and attaches it through a FileProvider URI.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.reside_menue.ResideMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Ocio_Detail_Fragment extends Fragment implements OnMapReadyCallback {

	String video;
	View rootView;
	TextView tv_name;
	TextView textView_notbar;
	ImageView img;
	ImageView imgButton;
	double latitude;
	double longitude;
	/**
	 * image holds the URL or path that Picasso loads into img, even though it is read from the
	 * "bitmap" argument.
	 */
	String name1, image;
	String mail;
	String link;
	String link_image;
	String web;
	String phone;
	String desc;
	Button bt1,bt2,bt3,bt4,bt5;
	/**
	 * Resource id of the header image, kept so the map button can pass it on to Ocio_map.
	 */
	int title_image;
	MapView mMapView;
	LatLng fromPosition;
	private GoogleMap googleMap;
	private Marker marker;
	/**
	 * Starts empty so that, when the arguments carry no "name", the layout check below still has a
	 * value and falls to the ocio_detail layout.
	 */
	String type = "";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// Entry fields are read only when a "name" argument exists; otherwise the strings stay
		// null and the coordinates stay 0.0.
		if (bundle.getString("name") != null) {
			name1 = bundle.getString("name");
			image = bundle.getString("bitmap");
			latitude = bundle.getDouble("lati");
			longitude = bundle.getDouble("long");
			mail = bundle.getString("mail");
			link = bundle.getString("link");
			web = bundle.getString("web");
			phone = bundle.getString("phone");
			desc = bundle.getString("desc");
			video = bundle.getString("video");
			link_image = bundle.getString("link_image");

			type = bundle.getString("type");

			System.out.println(type);

			System.out.println(phone);
			System.out.println(link);
			System.out.println(mail);
			System.out.println(video);
			System.out.println(link_image);

			fromPosition = new LatLng(latitude, longitude);
		}

		// "fiesta" entries inflate ocio_fiesta and all other types inflate ocio_detail; both
		// layouts are searched for the same view ids below.
		if (!type.equals("fiesta")) {
			rootView = inflater
					.inflate(R.layout.ocio_detail, container, false);

		} else {
			rootView = inflater
					.inflate(R.layout.ocio_fiesta, container, false);

		}

		textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);


		textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		// The header title and image are set only when a "title" argument is present; otherwise
		// title_image stays 0 and is forwarded as 0 to the map screen.
		if (this.getArguments().getString("title")!= null) {
			textView_notbar.setText(this.getArguments().getString("title"));
			textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			ImageView image = (ImageView) rootView.findViewById(R.id.sub_header_image);
			image.setImageResource(this.getArguments().getInt("title_image"));
			title_image = getArguments().getInt("title_image");
		}

		// The cast assumes the host activity is Main_activity, whose side menu is opened from the
		// left.
		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity())
						.getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		bt1 = (Button) rootView.findViewById(R.id.button1);
		bt2=  (Button) rootView.findViewById(R.id.button2);
		bt3=  (Button) rootView.findViewById(R.id.button3);
		bt4=  (Button) rootView.findViewById(R.id.button4);
		bt5 = (Button) rootView.findViewById(R.id.button5);


		img = (ImageView) rootView.findViewById(R.id.image_details);
		TextView tv = (TextView) rootView.findViewById(R.id.textView2);
		tv.setTypeface(Global_Class.getFont(getActivity()));
		// desc is rendered as HTML first, then Linkify makes web URLs, mail addresses, phone
		// numbers and map addresses in it clickable.
		tv.setText(Html.fromHtml(desc));
		Linkify.addLinks(tv, Linkify.ALL);


		// A contact button whose string is empty gets its inactive icon and is disabled, so its
		// click handler only runs for non-empty values; the share button bt4 is never disabled.
		if(phone.equals("")){
			bt1.setBackgroundResource(R.mipmap.phoneinactive);
			bt1.setEnabled(false);
		}
		else{
			bt1.setBackgroundResource(R.mipmap.smart_phone);
			bt1.setEnabled(true);
		}
		if(mail.equals("")){
			bt2.setBackgroundResource(R.mipmap.mailinactive);
			bt2.setEnabled(false);}
		else{
			bt2.setBackgroundResource(R.mipmap.mailactive);
			bt2.setEnabled(true);
		}
		if(web.equals("")){
			bt3.setBackgroundResource(R.mipmap.webinactive);
			bt3.setEnabled(false);}
		else{
			bt3.setBackgroundResource(R.mipmap.webactive);
			bt3.setEnabled(true);
		}
		if(video.equals("")){
			bt5.setBackgroundResource(R.mipmap.videoinactive);
			bt5.setEnabled(false);}
		else{
			bt5.setBackgroundResource(R.mipmap.videoactive);
			bt5.setEnabled(true);}

		bt1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(phone!="" || phone!=null){
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					System.out.println("I M IN ONCLICK OF ADAPTER");
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed.
					intent.setData(Uri.parse("tel:"+phone));
					startActivity(intent);
				}
			}
		});

		bt2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mail!="" || mail!=null)
					sendEmail();
			}
		});

		bt3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(web!=null || web!=""){
					// The web string is handed unchanged to whatever app handles ACTION_VIEW for
					// that URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+web));
					startActivity(intent);}
			}
		});

		bt4.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// This intent is used only to ask the PackageManager which activities accept a
				// text/plain send; the chooser gets the per-package copies built below.
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");

				share.putExtra(Intent.EXTRA_TEXT, name1 + "\n"+web+"\n"+ phone +"\n" +desc+"\n");

				// Null when the ImageView holds no BitmapDrawable or the file write fails; a null
				// stream extra is then attached.
				Uri bmpUri = getLocalBitmapUri(img);

				List<Intent> targetedShareIntents = new ArrayList<Intent>();

				List<ResolveInfo> resInfo = view.getContext().getPackageManager().queryIntentActivities(share, 0);
				for (ResolveInfo info : resInfo) {
					String packageName = info.activityInfo.packageName;
					String name = info.activityInfo.name;

					// Activities whose class name contains the filtered word are left out of the
					// share targets.
					if(name.contains("facebook") )
						continue;

					Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
					targetedShare.setType("text/plain");
					targetedShare.putExtra(Intent.EXTRA_TEXT, name1 + "\n"+web+"\n"+ phone +"\n" +desc+"\n");
					targetedShare.putExtra(Intent.EXTRA_STREAM, bmpUri);
					targetedShare.setPackage(packageName);
					targetedShareIntents.add(targetedShare);
				}
				// The first targeted intent becomes the chooser's main intent and the rest go in
				// as initial intents, so the chooser lists only the filtered set; for example,
				// three matches with one filtered out give one main intent plus one extra.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Via");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);

			}
		});

		bt5.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(video!="" || video!=null){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+video));
					startActivity(intent);}
			}
		});

		imgButton = (ImageView) rootView.findViewById(R.id.imageView2);
		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens Ocio_map with the coordinates, name and current header, and adds a
				// back-stack entry so Back returns to this screen.
				Bundle args = new Bundle();
				args.putDouble("lati", latitude);
				args.putDouble("long", longitude);
				args.putString("name", name1);
				args.putInt("title_image", title_image);
				args.putString("title", textView_notbar.getText().toString());
				Fragment fragment = new Ocio_map();
				fragment.setArguments(args);

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();

			}
		});
		// Picasso loads asynchronously and shows nophoto until the image arrives; fit() waits
		// until img has been measured.
		Picasso.with(getActivity())
				.load(image)
				.fit().centerInside().placeholder(R.mipmap.nophoto).into(img);

		tv_name = (TextView) rootView.findViewById(R.id.textView1);
		tv_name.setText(name1);
		tv_name.setTypeface(Global_Class.getFontBold(getActivity()));

		// MapView requires that the Fragment manage its lifecycle by
		// calling the MapView lifecycle methods (see onResume, onPause,
		// onDestroy and onLowMemory below).
		mMapView = (MapView) rootView.findViewById(R.id.mapView);
		// Passing savedInstanceState lets the MapView restore its own state.
		mMapView.onCreate(savedInstanceState);

		mMapView.onResume();// needed to get the map displayed immediately

		try {
			// An initialization failure is only logged, and the map setup continues.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onMapReady is called later, on the main thread, once the map is ready.
		mMapView.getMapAsync(this);

		// Hides the map, its frame, the two divider views and the map button for "fiesta" entries.
		if (type.equals("fiesta")) {

			rootView.findViewById(R.id.frame).setVisibility(View.GONE);
			rootView.findViewById(R.id.view1).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.view2).setVisibility(
					View.GONE);

			imgButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.mapView).setVisibility(
					View.GONE);

		}


		return rootView;
	}

	@Override
	public void onMapReady(GoogleMap mMap) {
		// For showing a move to my location button
		try
		{
			mMap.setMyLocationEnabled(true);

		}
		catch (SecurityException e)
		{
			// location permission not granted
		}


		// Only non-fiesta entries get the custom marker, with the camera centred on it at zoom 16.
		if (!(type.equals("fiesta"))) {


			Marker marker =   mMap.addMarker(new MarkerOptions().
                    position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon)));
			marker.showInfoWindow();

			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
		}
	}

	/**
	 * Copies the bitmap shown in iv into a new PNG in the public Downloads folder and returns a
	 * content URI for it from the FileProvider registered under the "com.veltalor.fileprovider"
	 * authority. Returns null when the drawable is not a BitmapDrawable or an IOException occurs.
	 */
	public Uri getLocalBitmapUri(ImageView iv) {
		// Extract Bitmap from ImageView drawable
		Drawable drawable = iv.getDrawable();
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable){
			bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		} else {
			return null;
		}

		Uri bmpUri = null;
		try {
			// The millisecond timestamp in the name gives each share its own file.
			File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 90 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			// file:// URIs are not allowed from API 24 on: the app's FileProvider hands out a content:// URI
			bmpUri = FileProvider.getUriForFile(getActivity(), "com.veltalor.fileprovider", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}


	/**
	 * ACTION_SENDTO with a bare mailto: URI keeps the chooser to mail apps, and the address goes
	 * in through EXTRA_EMAIL. If no app can handle the intent, a toast is shown instead.
	 */
	protected void sendEmail() {
		Log.i("Send email", "");
		String[] TO = {""+mail +""};
		String[] CC = {""};
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, ":: Contact ::");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There is no email App installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when the PackageManager finds the package and false when it throws
	 * NameNotFoundException.
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Inserts the bitmap into the MediaStore image collection with the title "Title" and parses
	 * the returned path into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Each lifecycle override forwards to the MapView; the null check covers calls that arrive
	 * before onCreateView has assigned mMapView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}

}
