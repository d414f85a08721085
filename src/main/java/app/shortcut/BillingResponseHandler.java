/*
 * Handles the billing client's connection and product-details callbacks, with the mode chosen at
 * construction deciding what each callback does. In mode 0, a successful setup queries the user's
 * in-app purchases through PurchaseQueryListener and asks for product details with a mode 1
 * handler, which only caches the returned list. In any other mode, a successful setup asks for
 * product details with a mode 0 handler, which caches the list and starts the purchase flow for
 * the manager's product. The cached list lives in manager.productDetailsList and is always
 * replaced under a lock on that list.
 */
package app.shortcut;

import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;
import java.util.Iterator;
import java.util.Objects;

public final class BillingResponseHandler implements BillingClientStateListener, ProductDetailsResponseListener {
    public final InAppPurchaseHandler manager;
    public final int mode;
    public BillingResponseHandler(InAppPurchaseHandler manager, int i) {
        this.mode = i;
        this.manager = manager;
    }
    /**
     * Mode 0 path: the cache is refreshed first, then the first product whose id equals
     * manager.productId is bought; if none matches, ProductStatusTask 2 shows the product-details
     * error on the main thread.
     */
    private void handleProductDetails(BillingResult billingResult, List list) {
        if(billingResult.getResponseCode()==0){
            var manager=this.manager;
            // Clear and addAll run under one lock so other readers of the shared list never see it
            // half-filled.
            synchronized (manager.productDetailsList){
                manager.productDetailsList.clear();
                manager.productDetailsList.addAll(list);
            }
            // Find the details of the product this handler sells
            ProductDetails details = null;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ProductDetails candidate = (ProductDetails) iterator.next();
                if (Objects.equals(candidate.getProductId(), manager.productId)) {
                    details = candidate;
                    break;
                }
            }
            if (details != null) {
                manager.launchPurchaseFlow(details);
                return;
            }
            // Callbacks may arrive off the main thread, so the dialog work is posted to the main
            // looper.
            new Handler(manager.context.getMainLooper()).post(new ProductStatusTask(manager, 2));
        }else
            InAppPurchaseHandler.showBillingError(this.manager,billingResult);
    }
    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
        switch (mode) {
            case 0 -> handleProductDetails(result, list);

            // Modes other than 0 only refresh the cache; on a failed response the old list is kept
            // and nothing is shown.
            default -> {
                if (result.getResponseCode()==0) {
                    var manager=this.manager;
                    synchronized (manager.productDetailsList){
                        manager.productDetailsList.clear();
                        manager.productDetailsList.addAll(list);
                    }
                }
            }
        }
    }

    @Override
    public void onBillingSetupFinished( BillingResult result) {
        switch (this.mode) {
            // A failed setup in mode 0 shows no error; the query calls are made only on success.
            case 0 -> {
                if (result.getResponseCode()==0) {
                    BillingClient billingClient = this.manager.billingClient;
                    QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                    builder.setProductType("inapp");
                    billingClient.queryPurchasesAsync(builder.build(), new PurchaseQueryListener(this.manager));
                    // The mode 1 handler passed here only caches details, so no purchase flow
                    // starts during this status check.
                    this.manager.billingClient.queryProductDetailsAsync(this.manager.buildProductQuery(), new BillingResponseHandler(this.manager, 1));
                }
            }
            default -> {
                if (result.getResponseCode() == 0) {
                    this.manager.billingClient.queryProductDetailsAsync(this.manager.buildProductQuery(),
                            new BillingResponseHandler(this.manager, 0));
                    return;
                }
                // Reached only on failure, because the success branch returns first.
                InAppPurchaseHandler.showBillingError(this.manager, result);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        switch (mode) {
            // A mode 0 handler reports nothing when the service disconnects.
            case 0 -> {
            }

            default -> {
                // ProductStatusTask 1 shows the connection-failed message and hides the progress
                // layout on the main thread.
                new Handler(manager.context.getMainLooper()).post(new ProductStatusTask(manager,1));
            }
        }

    }

}
