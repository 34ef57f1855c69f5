/*
 * Shows one place on a Google map: it reads the header title and image, coordinates and place name
 * from its arguments, which it requires, then requests the map asynchronously and, in onMapReady,
 * drops a marker with its info window open and centres the camera on it at zoom 16. Because it
 * hosts a bare MapView, it forwards the fragment's lifecycle events to the view.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.reside_menue.ResideMenu;

public class Ocio_map extends Fragment implements OnMapReadyCallback {

	MapView mMapView;
	double latitude, longitude;
	String name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.place_map, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		TextView _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle bundle = getArguments();
		_textView_notbar.setText(bundle.getString("title"));
		((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));
		// A missing coordinate reads as 0.0.
		latitude = bundle.getDouble("lati");
		longitude = bundle.getDouble("long");
		name = bundle.getString("name");

		mMapView = (MapView) rootView.findViewById(R.id.mapView);
		// A bare MapView must receive the host's lifecycle calls; onCreate gets the saved state so
		// the map can restore itself.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		try {
			// Initialises the Maps library so BitmapDescriptorFactory can build the marker icon in
			// onMapReady; a failure is only logged.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onMapReady runs later on the main thread, after latitude, longitude and name are already
		// set above.
		mMapView.getMapAsync(this);
		return rootView;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		LatLng place = new LatLng(latitude, longitude);
		map.addMarker(new MarkerOptions().position(place).title(name)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon))).showInfoWindow();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
	}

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
}
