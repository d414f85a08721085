/*
 * RecyclerView adapter for the action list in ActivitySelectAction. It starts with the rows that
 * ShortcutUtils.getSettingsShortcuts returns for that activity, shows each row's title and icon in
 * an inflated actions_list_item view, and can swap the whole list through setItems.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectAction;
import quavero.shortcuts.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ActionListAdapter extends RecyclerView.Adapter {
    public final ActivitySelectAction activity;
    /**
     * Must hold only ActionEntry objects, since onBindViewHolder casts each element.
     */
    public final ArrayList items;

    public ActionListAdapter(ActivitySelectAction activitySelectAction) {
        Intrinsics.checkNotNullParameter(activitySelectAction, "context");
        this.activity = activitySelectAction;
        this.items = ShortcutUtils.getSettingsShortcuts(activitySelectAction, true);
    }

    public final void setItems(ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        // Replaces the contents of the same list object, not the reference, then redraws every
        // row, because notifyDataSetChanged gives no finer change information.
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
        Intrinsics.checkNotNullParameter(actionViewHolder, "holder");
        ArrayList arrayList = this.items;
        actionViewHolder.text.setText(((ActionEntry) arrayList.get(position)).title);
        actionViewHolder.icon.setImageResource(((ActionEntry) arrayList.get(position)).iconRes);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the view to the parent itself. The
        // parent is still passed so that the layout params from the XML are applied.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.actions_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new ActionViewHolder(inflate);
    }
}
