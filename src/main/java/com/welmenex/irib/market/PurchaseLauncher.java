/*
 * Builds the purchase activity's intent from the product id as the text sku, this app's package
 * name and the in-app type, then starts it for a result.
 */
package com.welmenex.irib.market;

import android.app.Activity;
import android.content.Intent;

import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

/** Opens the purchase SDK's screen for a product; its result comes back under the request code. */
public class PurchaseLauncher {

    public static void start(Activity activity, int productId, int requestCode) {
        Intent intent = new Intent(activity, InAppFacadeActivity.class)
                .putExtra("sku", String.valueOf(productId))
                .putExtra("packageName", activity.getPackageName())
                .putExtra("type", "inapp");
        activity.startActivityForResult(intent, requestCode);
    }
}
