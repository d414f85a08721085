/*
 * Decides the purchase status from the list of the user's in-app purchases and records it. The
 * first purchase that lists manager.productId and is PURCHASED or PENDING decides the result.
 * Purchases in any other state are skipped. If none decides, the status becomes "not bought".
 * Purchased and not-bought results are stored through ShortcutUtils.storeRandomCode and reported
 * with notifyStateChanged, while pending only sets the status.
 */
package app.shortcut;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final InAppPurchaseHandler manager;
    public PurchaseQueryListener(InAppPurchaseHandler manager) {

        this.manager = manager;
    }
    @Override
    public void onQueryPurchasesResponse(BillingResult purchasesResult, List purchaseList) {
        // When the response code is not 0, no status or preference is changed.
        if(purchasesResult.getResponseCode()==0){
            var iterator=purchaseList.iterator();
            while(iterator.hasNext()){
                final var purchase=(Purchase) iterator.next();
                // A purchase may cover several products, so membership in getProducts is checked
                // and not equality.
                if(purchase.getProducts().contains(manager.productId)){
                    if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                        manager.setPurchaseStatus(3);
                        var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(manager.context);
                        final var marker=manager.purchaseState;
                        // The new-state alert is turned on only when the excluded code is not
                        // already stored for this marker, and this check runs before
                        // storeRandomCode writes code 3.
                        if (!ShortcutUtils.isExcludedCodeStored(sharedPreferences, marker)) {
                            var editor = sharedPreferences.edit();
                            editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true);
                            editor.apply();
                        }

                        ShortcutUtils.storeRandomCode(sharedPreferences, marker, 3);
                        manager.notifyStateChanged();
                        boolean acknowledged = purchase.isAcknowledged();
                        // Acknowledge the purchase if that has not happened yet
                        if (!acknowledged) {
                            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                            builder.setPurchaseToken(purchase.getPurchaseToken());
                            final var acknowledgeParams = builder.build();
                            // The manager gets the acknowledge result as the listener.
                            manager.billingClient.acknowledgePurchase(acknowledgeParams,manager);
                        }
                        // Returning here stops the scan, so later purchases in the list cannot
                        // change the status.
                        return;
                    }
                    else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                        // Pending sets status 4 only; nothing is stored and no state change is
                        // reported.
                        manager.setPurchaseStatus(4);
                        return;
                    }
                }
            }
            // Reached when no purchase in the list decided the status, including an empty list, so
            // status 2 is stored and reported.
            manager.setPurchaseStatus(2);
            SharedPreferences p=PreferenceManager.getDefaultSharedPreferences(manager.context);
            ShortcutUtils.storeRandomCode(p, manager.purchaseState, 2);
            manager.notifyStateChanged();
        }
    }
}
