/*
 * Checks the Play Billing purchase state for handler.productId. The purchase query runs on the IO
 * dispatcher, and every outcome is posted to the main looper. The first matching purchase that is
 * pending or purchased decides the result and ends the scan. Pending sets status 4. Purchased sets
 * status 3, stores the state code, may flag a one-time alert and acknowledges the purchase. A
 * failed query or no match posts a ResultRunnable carrying the product details.
 */
package app.shortcut

import android.os.Handler
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseVerifier(private val handler: InAppPurchaseHandler, private val details : ProductDetails){
    suspend fun verify(){
        // Only the query runs on IO; the rest of verify continues on the caller's dispatcher.
        val result = withContext(Dispatchers.IO){
            handler.queryPurchases()
        }
        // A non-OK response code skips the loop entirely and falls through to the not-found
        // result.
        if(result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (pur in result.purchasesList) {
                if (pur.products.contains(handler.productId)) {
                    if (pur.purchaseState == Purchase.PurchaseState.PENDING) {
                        //show pending message
                        handler.setPurchaseStatus(4)
                        // Posting through a Handler on the main looper runs the task on the main
                        // thread whichever thread verify resumed on.
                        Handler(handler.context.mainLooper).post(
                            ProductStatusTask(handler, 3)
                        )
                        return
                    } else if (pur.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        handler.setPurchaseStatus(3)
                        //store purchase state in preference
                        val pref =
                            PreferenceManager.getDefaultSharedPreferences(handler.context)
                        // The stored code is checked before storeRandomCode writes it, so the
                        // alert flag is set only on the first detection; reversing the order would
                        // never set it.
                        val isCodeStored =
                            ShortcutUtils.isExcludedCodeStored(
                                pref,
                                handler.purchaseState
                            )
                        if (!isCodeStored) {
                            //when purchase state is found first time we display an alert
                            //to notify it
                            val editor = pref.edit()
                            editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true)
                            editor.apply()
                        }
                        ShortcutUtils.storeRandomCode(
                            pref,
                            handler.purchaseState,
                            3
                        )
                        // Called after the state is stored, so listeners see the updated
                        // preference.
                        handler.notifyStateChanged()

                        //acknowledge the purchase
                        if (!pur.isAcknowledged) {
                            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(pur.purchaseToken)
                                .build()
                            // The handler itself is passed as the acknowledgement listener and
                            // receives the response. Already-acknowledged purchases skip this
                            // call.
                            handler.billingClient.acknowledgePurchase(acknowledgeParams, handler)
                        }
                        Handler(handler.context.mainLooper).post(
                            ProductStatusTask(handler, 4)
                        )
                        return
                    }
                }
            }
        }

        //no pending or purchased product found
        Handler(handler.context.mainLooper).post(ResultRunnable(3, details, handler))
    }
}
