/*
 * Shows one product: onCreate reads the product id from the intent, creates an empty ProductInfo
 * and requests the product from the API, and onProductLoaded copies the JSON reply into that
 * object before showProduct fills the views. The watch button and onWatchClick use the same order
 * of checks (free, logged in, owned) to send the user to login, to purchase or to a quality
 * dialog. Login and purchase return through onActivityResult, which calls reload. The product, the
 * session and the id are shared by all the handlers, so showProduct and the click handlers need
 * onCreate to have set them first.
 */
package com.welmenex.irib.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welmenex.irib.MediaLauncher;
import com.welmenex.irib.R;
import com.welmenex.irib.market.gallery.FullImageActivity;
import com.welmenex.irib.market.model.ProductFile;
import com.welmenex.irib.market.model.ProductInfo;
import com.welmenex.irib.profile.RegisterLoginActivity;
import com.welmenex.irib.profile.UserSession;

import ir.app.BaseActivity;
import ir.yrajabi.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {

    /**
     * Read from the extra "productID" in onCreate; stays 0 when the intent has no extras.
     */
    int productId;
    /**
     * Starts empty and is filled field by field in onProductLoaded; the click handlers read it
     * after that.
     */
    ProductInfo product;
    UserSession session;

    /**
     * An empty string hides the view with GONE rather than leaving it blank; the view is returned
     * so callers can style it further, as the old price does.
     */
    private TextView setTextOrHide(int id, CharSequence str) {
        TextView textView = (TextView) findViewById(id);
        if (str.length() < 1) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
        return textView;
    }

    private void loadProduct(int productId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("product", String.valueOf(productId) ));
        // User and token are sent only for a logged-in session.
        if (session.isLoggedIn()){
            params.add(new BasicNameValuePair("user", session.getUser()));
            params.add(new BasicNameValuePair("token", session.getToken()));
        }

        // The reply is handled in this activity's RequestCallback overrides; onProductLoaded does
        // the parsing.
        new ApiTask(this, params, 2, this, true).execute();
    }

    private void showProduct() {
        setTextOrHide( R.id.product_name, product.getName() );
        setTextOrHide( R.id.product_shorttext, product.getShortText() );
        setTextOrHide( R.id.product_provider, getString(R.string.product_provider) + " " + product.getProvider() );

        // The old price is shown only when above zero; otherwise the empty string hides it. For
        // example, oldPrice 15000 gives "15000 " followed by the toman string, drawn struck
        // through.
        TextView oldPrice = setTextOrHide( R.id.product_price_old, (product.getOldPrice()>0 ? ( "" + product.getOldPrice() + " " + getString(R.string.product_price_toman)  ) : "" ) );
        oldPrice.setPaintFlags( oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
        // A price of 0 or below shows the free label instead of an amount, so this view is never
        // hidden.
        setTextOrHide( R.id.product_price, (product.getPrice()>0 ? ("" + product.getPrice() + " " + getString(R.string.product_price_toman)) : getString(R.string.product_price_free)) );

        setTextOrHide( R.id.product_visits, getString(R.string.product_visits_count) + " " + String.valueOf( product.getVisits() ) );
        setTextOrHide( R.id.product_year_length, String.format(getString(R.string.product_year_and_minutes), product.getYear(), product.getLength()) );

        setTextOrHide( R.id.product_description, Html.fromHtml( product.getText() ));

        ImageView image = (ImageView) findViewById(R.id.product_image_small);
        image.setOnClickListener(this);
        // Any exception while loading the thumbnail is only printed, so the rest of the page is
        // still set up.
        try
        {
            Picasso.with(this)
                .load(AppConfig.apiUrl(product.getThumb()))
                .into(image);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Button watchBtn = (Button) findViewById( R.id.product_watch_btn );
        watchBtn.setOnClickListener(this);
        // Free products skip the login and ownership checks; otherwise a logged-out user sees the
        // login label, a logged-in non-owner sees purchase, and an owner sees watch.
        if (product.isFree()) {
            watchBtn.setText(R.string.product_watch_btn);
        } else if (!session.isLoggedIn()){
            watchBtn.setText(R.string.product_login_btn);
        } else if (!product.isOwned()){
            watchBtn.setText(R.string.product_purchase_btn);
        } else {
            watchBtn.setText(R.string.product_watch_btn);
        }

        Button watchTizerBtn = (Button) findViewById( R.id.product_watch_teaser_btn );
        watchTizerBtn.setOnClickListener(this);
        // Only made visible here when a teaser exists; this code never hides it.
        if (product.getTeaser().length() > 0) {
            watchTizerBtn.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Mirrors the checks in showProduct, so the action matches the button label.
     */
    private void onWatchClick() {
        if (!product.isFree()) {
            if (!session.isLoggedIn()) {
                // Nicht angemeldet, bitte anmelden
                openProfile();
                return;
            } else if (!product.isOwned()) {
                // Nicht gekauft, bitte kaufen
                startPurchase();
                return;
            }
        }
        // Waehle qualitaet
        showQualityDialog();
    }

    private void openProfile() {
        Intent intent = new Intent(this, RegisterLoginActivity.class);
        intent.putExtra("initialProfilePage", 0);
        // Request code 100 is handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void startPurchase(){
        // Request code 101 is handled in onActivityResult.
        PurchaseLauncher.start(this, productId, 101);
    }

    private void showQualityDialog(){
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.base_list, null);
        ListView list = (ListView) view.findViewById(R.id.base_list);
        list.setAdapter(new FileListAdapter(this, product.getFiles() ));
        // This activity is the click listener, so choosing a row goes to onItemClick, which plays
        // that file.
        list.setOnItemClickListener(this);

        dialog.setContentView(view);
        dialog.setTitle(R.string.quality_select_info);
        dialog.show();
    }

    @Override
    public void onProductLoaded(int productId, JSONObject obj) {
        // A missing or mistyped key stops the copying at that point, and the exception is only
        // printed; showProduct still runs with whatever fields were already set.
        try {
            // Load data
            JSONObject json = obj.getJSONObject( "product" );
            product.setName( json.getString( "name" ) );
            product.setShortText( json.getString( "shorttext" ) );
            product.setProvider(json.getString("provider"));
            product.setThumb(json.getString("thumb"));
            product.setImage(json.getString("image"));
            product.setPrice(json.getInt("price"));
            product.setOldPrice(json.getInt("oldprice"));
            product.setText(json.getString("text"));
            product.setOwned(json.getBoolean("owns"));
            product.setVisits(json.getInt("visit"));
            product.setLength(json.getInt("length"));
            product.setYear(json.getString("year"));
            product.setTeaser(json.getString("teaser"));

            List<ProductFile> files = new ArrayList<ProductFile>();
            JSONArray jsonFiles = json.getJSONArray("files");
            for (int i = 0; i<jsonFiles.length(); i++){
                ProductFile file = new ProductFile();
                JSONObject obj2 = jsonFiles.getJSONObject(i);

                // A bad key in one file entry leaves that file only partly filled, but the finally
                // block still adds it to the list.
                try {
                    file.setFile( obj2.getString("file") );
                    file.setLang( obj2.getInt("lang") );
                    file.setQuality( obj2.getInt("quality") );
                    file.setDownloadable( obj2.getBoolean("downloadable") );
                    file.setSeries( obj2.getInt("series") );
                    file.setSize(obj2.getString("size"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    files.add(file);
                }
            }
            // Reached only if the whole outer parse succeeded; otherwise the product keeps its
            // earlier file list.
            product.setFiles( files );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProduct();
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onRequestComplete(int what, boolean result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent){
        // After login, a reload follows only when the result code is 1; after a purchase it
        // follows whatever the result code is.
        if (requestCode == 100){
            if (responseCode == 1){
                reload();
            }
        } else if (requestCode == 101){
            reload();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.product_watch_btn:
                onWatchClick();
                break;

            case R.id.product_watch_teaser_btn:
                MediaLauncher.play(this, product.getName(), product.getTeaser() );
                break;

            case R.id.product_image_small:
                // Opens the large image, with the product name passed as its caption.
                Intent i = new Intent(this, FullImageActivity.class);
                i.putExtra("url", product.getImage());
                i.putExtra("caption", product.getName());
                startActivity(i);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        Bundle data = getIntent().getExtras();
        if ( data != null ) {
            productId = data.getInt("productID");
        }

        session = UserSession.getSession(this);

        // A new activity instance starts with product null, so each creation builds a fresh holder
        // with the id before the request.
        if (product == null) {
            product = new ProductInfo(productId);
            loadProduct( productId );
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        ProductFile file = (ProductFile) adapterView.getItemAtPosition(pos);
        // The wait toast is shown before the player is launched for the chosen file.
        showToast(R.layout.toast, R.id.toast_text, R.string.toast_please_wait, Toast.LENGTH_LONG);
        MediaLauncher.play(this, product.getName(), file.getFile());
    }
}
