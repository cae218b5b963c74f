/*
 * Plays one video stream full screen in a FullscreenVideoLayout, taking the URL, caption, start
 * position and product id from intent extras. When a product id is present, onCreate also requests
 * the product intro with request code 6. Unless playback has already started, the intro image
 * covers the player until the stream is prepared, and tapping it opens the intro link. The
 * prepared listener starts playback and, once per activity, offers to seek to the position saved
 * for that product; onPause saves the current position, and onStop stops playback and cancels
 * pending requests. A Handler runs the auto-hide runnable, which hides the action bar and controls
 * and then, 300 ms later, the system bars.
 */
package com.welmenex.irib.player;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmenex.irib.PlayerUtils;
import com.welmenex.irib.R;
import com.welmenex.irib.market.model.ProductIntro;
import com.welmenex.irib.b.MarketRequest;
import com.welmenex.irib.b.BaseRequest;
import com.welmenex.irib.player.util.LocaleHelper;
import com.welmenex.irib.player.widgets.FullscreenVideoLayout;
import com.welmenex.irib.profile.RequestParams;

import ir.yrajabi.AppConfig;
import ir.yrajabi.BetterActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple activity to play videos in full screen.
 * Usage: this activity needs "streamLink" for getting video's url.
 * and optionally "caption" for showing title and "productStartTime"
 * as the start position of video.
 * Optionally you can pass a product ID in "productID" extra to resume
 * playback among application usage. If a product ID was available, it will
 * send a request to our API to fetch product intro and show it before playing.
 */
public class FullscreenPlayerActivity extends BetterActivity implements View.OnClickListener, MarketRequest.MarketRequestListener {

    /**
     * The view whose system UI flags hideSystemUiRunnable sets; it is the video layout itself.
     */
    private View contentView;
    /**
     * Posts and removes the auto-hide and system-UI runnables.
     */
    private final Handler handler = new Handler();

    FullscreenVideoLayout videoLayout;
    ImageView introImage;
    View loadingView;
    private String productId;
    /**
     * Set the first time the prepared listener runs with a product id, so the resume dialog
     * appears at most once even if the player is prepared again.
     */
    private boolean resumeHandled;
    /**
     * True from onCreate until the auto-hide runnable runs.
     */
    private boolean controlsVisible;
    private String streamLink;
    /**
     * Start position from productStartTime; getInt yields 0 when the extra is absent, and 0 means
     * no seek.
     */
    private int startTime;
    /**
     * Created on a successful intro response even if parsing fails, and read by onClick for its
     * link.
     */
    ProductIntro intro;

