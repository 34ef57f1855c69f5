/*
 * Shows one web page inside a WebView, taking the header title, header image and page address from
 * the fragment arguments. Links tapped inside the page are not followed in place but handed to an
 * external activity for ACTION_VIEW, so the WebView itself only loads the starting address. When a
 * page finishes loading, a script widens its zoom limits and the spinner is hidden.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import Others_Classes.CircleProgressBar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

public class Web_Activity extends Fragment {

    /**
     * Its text equals the "link" key read from the arguments below.
     */
    public static String LINK = "link";
    String link;
    WebView wbWeb;
    CircleProgressBar progressBar;
    TextView _textView_notbar;
    ImageView _titleImage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View getView = inflater.inflate(R.layout.web_layout, container, false);
        wbWeb = (WebView) getView.findViewById(R.id.web_view);

        progressBar = (CircleProgressBar) getView.findViewById(R.id.progressBar);


        _textView_notbar = (TextView) getView.findViewById(R.id.textView_notbar);

        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

        _titleImage = (ImageView) getView.findViewById(R.id.sub_header_image);


        final Bundle bundle = getArguments();
        // Without arguments the title, image and link all stay unset.
        if (bundle != null) {
            _textView_notbar.setText(bundle.getString("title"));

            _titleImage.setImageResource(bundle.getInt("title_image"));

            link = bundle.getString("link");
        }

        System.out.println("LINK " + link);


        getView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_activity parentActivity = (Main_activity) getActivity();
                ResideMenu resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        wbWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Rewrites the first viewport meta tag so the page can be zoomed up to 10x; this
                // relies on JavaScript being enabled in the settings below, which happens before
                // loadUrl.
                view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address itself; if no app can
                // open it, the exception is logged and the tap does nothing.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        wbWeb.getSettings();
        wbWeb.getSettings().setBuiltInZoomControls(true);
        wbWeb.getSettings().setDisplayZoomControls(true);
        wbWeb.getSettings().setJavaScriptEnabled(true);
        wbWeb.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode starts the page zoomed out to fit the screen
        // width.
        wbWeb.getSettings().setUseWideViewPort(true);
        // Loading starts only after the client and settings are in place, so the first page
        // already gets the override and the zoom script.
        wbWeb.loadUrl(link);


        return getView;

    }

}
