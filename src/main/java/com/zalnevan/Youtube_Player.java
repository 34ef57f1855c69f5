/*
 * Shows a full-screen WebView that loads YouTube's embed page for the video id in the "code" extra
 * and asks it to autoplay.
 */
package com.zalnevan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Plays the YouTube video whose id comes as the extra "code". */
public class Youtube_Player extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// The embedded player runs on JavaScript, so it is switched on.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebChromeClient(new WebChromeClient());
		setContentView(web);
		web.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("code") + "?autoplay=1");
	}
}
