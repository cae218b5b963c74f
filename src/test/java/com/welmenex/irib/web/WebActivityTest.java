/*
 * Checks that WebActivity.open starts a WebActivity that loads the given URL into a WebView placed
 * inside its container.
 */
package com.welmenex.irib.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welmenex.irib.R;

import ir.yrajabi.BetterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void openShowsTheUrlInTheWebView() {
        BetterActivity from = Robolectric.setupActivity(BetterActivity.class);
        WebActivity.open(from, "http://streamapp.example/web/giftcode.html");
        // The page is built from the exact intent open started, so it reads the same extras open
        // put in.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The WebView is added at runtime as the container's first child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.container)).getChildAt(0);
        assertEquals("http://streamapp.example/web/giftcode.html", shadowOf(page).getLastLoadedUrl());
    }
}
