/*
 * Lets the user report an incident with a category, a required comment, an optional photo and the
 * phone's location. Camera and gallery results arrive in onActivityResult, which scales the
 * picture and keeps it in bitmap; the send button compresses that bitmap to Base64 JPEG, reads the
 * location and posts everything through Send to insertIncidencias.php. On success Send records the
 * returned id in the "preferencename" preferences and resets the form.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.GPSTracker;
import Others_Classes.JSONParser;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Context;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Incidencias_Fragment extends Fragment {

	/**
	 * Request codes that tell the camera result from the gallery result in onActivityResult.
	 */
	static final int CAMERA_REQUEST = 100, GALLERY_REQUEST = 200;
	// the six categories enviar_detail shows an icon for
	static final String[] CATEGORIES = {"Mobiliario Urbano", "Tráfico y Señalética", "Basuras y Residuos",
			"Pavimentos y Alcantarillas", "Animales y Plagas", "Limpieza y Jardinería"};

	Spinner _category;
	EditText _comment;
	ImageView _photo;
	Button _send;
	/**
	 * The scaled photo awaiting upload; null means the report goes without an image.
	 */
	Bitmap bitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.incidencias_form, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		TextView _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle bundle = getArguments();
		if (bundle != null) {
			_textView_notbar.setText(bundle.getString("title"));
			((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));
		}

		_category = (Spinner) rootView.findViewById(R.id.spn_category);
		// The spinner's items come from CATEGORIES, so the category sent is always one of those
		// six strings.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CATEGORIES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_category.setAdapter(adapter);
		_comment = (EditText) rootView.findViewById(R.id.et_comment);
		_comment.setTypeface(Global_Class.getFont(getActivity()));
		_photo = (ImageView) rootView.findViewById(R.id.iv_photo);

		rootView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty MediaStore row gives the camera a URI to write the full-size photo to;
				// it is kept in Global_Class.fileUri because the result only comes back later, in
				// onActivityResult.
				Global_Class.fileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Global_Class.fileUri);
				// started from the activity: Main_activity hands the result to this fragment
				getActivity().startActivityForResult(intent, CAMERA_REQUEST);
			}
		});
		rootView.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				getActivity().startActivityForResult(intent, GALLERY_REQUEST);
			}
		});

		_send = (Button) rootView.findViewById(R.id.btn_send);
		_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = _comment.getText().toString().trim();
				if (comment.equals("")) {
					Toast.makeText(getActivity(), "Escriba un comentario", Toast.LENGTH_SHORT).show();
					return;
				}
				// With no photo the "image" field is sent as an empty string.
				String image = "";
				if (bitmap != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// JPEG at quality 80, then Base64 so the bytes can travel as a form field.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				}
				// Without a location both coordinates go out as "0.0".
				double lat = 0, lng = 0;
				GPSTracker gps = new GPSTracker(getActivity());
				if (gps.canGetLocation()) {
					lat = gps.getLatitude();
					lng = gps.getLongitude();
				}
				// Disabled until Send's onPostExecute, so a second tap cannot post the same report
				// twice.
				_send.setEnabled(false);
				new Send().execute(_category.getSelectedItem().toString(), comment, image, String.valueOf(lat), String.valueOf(lng));
			}
		});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the photo chosen earlier.
		if (resultCode != Activity.RESULT_OK) return;
		try {
			if (requestCode == CAMERA_REQUEST) {
				bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Global_Class.fileUri);
			} else if (requestCode == GALLERY_REQUEST && data != null) {
				bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
			} else {
				return;
			}
			// keep the upload small: at most 800 px on the long side
			float scale = Math.min(1f, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			// A 3200 x 2400 photo gives scale 0.25 and becomes 800 x 600; one already within 800
			// px keeps scale 1. Math.max keeps each side at least 1 px, so 4000 x 2 becomes 800 x
			// 1.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			_photo.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class Send extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... p) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The five values arrive in the order passed to execute: category, comment, image,
			// latitude, longitude.
			params.add(new BasicNameValuePair("category", p[0]));
			params.add(new BasicNameValuePair("comment", p[1]));
			params.add(new BasicNameValuePair("image", p[2]));
			params.add(new BasicNameValuePair("latitude", p[3]));
			params.add(new BasicNameValuePair("longitude", p[4]));
			return new JSONParser().makeHttpRequest(Global_Class.APP_URL + "insertIncidencias.php", "POST", params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips all view work once the fragment is no longer attached.
			if (getActivity() == null) return;
			_send.setEnabled(true);
			try {
				// A failed request returns "", which fails to parse here and reaches the failure
				// toast, as does any "success" other than 1.
				JSONObject json = new JSONObject(result);
				if (json.getInt("success") == 1) {
					// Incidencias_enviar.loadArray reads the ids sent from this phone
					SharedPreferences prefs = getActivity().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
					int size = prefs.getInt("offer", 0);
					// "offer" counts stored ids and each id goes under the next index: the first
					// success writes "offer_ar0" and sets "offer" to 1, the next writes
					// "offer_ar1".
					prefs.edit().putString("offer_ar" + size, json.getString("id")).putInt("offer", size + 1).commit();
					_comment.setText("");
					_photo.setImageResource(R.mipmap.nophoto);
					bitmap = null;
					Toast.makeText(getActivity(), "Incidencia enviada", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "No se pudo enviar la incidencia", Toast.LENGTH_SHORT).show();
		}
	}
}
