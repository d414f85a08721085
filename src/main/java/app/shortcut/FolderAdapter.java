/*
 * Adapter for the folder path list of ActivityFolderBrowser. It reads the view model's items list
 * on every call, so any change to that list must be followed by a notify call, as
 * ActionClickListener does when it trims the path. Each row is a plain TextView built in code and
 * wrapped in a FolderViewHolder, whose click trims the path back to that row.
 */
package app.shortcut;

import quavero.shortcuts.ActivityFolderBrowser;
import quavero.shortcuts.R;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FolderAdapter extends RecyclerView.Adapter {
    public final ActivityFolderBrowser activityFolderBrowser;

    public FolderAdapter(ActivityFolderBrowser activityFolderBrowser) {
        Intrinsics.checkNotNullParameter(activityFolderBrowser, "activityFolderBrowser");
        this.activityFolderBrowser = activityFolderBrowser;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.activityFolderBrowser.getViewModel().items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        Intrinsics.checkNotNullParameter(folderViewHolder, "holder");
        ActivityFolderBrowser activityFolderBrowser = this.activityFolderBrowser;
        String title = activityFolderBrowser.getViewModel().items.get(position).name;
        TextView textView = folderViewHolder.textView;
        textView.setText(title);
        // The deepest entry is drawn green (0xFF00FF00), the others white. ActionClickListener
        // applies the same color after trimming the path.
        if (position == activityFolderBrowser.getViewModel().items.size() - 1) {
            textView.setTextColor(Color.GREEN);
        } else {
            // The else branch is needed because holders are recycled. A view that was green as the
            // last entry would otherwise stay green when it is rebound to another position.
            textView.setTextColor(Color.WHITE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ActivityFolderBrowser activityFolderBrowser = this.activityFolderBrowser;
        TextView textView = new TextView(activityFolderBrowser);
        // Text starts white.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        // Applies 6 dp of padding on every side, converted to pixels by ShortcutUtils.dpToPx for
        // this activity.
        int dpToPx = ShortcutUtils.dpToPx(activityFolderBrowser, 6);
        textView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, the theme attribute resolves to a drawable resource id for the
        // touch feedback background. If the theme lacks the attribute, the view keeps its default
        // background.
        if (activityFolderBrowser.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true)) {
            textView.setBackgroundResource(typedValue.resourceId);
        }
        return new FolderViewHolder(textView, activityFolderBrowser);
    }
}
