/*
 * Shows a web page in a WebView, with the URL, sub-header title and header image taken from the
 * fragment arguments "url", "title" and "title_image". The menu button opens the host activity's
 * reside menu from the left. After each page finishes loading, injected JavaScript rewrites the
 * page's viewport meta tag so the user can zoom in up to ten times, and the settings enable zoom
 * controls and a wide viewport.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

public class Cita_previa extends Fragment {
	WebView wbWeb;
	public static String LINK = "link";

	TextView _textView_notbar;
	ImageView _titleImage;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View rootView = inflater.inflate(R.layout.web_layout, container, false);
		wbWeb = (WebView) rootView.findViewById(R.id.web_view);
		
		// Set the title of sub header
		_textView_notbar = (TextView) rootView
				.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		_titleImage = (ImageView) rootView.findViewById(R.id.sub_header_image);

		// get the bundle arguments
		Bundle arguments = getArguments();
		// Arguments are null when the fragment is created without a bundle. In that case the title
		// and image keep their layout defaults.
		if (arguments != null) {
			_textView_notbar.setText(arguments.getString("title"));
			_titleImage.setImageResource(arguments.getInt("title_image"));
		}

		// The host must be a Main_activity, or the cast throws ClassCastException on click.
		rootView.findViewById(R.id._menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Main_activity) getActivity()).getResideMenu()
								.openMenu(ResideMenu.DIRECTION_LEFT);
					}
				});

		wbWeb.getSettings().setJavaScriptEnabled(true);
		
		if (arguments!=null){
			// The page loads only when arguments exist, so without them the WebView stays blank.
			wbWeb.loadUrl(arguments.getString("url"));
		}
		
		 wbWeb.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onPageFinished(WebView view, String url) {
	                // If the page has no element named viewport, the script fails inside the page
	                // and the zoom limits stay as the page set them.
	                view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
	            }
	        });

		        
		        wbWeb.getSettings();
				wbWeb.getSettings().setBuiltInZoomControls(true);
				wbWeb.getSettings().setDisplayZoomControls(true);
				wbWeb.getSettings().setJavaScriptEnabled(true);
				// Overview mode together with a wide viewport lays the page out at its own
				// viewport width and first shows it zoomed out to fit the screen.
				wbWeb.getSettings().setLoadWithOverviewMode(true);
				wbWeb.getSettings().setUseWideViewPort(true);
		return rootView;
		

	}
	
}
