/*
 * Hosts a two-tab pager, Fotos and Videos, under a sliding tab strip and a header whose text and
 * image come from the fragment arguments. While this view exists, left swipe on the side menu is
 * turned off, and onDestroyView turns it back on. The menu button still opens the menu. Selecting
 * the second tab fills Video_View.listView with the inner adapter, built over
 * Multimedia_Fragments' static video links and titles. That adapter derives a thumbnail from each
 * link and opens the link when the thumbnail is tapped.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.SlidingTabLayout;
import Others_Classes.TabInfo;
import Others_Classes.TabPagerAdapter;
import Others_Classes.ViewPagerAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Multimedia_Tab extends Fragment {

	TextView _textView_notbar;
	ImageView _titleImage;
	public static int index;
	HashMap<String, TabInfo> tabInfoMap = new HashMap<>();
	ViewPager viewPager;
	ViewPagerAdapter adapter;
	CharSequence Titles[] = {"Fotos" , "Videos"};
	int Numboftabs =2;
	int currentPosition = 0;
	private ResideMenu resideMenu;
	TextView left_text;
	TabPagerAdapter pagerAdapter;
	SlidingTabLayout tabs;
	ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.multimedia_tab, container, false);

		adapter = new ViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs);
		// The cast requires the host activity to be Main_activity, or it throws
		// ClassCastException.
		resideMenu = ((Main_activity) getActivity()).getResideMenu();

		_textView_notbar = (TextView)rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));


		_titleImage = (ImageView) rootView.findViewById(R.id.sub_header_image);


		// Without arguments, the header keeps the text and image set in the layout.
		Bundle getArg = getArguments();
		if(getArg != null){
			_textView_notbar.setText(getArg.getString("title"));
			_titleImage.setImageResource(getArg.getInt("title_image"));

		}

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same indicator color, whatever its position.
				return getResources().getColor(R.color.WhiteSmoke);
			}
		});
		// Paired with the re-enable in onDestroyView. Without it, left swipe would stay off after
		// leaving this screen.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		// The pager already has its adapter here, so the strip can build its tabs from it.
		tabs.setViewPager(pager);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Position 1 is the Videos tab. A new adapter is built on each selection from the
				// lists as they are at that moment, so reselecting the tab after the download
				// finishes shows the full list.
				if(position == 1){
					Video_View.listView.setAdapter(new adapter(Multimedia_Fragments.aVideoLink , Multimedia_Fragments.video_title));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		resideMenu.setSwipeDirectionEnable(ResideMenu.DIRECTION_LEFT);
	}

	/**
	 * Its count comes from links, and getView reads titles at the same index, so titles must be at
	 * least as long as links.
	 */
	class adapter extends BaseAdapter {

		ArrayList<String> links , titles;
		adapter(ArrayList<String> _links , ArrayList<String> _titles){
			links = _links;
			titles = _titles;
		}
		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int i) {
			return links.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row has the same id, 0.
			return 0;
		}

		@Override
		public View getView(final int index, View view, ViewGroup viewGroup) {

			// Recycled rows are reused and only their contents are reset below.
			if(view==null){
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_view , null);
			}

			TextView textView = (TextView)view.findViewById(R.id.title);
			textView.setText(titles.get(index));

			// Video id for the thumbnail: the part after '=' (up to any further parameter) if present, otherwise the last path segment
			String real_url = links.get(index);
			// For a link ending watch?v=abc123&t=10, the split gives watch?v, abc123, t and 10,
			// and element 1, abc123, is the id.
			String full_url_array[] = real_url.split("[=&]");
			if(full_url_array.length > 1){
				ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
				Picasso.with(getActivity())
						.load("http://img.youtube.com/vi/"+ full_url_array[1] +"/hqdefault.jpg")
						.placeholder(R.mipmap.nophoto)
						.into(imageView);

				// A new listener is set on every call, so a recycled row always opens the link at
				// its current index.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String video_url = links.get(index);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(video_url));
						startActivity(Intent.createChooser(intent, "Play Video Using"));
					}
				});
			}
			else {
				// For a link whose path ends in /abc123, the last segment, abc123, is the id.
				// Trailing empty strings are dropped by split, so a trailing slash still yields
				// abc123.
				String full_url_array2[] = links.get(index).split("/");
				ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
				Picasso.with(getActivity())
						.load("http://img.youtube.com/vi/"+ full_url_array2[full_url_array2.length-1]+"/hqdefault.jpg")
						.placeholder(R.mipmap.nophoto)
						.into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String video_url = links.get(index);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(video_url));
						startActivity(Intent.createChooser(intent, "Play Video Using"));
					}
				});
			}

			return view;
		}
	}
}
