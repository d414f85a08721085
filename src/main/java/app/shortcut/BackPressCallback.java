/*
 * Handles back presses for ActivityShowWidgets by reading the current mode from its view model.
 * Back from mode 2 or 3 returns to mode 1 through setMode, and back from any other mode finishes
 * the activity.
 */
package app.shortcut;

import quavero.shortcuts.ActivityShowWidgets;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ActivityShowWidgets widgetsActivity;

    public BackPressCallback(ActivityShowWidgets activityShowWidgets) {
        // Passing true makes the callback active as soon as it is built.
        super(true);
        this.widgetsActivity = activityShowWidgets;
    }

    // modes 2 and 3 go back to mode 1, any other mode closes the activity
    @Override
    public final void handleOnBackPressed() {
        ActivityShowWidgets activityShowWidgets = this.widgetsActivity;
        if (activityShowWidgets.getViewModel().mode != 3 && activityShowWidgets.getViewModel().mode != 2) {
            activityShowWidgets.finish();
        } else {
            activityShowWidgets.setMode(1);
        }
    }
}
