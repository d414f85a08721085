package app.shortcut;

import quavero.shortcuts.ActivityFolderBrowser;
import quavero.shortcuts.ActivitySelectAnApp;
import quavero.shortcuts.ActivityShowWidgets;
import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;
import quavero.shortcuts.ShortcutsAppWidget;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.preference.PreferenceManager;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.viewpager2.widget.ViewPager2;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import data.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of several deferred actions chosen by type. Target and payload are cast to the types
 * that case expects, so a mismatched pair throws ClassCastException only when run, not when built.
 */
public final class ResultRunnable implements Runnable {

    public final int type;

    public final Object target;

    public final Object payload;

    public ResultRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public void run() {
        switch (type) {
            case 0:
                // Either holder may be null. Each side is skipped independently, so a first
                // selection with no previous holder still highlights.
                FolderViewHolder currentViewHolder = (FolderViewHolder) target;
                FolderViewHolder previousViewHolder = (FolderViewHolder) payload;

                int DEFAULT_FLAGS = ActivityFolderBrowser.NO_FLAG;
                // Highlight the new selection and reset the previous one
                if (currentViewHolder != null && currentViewHolder.textView != null)
                    currentViewHolder.textView.setTextColor(-16711936);
                if (previousViewHolder != null && previousViewHolder.textView != null)
                    previousViewHolder.textView.setTextColor(-1);
                return;
            case 1:
                ActivitySelectAnApp activity = (ActivitySelectAnApp) target;
                ArrayList apps = (ArrayList) payload;

                int DEFAULT_FLAGS2 = ActivitySelectAnApp.DEFAULT_FLAG;
                B.z_2.g(activity, "this$0");
                B.z_2.g(apps, "$apps");
                ListViewModel listViewModel1 = activity.viewModel;
                ListViewModel listViewModel2 = null;
                if (listViewModel1 == null) {
                    B.z_2.A("viewModel");
                    listViewModel1 = null;
                }
                // Cleared before refilling, so the view model ends up holding exactly the given
                // apps, with no leftovers from an earlier load.
                listViewModel1.items.clear();
                listViewModel2 = activity.viewModel;
                if (listViewModel2 == null) {
                    B.z_2.A("viewModel");
                    listViewModel2 = null;
                }
                listViewModel2.items.addAll(apps);
                activity.populateList();
                return;
            case 2:
                ActivityShowWidgets activity2 = (ActivityShowWidgets) target;
                ArrayList<ShortcutEntry> dataArrayList = (ArrayList<ShortcutEntry>) payload;

                int DEFAULT_FLAGS3 = ActivityShowWidgets.DEFAULT_FLAG;

                B.z_2.g(activity2, "this$0");
                B.z_2.g(dataArrayList, "$dataArrayList");

                // Rebuilds allItems from the payload. Each entry is converted to a ShortcutItem,
                // with the visible flag passed as 1 or 0.
                activity2.getViewModel().allItems.clear();
                for (ShortcutEntry data : dataArrayList) {
                    ArrayList<ShortcutEntry> arrayList = activity2.getViewModel().allItems;

                    B.z_2.f(data, "data");
                    ShortcutItem item = new ShortcutItem(
                            data.id,
                            data.label,
                            data.visible ? 1 : 0,
                            data.packageName,
                            data.className,
                            data.intentAction,
                            data.keyString,
                            data.type,
                            data.mimeType,
                            data.shortcuts
                    );

                    arrayList.add(item);
                }
                // Empties the caller's list after copying. The same list object cannot be reused
                // for another load.
                dataArrayList.clear();

                // Every derived list is cleared before the loop, so running this twice does not
                // duplicate entries.
                activity2.getViewModel().visibleItems.clear();
                activity2.getViewModel().type4Items.clear();
                activity2.getViewModel().type2Items.clear();
                activity2.getViewModel().type0Items.clear();
                activity2.getViewModel().type1Items.clear();
                activity2.getViewModel().type5Items.clear();
                activity2.getViewModel().type8Items.clear();
                activity2.getViewModel().type6Items.clear();
                activity2.getViewModel().type7Items.clear();
                // An item can land in visibleItems and in one type list. A type outside 0, 1, 2
                // and 4 to 8, such as 3, goes into no type list.
                for (Object element : activity2.getViewModel().allItems) {
                    ShortcutItem shortcutEntry = (ShortcutItem) element;
                    if (shortcutEntry.visible) {
                        activity2.getViewModel().visibleItems.add(shortcutEntry);
                    }

                    int n = shortcutEntry.type;
                    if (n == 0) {
                        activity2.getViewModel().type0Items.add(shortcutEntry);
                    } else if (n == 2) {
                        activity2.getViewModel().type2Items.add(shortcutEntry);
                    } else if (n == 1) {
                        activity2.getViewModel().type1Items.add(shortcutEntry);
                    } else if (n == 4) {
                        activity2.getViewModel().type4Items.add(shortcutEntry);
                    } else if (n == 5) {
                        activity2.getViewModel().type5Items.add(shortcutEntry);
                    } else if (n == 8) {
                        activity2.getViewModel().type8Items.add(shortcutEntry);
                    } else if (n == 6) {
                        activity2.getViewModel().type6Items.add(shortcutEntry);
                    } else if (n == 7) {
                        activity2.getViewModel().type7Items.add(shortcutEntry);
                    }
                }

                // The adapter is set before the saved page is restored. TabLayoutMediator.attach
                // also requires the pager to already have an adapter.
                SettingsPagerAdapter adapter = new SettingsPagerAdapter(activity2);
                ViewPager2 viewPager2 = activity2.viewPager2;
                if (viewPager2 == null) {
                    B.z_2.A("viewPager2");
                    viewPager2 = null;
                }
                viewPager2.setAdapter(adapter);

                ViewPager2 viewPager2_2 = activity2.viewPager2;
                if (viewPager2_2 == null) {
                    B.z_2.A("viewPager2");
                    viewPager2_2 = null;
                }
                SharedPreferences sharedPreferences2 = activity2.sharedPreferences;
                if (sharedPreferences2 == null) {
                    B.z_2.A("sharedPreferences");
                    sharedPreferences2 = null;
                }
                activity2.preferenceKeys.getClass();
                // Restores the last page stored under "k8", falling back to page 0 when nothing is
                // stored.
                viewPager2_2.setCurrentItem(sharedPreferences2.getInt("k8", 0));

                TabLayout tabLayout = activity2.findViewById(R.id.tabs);
                ViewPager2 viewPager2_3 = activity2.viewPager2;
                if (viewPager2_3 == null) {
                    B.z_2.A("viewPager2");
                    viewPager2_3 = null;
                }
                new TabLayoutMediator(tabLayout, viewPager2_3, new TaggedCallback(activity2, 0)).attach();

                ((ProgressBar) activity2.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
                // The progress bar is hidden and the delete-mode button shown only after the lists
                // and tabs are in place.
                View view1 = activity2.changeDeletingModeImageButton;
                if (view1 == null) {
                    B.z_2.A("changeDeletingModeImageButton");
                    view1 = null;
                }
                view1.setVisibility(View.VISIBLE);

                View view2 = activity2.changeDeletingModeImageButton;
                if (view2 == null) {
                    B.z_2.A("changeDeletingModeImageButton");
                    view2 = null;
                }
                view2.setOnClickListener(new WidgetsClickListener(activity2, 2));
                return;
            case 3:
                ProductDetails productDetails = (ProductDetails) target;
                InAppPurchaseHandler inAppPurchaseHandler = (InAppPurchaseHandler) payload;

                // Builds a purchase request for exactly one product. The type and package checks
                // below therefore only compare the first entry with itself.
                BillingFlowParams.ProductDetailsParams[] matchedObjects = new BillingFlowParams.ProductDetailsParams[1];
                BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = new BillingFlowParams.ProductDetailsParams.Builder(0);
                productDetailsParamsBuilder.a = productDetails;
                // The offer token is copied only when the details carry one. Field h being set
                // makes the token mandatory, and a missing one fails at the check below.
                if (productDetails.a() != null) {
                    productDetails.a().getClass();
                    String offerToken = productDetails.a().b;
                    if (offerToken != null) {
                        productDetailsParamsBuilder.b = offerToken;
                    }
                }
                zzaa.zzc(productDetailsParamsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                if (productDetailsParamsBuilder.a.h != null) {
                    zzaa.zzc(productDetailsParamsBuilder.b, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }
                matchedObjects[0] = new BillingFlowParams.ProductDetailsParams(productDetailsParamsBuilder);
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>(new m.b_2(matchedObjects, true));
                BillingFlowParams.Builder builder = new BillingFlowParams.Builder(0);
                BillingFlowParams.SubscriptionUpdateParams.Builder builder2 = new BillingFlowParams.SubscriptionUpdateParams.Builder(0);
                builder2.a = true;
                builder.b = builder2;
                // An empty list throws, so builder.a is never empty after this point and get(0)
                // below is safe to reach.
                boolean hasProducts = true ^ productDetailsParamsList.isEmpty();
                if (hasProducts) {
                    builder.a = new ArrayList<>(productDetailsParamsList);
                } else {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                BillingFlowParams.ProductDetailsParams productDetailsParamsObj = (BillingFlowParams.ProductDetailsParams) builder.a.get(0);
                for (int i = 0; i < builder.a.size(); i++) {
                    BillingFlowParams.ProductDetailsParams productDetailsParamsObj2 = (BillingFlowParams.ProductDetailsParams) builder.a.get(i);

                    if (productDetailsParamsObj2 == null) {
                        throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                    }

                    if (i != 0) {
                        ProductDetails otherProductDetails = productDetailsParamsObj2.a;
                        // Later entries must match the first entry's product type unless their
                        // type is "play_pass_subs".
                        if (!otherProductDetails.d.equals(productDetailsParamsObj.a.d) && !otherProductDetails.d.equals("play_pass_subs")) {
                            throw new IllegalArgumentException("All products should have same ProductType.");
                        }
                    }
                }
                String packageName = productDetailsParamsObj.a.b.optString("packageName");
                for (BillingFlowParams.ProductDetailsParams productDetailsParamsObj3 : (ArrayList<BillingFlowParams.ProductDetailsParams>) builder.a) {
                    // The package-name comparison is skipped when either side is "play_pass_subs".
                    if (!productDetailsParamsObj.a.d.equals("play_pass_subs") &&
                            !productDetailsParamsObj3.a.d.equals("play_pass_subs")) {
                        String otherPackageName = productDetailsParamsObj3.a.b.optString("packageName");
                        if (!packageName.equals(otherPackageName)) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }

                }
                BillingFlowParams observable = new BillingFlowParams(0);
                // Is true only when the first product's details carry a non-empty packageName.
                observable.a = hasProducts && !((BillingFlowParams.ProductDetailsParams) builder.a.get(0)).a.b.optString("packageName").isEmpty();
                observable.b = null;
                observable.c = null;
                BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder = builder.b;
                subscriptionUpdateParamsBuilder.getClass();
                if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
                    boolean hasOldPurchase = false;
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldPurchase && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    if (!subscriptionUpdateParamsBuilder.a && !hasOldPurchase && !hasExternalTransactionId) {
                        throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                    }
                }
                BillingFlowParams.SubscriptionUpdateParams updateParams = new BillingFlowParams.SubscriptionUpdateParams(0);
                updateParams.a = null;
                updateParams.c = 0;
                updateParams.b = null;
                observable.d = updateParams;
                observable.f = new ArrayList<>();
                observable.g = false;
                if (builder.a != null) {
                    observable.e = zzai.zzj(builder.a);
                } else {
                    observable.e = zzai.zzk();
                }
                final MainActivity weakActivitys = inAppPurchaseHandler.activity;

                // With no activity, no purchase flow is launched and the progress layout is left
                // as it is.
                if (weakActivitys != null) {

                    final BillingResult subscriptionBillingResult = inAppPurchaseHandler.billingClient.d(weakActivitys, observable);

                    // An already owned item is treated as purchase status 3. The status is
                    // persisted and listeners are notified. Any other non-OK code is shown as an
                    // error.
                    if (subscriptionBillingResult.a == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        inAppPurchaseHandler.setPurchaseStatus(3);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(inAppPurchaseHandler.context);
                        ShortcutUtils.storeRandomCode(sharedPreferences, inAppPurchaseHandler.purchaseState, 3);
                        inAppPurchaseHandler.notifyStateChanged();
                    } else if (subscriptionBillingResult.a != BillingClient.BillingResponseCode.OK) {
                        InAppPurchaseHandler.showBillingError(inAppPurchaseHandler, subscriptionBillingResult);
                    }

                    // The activity is read again here. The progress layout is hidden whatever the
                    // billing result was.
                    final MainActivity weakActivitys2 = inAppPurchaseHandler.activity;

                    if (weakActivitys2 != null) {
                        View view = weakActivitys2.progressLayout;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            case 4:
                Context context = (Context) target;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) payload;
                B.z_2.g(context, "$context");
                // Widget data is loaded on the current thread between open and close. The result
                // and the broadcast's pending result are then handed to the main looper.
                ShortcutDatabase database = ShortcutDatabase.instance;
                ShortcutHelper.open();
                int DEFAULT_FLAGS4 = ShortcutsAppWidget.DEFAULT_FLAG;
                ArrayList items = ShortcutHelper.loadWidgets(context.getApplicationContext());
                ShortcutHelper.close();
                new Handler(context.getMainLooper()).post(new WidgetRefreshTask(context, items, pendingResult, 1));
                return;
            case 5:
                // Types 5 to 12 forward target and payload unchanged to the matching library
                // helper.
                ViewTransition.a((ViewTransition) target, (View[]) payload);
                return;
            case 6:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) target, (Typeface) payload);
                return;
            case 7:
                FragmentStrictMode.a((FragmentStrictMode.Policy) target, (Violation) payload);
                return;
            case 8:
                FragmentStrictMode.b((String) target, (Violation) payload);
                return;
            case 9:
                DispatchQueue.a((DispatchQueue) target, (Runnable) payload);
                return;
            case 10:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) target, (Context) payload);
                return;
            case 11:
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) target, (List) payload);
                return;
            case 12:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) target, (WindowLayoutInfo) payload);
                return;
            default:
                // Any type not listed above, including 13 and higher, ends up here.
                JobInfoSchedulerService.a((JobInfoSchedulerService) target, (JobParameters) payload);
                return;
        }
    }
}
