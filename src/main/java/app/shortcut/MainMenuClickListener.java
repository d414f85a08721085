/*
 * Click handler for the main screen's buttons, choosing by kind: 0 and 1 open ActivitySelectAction
 * and ActivitySelectAnApp through the activity's activityLauncher, 2 calls showUpgradeDialog, and
 * any other kind calls startWidgetUpdates(true).
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectAction;
import quavero.shortcuts.ActivitySelectAnApp;
import quavero.shortcuts.MainActivity;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int kind;

    public final MainActivity mainActivity;

    public MainMenuClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.mainActivity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        MainActivity mainActivity = this.mainActivity;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                Intent selectActionIntent = new Intent(mainActivity, ActivitySelectAction.class);
                // Launched through activityLauncher rather than startActivity, so the result
                // returns to the callback MainActivity registered with that launcher.
                mainActivity.activityLauncher.launch(selectActionIntent);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                Intent selectAppIntent = new Intent(mainActivity, ActivitySelectAnApp.class);
                mainActivity.activityLauncher.launch(selectAppIntent);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                mainActivity.showUpgradeDialog();
                return;
            // Every kind above 2, and any negative kind, lands here.
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                mainActivity.startWidgetUpdates(true);
                return;
        }
    }
}
