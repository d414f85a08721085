/*
 * Lists folder entries in a RecyclerView and fills each row when its view is attached to the
 * window, not when it is bound. Directories get a folder icon, and other files get an icon for
 * their MIME type. For image files, a ThumbnailLoadContinuation is launched in the fragment's view
 * lifecycle scope, and the job is recorded in jobs with the file URI, which is also set as the
 * icon view's tag. When a view is detached, the job whose URI equals that view's tag is cancelled
 * and removed, and completed jobs are pruned, so the list does not keep growing.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class FolderBrowserAdapter extends RecyclerView.Adapter {
    public final FolderBrowserFragment fragment;
    /**
     * The adapter's own copy of the entries; onViewAttachedToWindow indexes it with the holder's
     * adapter position.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Thumbnail loads, each paired with the URI it was started for, so that detaching a view can
     * find the load for that view.
     */
    public final ArrayList jobs = new ArrayList();

    public FolderBrowserAdapter(FolderBrowserFragment folderBrowserFragment, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(folderBrowserFragment, "fragment");
        Intrinsics.checkNotNullParameter(arrayList, "list");
        this.fragment = folderBrowserFragment;
        this.items.addAll(arrayList);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only the holder type is checked here; labels and icons are set in
        // onViewAttachedToWindow.
        Intrinsics.checkNotNullParameter((ImageLabelViewHolder) viewHolder, "holder");
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_folders_browser, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context).inf\u2026s_browser, parent, false)");
        return new ImageLabelViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        ImageLabelViewHolder imageLabelViewHolder = (ImageLabelViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(imageLabelViewHolder, "holder");
        super.onViewAttachedToWindow(imageLabelViewHolder);
        Object item = this.items.get(imageLabelViewHolder.getAdapterPosition());
        Intrinsics.checkNotNullExpressionValue(item, "arrayList[holder.adapterPosition]");
        FileEntry fileEntry = (FileEntry) item;
        imageLabelViewHolder.labelView.setText(fileEntry.name);
        if (fileEntry.isDirectory) {
            imageLabelViewHolder.iconView.setImageResource(R.drawable.folder);
            return;
        }
        FolderBrowserFragment folderBrowserFragment = this.fragment;
        Context context = folderBrowserFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "fragmentDisplayFolderContent.requireContext()");
        String mimeType = fileEntry.mimeType;
        // The MIME-type icon is set first, so non-image files keep it and image files show it
        // until their thumbnail arrives.
        imageLabelViewHolder.iconView.setImageBitmap(ShortcutUtils.getMimeIcon(context, mimeType));
        // Image files get a thumbnail loaded in the background
        if (mimeType == null || !StringsKt.startsWith(mimeType, "image", false)) {
            return;
        }
        String uri = fileEntry.file.getUri().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "fileInfo.documentFile.uri.toString()");
        // The URI tag links the view to this load; onViewDetachedFromWindow compares each job's
        // uri with it to find the job to cancel.
        imageLabelViewHolder.iconView.setTag(uri);
        LifecycleOwner viewLifecycleOwner = folderBrowserFragment.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "fragmentDisplayFolderContent.viewLifecycleOwner");
        // Runs in the view lifecycle scope, so loads also stop when the fragment's view is
        // destroyed, not only when a row is detached.
        Job job = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThumbnailLoadContinuation(uri, imageLabelViewHolder, this, fileEntry, null));
        this.jobs.add(new ThumbnailJob(job, uri));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ImageLabelViewHolder imageLabelViewHolder = (ImageLabelViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(imageLabelViewHolder, "holder");
        super.onViewDetachedFromWindow(imageLabelViewHolder);
        Iterator it = this.jobs.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "jobs.iterator()");
        // Cancel the job of the detached view and drop finished ones
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "iterator.next()");
            Object label = ((ThumbnailJob) next).uri;
            Object tag = imageLabelViewHolder.iconView.getTag();
            // A match means the load belongs to the view that is leaving the window; a failed
            // cancel is only printed, and the entry is removed in both cases.
            if (Intrinsics.areEqual(label, tag)) {
                try {
                    ((ThumbnailJob) next).job.cancel(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                it.remove();
            } else if (((ThumbnailJob) next).job.isCompleted()) {
                it.remove();
            }
        }
    }
}
