/*
 * Collects a star rating and review text for one product and posts them to the market API.
 * onCreate reads the product id and a starting rating from the intent extras. submit refuses
 * ratings below 1 and otherwise sends product, rate and text with request code 15. A successful
 * response closes the activity, failures leave it open, and onStop cancels requests under
 * requestTag.
 */
package com.welmenex.irib.market.product;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.welmenex.irib.R;
import com.welmenex.irib.b.MarketRequest;
import com.welmenex.irib.b.BaseRequest;
import com.welmenex.irib.profile.RequestParams;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that show a form to get review form user.
 * identifies the current product by using productID
 * extra and send request to API.
 */
public class ProductReviewActivity extends BetterActivity implements MarketRequest.MarketRequestListener {

    private EditText reviewText;
    private RatingBar rateBar;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_review);

        // Used only when the intent has no extras; a bundle without initialRate gives getInt's 0
        // instead.
        float initialRating = 4;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras productId stays 0 and is still sent on submit.
            productId = bundle.getInt("productID");
            initialRating = bundle.getInt("initialRate");
        }

        reviewText = (EditText) findViewById(R.id.review_text);
        rateBar = (RatingBar) findViewById(R.id.review_rate_bar);
        rateBar.setRating(initialRating);
    }

    /**
     * Send rate request to API
     * @param view ignored
     */
    public void submit(View view) {
        // Check if user rates the product.
        if (rateBar.getRating() < 1) {
            // Tell user he/she should rate it.
            showMessage(R.string.review_zero_rating_warn, BetterActivity.MessageType.WARNING);
        } else {
            // Make a new rate request
            Map<String, String> params = new HashMap<>();
            params.put("product", String.valueOf(productId));
            // The float is sent as text, so a rating of 3.5 becomes "3.5" and 4 becomes "4.0".
            params.put("rate", String.valueOf(rateBar.getRating()));
            params.put("text", reviewText.getText().toString());
            // Uses request code 15, with this activity as the listener for the callbacks below.
            new MarketRequest(this,
                    RequestParams.create(this, params),
                    15,
                    this, true).fetch(requestTag, false, 0);
        }
    }

    @Override
    public final void onMarketNetworkRequestSuccess(int requestCode, JSONObject response) {
        finish();
    }

    @Override
    public final boolean onMarketNetworkRequestFail(int requestCode, boolean nullResponse) {
        // Returns false and keeps the activity open, so the form can be submitted again.
        return false;
    }

    @Override
    public final boolean onMarketNetworkRequestConnectionError(int requestCode) {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this activity's requests tagged requestTag when it leaves the screen.
        BaseRequest.cancelRequests(this, requestTag);
    }
}
