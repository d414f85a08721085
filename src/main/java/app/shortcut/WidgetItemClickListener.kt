/*
 * Handles clicks on a shortcut list row, where mode 0 is the row itself and any other value is the
 * second control. A row click launches the shortcut when the activity's view model mode is 1, and
 * toggles its favorite state when that mode is 3. The other control acts only in view model mode
 * 2: it drops the item from the favorites, or deletes its database row. Both paths keep several
 * lists in step (the adapter's items, the view model's favoriteItems and allItems, and any
 * ShowFavoriteQsWidgetsFragment adapter), and they wrap database writes in ShortcutHelper.lock and
 * unlock.
 */
package app.shortcut

import quavero.shortcuts.R
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

class WidgetItemClickListener(private val owner: ShortcutViewHolder, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val adapterPosition = owner.bindingAdapterPosition
                // NO_POSITION means the holder is no longer bound to an adapter row, so the click
                // is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val activity = (owner.bindingAdapter as ShortcutAdapter).activity
                    val shortcut = (owner.bindingAdapter as ShortcutAdapter).items[adapterPosition]
                    if (activity.viewModel.mode == 1) {
                        try {
                            // When shouldUseDarkTheme returns false, only positions 0 and 1
                            // launch; position 2 onward shows a message dialog instead.
                            if (!ShortcutUtils.shouldUseDarkTheme(
                                            activity.inAppPurchaseHandler,
                                            activity.sharedPreferences, activity.colorSettings) && owner.bindingAdapterPosition > 1)
                                ShortcutUtils.showAlertDialog(activity,null, activity.getString(R.string.free_version_allow_two_qs), activity.getString(R.string.ok), null, null, null, false, R.style.ThemeMessageAlertDialog)
                            else {
                                activity.startActivity(ShortcutUtils.buildShortcutIntent(activity, shortcut))
                                // Preference "k7" defaults to true, so the activity closes after a
                                // launch unless it has been set to false.
                                if (activity.sharedPreferences.getBoolean("k7", true))
                                activity.finish()
                            }
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        val adapter = (owner.bindingAdapter as ShortcutAdapter)
                        if (activity.viewModel.mode == 3) {
                            val item = adapter.items[adapterPosition]
                            val favorite = item.favorite
                            val id = item.id
                            // favoriteView is the icon that shows the favorite state, and it is
                            // switched on both branches.
                            val action = owner.favoriteView
                            if (favorite) {
                                activity.removeFromFavorites(item)
                                for (fragment in activity.fragments) {
                                    if (fragment is ShowFavoriteQsWidgetsFragment) {
                                        // If the fragment has no adapter or no items, `break`
                                        // leaves the fragment loop and falls through to the
                                        // favoriteItems removal below.
                                        val iterator = (fragment.adapter?.items?.iterator()
                                                ?: break)

                                        // Counts positions while iterating, so notifyItemRemoved
                                        // gets the index of the removed entry.
                                        var index = 0

                                        while (iterator.hasNext()) {
                                            val shortcutItem = iterator.next()
                                            // Entries are matched by id, not by object identity.
                                            if (shortcutItem.id == id) {
                                                iterator.remove()
                                                fragment.adapter?.notifyItemRemoved(index)
                                                action.setImageResource(R.drawable.circle)
                                                item.favorite = false
                                                // Returning here skips the favoriteItems removal below.
                                                // That removal runs only when no favorites fragment
                                                // held the item.
                                                return
                                            }
                                            index++
                                        }
                                        // Only the first favorites fragment is searched. When the
                                        // id is not found there, control falls through to the
                                        // removal below.
                                        break
                                    }
                                }
                                activity.viewModel.favoriteItems.remove(item)
                                action.setImageResource(R.drawable.circle)
                                item.favorite = false
                            } else {
                                // The check icon is set before the database write.
                                action.setImageResource(R.drawable.ic_baseline_check_circle)
                                val values = ContentValues()
                                values.put("favorite", 1)
                                // The database row gets favorite = 1 between lock and unlock.
                                ShortcutHelper.lock()
                                item.favorite = true
                                ShortcutHelper.updateItem(activity.applicationContext, values, id)
                                ShortcutHelper.unlock()
                                // The new favorite is appended, so the insert is reported at the
                                // last index: with three favorites after the add,
                                // notifyItemInserted(2).
                                activity.viewModel.favoriteItems.add(item)
                                for (fragment in activity.fragments) {
                                    if (fragment is ShowFavoriteQsWidgetsFragment) {
                                        fragment.adapter?.notifyItemInserted(activity.viewModel.favoriteItems.size - 1)
                                        // The favorites fragment's centre text is cleared once it
                                        // has an entry.
                                        fragment.centerText?.text = ""
                                    }
                                }
                                item.favorite = true
                            }
                        }
                    }
                }
            }
            else -> {
                val adapter = owner.bindingAdapter as ShortcutAdapter
                val adapterPosition = owner.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val item = adapter.items[adapterPosition]
                    val appCompatActivity = adapter.activity
                    // This control acts only in view model mode 2; setMode(2) is what the
                    // long-click listener calls.
                    if (appCompatActivity.viewModel.mode == 2) {
                        val fragments = appCompatActivity.fragments
                        // In the favorites list, the item only leaves the favorites.
                        // Otherwise its database row is deleted.
                        if (adapter.isFavoritesList) {
                            appCompatActivity.removeFromFavorites(item)
                            val id = item.id
                            // Set to true once a favorites fragment's list held the item and it
                            // was removed there.
                            var addedToFavoriteItem = false
                            for (fragment in fragments) {
                                if (fragment is ShowFavoriteQsWidgetsFragment) {
                                    val iterator = fragment.adapter?.items?.iterator()
                                    var index = 0

                                    // A null adapter or items list gives a null iterator, so the
                                    // loop is skipped for that fragment.
                                    while (iterator?.hasNext() == true) {
                                        if (iterator.next().id == id) {
                                            iterator.remove()
                                            fragment.adapter?.notifyItemRemoved(index)
                                            addedToFavoriteItem = true
                                            break
                                        }
                                        index++
                                    }
                                } else if (appCompatActivity.viewModel.mode == 3) {
                                    var index = 0
                                    fragment.adapter?.items?.forEach {
                                        if (id==it.id) fragment.adapter?.notifyItemChanged(index)
                                        index++
                                    }
                                }
                            }
                            // favoriteItems is pruned only when no favorites fragment list held the
                            // item.
                            if (!addedToFavoriteItem) appCompatActivity.viewModel.favoriteItems.remove(item)
                        } else {
                            //delete
                            val id = item.id
                            // The row delete runs between ShortcutHelper.lock and unlock on the
                            // shared database.
                            ShortcutHelper.lock()
                            val db = ShortcutHelper.getDatabase(appCompatActivity.applicationContext)

                            // Define 'where' part of query.
                            val selection = "_id='" + id + "'"
                            // Deletes the row with this id from the quick_settings_shortcuts
                            // table.
                            db.delete("quick_settings_shortcuts", selection, null)
                            ShortcutHelper.unlock()
                            // The item is also taken out of the adapter list and the view model's
                            // allItems, so the screen and the view model agree.
                            adapter.items.remove(item)
                            appCompatActivity.viewModel.allItems.remove(item)
                            // bindingAdapterPosition is read before the adapter is notified, so it
                            // still gives the row's old position.
                            adapter.notifyItemRemoved(owner.bindingAdapterPosition)
                            // A deleted favorite also leaves favoriteItems. The first favorites
                            // fragment is fully refreshed, because its position there is not
                            // known.
                            if (item.favorite) {
                                appCompatActivity.viewModel.favoriteItems.remove(item)
                                for (fragment in fragments)
                                    if (fragment is ShowFavoriteQsWidgetsFragment) {
                                        fragment.adapter?.notifyDataSetChanged()
                                        break
                                    }
                            }
                        }
                    }
                }
            }
        }
    }
}
