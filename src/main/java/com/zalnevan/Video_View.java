/*
 * Inflates the video page and publishes its list in a static field, where code outside this class
 * can reach it. onDestroyView clears that field only while it still points at this view's list, so
 * a newer page's list is left in place.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltalor.R;

/** The videos page of Multimedia_Tab, which fills the list when the page is selected. */
public class Video_View extends Fragment {

	public static ListView listView;

	public Video_View() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_page, container, false);
		listView = (ListView) rootView.findViewById(R.id.video_page_list);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (listView == getView().findViewById(R.id.video_page_list)) listView = null;
		super.onDestroyView();
	}
}
