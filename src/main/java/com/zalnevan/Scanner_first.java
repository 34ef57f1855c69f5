/*
 * Sets up the scanner screen's header from its arguments and places a SampleFragment in the
 * scanner_frame container through the child fragment manager.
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
import com.reside_menue.ResideMenu;

public class Scanner_first extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.scanner_first, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		TextView _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle bundle = getArguments();
		// Without arguments the header keeps the layout's own text and image.
		if (bundle != null) {
			_textView_notbar.setText(bundle.getString("title"));
			((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));
		}
		// SampleFragment scans and opens the decoded URL itself
		if (getChildFragmentManager().findFragmentById(R.id.scanner_frame) == null) {
			getChildFragmentManager().beginTransaction().replace(R.id.scanner_frame, new SampleFragment()).commit();
		}
		return rootView;
	}
}
