/*
 * Click handler for the shortcut customization buttons, switching on kind: 0 opens the system
 * photo picker, limited to images, through the fragment's pickImageLauncher; 1 edits the label
 * text color; any other kind edits the label background color. For the two color kinds,
 * ShortcutUtils.shouldUseDarkTheme is called with the purchase handler, the default shared
 * preferences and a new ColorSettingsMarker. When it returns true, ActivitySelectColor is launched
 * for a result with the current color as the start_color extra; otherwise a single-choice dialog
 * is shown and its picks go to ColorDialogListener. Colors are read from the fragment's
 * shortcutData, which may be null.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectColor;
import quavero.shortcuts.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class ColorButtonListener implements View.OnClickListener {
    public final int kind;

    public final CustomizeShortcutFragment fragment;

    public ColorButtonListener(CustomizeShortcutFragment customizeShortcutFragment, int kind) {
        this.kind = kind;
        this.fragment = customizeShortcutFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        // Start color for kind 1 when shortcutData is null. It equals Color.rgb(0, 0, 0), the same
        // value used when textColor is null.
        int startColor = Color.BLACK;
        CustomizeShortcutFragment customizeShortcutFragment = this.fragment;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(customizeShortcutFragment, "this$0");
                customizeShortcutFragment.pickImageLauncher.launch(PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(customizeShortcutFragment, "this$0");
                Context applicationContext = customizeShortcutFragment.requireActivity().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "requireActivity().applicationContext");
                InAppPurchaseHandler shortcutHelperWrapper = ShortcutHelper.getPurchaseHandler(applicationContext);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(customizeShortcutFragment.requireActivity().getApplicationContext());
                Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences, "getDefaultSharedPreferen…ity().applicationContext)");
                // The result of this check alone decides between the picker screen and the
                // fixed-choice dialog. The default branch repeats the same check.
                if (ShortcutUtils.shouldUseDarkTheme(shortcutHelperWrapper, defaultSharedPreferences, new ColorSettingsMarker())) {
                    Intent intent = new Intent(customizeShortcutFragment.requireActivity(), ActivitySelectColor.class);
                    IconViewModel iconViewModel = customizeShortcutFragment.shortcutData;
                    if (iconViewModel != null) {
                        Integer num = iconViewModel.textColor;
                        startColor = num != null ? num.intValue() : Color.rgb(0, 0, 0);
                    }
                    intent.putExtra("start_color", startColor);
                    // The chosen color comes back through changeTextColorActivityResultLauncher,
                    // not through this method.
                    customizeShortcutFragment.changeTextColorActivityResultLauncher.launch(intent);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(customizeShortcutFragment.requireActivity());
                builder.setTitle(R.string.select_color);
                IconViewModel iconViewModel2 = customizeShortcutFragment.shortcutData;
                Integer num2;
                int currentColor = (iconViewModel2 == null || (num2 = iconViewModel2.textColor) == null) ? Color.rgb(0, 0, 0) : num2.intValue();
                // Preselects white (item 0) only when the current color is exactly opaque white.
                // Any other value preselects black (item 1), whether it is the null fallback of
                // opaque black or a custom green 0xFF00FF00. ColorDialogListener kind 1 handles
                // the pick.
                builder.setSingleChoiceItems(new String[]{customizeShortcutFragment.getString(R.string.white), customizeShortcutFragment.getString(R.string.black), customizeShortcutFragment.getString(R.string.select_another_color)}, currentColor != Color.rgb(255, 255, 255) ? 1 : 0, new ColorDialogListener(customizeShortcutFragment, 1));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(customizeShortcutFragment, "this$0");
                Context applicationContext2 = customizeShortcutFragment.requireActivity().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "requireActivity().applicationContext");
                InAppPurchaseHandler shortcutHelperWrapper2 = ShortcutHelper.getPurchaseHandler(applicationContext2);
                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(customizeShortcutFragment.requireActivity().getApplicationContext());
                Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences2, "getDefaultSharedPreferen…ity().applicationContext)");
                if (ShortcutUtils.shouldUseDarkTheme(shortcutHelperWrapper2, defaultSharedPreferences2, new ColorSettingsMarker())) {
                    ActivityResultLauncher<Intent> activityResultLauncher = customizeShortcutFragment.changeTextBackgroundColorActivityResultLauncher;
                    // The launcher is checked before the intent is built, so an unassigned
                    // launcher throws UninitializedPropertyAccessException and nothing is
                    // launched.
                    if (activityResultLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("changeTextBackgroundColorActivityResultLauncher");
                        throw null;
                    }
                    Intent intent2 = new Intent(customizeShortcutFragment.requireActivity(), ActivitySelectColor.class);
                    IconViewModel iconViewModel3 = customizeShortcutFragment.shortcutData;
                    Integer num3;
                    // With no stored background color the picker starts at opaque white, while the
                    // dialog below treats the same missing value as fully transparent.
                    intent2.putExtra("start_color", (iconViewModel3 == null || (num3 = iconViewModel3.textBackgroundColor) == null) ? Color.argb(255, 255, 255, 255) : num3.intValue());
                    activityResultLauncher.launch(intent2);
                    return;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(customizeShortcutFragment.requireActivity());
                builder2.setTitle(R.string.select_color);
                IconViewModel iconViewModel4 = customizeShortcutFragment.shortcutData;
                Integer num4;
                // A missing value falls back to 0x00000000, which is neither Color.BLACK nor
                // Color.WHITE, so the dialog preselects the trans item (2).
                int currentBackground = (iconViewModel4 == null || (num4 = iconViewModel4.textBackgroundColor) == null) ? Color.argb(0, 0, 0, 0) : num4.intValue();
                // Black selects item 1, white item 0, anything else the "trans" item
                builder2.setSingleChoiceItems(new String[]{customizeShortcutFragment.getString(R.string.white), customizeShortcutFragment.getString(R.string.black), "trans", customizeShortcutFragment.getString(R.string.select_another_color)}, currentBackground != Color.BLACK ? currentBackground != Color.WHITE ? 2 : 0 : 1, new ColorDialogListener(customizeShortcutFragment, 0));
                // Cancel only closes the dialog. Picks go to the ColorDialogListener of kind 0
                // passed above, which maps positions 0 to 2 to white, black and transparent and
                // answers position 3 with a message.
                builder2.setNegativeButton(R.string.cancel, null);
                builder2.show();
                return;
        }
    }
}
