/*
 * Displays a fixed web page in a WebView under a sub-header whose title and image come from the
 * fragment arguments. Links open inside the same WebView. The back key steps back through the
 * WebView history by sending a message to a Handler, which calls goBack. The menu button opens the
 * host activity's reside menu from the left.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

public class Enlaces_Fragment extends Fragment {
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
		if (arguments != null) {
			_textView_notbar.setText(arguments.getString("title"));
			_titleImage.setImageResource(arguments.getInt("title_image"));
		}

		rootView.findViewById(R.id._menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Main_activity) getActivity()).getResideMenu()
								.openMenu(ResideMenu.DIRECTION_LEFT);
					}
				});

		wbWeb.getSettings().setJavaScriptEnabled(true);
		// The page is the same regardless of arguments, which only set the title and image.
		wbWeb.loadUrl("http://www.studio.example/apps/townhall/adminpannel/social.html");

		wbWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// A value of 100 means 100 percent, so the page first appears unscaled.
		wbWeb.setInitialScale(100);
		WebSettings webSettings = wbWeb.getSettings();
		webSettings.setBuiltInZoomControls (true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		 wbWeb.setOnKeyListener(new View.OnKeyListener() {

		 @Override
		 public boolean onKey(View v, int keyCode, KeyEvent event) {

		 // Back is consumed only on key down and only when there is history, so one press goes
		 // back one page. With no history, returning false lets the activity handle back.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && wbWeb.canGoBack()) {
		 handler.sendEmptyMessage(1);
		
		
		 return true;
		 }
		 return false;
		 }
		 });

		return rootView;
	}

	/**
	 * The Handler is bound to the thread that constructs the fragment, and only what == 1 triggers
	 * goBack.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webViewGoBack();
			}
		}

	};

	private void webViewGoBack() {
		wbWeb.goBack();
	}


}
