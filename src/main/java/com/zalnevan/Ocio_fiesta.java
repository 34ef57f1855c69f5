/*
 * Shows one party page in a web view. Once the views are set up, a background task fetches the
 * Fiestas category as a JSON array and collects each entry's title and HTML body into al. On the
 * UI thread it then puts the last entry's title in the header bar and renders that entry's body. A
 * WebChromeClient passes page loading progress to the progress bar and hides the bar once loading
 * completes. The menu button gets the ResideMenu from the hosting Main_activity and opens it from
 * the left, so the fragment must be hosted by that activity.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.JSONParser_Array;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Ocio_fiesta extends Fragment {

	private WebView webView;

	TextView textView_notbar;

	Button menu_btn;

	private TextView _textView_notbar;

	ArrayList<data> al = new ArrayList<>();

	boolean italian = false;

	List<NameValuePair> param = new ArrayList<NameValuePair>();
	ProgressDialog pd;

	JSONArray jArray;
	String link,name;

	private ProgressBar progress;

	PopupWindow popup;

	private ResideMenu resideMenu;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ocio_fiestas, container, false);

		(v.findViewById(R.id._menu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Main_activity mActivity = (Main_activity) getActivity();
				resideMenu = mActivity.getResideMenu();
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);

			}
		});


		_textView_notbar = (TextView) v.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

		// A title_image of 0, which is also what getInt returns when the key is absent, leaves the
		// header text and sub header image as laid out; getArguments() must be non-null here.
		if (getArguments().getInt("title_image")!=0) {
			_textView_notbar.setText("Ocio");
			ImageView sub_header_image = (ImageView) v.findViewById(R.id.sub_header_image);

			sub_header_image.setImageResource(getArguments().getInt("title_image"));
		}

		webView = (WebView) v.findViewById(R.id.webView1);
		webView.setWebChromeClient(new MyWebChromeClient());

		// Same view id as _textView_notbar, so the title set after the download replaces the Ocio
		// text written above.
		textView_notbar = (TextView) v.findViewById(R.id.textView_notbar);


		progress = (ProgressBar) v.findViewById(R.id.progressBar1);
		// WebChromeClient reports progress from 0 to 100, so with a maximum of 100 the reported
		// value is used unchanged.
		progress.setMax(100);

		// The download starts only after webView, progress and textView_notbar are assigned,
		// because onPostExecute uses all three.
		new result().execute(null, null, null);


		return v;
	}

	private class MyWebChromeClient extends WebChromeClient {


		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			setValue(newProgress);
			System.out.println(newProgress);
			// Once hidden at 100, the bar stays gone for this view; nothing makes it visible
			// again.
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);


			}

			super.onProgressChanged(view, newProgress);
		}
	}

	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}

	class result extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			JSONParser_Array jParser = new JSONParser_Array();


			jArray = jParser.getJSONFromUrl("http://ocio-backend.example/apps/app/adminpannel/getOcio.php" + "?cat=Fiestas");


			for (int i = 0; i < jArray.length(); i++) {
				// The try sits inside the loop, so an entry missing body_value or title is skipped
				// while the remaining entries are still added.
				try {

					JSONObject jobj = jArray.getJSONObject(i);


					String link = jobj.getString("body_value");
					String name = jobj.getString("title");


					al.add(new data(link,name));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The last entry of the list is the one shown
			String link = null;
			String name = null;
			// Each pass overwrites link and name, leaving the last entry's values; with an empty
			// list both are still null when used below.
			for (int i = 0; i < al.size(); i++) {
				link = al.get(i).link;
				name = al.get(i).name;


				System.out.println(link);


			}
			textView_notbar.setText(name);

			webView.getSettings().setJavaScriptEnabled(true);
			// The body is handed over as HTML data with no base URL rather than as an address to
			// navigate to.
			webView.loadDataWithBaseURL(null, link, "text/html", "UTF-8", null);
			// Resets the bar so the chrome client's progress for this load starts from zero.
			progress.setProgress(0);


			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.setHorizontalScrollBarEnabled(true);

			webView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// getScale gives the current zoom factor, and times 100 it becomes the percentage
			// setInitialScale takes, so 1.5 gives 150.
			final int scale = (int) (webView.getScale() * 100);
			webView.setInitialScale(scale);


		}

	}
	class data
	{

		String link,name;

		data(String link, String name)
		{
			this.link=link;
			this.name=name;
		}

	}
}
