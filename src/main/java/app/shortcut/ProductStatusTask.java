/*
 * Runs on the main thread to close a billing step in the UI: depending on state it hides the
 * activity's progress layout and shows a message dialog. The billing callbacks post it to the main
 * looper with a state code, for example 1 on disconnect and 2 when the product details lack the
 * wanted product. Each case reads owner.activity again after its first UI step and stops if it has
 * become null. Only the default case also changes a preference.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

/**
 * A runnable to facilitate displaying success and error messages
 */
public final class ProductStatusTask implements Runnable {
    public final InAppPurchaseHandler owner;
    public final int state;

    public ProductStatusTask(InAppPurchaseHandler owner, int i) {
        this.state = i;
        this.owner = owner;
    }

    @Override
    public void run() {
        final InAppPurchaseHandler owner = this.owner;
        switch (this.state) {
            case 0 -> {
                // States 0 and 2 run the same steps: hide the progress first, then show the
                // product-details error dialog with an error title.
                MainActivity activity = owner.activity;
                if (activity == null) return;
                View loadingView = activity.progressLayout;
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                activity= owner.activity;
                if (activity == null) return;
                ShortcutUtils.showMessageDialog(activity,
                        owner.context.getString(R.string.error),
                        owner.context.getString(R.string.error_while_getting_product_details));
            }
            // States 1 and 3 show an untitled dialog first and hide the progress afterwards.
            case 1 -> {
                MainActivity activity = owner.activity;
                if (activity == null) return;
                ShortcutUtils.showMessageDialog(activity, null, owner.context.getString(R.string.connection_failed));
                activity= owner.activity;
                if (activity == null) return;
                View loadingView = activity.progressLayout;
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
            }
            case 2 -> {
                MainActivity activity = owner.activity;
                if (activity == null) return;
                View loadingView = activity.progressLayout;
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                activity= owner.activity;
                if (activity == null) return;
                ShortcutUtils.showMessageDialog(activity,
                        owner.context.getString(R.string.error),
                        owner.context.getString(R.string.error_while_getting_product_details));
            }
            case 3 -> {
                MainActivity activity = owner.activity;
                if (activity == null) return;
                ShortcutUtils.showMessageDialog(activity,
                        null, owner.context.getString(R.string.purchase_pending));
                activity= owner.activity;
                if (activity == null) return;
                View loadingView = activity.progressLayout;
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
            }
            // Any state other than 0 to 3 reports that the full version is already owned. It then
            // clears SHOW_NEW_STATE_ALERT_B_PREF_KEY, which is reached only if the activity was
            // present at the start.
            default -> {
                MainActivity activity = owner.activity;
                if (activity == null) return;
                // The two strings are joined with one space into a single message.
                ShortcutUtils.showMessageDialog(activity, null,
                        owner.context.getString(R.string.you_already_have_full_version) +
                                ' ' + owner.context.getString(R.string.full_version_activated));
                activity= owner.activity;
                if (activity != null) {
                    View loadingView = activity.progressLayout;
                    if (loadingView != null)
                        loadingView.setVisibility(View.GONE);
                }
                // Still written if the activity became null after the dialog, since only the
                // progress step is guarded there.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner.context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false);
                editor.apply();
            }
        }
    }
}
