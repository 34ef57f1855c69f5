/*
 * Shows a PDF inside a WebView through a hosted document viewer. The PDF's address comes in the
 * arguments under pdf, and the header title and image come from the same arguments. The spinner
 * stays up until the WebView reports the page finished.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;

import android.os.Bundle;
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

import java.net.URLEncoder;

public class pdf_viewer extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.web_layout, container, false);

		rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		TextView _textView_notbar = (TextView) rootView.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		Bundle bundle = getArguments();
		_textView_notbar.setText(bundle.getString("title"));
		((ImageView) rootView.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));

		final CircleProgressBar progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
		WebView web = (WebView) rootView.findViewById(R.id.web_view);
		// onPageFinished is the one place the spinner is hidden, so it keeps turning if the page
		// never finishes loading.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// The built-in zoom controls let the reader enlarge the shown document.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		// a WebView does not render PDF itself: the document viewer shows the route's file
		try {
			// The PDF address is URL-encoded so that its own ? and & characters stay inside the
			// viewer's url parameter instead of splitting the outer query.
			web.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(bundle.getString("pdf"), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
}
