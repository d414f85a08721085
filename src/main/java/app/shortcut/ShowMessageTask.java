/*
 * Shows a billing message dialog on the main thread, chosen by kind. Kind 0 hides the progress
 * layout and then shows the message under an error title. Any other kind shows an untitled dialog
 * and does not touch the progress layout. Nothing is shown if the handler's activity is null.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.util.Objects;

/**
 * A task to show dialogs on the ui thread
 */
public final class ShowMessageTask implements Runnable {
    public final String message;
    public final InAppPurchaseHandler owner;
    public final int kind;

    public ShowMessageTask(InAppPurchaseHandler owner, String message, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                final InAppPurchaseHandler owner = this.owner;
                final String msg = this.message;
                MainActivity activity = owner.activity;
                if (activity == null)return;

                View loadingView = activity.progressLayout;
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                // The activity is read again after hiding the progress and checked before the
                // dialog.
                activity= owner.activity;
                if (activity == null)return;
                ShortcutUtils.showMessageDialog(activity, owner.context.getString(R.string.error), msg);
            }
            default -> {
                final InAppPurchaseHandler owner = this.owner;
                final String message = this.message;
                MainActivity activity = owner.activity;
                if (activity == null)return;
                ShortcutUtils.showMessageDialog(activity, null, message);
                // Success is found by comparing the text with the purchase_success string. When it
                // matches, SHOW_NEW_STATE_ALERT_B_PREF_KEY is cleared so the new-state alert is
                // not shown again.
                if (Objects.equals(message, owner.context.getString(R.string.purchase_success))) {
                    Context context = owner.context;
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false);
                    editor.apply();
                }

            }
        }
    }
}
