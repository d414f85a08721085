/*
 * Handles picks in the color dialogs and in one settings dialog, switching on kind: 0 sets a
 * shortcut label background color, 1 sets its text color, and any other kind stores the picked
 * index in the ActivitySettings preferences. The target is cast to the type its kind needs, so a
 * mismatched target fails with a ClassCastException.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySettings;
import quavero.shortcuts.R;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ColorDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public ColorDialogListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter((CustomizeShortcutFragment) target, "this$0");
                // Position 3 is the select-another-color item of the four-item background dialog.
                // It closes the dialog and shows a one-button alert with
                // color_selection_not_supported instead of setting a color.
                if (which == 3) {
                    dialogInterface.dismiss();
                    FragmentActivity activity = ((CustomizeShortcutFragment) target).requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    String message = activity.getString(R.string.color_selection_not_supported);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(msg)");
                    ShortcutUtils.showAlertDialog(activity, null, message, activity.getString(R.string.ok), null, null, null, false, null);
                    return;
                }
                // Position 0 gives Color.WHITE, position 1 gives Color.BLACK, and position 2 (the
                // trans item) gives fully transparent 0x00000000.
                int argb = which != 0 ? which != 1 ? Color.argb(0, 0, 0, 0) : Color.BLACK : Color.WHITE;
                CustomizeShortcutFragment customizeShortcutFragment = (CustomizeShortcutFragment) target;
                customizeShortcutFragment.setLabelBackgroundColor(argb);
                dialogInterface.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter((CustomizeShortcutFragment) target, "this$0");
                // In the three-item text color dialog, position 2 is select-another-color and gets
                // the same not-supported alert. Position 0 sets opaque white, and the only other
                // position, 1, sets opaque black.
                if (which == 2) {
                    dialogInterface.dismiss();
                    FragmentActivity activity = ((CustomizeShortcutFragment) target).requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    String message = activity.getString(R.string.color_selection_not_supported);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(msg)");
                    ShortcutUtils.showAlertDialog(activity, null, message, activity.getString(R.string.ok), null, null, null, false, null);
                    return;
                }
                ((CustomizeShortcutFragment) target).onTextColorSelected(which == 0 ? Color.rgb(255, 255, 255) : Color.rgb(0, 0, 0));
                dialogInterface.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter((ActivitySettings) target, "this$0");
                SharedPreferences sharedPreferences = ((ActivitySettings) target).sharedPreferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                ((ActivitySettings) target).colorSettingsMarker.getClass();
                // Stores the raw item index, not a color, under key k8. apply writes
                // asynchronously, and the dialog closes without waiting for the write.
                edit.putInt("k8", which);
                edit.apply();
                dialogInterface.dismiss();
                return;
        }
    }
}
