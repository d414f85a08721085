/*
 * Builds the customization screen for a shortcut that launches an installed app, and saves it as a
 * quick settings row. onCreateView takes the "pkg" argument as packageName and loads that
 * package's icon from the PackageManager. It copies the "name" argument into the label views when
 * present and wires the try and make buttons to AppClickListener. onFinishSetup writes the label,
 * the package in the uri column, the MAIN action, category 8 and, when the view model has a
 * bitmap, a Base64 icon. It then inserts the row under the ShortcutHelper lock. Any exception from
 * onCreateView, checked ones included, is rethrown unchanged.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.ContentValues;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class AppShortcutFragment extends CustomizeShortcutFragment
{
    public static final int FLAG_DEFAULT = 0;
    /**
     * Assigned in onCreateView; getViewModel throws until then.
     */
    public AppShortcutViewModel viewModel;
    /**
     * Set in onCreateView from the "pkg" argument and null before that; getPkg exposes it.
     */
    public String packageName;

    @Override
    public final void onFinishSetup() {
        final ContentValues contentValues = new ContentValues();
        final EditText labelEditText = this.labelEditText;

        Intrinsics.checkNotNull(labelEditText);

        String s = "name";
        contentValues.put(s, labelEditText.getText().toString());

        s = "favorite";
        contentValues.put(s, Integer.valueOf(0));

        Bundle bundle;
        String string;

        bundle = this.requireArguments();

        // The package name is stored in the uri column, and getString returns null when "pkg" is
        // absent.
        string = bundle.getString("pkg");
        contentValues.put("uri", string);

        s = "intent_action";

        // This is the string value of Intent.ACTION_MAIN.
        string = "android.intent.action.MAIN";

        contentValues.put(s, string);

        s = "category";

        // Category 8 here differs from the 2 that ActionShortcutFragment stores.
        contentValues.put(s, Integer.valueOf(8));

        if (this.getViewModel().bitmap != null) {
            final String icon = ShortcutUtils.bitmapToBase64(this.getViewModel().bitmap);

            // When the encoding is null, the icon key is left out of the insert.
            if (icon != null) {
                contentValues.put("icon", icon);
            }
        }
        ShortcutHelper.lock();
        final FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        ShortcutHelper.insertShortcut(activity, contentValues);
        ShortcutHelper.unlock();
        Toast.makeText(this.requireActivity(), R.string.qs_shortcut_created, Toast.LENGTH_LONG).show();
    }

    /**
     * The picked package, as AppClickListener reads it.
     */
    public final String getPkg() {
        return this.packageName;
    }

    public final AppShortcutViewModel getViewModel() {
        final AppShortcutViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        try {
            Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
            final View inflate = layoutInflater.inflate(R.layout.make_files_shortcuts, viewGroup, false);

            final AppShortcutViewModel viewModel = new ViewModelProvider(this).get(AppShortcutViewModel.class);
            Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
            this.viewModel = viewModel;

            final AppShortcutViewModel currentViewModel = this.getViewModel();
            Intrinsics.checkNotNullExpressionValue(inflate, "v");
            this.setupViews(currentViewModel, inflate);

            TextView editText;
            Bundle bundle2;
            String name;
            TextView textView;
            bundle2 = this.requireArguments();
            name = bundle2.getString("name");
            // Without a "name" argument the label views are left untouched; unlike
            // ActionShortcutFragment, they are set even when there is saved state.
            if (name != null) {

                textView = this.label;
                Intrinsics.checkNotNull(textView);
                textView.setText(name);
                editText = this.labelEditText;
                Intrinsics.checkNotNull(editText);
                editText.setText(name);
            }

            Bundle arguments;
            String pkg;
            PackageManager packageManager;
            String packageName;
            PackageItemInfo applicationInfo;
            Drawable drawable;
            arguments = this.requireArguments();
            pkg = arguments.getString("pkg");
            // "pkg" is required, and a missing argument throws here.
            Intrinsics.checkNotNull(pkg);
            this.packageName = pkg;
            packageManager = this.requireActivity().getPackageManager();
            packageName = this.packageName;
            if (packageName != null) {
                // getApplicationInfo throws the checked NameNotFoundException for a package that
                // is not installed, and the outer catch passes it on.
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                Intrinsics.checkNotNullExpressionValue(applicationInfo, "requireActivity().packag\u2026etApplicationInfo(pkg, 0)");
                // The icon is loaded from the package manager, not from the view model. The try
                // and make buttons get AppClickListener modes 0 and 1.
                drawable = applicationInfo.loadIcon(this.requireActivity().getPackageManager());
                ((ImageView)inflate.findViewById(R.id.shortcut_image)).setImageDrawable(drawable);
                inflate.findViewById(R.id.try_button).setOnClickListener(new AppClickListener(this, 0));
                inflate.findViewById(R.id.make).setOnClickListener(new AppClickListener(this, 1));

            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pkg");
                throw null;
            }
            return inflate;
        } catch (Throwable thrown) {
            // Every Throwable leaves through sneakyThrow, so checked exceptions escape an override
            // that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
