/*
 * Handles taps from several screens through one click listener, where the integer action picks a
 * branch and target supplies the object that branch works on. The settings branch opens a
 * single-choice dialog or a locked-feature alert, the terms branch records acceptance and swaps in
 * the main fragment, and the widget branch flips the host activity's mode. The three list branches
 * first check the tapped holder's bindingAdapterPosition and then use it to index that holder's
 * own adapter. Two of them return the tapped entry to the calling activity and finish it; the
 * folder branch either drills into a directory or opens a file.
 */
package app.shortcut

import quavero.shortcuts.ActivityFolderBrowser
import quavero.shortcuts.ActivitySelectAnApp
import quavero.shortcuts.ActivitySettings
import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import app.shortcut.ShortcutUtils

/**
 * One listener dispatches on action, and target must be the type that branch casts it to, or the
 * cast throws ClassCastException. Any action above 5 does nothing.
 */
class ItemClickListener(val target: Any, val action:Int) : View.OnClickListener
{
    // The tapped view is never read; everything comes from target and action.
    override fun onClick( view:View)
    {
        when(action)
        {
            0-> {
                val a = target as ActivitySettings
                // The dialog opens only when ShortcutUtils.shouldUseDarkTheme returns true for
                // this purchase handler, the settings preferences and colorSettingsMarker;
                // otherwise the user only sees an alert with the locked-feature text.
                if (ShortcutUtils.shouldUseDarkTheme(
                        ShortcutHelper.getPurchaseHandler(a.applicationContext),
                        a.sharedPreferences, a.colorSettingsMarker)
                ) {
                    val dialog = AlertDialog.Builder(a)
                    // Seven labels are offered, so the pre-checked index read from "k8" picks one
                    // of positions 0 to 6.
                    val items = arrayOf<CharSequence>(
                        a.getString(R.string.favorites), a.getString(R.string.files),
                        a.getString(R.string.folders), a.getString(R.string.settings_and_actions), a.getString(R.string.contacts), a.getString(R.string.web_sites), a.getString(
                            R.string.apps
                        )
                    )
                    // When "k8" has never been written, index 0 (the favorites label) is shown as
                    // checked; ColorDialogListener with mode 2 receives the choice.
                    dialog.setSingleChoiceItems(items, a.sharedPreferences.getInt("k8", 0), ColorDialogListener(a, 2))
                    // A null listener means Cancel only dismisses the dialog.
                    dialog.setNegativeButton(R.string.cancel, null)
                    dialog.show()
                }
                else
                {
                    ShortcutUtils.showAlertDialog(a, null, a.getString(R.string.this_feature_locked_to_unlock), a.getString(R.string.ok), null, null, null, false, null)
                }
            }

            1-> {
                val fragment = target as AcceptTermsFragment
                // apply() writes "K9" asynchronously, so this call does not block the click while
                // the fragment switch below goes ahead.
                PreferenceManager.getDefaultSharedPreferences(fragment.requireActivity().applicationContext).edit()
                    .putBoolean("K9", true).apply()
                // The main fragment is stored under the tag "main", and the action bar is shown
                // afterwards; the !! throws if the host activity has no support action bar.
                fragment.requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container, MainFragment(), "main")
                    .commit()
                (fragment.requireActivity() as AppCompatActivity).supportActionBar!!.show()
            }

            2 -> {
                val fragment = target as BaseWidgetFragment
                // The fragment's context is cast, so this fragment must be hosted by
                // ActivityShowWidgets.
                val activity = fragment.requireContext() as ActivityShowWidgets
                // toggles the widget list between mode 3 and mode 1
                if(activity.viewModel.mode == 3)
                    activity.setMode(1)
                else
                    activity.setMode(3)
            }

            3 -> {
                val holder = target as ActionViewHolder
                // bindingAdapterPosition is NO_POSITION while the holder is detached or its data
                // is being changed, and such a tap is dropped.
                val position = holder.bindingAdapterPosition
                if(position != RecyclerView.NO_POSITION)
                {
                    val adapter = holder.bindingAdapter!! as ActionListAdapter
                    // The list element at this position must be non-null and an ActionEntry;
                    // otherwise the !! or the cast throws.
                    val entry = adapter.items[position]!! as ActionEntry
                    val activity = (holder.bindingAdapter!! as ActionListAdapter).activity
                    val result = Intent()
                        .putExtra("img", entry.iconRes)
                        .putExtra("action", entry.action)
                        .putExtra("label", entry.title)
                    // putResultSource runs on the same intent before setResult, so whatever it
                    // adds goes back with the icon, action and label extras.
                    ShortcutHelper.putResultSource(result, activity)
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }
            }

            4 -> {
                val holder = target as ImageLabelViewHolder
                val position = holder.bindingAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    val adapter = holder.bindingAdapter!! as FolderBrowserAdapter
                    val item = adapter.items[position]!! as FileEntry
                    val fragment = adapter.fragment
                    // Directories are pushed as the newest path entry; files go to an external
                    // viewer.
                    if(item.isDirectory)
                    {
                        val activity = fragment.requireContext() as ActivityFolderBrowser
                        activity.viewModel.items.addLast(item)
                        activity.recyclerView.adapter?.notifyItemInserted(activity.viewModel.items.size)
                        // After addLast the new entry sits at index size - 1. For example, a path
                        // of two entries grows to three, the list scrolls to index 2, and the
                        // holders at indexes 2 and 1 are looked up below.
                        activity.recyclerView.layoutManager?.scrollToPosition(activity.viewModel.items.size - 1)
                        // Either holder can be null if that row is not laid out yet, or if it is
                        // not a FolderViewHolder, because of the as? cast.
                        val currentHolder = activity.recyclerView.findViewHolderForAdapterPosition(activity.viewModel.items.size - 1) as? FolderViewHolder
                        val parentHolder = activity.recyclerView.findViewHolderForAdapterPosition(activity.viewModel.items.size - 2) as? FolderViewHolder
                        // Posting to the RecyclerView's queue runs ResultRunnable after the
                        // current message, which is after the insert and scroll requested above.
                        activity.recyclerView.post(ResultRunnable(0, currentHolder, parentHolder))
                        // The new fragment is added on top of fragment_container and put on the
                        // back stack, so Back removes it again.
                        val folderFragment = FolderBrowserFragment()
                        (fragment.requireContext() as ActivityFolderBrowser)
                            .supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, folderFragment).addToBackStack(null).commit()
                    }
                    else
                    {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setData(item.file.uri)
                            // Read and write grants let the receiving app open the entry's content
                            // URI with this app's permissions.
                            intent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                            fragment.requireContext().startActivity(
                                intent
                            )
                        } catch (e:ActivityNotFoundException) {
                            // This toast is shown only when no installed activity handles
                            // ACTION_VIEW for this URI.
                            Toast.makeText(fragment.requireContext(), R.string.no_app_to_open_file_type, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            5 -> {
                val holder = target as TextImageViewHolder
                val position = holder.bindingAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    val adapter = holder.bindingAdapter!! as AppsAdapter
                    val activity: AppCompatActivity = (holder.bindingAdapter!! as AppsAdapter).activity
                    // The safe cast decides which result keys are used: ActivitySelectAnApp gets
                    // "pkg"/"name" plus putResultSource, and any other activity gets
                    // "selected_pkg"/"selected_app_name" without it.
                    val actSelect: ActivitySelectAnApp? = activity as? ActivitySelectAnApp

                    // apps is indexed with the position reported by this adapter, so the row and
                    // the returned package match.
                    val apps = adapter.apps

                    if (actSelect != null) {
                        val result: Intent = Intent()
                            .putExtra(
                                "pkg",
                                apps[position].packageName
                            )
                            .putExtra(
                                "name",
                                apps[position].appName
                            )
                        ShortcutHelper.putResultSource(result, activity)
                        activity.setResult(Activity.RESULT_OK, result)
                        activity.finish()
                    }
                    else
                    {
                        val result: Intent = Intent()
                            .putExtra("selected_pkg",
                                apps[position].packageName)
                            .putExtra("selected_app_name",
                                apps[position].appName)

                        activity.setResult(Activity.RESULT_OK, result)
                        activity.finish()
                    }
                }
            }
        }
    }
}
