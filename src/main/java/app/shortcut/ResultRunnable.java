/*
 * Runs one of five jobs chosen by type, casting target and payload to the classes that job needs.
 * Type 0 recolours two folder list rows; type 1 swaps the app list in ActivitySelectAnApp and
 * redraws it; type 2 rebuilds every list in the widgets screen's view model and then sets up its
 * pager, tabs and delete button. Type 3 starts a one-product billing flow through
 * InAppPurchaseHandler, and type 4 loads widget data under ShortcutHelper's lock and posts a
 * refresh to the main looper. A type outside 0 to 4 does nothing.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectAnApp;
import quavero.shortcuts.ActivityShowWidgets;
import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

public final class ResultRunnable implements Runnable {

    public final int type;

    public final Object target;

    public final Object payload;

    /**
     * Target and payload are only cast inside run, so a mismatch with the chosen type shows up
     * there as a ClassCastException, not here.
     */
    public ResultRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public void run() {
        switch (type) {
            case 0:
                FolderViewHolder currentViewHolder = (FolderViewHolder) target;
                FolderViewHolder previousViewHolder = (FolderViewHolder) payload;

                // Highlight the new selection and reset the previous one
                if (currentViewHolder != null && currentViewHolder.textView != null)
                    currentViewHolder.textView.setTextColor(Color.GREEN);
                // Either holder may be null, for example when nothing was selected before; that
                // side is then skipped.
                if (previousViewHolder != null && previousViewHolder.textView != null)
                    previousViewHolder.textView.setTextColor(Color.WHITE);
                return;
            case 1:
                ActivitySelectAnApp activity = (ActivitySelectAnApp) target;
                ArrayList apps = (ArrayList) payload;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(apps, "$apps");
                ListViewModel listViewModel1 = activity.viewModel;
                ListViewModel listViewModel2 = null;
                // When viewModel is unset the Intrinsics call throws, so the null assignment after
                // it never runs.
                if (listViewModel1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    listViewModel1 = null;
                }
                // Clearing and then calling addAll replaces the contents in place, keeping the
                // same list object; populateList runs last so it draws the new apps.
                listViewModel1.items.clear();
                listViewModel2 = activity.viewModel;
                if (listViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    listViewModel2 = null;
                }
                listViewModel2.items.addAll(apps);
                activity.populateList();
                return;
            case 2:
                ActivityShowWidgets widgetsActivity = (ActivityShowWidgets) target;
                ArrayList<ShortcutEntry> dataArrayList = (ArrayList<ShortcutEntry>) payload;


                Intrinsics.checkNotNullParameter(widgetsActivity, "this$0");
                Intrinsics.checkNotNullParameter(dataArrayList, "$dataArrayList");

                // Rebuilds allItems from the payload. Each entry is converted to a ShortcutItem,
                // with the favorite flag passed as 1 or 0.
                widgetsActivity.getViewModel().allItems.clear();
                for (ShortcutEntry data : dataArrayList) {
                    // The view model is read again on each pass rather than held in a local.
                    ArrayList<ShortcutEntry> arrayList = widgetsActivity.getViewModel().allItems;

                    Intrinsics.checkNotNullExpressionValue(data, "data");
                    ShortcutItem item = new ShortcutItem(
                            data.id,
                            data.label,
                            data.favorite ? 1 : 0,
                            data.icon,
                            data.mimeType,
                            data.intentAction,
                            data.uri,
                            data.category,
                            data.defaultHandler,
                            data.extras
                    );

                    arrayList.add(item);
                }
                // The payload list is emptied after copying, so the caller's list holds nothing
                // once this job has run.
                dataArrayList.clear();

                // Every derived list is cleared before refilling, so running this job twice does
                // not duplicate entries.
                widgetsActivity.getViewModel().favoriteItems.clear();
                widgetsActivity.getViewModel().contactItems.clear();
                widgetsActivity.getViewModel().actionItems.clear();
                widgetsActivity.getViewModel().fileItems.clear();
                widgetsActivity.getViewModel().folderItems.clear();
                widgetsActivity.getViewModel().webSiteItems.clear();
                widgetsActivity.getViewModel().appItems.clear();
                widgetsActivity.getViewModel().emailItems.clear();
                widgetsActivity.getViewModel().messageItems.clear();
                // An item can land in favoriteItems and in one type list. A type outside 0, 1, 2
                // and 4 to 8, such as 3, goes into no type list.
                for (Object element : widgetsActivity.getViewModel().allItems) {
                    ShortcutItem shortcutEntry = (ShortcutItem) element;
                    // For example, a favorite item with category 5 is added to favoriteItems here
                    // and to webSiteItems below.
                    if (shortcutEntry.favorite) {
                        widgetsActivity.getViewModel().favoriteItems.add(shortcutEntry);
                    }

                    int category = shortcutEntry.category;
                    if (category == 0) {
                        widgetsActivity.getViewModel().fileItems.add(shortcutEntry);
                    } else if (category == 2) {
                        widgetsActivity.getViewModel().actionItems.add(shortcutEntry);
                    } else if (category == 1) {
                        widgetsActivity.getViewModel().folderItems.add(shortcutEntry);
                    } else if (category == 4) {
                        widgetsActivity.getViewModel().contactItems.add(shortcutEntry);
                    } else if (category == 5) {
                        widgetsActivity.getViewModel().webSiteItems.add(shortcutEntry);
                    } else if (category == 8) {
                        widgetsActivity.getViewModel().appItems.add(shortcutEntry);
                    } else if (category == 6) {
                        widgetsActivity.getViewModel().emailItems.add(shortcutEntry);
                    } else if (category == 7) {
                        widgetsActivity.getViewModel().messageItems.add(shortcutEntry);
                    }
                }

                // The adapter is created and set only after all lists are filled.
                ShortcutPagerAdapter adapter = new ShortcutPagerAdapter(widgetsActivity);
                ViewPager2 viewPager2 = widgetsActivity.viewPager2;
                if (viewPager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager2");
                    viewPager2 = null;
                }
                viewPager2.setAdapter(adapter);

                ViewPager2 viewPager2_2 = widgetsActivity.viewPager2;
                if (viewPager2_2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager2");
                    viewPager2_2 = null;
                }
                SharedPreferences sharedPreferences2 = widgetsActivity.sharedPreferences;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    sharedPreferences2 = null;
                }
                widgetsActivity.colorSettings.getClass();
                // The saved page index under "k8" defaults to 0, the first page, when nothing was
                // stored.
                viewPager2_2.setCurrentItem(sharedPreferences2.getInt("k8", 0));

                TabLayout tabLayout = widgetsActivity.findViewById(R.id.tabs);
                ViewPager2 viewPager2_3 = widgetsActivity.viewPager2;
                if (viewPager2_3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager2");
                    viewPager2_3 = null;
                }
                // attach must come after setAdapter, since TabLayoutMediator throws when the pager
                // has no adapter yet; the callback supplies each tab's content.
                new TabLayoutMediator(tabLayout, viewPager2_3, new TaggedCallback(widgetsActivity, 0)).attach();

                // Hiding the progress bar and showing the delete-mode button marks the end of
                // loading.
                widgetsActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                View view1 = widgetsActivity.changeDeletingModeImageButton;
                if (view1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("changeDeletingModeImageButton");
                    view1 = null;
                }
                view1.setVisibility(View.VISIBLE);

                View view2 = widgetsActivity.changeDeletingModeImageButton;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("changeDeletingModeImageButton");
                    view2 = null;
                }
                // The button gets its listener only now, after the lists it works on are in place.
                view2.setOnClickListener(new WidgetsClickListener(widgetsActivity, 2));
                return;
            case 3:
                ProductDetails productDetails = (ProductDetails) target;
                InAppPurchaseHandler inAppPurchaseHandler = (InAppPurchaseHandler) payload;

                // Builds a purchase request for exactly one product.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                        .build();
                // With no activity held by the handler, no flow is launched and the progress
                // layout is left untouched.
                final MainActivity weakActivitys = inAppPurchaseHandler.activity;

                if (weakActivitys != null) {

                    final BillingResult subscriptionBillingResult = inAppPurchaseHandler.billingClient.launchBillingFlow(weakActivitys, billingFlowParams);

                    // ITEM_ALREADY_OWNED counts as a finished purchase: status 3 is set, saved to
                    // default preferences through ShortcutUtils, and then listeners are notified.
                    if (subscriptionBillingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        inAppPurchaseHandler.setPurchaseStatus(3);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(inAppPurchaseHandler.context);
                        ShortcutUtils.storeRandomCode(sharedPreferences, inAppPurchaseHandler.purchaseState, 3);
                        inAppPurchaseHandler.notifyStateChanged();
                    } else if (subscriptionBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        InAppPurchaseHandler.showBillingError(inAppPurchaseHandler, subscriptionBillingResult);
                    }

                    // The activity is read again and the progress layout hidden whenever a flow
                    // was launched, whatever its result.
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
                Intrinsics.checkNotNullParameter(context, "$context");
                // Widget data is loaded on the current thread between lock and unlock. The result
                // and the broadcast's pending result are then handed to the main looper.
                ShortcutHelper.lock();
                ArrayList items = ShortcutHelper.loadWidgets(context.getApplicationContext());
                ShortcutHelper.unlock();
                // The pending result goes to WidgetRefreshTask with the constant 1, so finishing
                // the broadcast is left to that task.
                new Handler(context.getMainLooper()).post(new WidgetRefreshTask(context, items, pendingResult, 1));
                return;
        }
    }
}
