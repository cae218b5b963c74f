/*
 * Shows one image full screen with a caption, both taken from the launching intent's extras under
 * "url" and "caption". Glide loads the address produced by AppConfig.apiUrl into the ImageView,
 * and the loading view is hidden only once the image is ready. Tapping the image closes the
 * activity and runs its exit transition where one is set.
 */
package com.welmenex.irib.market.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenex.irib.R;

import ir.yrajabi.AppConfig;
import ir.yrajabi.BetterActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class FullImageActivity extends BetterActivity {

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);


        imageView = (ImageView) findViewById(R.id.fv_img);

        // The launching intent must carry extras with a "url" string, since bundle is used
        // directly.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAfterTransition(FullImageActivity.this);
            }
        });

        // set image
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(this)
                .load(AppConfig.apiUrl(url));

        thumbnailRequest
                .into(
                        new DrawableImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                // Only a successful load reaches this callback, so after a failed
                                // load the loading view stays visible.
                                hideLoadingIndicator(FullImageActivity.this);
                            }
                        });

        TextView textView = findViewById(R.id.image_caption);
        // A failure while setting the caption is printed and ignored, so the image still shows.
        try {

            textView.setText(bundle.getString("caption"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoadingIndicator(FullImageActivity fullImageActivity) {
        // Looks up the loading view by id on each call; the layout must contain it, since the
        // result is used without a null check.
        View loadingView = fullImageActivity.findViewById(R.id.lll_youtube_loading);
        loadingView.setVisibility(View.GONE);
    }
}
