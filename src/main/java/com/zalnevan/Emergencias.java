/*
 * Shows an emergency screen with three buttons: one opens an SMS composer with a map link and the
 * current coordinates, one opens the dialer with a fixed number, and one displays the coordinates.
 * The location is read once from GPSTracker while the view is created and stored in fields that
 * the SMS click reads later. If the tracker cannot provide a location, a dialog offers to open the
 * system location settings. Title and header image come from the "title" and "title_image"
 * arguments.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.GPSTracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

public class Emergencias extends Fragment {

	private ListView _listView;
	private TextView _textView_notbar;
	private ImageView _titleImage;
	private ResideMenu resideMenu;
	Button sms, dial, latlang;
    GPSTracker gps;
    /**
     * These stay 0.0 until a location is read. The SMS button treats both being zero as "no
     * location".
     */
    double latitude ;
    double longitude ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_emergencias,
				container, false);
		rootView.findViewById(R.id._menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Main_activity activity = (Main_activity) getActivity();
						resideMenu = activity.getResideMenu();
						resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
					}
				});
		_titleImage = (ImageView) rootView.findViewById(R.id.sub_header_image);

        // A new tracker is created each time the view is created.
        gps = new GPSTracker(getActivity());
		_textView_notbar = (TextView) rootView
				.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		_listView = (ListView) rootView.findViewById(R.id.directory_list);
		Bundle arguments = getArguments();
		if (arguments != null) {
			_textView_notbar.setText(arguments.getString("title"));
			_titleImage.setImageResource(arguments.getInt("title_image"));
		}

		sms = (Button) rootView.findViewById(R.id.button3);
		sms.setTypeface(Global_Class.getFontSemiBold(getActivity()));

		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				// This MIME type opens the SMS composer. The body is added only when coordinates
				// are known.
				sendIntent.setType("vnd.android-dir/mms-sms");
				// A fix at exactly 0,0 counts as unknown and sends an empty message. With latitude
				// 40.5 and longitude -3.7, the body carries "40.5,-3.7" in the map query, then
				// each value on its own labelled line.
				if (latitude != 0 || longitude != 0) {
					sendIntent.putExtra("sms_body", "https://maps.google.com/?q="  + latitude + "," + longitude + "\n" +
                        "Current Latitude: " +latitude + " \n"  +
                        "Current Longitude: " + longitude);
				}
				startActivity(sendIntent);
			}
		});

        dial = (Button) rootView.findViewById(R.id.button1);
        latlang = (Button) rootView.findViewById(R.id.button2);

        // The text is cleared so the button shows nothing when no location can be read.
        latlang.setText("");




        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                System.out.println("I M IN ONCLICK OF ADAPTER");
                // ACTION_DIAL only fills in the dialer with this number. No call is placed until
                // the user presses call.
                intent.setData(Uri.parse("tel:112"));
                startActivity(intent);
            }
        });


        // check if GPS enabled
        if(gps.canGetLocation()) {
            // The values are read only here, so later movement is not reflected until onCreateView
            // runs again.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            latlang.setText(latitude + "\n" +longitude);
            latlang.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("GPS is settings");
            alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
            alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The screen reads location only in onCreateView, so coming back from settings
                    // does not refresh the coordinates.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    getActivity().startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
		return rootView;
	}

}
