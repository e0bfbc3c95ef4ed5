/*
 * A fragment whose whole screen is a WebView pointed at the ELECTRONIC address built by
 * CommonMethods.CreateApi. All setup happens in onCreateView: the view fields are set there and
 * then read by the two anonymous clients when their callbacks fire.
 */
package com.galvevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galvevo.R;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;

/**
 * Sixth tab "全部": the backend's electronic page in a WebView, with a progress bar that follows the
 * page load and hides when it completes. Links open inside the same WebView.
 */
public class ElectronicFragment extends Fragment {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_electronic_layout, container, false);
		mWebView = (WebView) view.findViewById(R.id.electronic_web);
		mProgressBar = (ProgressBar) view.findViewById(R.id.electronic_htmlprogessbar);

		// Turned on before loadUrl, so scripts on the first page already run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loadUrl tells the WebView the navigation was handled here,
				// so it does not also open the url in another app.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value, including a later load started from a
				// link, shows it again with the new percentage.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
		// Called last, after both clients are set, so the first page's progress and links already
		// go through them.
		mWebView.loadUrl(CommonMethods.CreateApi(CommonVariables.ELECTRONIC));
		return view;
	}
}