    /**
     * Hide the system bars for immersive playback.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        // Sticky immersive mode keeps the bars hidden and lets a swipe reveal them only briefly.
        @SuppressLint("InlinedApi")
        @Override
        public final void run() {
            // Hide the system bar.
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Show the layout and buttons in layout.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public final void run() {
            videoLayout.showControls();
        }
    };

    /**
     * Hide the layout and buttons in layout.
     * Also hide the status bar and action bar.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public final void run() {

            // The action bar may be absent, so it is hidden only when present.
            android.support.v7.app.ActionBar actionbar = getSupportActionBar();
            if (actionbar != null)
                actionbar.hide();

            // Hide the buttons and layouts
            videoLayout.hideControls();
            controlsVisible = false;

            // Remove controller callback
            handler.removeCallbacks(showControlsRunnable);

            // Post the hide system ui delayed
            handler.postDelayed(hideSystemUiRunnable, 300L);
        }
    };

    /**
     * Schedule to auto hide layouts
     * after touching the screen.
     */
    @SuppressWarnings("unused")
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Each touch restarts the 3-second countdown; returning false lets the touch continue
            // to the view's other handling.
            scheduleAutoHide(3000);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_video_player_layout);

        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoview);
        videoLayout.setActivity(this);
        videoLayout.setGestureListener(this);
        controlsVisible = true;
        // contentView must be set before the first auto-hide posts hideSystemUiRunnable, which
        // dereferences it.
        contentView = videoLayout;

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.fullscreen_title_layout);
        setViewState(titleLayout, 0);
        titleLayout.setOnClickListener(this);

        introImage = (ImageView) findViewById(R.id.fullscreen_intro_image);
        introImage.setOnClickListener(this);

        loadingView = findViewById(R.id.fullscreen_stream_loading);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            streamLink = bundle.getString("streamLink");
            String caption = bundle.getString("caption");
            if (caption != null) {
                PlayerUtils.setText((TextView) findViewById(R.id.fullscreen_title), caption);
            }
            setTitle(caption);

            startTime = bundle.getInt("productStartTime");
            // The empty default keeps productId non-null whenever extras exist, so the length
            // checks below and in the prepared listener do not meet null.
            productId = bundle.getString("productID", "");
            // Only a non-empty product id fetches the intro; the response is handled in
            // onMarketNetworkRequestSuccess.
            if (productId.length() > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("product", productId);
                new MarketRequest(this,
                        RequestParams.create(this, params),
                        6, this, false)
                        .fetch(requestTag, false, 0);
            }

            // Without extras the player is not prepared here and streamLink stays null.
            preparePlayer();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleAutoHide(100);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before it is attached, so resources resolve
        // through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If start throws IllegalStateException, the stream is set up again through preparePlayer
        // and playback begins from its prepared listener.
        try {
            videoLayout.start();
        } catch (IllegalStateException e) {
            preparePlayer();
        }
    }

    final void seekTo(int time) {
        // Seek failures in the wrong player state are logged and ignored, so callers need no try
        // block.
        try {
            videoLayout.seekTo(time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void preparePlayer() {
        if (streamLink == null)
            return;

        // Prepare video layout if the video url was valid.
        try {
            // An IOException here is logged and the listeners are still installed.
            videoLayout.setVideoURI(Uri.parse(streamLink));
        } catch (IOException e) {
            e.printStackTrace();
        }

        videoLayout.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks each error as handled, which under the MediaPlayer contract
                // keeps the completion listener from being called.
                return true;
            }
        });
        videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hide the intro image and loading view
                introImage.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                // Start playing video
                videoLayout.start();

                // Example: productId "42" with a saved position of 125000 shows the dialog once;
                // yes seeks there, no keeps playing from the current spot.
                if (!resumeHandled && productId.length() > 0) {
                    resumeHandled = true;
                    // Check auto resume
                    int oldPosition = PlayerUtils.getSavedPosition(FullscreenPlayerActivity.this, productId);
                    if (oldPosition > 0) {
                        BetterActivity.showDialog(FullscreenPlayerActivity.this,
                                R.string.dialog_player_resume_title,
                                R.string.dialog_player_resume_prompt,
                                0,
                                R.string.dialog_yes,
                                R.string.dialog_no,
                                null,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        videoLayout.seekTo(oldPosition);
                                    }
                                },
                                null, true);
                    }
                }
            }
        });

        // The start position is requested right after the listeners are set, before preparation
        // completes; seekTo logs any IllegalStateException.
        if (startTime > 0) {
            seekTo(startTime);
        }
    }

    @Override
    public final void onMarketNetworkRequestSuccess(int requestCode, JSONObject jsonResponse) {
        // Show intro image unless the video is already playing.
        if (!AppConfig.introDisabled && !videoLayout.isPlaying()) {
            intro = new ProductIntro();
            try {
                // A missing intro object or a parse error is caught and logged, yet the image view
                // is still made visible below.
                JSONObject json = jsonResponse.getJSONObject("intro");
                intro.parse(json);
                Glide.with(this)
                        .load(AppConfig.apiUrl(intro.image))
                        .into(introImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            introImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onMarketNetworkRequestFail(int requestCode, boolean nullResponse) {
        // Returns true for failures and connection errors alike; the player keeps running without
        // an intro.
        return true;
    }

    @Override
    public final boolean onMarketNetworkRequestConnectionError(int requestCode) {
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.fullscreen_intro_image) {

            // Start intro intent
            String url = intro.link;
            // Null links and links of three characters or fewer are ignored; when no app can
            // handle the URL, the ActivityNotFoundException is logged.
            if (url != null && url.length() > 3) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } else if (v.getId() == R.id.fullscreen_title_layout) {
            setViewState(v, 2);
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause and keyed by productId, so a later launch for that product
        // can offer to resume from here.
        PlayerUtils.savePosition(FullscreenPlayerActivity.this, productId, videoLayout.getCurrentPosition());
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            // Playback stops on each onStop; a stop in the wrong player state is logged.
            videoLayout.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Pending intro requests under requestTag are cancelled before the activity stops.
        BaseRequest.cancelRequests(FullscreenPlayerActivity.this, requestTag);
        super.onStop();
    }

    private void scheduleAutoHide(int delayMilis) {
        // Removing the pending run first keeps only one auto-hide scheduled, so a new touch pushes
        // the deadline back instead of adding another run.
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delayMilis);
    }
}
