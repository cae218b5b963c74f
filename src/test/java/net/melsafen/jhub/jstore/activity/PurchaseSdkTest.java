/*
 * Robolectric tests drive the in-app purchase screens, from the facade through the buy screen, the
 * bank page and sign-in, against the WebHubService the factory returns. signIn sends a verify
 * code, logs in with the code the service recorded and saves the account to SessionManager, which
 * the screens read; it must run before facade for the signed-in flows, and the last test skips it
 * to reach sign-in. facade opens the in-app screen for a sku and polls until its item has loaded.
 * The service answers on the main looper, so this class's own waitFor idles that looper on every
 * round.
 */
package net.melsafen.jhub.jstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.jstore.service.ServiceUrls;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.jhub.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the stand-in service's one account in, as SignInActivity's tasks do. */
    private void signIn() {
        // The SDK is initialised before the factory is asked for the service.
        CharkhoneSdkApp.init(app);
        WebHubService hub = WebHubServiceFactory.getIntance(app);
        hub.sendVerifyCode(WebHubService.MOBILE);
        // sentCode returns the code recorded for MOBILE by the send just before, so the login
        // succeeds.
        SonAccount account = hub.login(WebHubService.MOBILE, WebHubService.sentCode(WebHubService.MOBILE), null).body;
        SessionManager.saveSession(account, account.getPassword());
    }

    /** The in-app screen as another part of the app opens it, once its item has loaded. */
    private InAppFacadeActivity facade(String sku) throws Exception {
        Intent intent = new Intent(app, InAppFacadeActivity.class).putExtra("sku", sku)
                .putExtra("packageName", app.getPackageName()).putExtra("type", "inapp");
        final InAppFacadeActivity activity = Robolectric.buildActivity(InAppFacadeActivity.class, intent).setup().get();
        // content stays null until the item has loaded, so it marks the end of the load.
        waitFor(() -> activity.content != null);
        return activity;
    }

    /** Runs the main looper, where the service's answers arrive, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted
        // answers run before the condition is checked.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out");
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void unpaidItemOffersBuyingAndLeavingReportsNotPaid() throws Exception {
        signIn();
        InAppFacadeActivity activity = facade("coins");
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnBuy));
        assertEquals(View.GONE, visibility(activity, R.id.notify_already_bought));
        assertEquals("coins", ((TextView) activity.findViewById(R.id.contentTitle)).getText().toString());

        // Leaving without buying returns RESULT_CANCELED with response code 1.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void paidItemCountsDownAndReturnsPurchaseData() throws Exception {
        signIn();
        // The sku is marked paid before the screen opens, so the loaded item shows as already
        // bought.
        WebHubService.markPaid("premium");
        final InAppFacadeActivity activity = facade("premium");
        assertEquals(View.VISIBLE, visibility(activity, R.id.notify_already_bought));
        assertEquals(View.GONE, visibility(activity, R.id.btnBuy));

        // A "(" in the OK button's label shows the countdown has begun; the screen then finishes
        // by itself.
        waitFor(() -> activity.okButton.getText().toString().contains("("));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A paid item returns response code 0 and purchase data whose productId is the sku.
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        assertTrue(result.getStringExtra("INAPP_PURCHASE_DATA").contains("\"productId\":\"premium\""));
    }

    @Test
    public void buyScreenShowsAccountAndPaymentMethodsAndStartsUnpaidPayment() throws Exception {
        signIn();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // With the SIM ready the USSD payment button is shown; the SIM becoming absent later hides
        // it.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        InAppFacadeActivity facade = facade("film");
        facade.buyButton.performClick();
        IntentForResult buy = shadowOf(facade).getNextStartedActivityForResult();
        final BuyContentActivityInApp activity = Robolectric.buildActivity(BuyContentActivityInApp.class, buy.intent)
                .setup().get();
        waitFor(() -> visibility(activity, R.id.linContent) == View.VISIBLE);
        assertEquals(WebHubService.USER_CODE, ((TextView) activity.findViewById(R.id.textUsername)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnBuyByUssd));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnBuyByMTN));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnBuyByBank));

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // showContent works out the payment buttons' visibility again from the SIM state now set.
        activity.showContent();
        assertEquals(View.GONE, visibility(activity, R.id.btnBuyByUssd));

        // performClick fires the listener even on a GONE view, so the USSD payment still starts.
        activity.ussdButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(USSDPayInfoActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The payment start answer arrives as a serializable extra; for an unpaid item its status
        // is NOT_PAID.
        SonPaymentInitiate answer = (SonPaymentInitiate) payment.intent.getSerializableExtra(AppUtils.PARAM_INITIATE_DATA);
        assertEquals("NOT_PAID", answer.getPaymentStatus());
        // Starting a payment does not set a result on the buy screen, so it keeps RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bankPageLoadsBankUrlAndClosesAtSetCount() throws Exception {
        signIn();
        Long id = facade("tickets").content.getArticleId();
        Intent intent = new Intent(app, BuyBankWebActivity.class).putExtra("PARAM_ITEM_ID", id)
                .putExtra("PARAM_TYPE", "CONTENT");
        BuyBankWebActivity activity = Robolectric.buildActivity(BuyBankWebActivity.class, intent).setup().get();
        final WebView web = activity.findViewById(R.id.web);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL is the bank page URL with the item id, type CONTENT, a count of 1 and r=R as
        // query parameters.
        assertEquals(ServiceUrls.getBankPageUrl() + "?id=" + id + "&type=CONTENT&count=1&r=R",
                shadowOf(web).getLastLoadedUrl());

        // A finished load of setCount/ followed by the id is taken as done: the screen stores the
        // id and finishes.
        shadowOf(web).getWebViewClient().onPageFinished(web, ServiceUrls.BASE + "setCount/" + id);
        assertEquals(id, activity.contentId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInRefusesBadMobileSendsCodeAndLogsInWithIt() throws Exception {
        // Opened without extras and before any sign-in in this test, the facade starts sign-in for
        // a result.
        InAppFacadeActivity facade = Robolectric.buildActivity(InAppFacadeActivity.class).setup().get();
        IntentForResult signIn = shadowOf(facade).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseHelper.BUY_REQUEST_CODE, signIn.requestCode);
        final SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        TextView error = activity.findViewById(R.id.textError);

        activity.enterButton.performClick();
        // An empty mobile gives the mobile label and the mandatory text joined by one space.
        assertEquals(app.getString(R.string.mobile_no) + " " + app.getString(R.string._is_mandatory), error.getText().toString());
        // "0912111" is too short to be a mobile number, so the invalid-number message replaces the
        // first one.
        activity.mobileEdit.setText("0912111");
        activity.enterButton.performClick();
        assertEquals(app.getString(R.string.msg_invalid_mobile_no), error.getText().toString());

        activity.mobileEdit.setText(WebHubService.MOBILE);
        activity.enterButton.performClick();
        // A valid mobile sends a code and reveals the verify-code field, with the error hidden.
        waitFor(() -> activity.verifyCodeLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());

        activity.verifyCodeEdit.setText("00000");
        activity.sendVerifyButton.performClick();
        // A wrong code is reported only in a toast, and the screen stays open.
        waitFor(() -> app.getString(R.string.jhub_err_invalid_verify_code).equals(ShadowToast.getTextOfLatestToast()));
        activity.verifyCodeEdit.setText(WebHubService.sentCode(WebHubService.MOBILE));
        activity.sendVerifyButton.performClick();
        // The recorded code logs in, finishes with RESULT_OK and leaves a saved session.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(SessionManager.getSession());
    }
}
