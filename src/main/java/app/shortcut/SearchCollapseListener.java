/*
 * Puts the full action list back when the search menu item collapses, by handing
 * ActivitySelectAction's allListItems to its adapter again; expanding only lets the change go
 * ahead.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectAction;

import android.view.MenuItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

    public final ActivitySelectAction activity;

    public SearchCollapseListener(ActivitySelectAction activitySelectAction) {
        this.activity = activitySelectAction;
    }

    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        ActivitySelectAction activity = this.activity;
        ActionListAdapter adapter = activity.getAdapter();
        ArrayList allItems = activity.allListItems;
        if (allItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("allListItems");
            // This throw is never reached, because the Intrinsics call above already throws when
            // allListItems is unset.
            throw null;
        }
        adapter.setItems(allItems);
        // Returning true lets the collapse go ahead.
        return true;
    }

    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");

        // Returning true lets the item expand without changing the list.
        return true;
    }
}
