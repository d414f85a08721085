/*
 * Routes clicks on the widgets screen by action code: 0 closes the activity, 1 sets mode 1, and
 * any other code flips the mode.
 */
package app.shortcut;

import quavero.shortcuts.ActivityShowWidgets;

import android.view.View;

public final class WidgetsClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityShowWidgets activity;

    public WidgetsClickListener(ActivityShowWidgets activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ActivityShowWidgets activity = this.activity;
        switch(action) {
            case 0:
                activity.finish();
                return;

            case 1:
                activity.setMode(1);
                return;

            default:
                // Toggle between mode 1 and mode 2
                if (activity.getViewModel().mode == 2) {
                    activity.setMode(1);
                } else {
                    activity.setMode(2);
                }
                return;
        }
    }
}
