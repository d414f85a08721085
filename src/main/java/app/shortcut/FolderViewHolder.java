/*
 * Row holder for one folder path entry in FolderAdapter; its TextView is the row view itself.
 */
package app.shortcut;

import quavero.shortcuts.ActivityFolderBrowser;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public FolderViewHolder(TextView textView, ActivityFolderBrowser activityFolderBrowser) {
        super(textView);
        this.textView = textView;
        Intrinsics.checkNotNullParameter(activityFolderBrowser, "activityFolderBrowser");
        // The listener gets this holder so that it can read the current binding position at click
        // time.
        textView.setOnClickListener(new ActionClickListener(0, this, activityFolderBrowser));
    }
}
