/*
 * Shows one business's details taken from the fragment's arguments: its name, HTML description and
 * photo, a map marker, and buttons to dial, browse, email, share or route. onCreateView copies the
 * arguments into string fields, and the click listeners read those fields when tapped. It also
 * parses the coordinates into fromPosition before calling getMapAsync, so onMapReady can place the
 * marker. The fragment's lifecycle callbacks are forwarded to the MapView. The route button
 * replaces this fragment with Ocio_map and keeps it on the back stack.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class empresas_details extends Fragment implements OnMapReadyCallback {
	Button menu, web, mail, phone, route, sharing;
	TextView bus_name, offer_title, desc;
	GoogleMap map;
	ImageView image_details;
	/**
	 * Business values are filled once in onCreateView and read later by the listeners. The web
	 * listener rewrites buss_web in place, so an added scheme is kept for later taps.
	 */
	String buss_desc, offer_photo, offer_price, buss_photo, buss_lat, buss_lng, buss_phone, buss_name, buss_mail, buss_web, name1, offer_name, id = "0", data, video;
	AlertDialog.Builder builder;
	double latitude, longitude;
	/**
	 * Set only when both coordinate strings are non-empty. It stays null otherwise, and onMapReady
	 * then adds no marker.
	 */
	LatLng fromPosition;
	int check = 0;
	ListView lv1;
	Point p;
	TextView textView_notbar;
	MapView mMapView;
	private GoogleMap googleMap;

	/**
	 * MapView needs the fragment's lifecycle events forwarded to it. mMapView is assigned in
	 * onCreateView, which runs before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.offer_business_details, container, false);
		textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		// The header text and image are applied only when a title argument exists. title_image is
		// read as an int resource id.
		if (getArguments().getString("title") != null) {
			textView_notbar.setText(getArguments().getString("title"));
			textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
			ImageView sub_header_image = (ImageView) rootView.findViewById(R.id.sub_header_image);
			sub_header_image.setImageResource(getArguments().getInt("title_image"));
		}
		Bundle extra = getArguments();
		if (extra != null) {
			buss_name = extra.getString("business_name");
			buss_web = extra.getString("business_web");
			buss_desc = extra.getString("business_desc");
			buss_phone = extra.getString("business_phone");
			buss_mail = extra.getString("business_mail");
			buss_photo = extra.getString("business_image");
			buss_lat = extra.getString("business_lat");
			buss_lng = extra.getString("business_lng");
			id = extra.getString("business_id");
			// Both strings must be non-empty before parsing; for example "40.4" and "-3.7" give
			// LatLng(40.4, -3.7).
			if (!buss_lat.equals("") && !buss_lng.equals("")) {
				fromPosition = new LatLng(Double.parseDouble(buss_lat), Double.parseDouble(buss_lng));
			}
		}
		image_details = (ImageView) rootView.findViewById(R.id.image_details);
		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		phone = (Button) rootView.findViewById(R.id.phone);
		mail = (Button) rootView.findViewById(R.id.mail);
		web = (Button) rootView.findViewById(R.id.web);
		sharing = (Button) rootView.findViewById(R.id.sharing);
		route = (Button) rootView.findViewById(R.id.route);
		offer_title = (TextView) rootView.findViewById(R.id.offer_title);
		offer_title.setTypeface(Global_Class.getFontSemiBold(getActivity()));
		desc = (TextView) rootView.findViewById(R.id.desc);
		desc.setTypeface(Global_Class.getFont(getActivity()));
		mMapView = (MapView) rootView.findViewById(R.id.mapView);
		// MapView must receive onCreate with the saved state before getMapAsync. onResume is
		// called here as well because the view is built after the fragment's own onResume point.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();

		// An initialization failure is only printed, so the rest of the view still builds.
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map arrives later through onMapReady, by which time fromPosition has already been
		// set above.
		mMapView.getMapAsync(this);
		setText(buss_name, offer_title);
		// The description is parsed as HTML, so its tags are rendered rather than shown as text.
		desc.setText(Html.fromHtml(buss_desc));
		loadImage(buss_photo, image_details);
		// An empty phone string shows the inactive icon and disables the button; any other value
		// wires the dial listener. The web and mail buttons below follow the same rule.
		if (buss_phone.equals("")) {
			phone.setBackgroundResource(R.mipmap.phoneinactive);
			phone.setEnabled(false);
		} else {
			phone.setBackgroundResource(R.mipmap.smart_phone);
			phone.setEnabled(true);
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					makeCall(buss_phone);
				}
			});
		}
		if (buss_web.equals("")) {
			web.setBackgroundResource(R.mipmap.webinactive);
			web.setEnabled(false);
		} else {
			web.setBackgroundResource(R.mipmap.webactive);
			web.setEnabled(true);
			web.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!buss_web.startsWith("http://") && !buss_web.startsWith("https://")) {
						buss_web = "http://" + buss_web;
					}
					Intent openWebPage = new Intent(Intent.ACTION_VIEW);
					openWebPage.setData(Uri.parse(buss_web));
					startActivity(openWebPage);
				}
			});
		}
		if (buss_mail.equals("")) {
			mail.setBackgroundResource(R.mipmap.mailinactive);
			mail.setEnabled(false);
		} else {
			mail.setBackgroundResource(R.mipmap.mailactive);
			mail.setEnabled(true);
			mail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail();
				}
			});
		}
		sharing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				// The shared text puts name, phone, mail and description on separate lines.
				share.putExtra(Intent.EXTRA_TEXT, buss_name + "\n" + buss_phone + "\n" + buss_mail + "\n" + buss_desc + "\n");
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				// Lists every activity that accepts ACTION_SEND with text/plain. Each one that is
				// kept gets its own copy of the share intent, bound to it with setPackage.
				List<ResolveInfo> resInfos = v.getContext().getPackageManager().queryIntentActivities(share, 0);
				// offer every text-sharing app except Facebook
				for (ResolveInfo resInfo : resInfos) {
					String packageName = resInfo.activityInfo.packageName;
					if (resInfo.activityInfo.name.contains("facebook")) {
						continue;
					}
					Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
					targetedShare.setType("text/plain");
					targetedShare.putExtra(Intent.EXTRA_TEXT, buss_name + "\n" + buss_phone + "\n" + buss_mail + "\n" + buss_desc + "\n");
					targetedShare.setPackage(packageName);
					targetedShareIntents.add(targetedShare);
				}
				// The first kept intent becomes the chooser's main target, and the rest go in as
				// EXTRA_INITIAL_INTENTS, so the chooser lists only the kept apps.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Via");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
		});
		// Routing needs both coordinates, the same condition used for fromPosition.
		if (buss_lat.equals("") || buss_lng.equals("")) {
			route.setBackgroundResource(R.mipmap.routeinactive);
			route.setEnabled(false);
		} else {
			route.setBackgroundResource(R.mipmap.routeactive);
			route.setEnabled(true);
			route.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Log.i("Lat", buss_lat);
					Log.i("long", buss_lng);
					// Ocio_map reads the keys "lati", "long", "name", "title" and "title_image".
					// addToBackStack lets Back return to these details.
					Bundle bundle = new Bundle();
					bundle.putDouble("lati", Double.parseDouble(buss_lat));
					bundle.putDouble("long", Double.parseDouble(buss_lng));
					bundle.putString("name", buss_name);
					bundle.putString("title", "Guía de Empresas");
					bundle.putInt("title_image", R.mipmap.empersias_black);
					Fragment fragment = new Ocio_map();
					fragment.setArguments(bundle);
				   getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_fragment, fragment).addToBackStack(null).commit();
				}
			});
		}
		return rootView;
	}
	public void setText(String msg,TextView text){
		text.setText(msg);
	}
	public void loadImage(String image_url, ImageView view)
	{
		// The nophoto image shows while loading and also replaces a failed load.
		Picasso.with(getActivity()).load(image_url).placeholder(R.mipmap.nophoto).error(R.mipmap.nophoto).into(view);
	}
	private void makeCall(String contactNumber) {
		if (contactNumber != "" || contactNumber != null) {
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + contactNumber));
			startActivity(callIntent);
		}
	}
	protected void sendEmail()
	{
		Log.i("Send email", "");
		String[] TO = { "" + buss_mail };
		String[] CC = { "" };
		// ACTION_SENDTO with a bare "mailto:" restricts handlers to email apps. The recipient
		// travels in EXTRA_EMAIL.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, ":: Contact ::");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		try
		{
			// If no activity can take the intent, a toast is shown instead of a crash.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(getActivity(), "There is no email App installed.", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onMapReady(GoogleMap map) {
		// With no coordinates the map is left empty and unpositioned.
		if (fromPosition == null) return;
		MarkerOptions markerOptions = new MarkerOptions()
				.position(fromPosition)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon));
		map.addMarker(markerOptions).showInfoWindow();

		// The camera centres on the marker at zoom level 16.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(fromPosition, 16));
	}
}
