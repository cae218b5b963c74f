/*
 * Keeps one relative image URL and, when the gallery asks, has Glide load it through
 * AppConfig.apiUrl into the given ImageView.
 */
package com.app.core.gallery.loaders;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ir.yrajabi.AppConfig;

import com.veinhorn.scrollgalleryview.GalleryItem;

/** Loads a gallery page's image from its URL. */
public class UrlImageLoader implements GalleryItem.Loader {
    private final String url;

    public UrlImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void load(ImageView view) {
        // Glide.with(view) ties the request to the view's lifecycle.
        Glide.with(view).load(AppConfig.apiUrl(url)).into(view);
    }
}
