package com.support.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.client.AndroidSdk;
import com.android.client.PaymentSystemListener;
import com.android.vending.billing.StandInBillingService;
import com.example.game.ExampleHost;
import com.example.game.Printer;
import com.support.checkout.billing.BillingServiceConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Request code the SDK uses for purchase intents; results under other codes are ignored.
     */
    private static final int BUY = 10001;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final PaymentSystemListener recorder = new PaymentSystemListener() {
        @Override
        public void onPaymentSystemValid() {
            heard.add("valid");
        }

        @Override
        public void onPaymentSuccess(int bill) {
            heard.add("success " + bill);
        }

        @Override
        public void onPaymentFail(int bill) {
            heard.add("fail " + bill);
        }

        @Override
        public void onPaymentCanceled(int bill) {
            heard.add("canceled " + bill);
        }
    };
    private ExampleHost host;

    @Before
    public void setUp() {
        Printer.lines.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ExampleHost host(boolean withBilling) throws Exception {
        return host = new ExampleHost(new File("example/server"), withBilling);
    }

    private List<String> owned() {
        return host.billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    @Test
    public void startUpSetsBillingUpAndKeepsTheInventoryPrices() throws Exception {
        host(true).billing.addProduct("coins_100", "$0.99", "USD");
        host.launch(new Intent());
        assertTrue(Printer.heard("PaymentSystemListener.onPaymentSystemValid"));
        // Prices are keyed by bill id with the currency alongside: bill 1 is coins_100 at $0.99.
        assertEquals("{\"currency\":\"USD\",\"1\":\"$0.99\"}", AndroidSdk.getPrices());
    }

    @Test
    public void startUpWithoutTheServiceReportsCode3() throws Exception {
        host(false).launch(new Intent());
        assertTrue(Printer.heard("PaymentSystemListener.onPaymentSystemError 3"));
        assertFalse(Printer.heard("PaymentSystemListener.onPaymentSystemValid"));
        assertEquals("{}", AndroidSdk.getPrices());
    }

    @Test
    public void payLaunchesTheFeesProductAndReportsTheOutcome() throws Exception {
        StandInBillingService billing = new StandInBillingService(app) {
            @Override
            public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
                heard.add(sku + " " + type);
                return super.getBuyIntent(version, pkg, sku, type, payload);
            }
        };
        host(true);
        // Registered before launch, so the SDK binds this recording service instead of the host's
        // own.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(ExampleHost.BILLING_PACKAGE, "com.android.vending.billing.InAppBillingService"), billing);
        billing.addProduct("coins_100", "$0.99", "USD");
        host.launch(new Intent());

        // Without a listener the outcome goes to the host's listener, which is why the cancel of
        // bill 1 shows up in Printer and not in heard.
        AndroidSdk.pay(1);
        ShadowActivity.IntentSenderRequest request = shadowOf(host.activity).getLastIntentSenderRequest();
        assertEquals(BUY, request.requestCode);
        // Sending the intent starts the BuyActivity; its result is then fed back by hand, as the
        // host activity would.
        request.send();
        Activity buy = Robolectric.buildActivity(StandInBillingService.BuyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AndroidSdk.onActivityResult(BUY, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        AndroidSdk.pay(2, recorder);
        // Bill 2 launches a subscription purchase whose result never comes back, and bill 9
        // matches no product; both end as failures, 2 before 9.
        AndroidSdk.pay(9, recorder);
        host.settle();
        assertTrue(Printer.heard("PaymentSystemListener.onPaymentCanceled 1"));
        assertEquals(Arrays.asList("coins_100 inapp", "vip_month subs", "fail 2", "fail 9"), heard);
    }

    @Test
    public void queryReportsSuccessOnlyForAnOwnedProduct() throws Exception {
        host(true).billing.addOwnedPurchase("vip_month", "{\"productId\":\"vip_month\",\"purchaseToken\":\"t2\"}", "c2ln");
        host.launch(new Intent());
        AndroidSdk.query(2);
        AndroidSdk.query(1, recorder);
        AndroidSdk.query(9, recorder);
        host.settle();
        assertTrue(Printer.heard("PaymentSystemListener.onPaymentSuccess 2"));
        assertEquals(Arrays.asList("fail 1", "fail 9"), heard);
    }

    @Test
    public void onActivityResultTakesOnlyThePurchaseRequestAndOnDestroyDisposesTheHelper() throws Exception {
        host(true).billing.addProduct("coins_100", "$0.99", "USD");
        host.launch(new Intent());
        AndroidSdk.pay(1, recorder);
        // A result under any other request code is ignored, so the pending bill gets no callback.
        AndroidSdk.onActivityResult(BUY + 1, Activity.RESULT_CANCELED, null);
        assertTrue(heard.isEmpty());

        AndroidSdk.onDestroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().get(0) instanceof BillingServiceConnection);
        // After onDestroy the pending purchase result is dropped and the next pay fails at once;
        // the kept prices are cleared as well.
        AndroidSdk.onActivityResult(BUY, Activity.RESULT_CANCELED, null);
        AndroidSdk.pay(1, recorder);
        host.settle();
        assertEquals(Arrays.asList("fail 1"), heard);
        assertEquals("{}", AndroidSdk.getPrices());
    }

    @Test
    public void aPurchaseClaimingSuccessFailsTheSignatureCheck() throws Exception {
        host(true).billing.addProduct("coins_100", "$0.99", "USD");
        host.launch(new Intent());
        AndroidSdk.pay(1, recorder);
        // The response claims success, but the signature does not verify, so the bill fails.
        AndroidSdk.onActivityResult(BUY, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        host.settle();
        assertEquals(Arrays.asList("fail 1"), heard);
    }

    @Test
    public void startUpConsumesOwnedRepeatableItemsOnly() throws Exception {
        // Startup consumes owned repeatable items, so only the subscription stays owned.
        host(true).billing.addOwnedPurchase("coins_100", "{\"purchaseToken\":\"t1\"}", "c2ln");
        host.billing.addOwnedPurchase("vip_month", "{\"purchaseToken\":\"t2\"}", "c2ln");
        host.launch(new Intent());
        assertEquals(Arrays.asList("vip_month"), owned());
    }

    @Test
    public void alreadyOwnedIsSuccessForSubscriptionsAndFailForRepeatables() throws Exception {
        // Purchases are added after launch so startup consumption cannot remove them; owning a
        // subscription counts as success, owning a repeatable item as failure.
        host(true).launch(new Intent());
        host.billing.addOwnedPurchase("vip_month", "{\"purchaseToken\":\"t2\"}", "c2ln");
        host.billing.addOwnedPurchase("coins_100", "{\"purchaseToken\":\"t1\"}", "c2ln");
        AndroidSdk.pay(2, recorder);
        AndroidSdk.pay(1, recorder);
        host.settle();
        assertEquals(Arrays.asList("success 2", "fail 1"), heard);
    }

    @Test
    public void billingRefusesWorkBeforeSetupAndSetupAfterDispose() throws Exception {
        host(true).billing.addProduct("coins_100", "$0.99", "USD");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSdk.onCreate(activity, new AndroidSdk.Builder().setPaymentListener(recorder));
        // Setup has not finished yet, so pay and query fail at once; both failures come before the
        // valid callback, after which pay launches the buy intent.
        AndroidSdk.pay(1, recorder);
        AndroidSdk.query(1, recorder);
        host.settle();
        AndroidSdk.pay(1, recorder);
        assertEquals(BUY, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(Arrays.asList("fail 1", "fail 1", "valid"), heard);

        heard.clear();
        // Destroying before setup completes must suppress the valid callback.
        AndroidSdk.onCreate(activity, new AndroidSdk.Builder().setPaymentListener(recorder));
        AndroidSdk.onDestroy();
        host.settle();
        assertTrue(heard.isEmpty());
    }
}
