package com.welmenex.irib.market.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenex.irib.R;

import ir.yrajabi.BetterActivity;

import k.c.a.b;
import k.c.a.h_2;
import k.c.a.t.e;

public class FullImageActivity extends BetterActivity {

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);


        imageView = (ImageView) findViewById(R.id.fv_img);

        Bundle bundle = getIntent().getExtras();
        // The extras and the "url" key are required. The line fails when the intent carries no
        // extras.
        String url = bundle.getString("url");

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i.h.a.a.l(FullImageActivity.this);
            }
        });

        // set image
        h_2<Drawable> thumbnailRequest = b
                .f(this)
                .o(url);

        thumbnailRequest
                .u(
                        new k.c.a.r.i.d(imageView) {
                            @Override
                            public void c(Drawable resource, k.c.a.r.j.d transition) {
                                // The loading view is hidden only from this callback, after the
                                // superclass has handled the resource.
                                super.c(resource, transition);
                                hideLoadingIndicator(FullImageActivity.this);
                            }
                        },
                        null,
                        thumbnailRequest,
                        e.a);

        TextView textView = findViewById(R.id.image_caption);
        // A missing "caption" gives null, which setText accepts. The catch only logs.
        try {

            textView.setText(bundle.getString("caption"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must contain lll_youtube_loading, or findViewById returns null and the next line
     * throws.
     */
    public static void hideLoadingIndicator(FullImageActivity fullImageActivity) {
        View loadingView = fullImageActivity.findViewById(R.id.lll_youtube_loading);
        loadingView.setVisibility(View.GONE);
    }
}
