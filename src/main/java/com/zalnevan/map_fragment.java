/*
 * Once the map is ready, fetches the JSON array at the category_link argument off the main thread.
 * It then adds one marker per point on the main thread and moves the camera to the first point.
 */
package com.zalnevan;

import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;

import com.veltalor.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/** The points behind a Map_Category entry's category_link, on the map of Ocio_map. */
public class map_fragment extends Ocio_map {

	@Override
	public void onMapReady(final GoogleMap map) {
		new AsyncTask<String, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(String... params) {
				return new JSONParser_Array().getJSONFromUrl(params[0]);
			}

			@Override
			protected void onPostExecute(JSONArray points) {
				// A failed fetch arrives as an empty array, so no markers are drawn.
				for (int i = 0; i < points.length(); i++) {
					try {
						JSONObject point = points.getJSONObject(i);
						LatLng place = new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
						map.addMarker(new MarkerOptions().position(place).title(point.getString("name"))
								.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon)));
						// Only a valid entry 0 moves the camera; if that entry fails, the view
						// stays where it was.
						if (i == 0) map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 14));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(getArguments().getString("category_link"));
	}
}
