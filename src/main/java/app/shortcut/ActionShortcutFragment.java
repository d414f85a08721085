/*
 * Builds the customization screen for an action shortcut and, when setup finishes, stores the
 * shortcut as a quick settings row. onCreateView gets the view model and shows either the picked
 * bitmap or a default icon drawn over an oval background. On first creation it also fills the
 * label from the arguments. It then wires the try and make buttons to ShortcutPinClickListener
 * modes 0 and 1. onFinishSetup writes the label, the "action" argument as intent_action, category
 * 2 and, when a bitmap was picked, a Base64 icon, and then inserts the row under the
 * ShortcutHelper lock.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ActionShortcutFragment extends CustomizeShortcutFragment
{
    public static final int FLAG_NONE = 0;
    /**
     * Assigned in onCreateView and read through getViewModel, which throws until then.
     */
    public ActionShortcutViewModel viewModel;

    @Override
    public final void onFinishSetup() {
        final ContentValues contentValues = new ContentValues();
        // The label the user typed becomes the shortcut name, and the base class field must
        // already be set.
        final EditText labelEditText = this.labelEditText;
        Intrinsics.checkNotNull(labelEditText);
        contentValues.put("name", labelEditText.getText().toString());
        // Every new shortcut starts as not favorite.
        contentValues.put("favorite", Integer.valueOf(0));
        contentValues.put("intent_action", this.requireArguments().getString("action"));
        // This fragment stores category 2, while AppShortcutFragment stores 8 for app shortcuts.
        contentValues.put("category", Integer.valueOf(2));
        // Without a picked bitmap the icon key is left out of the insert.
        if (this.getViewModel().bitmap != null) {
            contentValues.put("icon", ShortcutUtils.bitmapToBase64(this.getViewModel().bitmap));
        }
        // The insert sits between lock and unlock, like the other database uses in this
        // package.
        ShortcutHelper.lock();
        final FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        ShortcutHelper.insertShortcut(activity, contentValues);
        ShortcutHelper.unlock();
        Toast.makeText(this.requireActivity(), R.string.qs_shortcut_created, Toast.LENGTH_LONG).show();
    }

    /**
     * Throws UninitializedPropertyAccessException when called before onCreateView has assigned
     * viewModel.
     */
    public final ActionShortcutViewModel getViewModel() {
        final ActionShortcutViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        final View inflate = layoutInflater.inflate(R.layout.make_files_shortcuts, viewGroup, false);
        // ViewModelProvider returns the same ActionShortcutViewModel after a configuration change,
        // so a picked bitmap survives rotation.
        final ActionShortcutViewModel viewModel = new ViewModelProvider(this).get(ActionShortcutViewModel.class);
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
        final ActionShortcutViewModel currentViewModel = this.getViewModel();
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        this.setupViews(currentViewModel, inflate);
        final ImageView shortcutImage = inflate.findViewById(R.id.shortcut_image);
        // For the default image, layer 0 is the oval background and layer 1 is the drawable whose
        // id comes from the "img" argument, drawn over it.
        if (this.getViewModel().bitmap == null) {
            final Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.oval_background, null);
            Intrinsics.checkNotNull(drawable);
            final Drawable[] layers = new Drawable[2];
            layers[0] = drawable;
            int imageRes;
            final Bundle arguments = this.requireArguments();
            String value = "img";
            // A missing "img" argument gives id 0, which getDrawable cannot resolve, so the
            // argument must hold a valid drawable id.
            imageRes = arguments.getInt(value, 0);
            layers[1] = ResourcesCompat.getDrawable(this.getResources(), imageRes, null);
            final LayerDrawable imageDrawable = new LayerDrawable(layers);
            shortcutImage.setImageDrawable(imageDrawable);
        }
        else {
            shortcutImage.setImageBitmap(this.getViewModel().bitmap);
        }
        String string;
        TextView textView;
        TextView editText;
        // The label is copied from the "label" argument only when there is no saved state, so a
        // recreated fragment does not reset it from the arguments.
        if (bundle == null) {
            final Bundle arguments2 = this.requireArguments();
            String value2 = "label";
            string = arguments2.getString(value2);
            textView = this.label;
            Intrinsics.checkNotNull(textView);
            textView.setText(string);
            editText = this.labelEditText;
            Intrinsics.checkNotNull(editText);
            editText.setText(string);
        }
        // The try button is looked up in the inflated view, while the make button is the base
        // class field, which must be non-null by now.
        inflate.findViewById(R.id.try_button).setOnClickListener(new ShortcutPinClickListener(this, 0));
        final View makeButton = this.makeButton;
        Intrinsics.checkNotNull(makeButton);
        makeButton.setOnClickListener(new ShortcutPinClickListener(this, 1));
        return inflate;
    }

}
