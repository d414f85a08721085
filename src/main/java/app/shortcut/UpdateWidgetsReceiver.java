/*
 * Shows a long toast on MainActivity when ACTION_UPDATE_SERVICE_DESTROYED arrives. Any other
 * action, or a null intent, is ignored.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateWidgetsReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public UpdateWidgetsReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual("ACTION_UPDATE_SERVICE_DESTROYED", intent == null ? null : intent.getAction())) {
            // The toast uses the activity held by the receiver rather than the context passed to
            // onReceive.
            Toast.makeText(this.activity, R.string.refresh_completed, Toast.LENGTH_LONG).show();
        }
    }
}
