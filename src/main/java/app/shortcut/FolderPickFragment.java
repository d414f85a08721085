/*
 * Screen for making a shortcut that opens a chosen folder. onCreateView gets a fragment-scoped
 * FolderShortcutViewModel, sets up the shared views and shows the stored bitmap or a folder icon.
 * It registers a launcher for the system folder-tree picker, which TaggedCallback answers, and
 * starts the picker at once when no folder URI is stored yet. onFinishSetup builds a ContentValues
 * row from the label, the folder URI, a VIEW intent action, category 1 and an optional Base64
 * icon, then inserts it through ShortcutHelper between lock and unlock.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class FolderPickFragment extends CustomizeShortcutFragment {
    /**
     * Set in onCreateView, and getViewModel throws until then, so onFinishSetup depends on the
     * view having been created first.
     */
    public FolderShortcutViewModel viewModel;
    /**
     * Set in onCreateView, and used there to start the picker when no folder is stored.
     */
    public ActivityResultLauncher folderSelectionLauncher;

    @Override // app.shortcut.CustomizeShortcutFragment
    public final void onFinishSetup() {
        ContentValues contentValues = new ContentValues();
        EditText editText = this.labelEditText;
        Intrinsics.checkNotNull(editText);
        // checkNotNull throws if labelEditText has not been set by this point.
        contentValues.put("name", editText.getText().toString());
        // A new shortcut starts out as not a favorite (0).
        contentValues.put("favorite", 0);
        // String.valueOf stores a null folderUri as the text "null" rather than leaving the column
        // empty.
        contentValues.put("uri", String.valueOf(getViewModel().folderUri));
        contentValues.put("intent_action", "android.intent.action.VIEW");
        contentValues.put("category", 1);
        // An icon is stored only when a bitmap exists and encodes to non-null text; otherwise the
        // row has no icon column.
        if (getViewModel().bitmap != null) {
            String iconBase64 = ShortcutUtils.bitmapToBase64(getViewModel().bitmap);
            if (iconBase64 != null) {
                contentValues.put("icon", iconBase64);
            }
        }
        // The insert runs between ShortcutHelper.lock and unlock.
        ShortcutHelper.lock();
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        ShortcutHelper.insertShortcut(activity, contentValues);
        ShortcutHelper.unlock();
        Toast.makeText(requireActivity(), R.string.qs_shortcut_created, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the view model set in onCreateView, or throws an uninitialized-property exception if
     * it has not been set yet; the final throw is never reached, because the call before it always
     * throws.
     */
    public final FolderShortcutViewModel getViewModel() {
        FolderShortcutViewModel folderShortcutViewModel = this.viewModel;
        if (folderShortcutViewModel != null) {
            return folderShortcutViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override // app.shortcut.CustomizeShortcutFragment, androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.make_files_shortcuts, viewGroup, false);
        // ViewModelProvider(this) scopes the view model to this fragment, so folderUri and bitmap
        // outlive a re-created view.
        FolderShortcutViewModel folderShortcutViewModel = new ViewModelProvider(this).get(FolderShortcutViewModel.class);
        Intrinsics.checkNotNullParameter(folderShortcutViewModel, "<set-?>");
        this.viewModel = folderShortcutViewModel;
        FolderShortcutViewModel currentViewModel = getViewModel();
        Intrinsics.checkNotNullExpressionValue(view, "v");
        // shortcutImage and makeButton are read through checkNotNull after this call, so they must
        // be set by the time it returns.
        setupViews(currentViewModel, view);
        // A bitmap kept in the view model from an earlier view is shown again; with none, the
        // folder drawable is the default icon.
        if (getViewModel().bitmap == null) {
            ImageView imageView = this.shortcutImage;
            Intrinsics.checkNotNull(imageView);
            imageView.setImageResource(R.drawable.folder);
        } else {
            ImageView imageView = this.shortcutImage;
            Intrinsics.checkNotNull(imageView);
            imageView.setImageBitmap(getViewModel().bitmap);
        }
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // Registered in onCreateView, before the fragment is started, which the Activity Result
        // API requires for registration.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedCallback(this, 3));
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026)\n            }\n        }");
        this.folderSelectionLauncher = launcher;
        // Ask for a folder right away when none was picked yet
        if (getViewModel().folderUri == null) {
            ActivityResultLauncher activityResultLauncher = this.folderSelectionLauncher;
            if (activityResultLauncher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("folderSelectionActivityResultLauncher");
                throw null;
            }
            activityResultLauncher.launch(intent);
        }
        // changeShortcutText may be null here; it then gets no listener instead of failing.
        View changeShortcutText = this.changeShortcutText;
        if (changeShortcutText != null) {
            changeShortcutText.setOnClickListener(new ActionClickListener(2, this, intent));
        }
        // The try and make buttons share FolderActionClickListener and differ only in the action
        // constant passed.
        view.findViewById(R.id.try_button).setOnClickListener(new FolderActionClickListener(this, FolderActionClickListener.ACTION_BROWSE));
        View makeButton = this.makeButton;
        Intrinsics.checkNotNull(makeButton);
        makeButton.setOnClickListener(new FolderActionClickListener(this, FolderActionClickListener.ACTION_DONE));
        return view;
    }
}
