/*
 * Shows apps in a RecyclerView, one row per AppInfo, with the app label and an icon. Each bind
 * first shows a shared fallback drawable, then launches an IconLoadStarter in the activity's
 * lifecycle scope to get the real icon asynchronously. The icon view is tagged with the row's
 * package name and passed to the loader by weak reference, so a late result can be compared
 * against the row the view shows by then, and a pending load does not keep a recycled view alive.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AppsAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    public final ArrayList<AppInfo> apps;
    public final Drawable defaultIcon;

    public AppsAdapter(AppCompatActivity appCompatActivity, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "activity");
        Intrinsics.checkNotNullParameter(arrayList, "appsList");
        this.activity = appCompatActivity;
        // Copies the caller's elements into the adapter's own list, so later changes to the
        // caller's list do not change the count or the rows.
        this.apps = new ArrayList();
        this.apps.addAll(arrayList);
        // Loaded once and shared by every row as the placeholder shown while a row's real icon is
        // loading.
        this.defaultIcon = ResourcesCompat.getDrawable(appCompatActivity.getResources(), R.drawable.ic_baseline_android_24, null);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextImageViewHolder textImageViewHolder = (TextImageViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(textImageViewHolder, "holder");
        textImageViewHolder.labelView.setText(this.apps.get(position).appName);
        ImageView imageView = textImageViewHolder.iconView;
        imageView.setImageDrawable(null);
        // Tags the view with the package it shows now; every rebind replaces the tag, so a result
        // started for an earlier row can be told apart by its package name.
        imageView.setTag(this.apps.get(position).packageName);
        WeakReference weakReference = new WeakReference(imageView);
        imageView.setImageDrawable(this.defaultIcon);
        IconLoadStarter iconLoadStarter = new IconLoadStarter(this, position, weakReference, this.apps.get(position).packageName);
        // Launched in the activity's lifecycleScope, so icon loads still running are cancelled
        // when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> iconLoadStarter.start(continuation));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.list_item_apps_shortcut, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new TextImageViewHolder(inflate);
    }
}
