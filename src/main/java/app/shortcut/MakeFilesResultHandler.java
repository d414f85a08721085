/*
 * Turns activity results into updates of a MakeFilesFragment's FileShortcutViewModel and views.
 * For a picked file it stores the Uri, persists the access grant, reads the display name and MIME
 * type from the provider, shows a MIME icon at once and launches a background preview job on the
 * fragment's lifecycle scope; a cancelled or empty pick calls showMainFragment instead. For a
 * chosen handler app it copies the returned package and name extras into the view model and the
 * handler text. Each instance serves one fragment and one action, so the fragment needs one
 * instance per result type.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * action 0 handles a picked file, and any other value handles a chosen handler app. Both ignore
 * results whose code is not RESULT_OK.
 */
public final class MakeFilesResultHandler implements ActivityResultCallback {
    /**
     * Fixed at construction, so one instance always routes results down the same branch.
     */
    public final int action;
    public final MakeFilesFragment fragment;

    public MakeFilesResultHandler(MakeFilesFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * The Activity Result API calls this on the main thread, so the views and the view model below
     * are touched directly.
     */
    @Override
    public final void onActivityResult(Object o) {
        int action = this.action;
        MakeFilesFragment fragment = this.fragment;
        // The cast assumes the launcher's contract delivers an ActivityResult, as
        // StartActivityForResult does; any other result type throws ClassCastException here.
        ActivityResult result = (ActivityResult) o;
        switch(action) {
            case 0:
                // A file was picked
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Uri uri;
                    if (data != null) {
                        uri = data.getData();
                    } else {
                        uri = null;
                    }

                    // A picked file replaces the previous one outright; label, MIME type and icon
                    // are refreshed only from what the provider reports below.
                    if (uri != null) {
                        fragment.getViewModel().uri = uri;
                        // Cleared so a thumbnail from the previous file is not kept for the new
                        // one.
                        fragment.getViewModel().bitmap = null;
                        // The grant is read and write. Persisting it keeps access after
                        // restart. The call throws SecurityException when the provider offered no
                        // persistable grant.
                        fragment.requireActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Only the display name and MIME type are requested. If the provider
                        // returns no cursor, uri is still stored but the label, MIME type and icon
                        // keep their earlier values.
                        Cursor cursor = fragment.requireActivity().getContentResolver()
                                .query(uri, new String[]{"_display_name", "mime_type"}, null, null, null);
                        if (cursor != null) {
                            // moveToFirst is false on an empty cursor, so both reads below are
                            // skipped and the cursor is still closed.
                            boolean hasRow = cursor.moveToFirst();
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            int mimeIndex = cursor.getColumnIndex("mime_type");
                            // getColumnIndex returns -1 for an absent column, so each field is
                            // read only when the provider supplies it and the cursor has a row.
                            if (hasRow && nameIndex > -1) {
                                String displayName = cursor.getString(nameIndex);
                                TextView nameField = fragment.labelEditText;
                                nameField.setText(displayName);
                                TextView titleField = fragment.label;
                                EditText labelEditText = fragment.labelEditText;
                                // Copies the label after it was set, so both fields show the
                                // display name.
                                titleField.setText(labelEditText.getText().toString());
                            }
                            if (hasRow && mimeIndex > -1) {
                                FileShortcutViewModel viewModel = fragment.getViewModel();
                                String mimeType = cursor.getString(mimeIndex);
                                viewModel.mimeType = mimeType;
                                ImageView iconImageView = fragment.shortcutImage;
                                Context context = fragment.requireContext();
                                // The MIME icon is shown first and stays as the preview until a
                                // thumbnail loader replaces it.
                                iconImageView.setImageBitmap(ShortcutUtils.getMimeIcon(context, fragment.getViewModel().mimeType));
                                // Thumbnail loading runs on the background dispatcher, with a
                                // separate loader for API 29 and above.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // The lambda is the launched suspend block: it receives the
                                    // scope and continuation and delegates to loadPreviewSuspend,
                                    // so the job is cancelled with the fragment's lifecycle scope
                                    // and captures only uri.
                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                                            (scope, continuation) -> LoadPreviewSuspendKt.loadPreviewSuspend(fragment, uri, continuation));
                                } else {
                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                                            (scope, continuation) -> ResolveShortcutSuspendKt.resolveShortcutSuspend(fragment, uri, continuation));
                                }
                            }
                            // The preview jobs captured only uri, not the cursor, so closing it
                            // here does not affect them.
                            cursor.close();
                        }
                    } else {
                        // An OK result with no Uri is handled like a cancelled pick, and the view
                        // model keeps its previous file.
                        fragment.showMainFragment();
                    }
                } else {
                    fragment.showMainFragment();
                }
                return;

            default:
                // A handler app was selected
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Unlike the file branch, a non-OK result here does nothing, so an earlier
                    // handler choice stays in place and no navigation happens.
                    FileShortcutViewModel viewModel = fragment.getViewModel();
                    Intent data = result.getData();
                    String selectedPackage;
                    if (data != null) {
                        // handlerPackage is replaced on every OK result and becomes null when no
                        // extra comes back. handlerAppName changes only when a new name arrives.
                        selectedPackage = data.getStringExtra("selected_pkg");
                    } else {
                        selectedPackage = null;
                    }
                    viewModel.handlerPackage = selectedPackage;

                    Intent nameData = result.getData();
                    String appName = null;
                    if (nameData != null) {
                        appName = nameData.getStringExtra("selected_app_name");
                    }

                    if (appName != null) {
                        TextView handlerAppText = fragment.selectHandlerAppText;
                        // The text view may be absent. The view model is updated either way.
                        if (handlerAppText != null) {
                            FragmentActivity activity = fragment.requireActivity();
                            // The handler_app string becomes the title line and the app name the
                            // dimmer second line, as built by buildSpannedText.
                            String label = fragment.getString(R.string.handler_app);
                            handlerAppText.setText(ShortcutUtils.buildSpannedText(activity, label, appName));
                        }
                        fragment.getViewModel().handlerAppName = appName;
                    }
                }
                return;
        }
    }
}
