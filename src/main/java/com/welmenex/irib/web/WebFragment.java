/*
 * Creates a fresh WebView each time the view is made and loads the url argument into it.
 */
package com.welmenex.irib.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Shows the page of its argument "url" in a WebView. */
public class WebFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // The arguments must carry a "url" string before the view is created.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
