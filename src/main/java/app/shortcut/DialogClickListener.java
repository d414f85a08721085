/*
 * One listener class backs several MainActivity dialogs, and the kind fixed at construction
 * selects the action for the button it is attached to. Kinds 0 and 1 end the activity. Kind 2
 * saves the tapped option under preference key k2 when ShortcutUtils.shouldUseDarkTheme returns
 * true; otherwise it replaces the dialog with a locked-feature alert. Kinds 3 and above start a
 * purchase. The alert built in kind 2 attaches a new DialogClickListener with kind 4 to its buy
 * button, so a tap there falls into the default branch and calls startPurchase.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

// Handles dialog button clicks by opening store, finishing, applying the theme or starting the purchase.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        String price;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.openStorePage();
                mainActivity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.finish();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                InAppPurchaseHandler inAppPurchaseHandler = mainActivity.inAppPurchaseHandler;
                // inAppPurchaseHandler and sharedPreferences are late-initialised properties.
                // Reaching this branch before MainActivity has set them throws
                // UninitializedPropertyAccessException.
                if (inAppPurchaseHandler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inAppPurchaseHandler");
                    throw null;
                }
                SharedPreferences sharedPreferences = mainActivity.sharedPreferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                ColorSettingsMarker colorSettingsMarker = mainActivity.settings;
                if (ShortcutUtils.shouldUseDarkTheme(inAppPurchaseHandler, sharedPreferences, colorSettingsMarker)) {
                    // which is the index of the tapped item: 1 stores "d", 2 stores "a", and 0 or
                    // any other index keeps "l". For example, tapping the third item (which 2)
                    // writes "a" under k2.
                    String str = "l";
                    if (which != 1) {
                        if (which == 2) {
                            str = "a";
                        }
                    } else {
                        str = "d";
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("k2", str);
                    edit.apply();
                    // The choice is written with apply before applyNightMode is called with the
                    // same preferences, and apply updates the in-memory values at once, so the new
                    // value is already readable there.
                    dialogInterface.dismiss();
                    ShortcutUtils.applyNightMode(sharedPreferences, colorSettingsMarker);
                    return;
                }
                dialogInterface.dismiss();
                String productPrice = inAppPurchaseHandler.getProductPrice();
                // getProductPrice returns an empty price when no matching product details or offer
                // price is held. In that case the price line is left out; otherwise the message
                // has three lines: the locked text, the price label with a colon and the formatted
                // price, then the check text.
                if (productPrice.length() == 0) {
                    price = mainActivity.getString(R.string.this_feature_locked_to_unlock) + '\n' + mainActivity.getString(R.string.make_sure_all_features_is_working);
                } else {
                    price = mainActivity.getString(R.string.this_feature_locked_to_unlock) + '\n' + mainActivity.getString(R.string.price) + ": " + productPrice + '\n' + mainActivity.getString(R.string.make_sure_all_features_is_working);
                }
                // The buy button reaches the default branch through kind 4. The cancel button gets
                // a null listener.
                ShortcutUtils.showAlertDialog(mainActivity, null, price, mainActivity.getString(R.string.buy), new DialogClickListener(mainActivity, 4), mainActivity.getString(R.string.cancel), null, false, null);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                InAppPurchaseHandler inAppPurchaseHandler2 = mainActivity.inAppPurchaseHandler;
                if (inAppPurchaseHandler2 != null) {
                    inAppPurchaseHandler2.startPurchase();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("inAppPurchaseHandler");
                    throw null;
                }
            // Kind 3 and every other kind, including the 4 used by the locked-feature alert, start
            // the purchase. startPurchase itself rebuilds the billing client if it is not ready.
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                InAppPurchaseHandler inAppPurchaseHandler3 = mainActivity.inAppPurchaseHandler;
                if (inAppPurchaseHandler3 != null) {
                    inAppPurchaseHandler3.startPurchase();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("inAppPurchaseHandler");
                    throw null;
                }
        }
    }
}
