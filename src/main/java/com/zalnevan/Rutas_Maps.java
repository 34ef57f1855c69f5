/*
 * A fragment that shows one route on a MapView together with its details. The header comes from
 * the arguments, the device location is checked through GPSTracker, and the result task loads the
 * route by id from getRoute.php. That task fills marker1, waypoint and the detail fields, then
 * draws markers and polyline segments, fits the camera and sets the texts. The map arrives through
 * onMapReady, and the task can finish first. In that case the task stores itself in pending, and
 * onMapReady runs its onPostExecute again. Clicking the "relative" view opens pdf_viewer with the
 * route's pdf value.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.FontTextView;
import Others_Classes.GPSTracker;
import Others_Classes.JSONParser_Array;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rutas_Maps extends Fragment implements LocationListener,OnMapReadyCallback {
	Polyline polyline;
	/**
	 * Collects every vertex of the drawn path; used only to compute the camera bounds.
	 */
	List<LatLng> poly = new ArrayList<>();
	MarkerOptions markerOptions;
	private LocationManager locationManager;
	private String provider;
	JSONParser_Array jParser = new JSONParser_Array();
	/**
	 * marker1 holds the labelled markers and waypoint the path points, both as coordinate strings
	 * from the server.
	 */
	ArrayList<data> marker1 = new ArrayList<>();
	ArrayList<data> waypoint = new ArrayList<>();
	double latitude;
	double longitude;
	double lat;
	double longi;
	LatLng latLng;
	// google map object
	private GoogleMap googleMap;
	int i = 0;
	JSONArray jArray;
	GPSTracker gps;
	MapView mMapView;
	TextView textView_notbar;
	String id,pdf;
	FontTextView _name,_duration;
	TextView _type,_difficulty,_height,_distance;
	String name,duration,difficulty,height,distance,type;
	private Hashtable<String, String> markers;
	// a route loaded before the map came: drawn when it comes
	result pending;

	/**
	 * MapView must receive the fragment's lifecycle calls; these four overrides forward them.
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

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View getView = inflater.inflate(R.layout.rutes_map, container, false);
		textView_notbar = (TextView) getView.findViewById(R.id.textView_notbar);
		textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		if(getArguments().getString("title")!=null) {
			textView_notbar.setText(getArguments().getString("title"));
			ImageView iv = (ImageView) getView.findViewById(R.id.sub_header_image);
			iv.setImageResource(getArguments().getInt("title_image"));
		}

		getView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Main_activity mActivity = (Main_activity) getActivity();
				mActivity.getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);

			}
		});

		// **************************************   map  ****************************************
		gps = new GPSTracker(getActivity());

		mMapView = (MapView) getView.findViewById(R.id.mapView);
		// MapView.onCreate must run before any other call on the MapView.
		mMapView.onCreate(savedInstanceState);

		try {
			// check if GPS enabled
			if (gps.canGetLocation()) {
				i++;
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// getting LocationManager object from System Service
				// LOCATION_SERVICE
				locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

				// getting GPS status
				boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				// creating a criteria object to retrieve provider
				Criteria criteria = new Criteria();

				// getting the name of the best provider
				provider = locationManager.getBestProvider(criteria, false);

				// getting Current Location

				Location location = locationManager.getLastKnownLocation(provider);

				if (location != null) {
					System.out.println("Provider " + provider + " has been selected.");
					onLocationChanged(location);
				} else {
					System.out.println("from the Else");
				}

				// If the GPS provider is off, the system location settings screen opens, even when
				// GPSTracker reported that a location was available.
				if (!isGPSEnabled) {
					Intent myIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
				}
				lat = latitude;
				longi = longitude;

				// googleMap is always null on a fresh view, so the map is requested here; it is
				// requested again below whatever this branch does.
				if (googleMap == null) {
					mMapView.getMapAsync(this);
				}
			} else {
				i = 0;
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ************************************    ends here   ****************************************
		mMapView.onResume();// needed to get the map to display immediately

		try {
			// Initializes the Maps API so that BitmapDescriptorFactory and CameraUpdateFactory can
			// be used.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onMapReady may run more than once; pending is cleared after its first replay, so the
		// route is drawn only once.
		mMapView.getMapAsync(this);


		_name=(FontTextView)getView.findViewById(R.id.textView7);
		_duration=(FontTextView)getView.findViewById(R.id.textView9);
		_type=(TextView)getView.findViewById(R.id.textView14);
		_difficulty=(TextView)getView.findViewById(R.id.textView15);
		_height=(TextView)getView.findViewById(R.id.textView16);
		_distance=(TextView)getView.findViewById(R.id.textView17);

		_distance.setTypeface(Global_Class.getFontLight(getActivity()));
		_type.setTypeface(Global_Class.getFontLight(getActivity()));
		_duration.setTypeface(Global_Class.getFontLight(getActivity()));
		_difficulty.setTypeface(Global_Class.getFontLight(getActivity()));
		_height.setTypeface(Global_Class.getFontLight(getActivity()));

		// pdf is null until the result task has parsed a record.
		getView.findViewById(R.id.relative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b=new Bundle();
				b.putString("title", getArguments().getString("title"));
				b.putInt("title_image",getArguments().getInt("title_image"));
				b.putString("pdf", pdf);
				Fragment _fragment = new pdf_viewer();
				_fragment.setArguments(b);

				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, _fragment).addToBackStack(null).commit();

			}
		});
		new result().execute(null,null,null);


		return getView;
	}

	class result extends AsyncTask<String, String, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied before each load, so a rerun does not draw duplicate markers or segments.
			marker1.clear();
			waypoint.clear();
			poly.clear();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The map is not ready yet, so drawing is deferred; onMapReady calls this method again
			// through pending.
			if (googleMap == null) {
				pending = this;
				return;
			}
			try {


				// The first marker gets the green icon and the rest get marker_icon; with 3
				// markers, index 0 is green and indexes 1 and 2 use the default icon.
				for (int i = 0; i < marker1.size(); i++) {


					if (i==0) {
						googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(Double.parseDouble(marker1.get(i).lati), Double.parseDouble(marker1
										.get(i).longi))).title(marker1.get(i).desc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.points_green)));

					}
					else {

						googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(Double.parseDouble(marker1.get(i).lati), Double.parseDouble(marker1
										.get(i).longi))).title(marker1.get(i).desc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon)));
					}

				}

				// Each consecutive pair of waypoints becomes one 2-point segment, and poly
				// receives the first point once and then each later point. With 4 waypoints this
				// gives 3 segments and 4 entries in poly. With 0 or 1 waypoint nothing is drawn
				// and poly stays empty.
				for (int i = 1; i < waypoint.size(); i++) {
					double lat,lang,lat1,lang1;
					lat=Double.parseDouble(waypoint.get(i-1).lati);
					lang=Double.parseDouble(waypoint.get(i-1).longi);
					lat1=Double.parseDouble(waypoint.get(i).lati);
					lang1=Double.parseDouble(waypoint.get(i).longi);

					if (i == 1) poly.add(new LatLng(lat, lang));
					poly.add(new LatLng(lat1, lang1));
					LatLng latLng1 = new LatLng( lat, lang );
					LatLng latLng2 = new LatLng( lat1, lang1 );

					System.out.println(lat1+" "+lang1);
					googleMap.addPolyline(new PolylineOptions()
							.add(latLng1, latLng2)
							.width( 4 )
							.color(Color.BLUE)
							.geodesic(true));



				}
				// LatLngBounds.Builder.build throws when no point was included, so an empty poly
				// only skips the camera move here; the texts below are still set. The padding is
				// 70 pixels.
				try {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();

					for (LatLng latLng1 : poly) {
						builder.include(latLng1);
					}
					LatLngBounds bounds = builder.build();
					googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
				}
				catch (Exception e)
				{e.printStackTrace();}
				// These fields come from the last record that doInBackground parsed.
				_name.setText(name);
				_duration.setText(duration);
				_type.setText(type);
				_difficulty.setText(difficulty);
				_height.setText(height);
				_distance.setText(distance);

			}
			catch (Exception e){e.printStackTrace();}
		}

		@Override
		protected String doInBackground(String... params) {

			// The id argument is appended to the query string unchanged.
			jArray = jParser.getJSONFromUrl(Global_Class.APP_URL+"getRoute.php?id="+getArguments().getString("id"));

			// Every record overwrites the scalar fields, while markers and waypoints from all
			// records accumulate.
			for (int i = 0; i < jArray.length(); i++) {
				// A missing key stops parsing the current record at that point; items it already
				// added to the lists remain.
				try {

					JSONObject jobject = jArray.getJSONObject(i);
					id = jobject.getString("id");
					name = jobject.getString("name");
					duration = jobject.getString("duration");
					difficulty = jobject.getString("difficulty");
					height = jobject.getString("height");
					distance = jobject.getString("distance");
					type = jobject.getString("type");
					pdf = jobject.getString("pdf");
					System.out.println("PDF "+pdf);

					// "direction" holds JSON text, which is parsed as a second level here.
					JSONObject jobject_direction = new JSONObject(jobject.getString("direction"));
					JSONArray _marker = jobject_direction.getJSONArray("markers");
					for (int k = 0; k < _marker.length(); k++) {
						JSONObject jobject_ = _marker.getJSONObject(k);
						String desc = jobject_.getString("description");
						// Keys A and F are kept as strings and stored as lati and longi; they
						// become doubles only when drawn, where a bad value aborts drawing through
						// the outer catch.
						String lat = jobject_.getJSONObject("coordinates").getString("A");
						String longi = jobject_.getJSONObject("coordinates").getString("F");
						marker1.add(new data( desc, lat, longi));

					}
					// *****   Waypoints ***************
					JSONArray _way = jobject_direction.getJSONArray("waypoints");
					// All nested "waypoint" arrays are flattened into one list in order, so a
					// segment also joins the last point of one group to the first point of the
					// next.
					for (int k = 0; k < _way.length(); k++) {
						JSONObject jobject_ = _way.getJSONObject(k);
						JSONArray _points = jobject_.getJSONArray("waypoint");
						System.out.println(_points.toString());
							for (int s=0;s<_points.length();s++)
							{
								JSONObject jobject_1 = _points.getJSONObject(s);
								String lat = jobject_1.getString("A");
								String longi = jobject_1.getString("F");
								System.out.println(lat);
								waypoint.add(new data( "", lat, longi));
							}
					}
					// *****   Waypoints ***************
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	/**
	 * Coordinates stay as strings, and desc is empty for waypoints.
	 */
	class data
	{
		String desc,lati,longi;
		data(String desc,String lati,String longi)
		{
			this.desc=desc;
			this.lati=lati;
			this.longi=longi;
		}
	}


	@Override
	public void onLocationChanged(Location location) {
		// The latitude is truncated to an int and only printed.
		int lat = (int) location.getLatitude();
		System.out.println(lat);
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * Stores the map, switches to satellite view and centres the camera at zoom 18 on the
	 * coordinates read in onCreateView, which are 0,0 if no location was read. It then replays any
	 * drawing that was deferred.
	 */
	@Override
	public void onMapReady(GoogleMap google_map) {
		googleMap=google_map;
		googleMap.setMyLocationEnabled(true);
		googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng arg0) {
				// Only records the long-pressed position in latLng.
				latLng = arg0;
			}
		});
		if (pending != null) {
			pending.onPostExecute(null);
			pending = null;
		}
	}
}
