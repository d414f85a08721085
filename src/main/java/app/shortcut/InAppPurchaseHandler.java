/*
 * Wraps a Play Billing client for the single one-time product full.version. The constructor
 * connects at once and sends the connection result to BillingResponseHandler. This class receives
 * purchase updates, records the outcome in purchaseStatus and the default preferences,
 * acknowledges new purchases and broadcasts ACTION_APP_STATE_CHANGED. Messages for the user are
 * posted to the main looper through ShowMessageTask, so they appear on the UI thread whatever
 * thread calls in. startPurchase rebuilds the client whenever it is not ready or holds no details
 * for the product.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;

// Manages the in-app purchase flow for the full version.
public final class InAppPurchaseHandler implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    public static InAppPurchaseHandler instance;
    /**
     * Holds the Job of the latest launchPurchaseFlow coroutine, which is cancelled before a new
     * one starts.
     */
    public Job coroutineScope;
    /**
     * Replaced rather than reused by startPurchase. Every client is built with this object as the
     * purchases listener and with pending one-time purchases enabled.
     */
    public BillingClient billingClient;
    public final Context context;
    public final ArrayList productDetailsList = new ArrayList();
    public final String productId = "full.version";
    public final ColorSettingsMarker purchaseState = new ColorSettingsMarker();
    /**
     * Holds 0 to 3 as set by setPurchaseStatus. It is atomic so threads reading it see the latest
     * value.
     */
    public final AtomicInteger purchaseStatus = new AtomicInteger(0);
    /**
     * Assigned from outside. While it is null, no progress is shown and purchase result messages
     * are skipped.
     */
    public MainActivity activity;

    public InAppPurchaseHandler(Context cont) {
        Context applicationContext = cont.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "cont.applicationContext");
        this.context = applicationContext;
        BillingClient.Builder builder = BillingClient.newBuilder(this.context);
        builder.setListener(this);
        PendingPurchasesParams.Builder pendingPurchasesBuilder = PendingPurchasesParams.newBuilder().enableOneTimeProducts();
        builder.enablePendingPurchases(pendingPurchasesBuilder.build());
        BillingClient client = builder.build();
        this.billingClient = client;
        // Kind 0 is used here, while startPurchase passes kind 1 when it reconnects.
        client.startConnection(new BillingResponseHandler(this, 0));
    }

    // Shows a message describing the failed billing result.
    public static final void showBillingError(InAppPurchaseHandler handler, BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Context context = handler.context;
        String message;
        // Codes follow BillingClient.BillingResponseCode: -3 service timeout, -2 feature not
        // supported, -1 service disconnected, 3 billing unavailable. Anything else, such as 6,
        // gets the generic text. Each message ends with the error code label and the raw code, for
        // example ": -3".
        if (responseCode == -3) {
            message = context.getString(R.string.service_time_out) + "\n " + context.getString(R.string.error_code) + ": " + responseCode;
        } else if (responseCode == -2) {
            message = context.getString(R.string.feature_not_supported) + "\n" + context.getString(R.string.error_code) + ": " + responseCode;
        } else if (responseCode == -1) {
            message = context.getString(R.string.service_disconnected) + "\n" + context.getString(R.string.error_code) + ": " + responseCode;
        } else if (responseCode == 3) {
            message = context.getString(R.string.billing_service_unavailable) + "\n" + context.getString(R.string.error_code) + ": " + responseCode;
        } else {
            message = context.getString(R.string.error_occurred_try_again_later) + "\n" + context.getString(R.string.error_code) + ": " + responseCode;
        }
        new Handler(context.getMainLooper()).post(new ShowMessageTask(handler, message, 0));
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Only an OK (0) response that comes with a purchase list is handled. User cancellations
        // and errors reach this method with other codes and are ignored.
        if (billingResult.getResponseCode() == 0 && list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String string = null;
                Purchase purchase = (Purchase) it.next();
                if (purchase.getProducts().contains(productId)) {
                    Context context = this.context;
                    // PurchaseState 1 is PURCHASED. Status 3 is recorded, the preferences are
                    // updated and the state change is broadcast, and only then is the purchase
                    // acknowledged.
                    if (purchase.getPurchaseState() == 1) {
                        setPurchaseStatus(3);
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences, "sharedPreferences");
                        // The SHOW_NEW_STATE_ALERT_B_PREF_KEY flag is set only when
                        // isExcludedCodeStored returns false. That check has to run before
                        // storeRandomCode writes for status 3.
                        if (!ShortcutUtils.isExcludedCodeStored(defaultSharedPreferences, purchaseState)) {
                            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                            edit.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true);
                            edit.apply();
                        }
                        ShortcutUtils.storeRandomCode(defaultSharedPreferences, purchaseState, 3);
                        notifyStateChanged();
                        // Only unacknowledged purchases are acknowledged, using their token. Play
                        // Billing refunds one-time purchases that stay unacknowledged.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                            builder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams params = builder.build();
                            this.billingClient.acknowledgePurchase(params, this);
                        }
                        string = context.getString(R.string.purchase_success);
                    } else if (purchase.getPurchaseState() == 2) {
                        string = context.getString(R.string.purchase_pending);
                        setPurchaseStatus(4);
                    }
                    if (this.activity != null && string != null) {
                        new Handler(context.getMainLooper()).post(new ShowMessageTask(this, string, 1));
                    }
                }
            }
        }
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "p0");
    }

    // Starts the purchase, reconnecting the billing client when it is not ready or the product is unknown.
    public final void startPurchase() {
        MainActivity mainActivity = this.activity;
        if (!(mainActivity == null || mainActivity.progressLayout == null)) {
            mainActivity.progressLayout.setVisibility(0);
        }
        ProductDetails productDetails = null;
        // The list is locked while it is searched, so that another synchronized update cannot
        // change it mid-iteration.
        synchronized (this.productDetailsList) {
            Iterator it = this.productDetailsList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ProductDetails productDetails2 = (ProductDetails) it.next();
                if (Intrinsics.areEqual(productDetails2.getProductId(), this.productId)) {
                    productDetails = productDetails2;
                    break;
                }
            }
        }
        if (this.billingClient.isReady() && productDetails != null) {
            launchPurchaseFlow(productDetails);
            return;
        }
        // If the client is not ready or the details are missing, the old connection is ended and a
        // fresh client is built the same way as in the constructor.
        this.billingClient.endConnection();
        Context context = this.context;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        PendingPurchasesParams.Builder pendingPurchasesBuilder = PendingPurchasesParams.newBuilder().enableOneTimeProducts();
        builder.enablePendingPurchases(pendingPurchasesBuilder.build());
        BillingClient client = builder.build();
        this.billingClient = client;
        client.startConnection(new BillingResponseHandler(this, 1));
    }

    // Returns the formatted price of the full version, or an empty string when it is unknown.
    public final String getProductPrice() {
        // Returns the formatted one-time offer price of the first entry matching productId. No
        // match or no offer gives "", which DialogClickListener treats as an unknown price.
        Iterator it = this.productDetailsList.iterator();
        while (it.hasNext()) {
            ProductDetails productDetails = (ProductDetails) it.next();
            if (Intrinsics.areEqual(productDetails.getProductId(), this.productId)) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                String str = offerDetails != null ? offerDetails.getFormattedPrice() : null;
                return str == null ? "" : str;
            }
        }
        return "";
    }

    public final QueryProductDetailsParams buildProductQuery() {
        ArrayList arrayList = new ArrayList(1);
        QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
        String productId = this.productId;
        builder.setProductId(productId);
        builder.setProductType("inapp");
        if (productId == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        arrayList.add(builder.build());
        QueryProductDetailsParams.Builder builder2 = QueryProductDetailsParams.newBuilder();
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        builder2.setProductList(arrayList);
        return builder2.build();
    }

    public final void notifyStateChanged() {
        // A local broadcast stays inside this app's process, so receivers must register through
        // LocalBroadcastManager to get it.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("ACTION_APP_STATE_CHANGED"));
    }

    // Updates purchase status
    public final void setPurchaseStatus(int status) {
        // Results 1, 2 and 3 of IndexUtils.decrement are stored unchanged and every other result
        // stores 0, so purchaseStatus always stays between 0 and 3.
        int decrement = IndexUtils.decrement(status);
        AtomicInteger atomicInteger = this.purchaseStatus;
        if (decrement == 1) {
            atomicInteger.set(1);
        } else if (decrement == 2) {
            atomicInteger.set(2);
        } else if (decrement != 3) {
            atomicInteger.set(0);
        } else {
            atomicInteger.set(3);
        }
    }

    // Cancels a running purchase job and starts a new one for the given product.
    public final void launchPurchaseFlow(ProductDetails productDetails) {
        // Cancelling the previous job leaves at most one verification running. An exception from
        // cancel is printed and does not stop the new launch.
        try {
            Job previousJob = this.coroutineScope;
            if (previousJob != null) {
                previousJob.cancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PurchaseVerifier purchaseVerifier = new PurchaseVerifier(this, productDetails);
        // A new scope on Dispatchers.Default is created each time, so verify runs off the main
        // thread. The returned Job is the only handle kept.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        Job job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutine, continuation) -> purchaseVerifier.verify(continuation));
        this.coroutineScope = job;
    }
}
