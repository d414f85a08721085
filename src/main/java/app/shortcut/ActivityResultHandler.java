/*
 * One callback class serves two result launchers of a customize-shortcut fragment, and kind
 * decides how the result object is cast and used. Kind 0 takes a picked content Uri, turns it into
 * a bitmap through ShortcutUtils.loadThumbnail, stores it on the fragment's model and then
 * refreshes the preview. Any other kind takes an ActivityResult and passes a returned color to the
 * fragment. The fragment stays referenced for the life of the callback, and requireActivity and
 * requireContext throw if it is not attached when a result arrives.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

// Handles activity result callbacks
// Loads a picked image into the contact view model or the shortcut preview, or applies a picked label color.
public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    public final CustomizeShortcutFragment fragment;

    public ActivityResultHandler(CustomizeShortcutFragment customizeShortcutFragment, int kind) {
        this.kind = kind;
        this.fragment = customizeShortcutFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        CustomizeShortcutFragment customizeShortcutFragment = this.fragment;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                Intrinsics.checkNotNullParameter(customizeShortcutFragment, "this$0");
                // A null Uri changes nothing: the view model, shortcutData and the image view all
                // stay as they were.
                if (uri != null) {
                    ContactShortcutFragment contactShortcutFragment = customizeShortcutFragment instanceof ContactShortcutFragment ? (ContactShortcutFragment) customizeShortcutFragment : null;
                    if (contactShortcutFragment != null) {
                        // Contact shortcuts get a fixed 50 dp square thumbnail, converted to
                        // pixels for the screen density. updateIconPreview then rebuilds the
                        // preview from the new originalIcon.
                        int px = ShortcutUtils.dpToPx(customizeShortcutFragment.requireActivity(), 50);
                        ContactShortcutViewModel viewModel = contactShortcutFragment.getViewModel();
                        viewModel.originalIcon = ShortcutUtils.loadThumbnail(customizeShortcutFragment.requireActivity(), px, px, uri);
                        contactShortcutFragment.updateIconPreview(null);
                    } else {
                        View view = customizeShortcutFragment.getView();
                        ImageView imageView = view == null ? null : (ImageView) view.findViewById(R.id.shortcut_image);
                        // Other shortcuts size the square thumbnail from the shortcut_icon_size
                        // dimension resource instead of a fixed dp value, and the bitmap is kept
                        // in shortcutData.
                        int dimensionPixelSize = customizeShortcutFragment.getResources().getDimensionPixelSize(R.dimen.shortcut_icon_size);
                        IconViewModel iconViewModel = customizeShortcutFragment.shortcutData;
                        if (iconViewModel != null) {
                            Context applicationContext = customizeShortcutFragment.requireContext().getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "requireContext().applicationContext");
                            iconViewModel.bitmap = ShortcutUtils.loadThumbnail(applicationContext, dimensionPixelSize, dimensionPixelSize, uri);
                        }
                        // Padding and background are cleared so the bitmap alone fills the view.
                        // If shortcutData is null, the view is set to no image.
                        if (imageView != null) {
                            imageView.setPadding(0, 0, 0, 0);
                        }
                        if (imageView != null) {
                            imageView.setBackground(null);
                        }
                        if (imageView != null) {
                            imageView.setImageBitmap(iconViewModel != null ? iconViewModel.bitmap : null);
                        }
                    }
                }
                return;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(customizeShortcutFragment, "this$0");
                // Only RESULT_OK with a color extra changes anything. A cancelled result, null
                // data or a missing extra returns without touching the label, so the -1 fallback
                // of getIntExtra is never reached.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    boolean hasColor = false;
                    if (data != null && data.hasExtra("color")) {
                        hasColor = true;
                    }
                    if (hasColor) {
                        customizeShortcutFragment.setLabelBackgroundColor(data.getIntExtra("color", -1));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
