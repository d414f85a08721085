/*
 * Runs one of two widget jobs for a broadcast receiver, chosen by which constructor built it. Mode
 * 0 loads the widget list under ShortcutHelper's lock and posts a WidgetUpdateTask to the main
 * looper with the ids and the pending result. Mode 1 removes the data for each id under the same
 * lock and then finishes the pending result itself. Because both modes hold the lock only around
 * ShortcutHelper calls, other code using the lock cannot see a half-loaded or half-removed widget
 * set.
 */
package app.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BroadcastRunnable implements Runnable {

    public final int mode;

    public final Context context;

    public final int[] ids;

    public final BroadcastReceiver.PendingResult pendingResult;

    /**
     * Putting the context first selects mode 0, the refresh job.
     */
    public BroadcastRunnable(Context context, int[] ids, BroadcastReceiver.PendingResult pendingResult) {
        this.mode = 0;
        this.context = context;
        this.ids = ids;
        this.pendingResult = pendingResult;
    }

    /**
     * Putting the ids first selects mode 1, the removal job.
     */
    public BroadcastRunnable(int[] ids, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.mode = 1;
        this.ids = ids;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    public void run() {
        switch (mode) {
            case 0:
                Context context = this.context;
                BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
                Intrinsics.checkNotNullParameter(context, "$context");

                ShortcutHelper.lock();

                ArrayList items = ShortcutHelper.loadWidgets(context.getApplicationContext());

                // The lock is released before the post, so the main-thread task never starts while
                // this thread still holds it.
                ShortcutHelper.unlock();

                Handler handler = new Handler(context.getMainLooper());
                int[] widgetIds = this.ids;
                // The pending result is passed on rather than finished here, so the broadcast
                // stays open until the posted task handles it.
                handler.post(new WidgetUpdateTask(context, widgetIds, items, pendingResult, WidgetUpdateTask.REFRESHED_LIST_MODE));
                return;
            default:
                BroadcastReceiver.PendingResult pendingResult2 = this.pendingResult;
                Intrinsics.checkNotNullParameter(this.context, "$context");
                ShortcutHelper.lock();
                for (int i : this.ids) {
                    ShortcutHelper.removeWidget(this.context.getApplicationContext(), i);
                }
                ShortcutHelper.unlock();

                // With no pending result the removal still happens and only the finish is skipped.
                if (pendingResult2 != null) {
                    pendingResult2.finish();
                }
                return;
        }
    }
}
