/*
 * Sends tab titling and activity results for several screens through one class. The kind field
 * picks which handler onActivityResult runs, and target holds that screen, cast to the type the
 * chosen branch expects. Kind 1 applies a chosen text colour, 2 reads a picked contact, 3 stores a
 * picked folder tree and 4 records a handler app. Any other kind opens an app or action shortcut
 * screen in MainActivity. onConfigureTab ignores kind and always treats target as
 * ActivityShowWidgets.
 */
package app.shortcut;

import quavero.shortcuts.ActivityShowWidgets;
import quavero.shortcuts.MainActivity;
import quavero.shortcuts.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class TaggedCallback implements TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback {
    // selects which of the callbacks this instance performs
    public final int kind;
    /**
     * target must be an instance of the type its kind's branch casts to. A mismatch fails with
     * ClassCastException when the callback fires, and a null target fails the
     * checkNotNullParameter call.
     */
    public final Object target;

    public TaggedCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // The switch has only a default branch, so every kind titles tabs the same way.
        switch (this.kind) {
            default:
                ActivityShowWidgets activityShowWidgets = (ActivityShowWidgets) this.target;
                Intrinsics.checkNotNullParameter(activityShowWidgets, "this$0");
                Intrinsics.checkNotNullParameter(tab, "tab");
                String string;
                // Positions map 0 to favorites, 2 to folders, 3 to settings and actions, 4 to
                // contacts, 5 to web sites and 6 to apps. Any other position gets the files title,
                // including 1 and anything above 6; for example, position 1 passes every
                // inequality check and ends at R.string.files.
                if (i != 0) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    if (i != 6) {
                                        string = activityShowWidgets.getString(R.string.files);
                                        Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026ring.files)\n            }");
                                    } else {
                                        string = activityShowWidgets.getString(R.string.apps);
                                        Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026tring.apps)\n            }");
                                    }
                                } else {
                                    string = activityShowWidgets.getString(R.string.web_sites);
                                    Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026.web_sites)\n            }");
                                }
                            } else {
                                string = activityShowWidgets.getString(R.string.contacts);
                                Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026g.contacts)\n            }");
                            }
                        } else {
                            string = activityShowWidgets.getString(R.string.settings_and_actions);
                            Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026nd_actions)\n            }");
                        }
                    } else {
                        string = activityShowWidgets.getString(R.string.folders);
                        Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026ng.folders)\n            }");
                    }
                    tab.setText(string);
                    return;
                }
                // Position 0 takes its own path with a separate setText and return, giving the
                // favorites title.
                string = activityShowWidgets.getString(R.string.favorites);
                Intrinsics.checkNotNullExpressionValue(string, "{\n                getStr\u2026.favorites)\n            }");
                tab.setText(string);
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        String selectedPkg;
        Uri treeUri;
        // Kind 0 and any value above 4 fall to the default branch, which expects a MainActivity
        // target.
        switch (this.kind) {
            case 1:
                ActivityResultFragment activityResultFragment = (ActivityResultFragment) this.target;
                ActivityResult activityResult = (ActivityResult) result;
                // checkNotNullParameter throws if target was null, before the result is read.
                Intrinsics.checkNotNullParameter(activityResultFragment, "this$0");
                // A cancelled result changes nothing here.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    // hasExtra is checked first, so the Color.BLACK default is never reached. An
                    // OK result without a color extra changes nothing.
                    if (data != null && data.hasExtra("color")) {
                        activityResultFragment.onTextColorSelected(data.getIntExtra("color", Color.BLACK));
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ContactShortcutFragment contactShortcutFragment = (ContactShortcutFragment) this.target;
                ActivityResult contactResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(contactShortcutFragment, "this$0");
                // A cancelled result, or one without a contact URI, sends the fragment back
                // through navigateToMain.
                if (contactResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = contactResult.getData();
                    Uri contactUri = data != null ? data.getData() : null;
                    if (contactUri != null) {
                        // The URI is stored before the query, so it is kept even if the query
                        // finds no row.
                        contactShortcutFragment.getViewModel().contactUri = contactUri;
                        // A null projection returns every column of the picked contact; only the
                        // first row is read.
                        Cursor query = contactShortcutFragment.requireActivity().getContentResolver().query(contactUri, null, null, null, null);
                        // Work continues only when the cursor is non-null and has a first row. A
                        // null cursor does nothing, and an empty one is just closed in the else
                        // branch below.
                        if (!(query == null || !query.moveToFirst())) {
                            try {
                                // The name is always copied to the preview label. An exception
                                // anywhere in this block is printed, and the photo step still runs
                                // afterwards.
                                String displayName = query.getString(query.getColumnIndex("display_name"));
                                TextView textView = contactShortcutFragment.label;
                                Intrinsics.checkNotNull(textView);
                                textView.setText(displayName);
                                // When overwriteLabel is set, the contact name overwrites the label.
                                // Otherwise it only fills an empty label, so text the user typed
                                // is kept.
                                if (contactShortcutFragment.getViewModel().overwriteLabel) {
                                    EditText editText = contactShortcutFragment.labelEditText;
                                    Intrinsics.checkNotNull(editText);
                                    editText.setText(displayName);
                                } else {
                                    EditText editText = contactShortcutFragment.labelEditText;
                                    Intrinsics.checkNotNull(editText);
                                    Editable text = editText.getText();
                                    Intrinsics.checkNotNullExpressionValue(text, "labelEditText!!.text");
                                    if (text.length() == 0) {
                                        EditText editText3 = contactShortcutFragment.labelEditText;
                                        Intrinsics.checkNotNull(editText3);
                                        editText3.setText(displayName);
                                    }
                                }
                                // The lookup URI is the contacts lookup base with this row's
                                // lookup key appended as a path segment.
                                contactShortcutFragment.getViewModel().lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, query.getString(query.getColumnIndex("lookup")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Without contact read access the photo is skipped and the icon is left
                            // unchanged.
                            if (ContextCompat.checkSelfPermission(contactShortcutFragment.requireActivity(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                                // contactId comes from the _id column and is then built into the
                                // selection of a second query that asks only for photo_thumb_uri.
                                contactShortcutFragment.contactId = query.getLong(query.getColumnIndex("_id"));
                                Cursor photoCursor = contactShortcutFragment.requireActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"photo_thumb_uri"}, "_id=" + contactShortcutFragment.contactId, null, null);
                                if (photoCursor != null) {
                                    int columnIndex = photoCursor.getColumnIndex("photo_thumb_uri");
                                    // If there is no row, getString throws inside the try below
                                    // and the catch prints it, leaving the icon unchanged.
                                    photoCursor.moveToFirst();
                                    try {
                                        String photoUriString = photoCursor.getString(columnIndex);
                                        // A contact without a thumbnail yields null here, so the
                                        // icon stays as it was.
                                        if (photoUriString != null) {
                                            FragmentActivity requireActivity = contactShortcutFragment.requireActivity();
                                            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                                            // The same dpToPx value for 50 is passed to
                                            // loadThumbnail as both size arguments.
                                            int thumbnailSize = ShortcutUtils.dpToPx(requireActivity, 50);
                                            FragmentActivity requireActivity2 = contactShortcutFragment.requireActivity();
                                            Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
                                            Uri photoUri = Uri.parse(photoUriString);
                                            Intrinsics.checkNotNullExpressionValue(photoUri, "parse(img_uri_str)");
                                            // The loaded bitmap is stored as originalIcon before
                                            // updateIconPreview is called with null.
                                            contactShortcutFragment.getViewModel().originalIcon = ShortcutUtils.loadThumbnail(requireActivity2, thumbnailSize, thumbnailSize, photoUri);
                                            contactShortcutFragment.updateIconPreview(null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The photo cursor is closed whether or not the photo loaded or
                                // threw.
                                if (photoCursor != null) {
                                    photoCursor.close();
                                }
                            }
                            // The contact cursor stays open across the photo query and is closed
                            // only here, after both reads.
                            query.close();
                        } else if (query != null) {
                            query.close();
                        }
                        return;
                    } else {
                        contactShortcutFragment.navigateToMain();
                        return;
                    }
                } else {
                    contactShortcutFragment.navigateToMain();
                    return;
                }
            case 3:
                FolderPickFragment folderPickFragment = (FolderPickFragment) this.target;
                ActivityResult folderResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(folderPickFragment, "this$0");
                // As in kind 2, a cancelled result or a missing tree URI returns to the main
                // screen through navigateToMain.
                if (folderResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = folderResult.getData();
                    if (data != null) {
                        treeUri = data.getData();
                    } else {
                        treeUri = null;
                    }
                    if (treeUri != null) {
                        // folderUri is set before the permission call, so it keeps the new tree
                        // even if that call throws.
                        folderPickFragment.getViewModel().folderUri = treeUri;
                        // Persisting the read and write grants keeps access to the tree after the
                        // app restarts.
                        folderPickFragment.requireActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // fromTreeUri can give null. In that case folderName stays null and the
                        // edit text is set to null.
                        DocumentFile folder = DocumentFile.fromTreeUri(folderPickFragment.requireActivity(), treeUri);
                        TextView textView2 = folderPickFragment.labelEditText;
                        Intrinsics.checkNotNull(textView2);
                        String folderName = null;
                        if (folder != null) {
                            folderName = folder.getName();
                        }
                        textView2.setText(folderName);
                        // The preview label is copied from the edit text after that is set, so
                        // both show the folder name.
                        TextView textView3 = folderPickFragment.label;
                        Intrinsics.checkNotNull(textView3);
                        EditText editText4 = folderPickFragment.labelEditText;
                        Intrinsics.checkNotNull(editText4);
                        textView3.setText(editText4.getText().toString());
                        return;
                    }
                    folderPickFragment.navigateToMain();
                    return;
                }
                folderPickFragment.navigateToMain();
                return;
            case 4:
                MakeWebShortcutFragment makeWebShortcutFragment = (MakeWebShortcutFragment) this.target;
                ActivityResult handlerAppResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(makeWebShortcutFragment, "this$0");
                // A cancelled result leaves the stored handler app untouched.
                if (handlerAppResult.getResultCode() == Activity.RESULT_OK) {
                    HandlerAppViewModel viewModel = makeWebShortcutFragment.getViewModel();
                    Intent data = handlerAppResult.getData();
                    String appName = null;
                    if (data != null) {
                        selectedPkg = data.getStringExtra("selected_pkg");
                    } else {
                        selectedPkg = null;
                    }
                    // handlerPackage is assigned even when the extra is missing. An OK result
                    // without selected_pkg therefore replaces any earlier package with null.
                    viewModel.handlerPackage = selectedPkg;
                    Intent nameData = handlerAppResult.getData();
                    if (nameData != null) {
                        appName = nameData.getStringExtra("selected_app_name");
                    }
                    // Without an app name neither the text nor handlerAppName changes, though the
                    // package above was already replaced. With a name, the view model is updated
                    // even when the text view is gone.
                    if (appName != null) {
                        TextView handlerAppText = makeWebShortcutFragment.selectHandlerAppText;
                        if (handlerAppText != null) {
                            FragmentActivity activity = makeWebShortcutFragment.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                            String handlerAppLabel = makeWebShortcutFragment.getString(R.string.handler_app);
                            Intrinsics.checkNotNullExpressionValue(handlerAppLabel, "getString(R.string.handler_app)");
                            // The shown text combines the handler_app string with the app name
                            // through buildSpannedText.
                            handlerAppText.setText(ShortcutUtils.buildSpannedText(activity, handlerAppLabel, appName));
                        }
                        makeWebShortcutFragment.getViewModel().handlerAppName = appName;
                        return;
                    }
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                ActivityResult sourceResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                if (sourceResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = sourceResult.getData();
                    // resultSrc chooses the screen: "1" opens an action shortcut and "2" an app
                    // shortcut. Any other value, or a missing extra, does nothing.
                    String resultSource = data != null ? data.getStringExtra("resultSrc") : null;
                    if (resultSource != null) {
                        // Switching on hashCode and then calling equals is how Java compiles a
                        // string switch. "1" hashes to 49 and "2" to 50, and equals rejects
                        // another string that happens to share a hash. For example, "2" gives 50,
                        // passes equals and opens AppShortcutFragment.
                        int hashCode = resultSource.hashCode();
                        if (hashCode != 49) {
                            if (hashCode == 50 && resultSource.equals("2")) {
                                Bundle bundle = new Bundle();
                                // The pkg and name extras are copied into the fragment arguments;
                                // missing extras are stored as null.
                                bundle.putString("pkg", data.getStringExtra("pkg"));
                                bundle.putString("name", data.getStringExtra("name"));
                                FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                                Fragment appShortcutFragment = new AppShortcutFragment();
                                appShortcutFragment.setArguments(bundle);
                                // replace removes whatever fragment is in R.id.container and tags
                                // the new one "apps". The transaction is not added to the back
                                // stack.
                                beginTransaction.replace(R.id.container, appShortcutFragment, "apps").commit();
                                return;
                            }
                            return;
                        } else if (resultSource.equals("1")) {
                            Bundle bundle = new Bundle();
                            // img falls back to the settings drawable when the intent has no img
                            // extra.
                            bundle.putInt("img", data.getIntExtra("img", R.drawable.ic_baseline_settings_24));
                            bundle.putString("action", data.getStringExtra("action"));
                            bundle.putString("label", data.getStringExtra("label"));
                            FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            Fragment actionShortcutFragment = new ActionShortcutFragment();
                            actionShortcutFragment.setArguments(bundle);
                            // The new fragment is tagged "actions" and replaces the container's
                            // current fragment, again without a back stack entry.
                            beginTransaction.replace(R.id.container, actionShortcutFragment, "actions").commit();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
