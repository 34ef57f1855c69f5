/*
 * Plays a radio stream: a getURLData fetch of getRadio.php supplies the station title and stream
 * link, and the play image then toggles Global_Class.player, a player shared through a static
 * field. The playing flag belongs to this fragment and tracks whether it started the stream; the
 * image swaps between playup and stopup to match.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;
import Others_Classes.getURLData;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import org.json.JSONObject;

public class Radio_Fragments extends Fragment {

	String link;
	boolean playing = false;
	ImageView play;
	CircleProgressBar _progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.radio_layout, container, false);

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
		_progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
		_progressBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		TextView name = (TextView) rootView.findViewById(R.id.radio_name);
		name.setTypeface(Global_Class.getFontSemiBold(getActivity()));

		// onPostExecute runs on the main thread, so it can set the title text; a null or
		// unparsable body is caught and the progress bar still hides.
		new getURLData() {
			@Override
			protected void onPostExecute(String response) {
				try {
					JSONObject radio = new JSONObject(response);
					name.setText(radio.getString("title"));
					link = radio.getString("link");
				} catch (Exception e) {
					e.printStackTrace();
				}
				_progressBar.setVisibility(View.GONE);
			}
		}.execute(Global_Class.APP_URL + "getRadio.php");

		play = (ImageView) rootView.findViewById(R.id.play_imv);
		play.setBackgroundResource(R.mipmap.playup);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until the fetch has produced a link.
				if (link == null) return;
				// a second tap stops the stream
				if (playing) {
					Global_Class.player.reset();
					playing = false;
					play.setBackgroundResource(R.mipmap.playup);
					return;
				}
				try {
					// reset returns the player to its idle state, the only state in which
					// setDataSource is accepted.
					Global_Class.player.reset();
					Global_Class.player.setDataSource(link);
					Global_Class.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// Preparing asynchronously keeps network buffering off the main thread;
					// playback begins only in onPrepared.
					Global_Class.player.prepareAsync();
					// The flag and stop icon are set at once, before sound starts; if any step
					// above throws, both stay unchanged.
					playing = true;
					play.setBackgroundResource(R.mipmap.stopup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}
}
