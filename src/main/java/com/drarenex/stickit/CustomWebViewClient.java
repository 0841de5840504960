/*
 * Watches a WebView's navigation: URLs starting with "event:" are stripped of that prefix,
 * lowercased, handed to a listener as event names and not loaded. A finished page is reported once
 * load progress is 100.
 */
package com.drarenex.stickit;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
	private final static String EVENT = "event:";
	private OnEventsListener eventsListener;

	public void setEventsListener(OnEventsListener listener) {
		this.eventsListener = listener;
	}

	public interface OnEventsListener {
		void OnEvent(String url);
		void OnDocumentLoaded();
	}

	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url) {
		// Without a listener, event URLs return false and the WebView loads them as ordinary URLs.
		if (url.startsWith(EVENT) && eventsListener != null) {
			eventsListener.OnEvent(url.substring(EVENT.length()).toLowerCase());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Routes the request-based overload through the string version so both behave the same.
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (view.getProgress() == 100 && eventsListener != null) {
			eventsListener.OnDocumentLoaded();
		}
	}
}
