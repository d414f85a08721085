package app.shortcut;

import quavero.shortcuts.ActivityShowWidgets;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ActivityShowWidgets widgetsActivity;

    public BackPressCallback(ActivityShowWidgets activityShowWidgets) {
        // Passing true enables the callback at once, so it receives every back press while
        // registered.
        super(true);
        this.widgetsActivity = activityShowWidgets;
    }

    // pages 2 and 3 go back to page 1, any other page closes the activity
    @Override
    public final void handleOnBackPressed() {
        ActivityShowWidgets activityShowWidgets = this.widgetsActivity;
        if (activityShowWidgets.getState().page != 3 && activityShowWidgets.getState().page != 2) {
            activityShowWidgets.finish();
        } else {
            activityShowWidgets.showPage(1);
        }
    }
}
