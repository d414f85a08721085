/*
 * Binds ShortcutItem rows in a RecyclerView. A stored base64 icon wins; otherwise the icon comes
 * from the item's category. The label and the remove and favorite indicators follow
 * activity.viewModel.mode. Category 8 rows show a default icon at once and then load the real icon
 * in a coroutine, using the view's tag to recognise recycling.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ShortcutAdapter(val activity: ActivityShowWidgets,
                              val items: ArrayList<ShortcutItem>,
                              val isFavoritesList : Boolean) :
    RecyclerView.Adapter<ShortcutViewHolder>() {
    /**
     * The pixel value of 8dp, applied only to icons drawn on the oval background.
     */
    private val iconPadding = ShortcutUtils.dpToPx(activity, 8)
    /**
     * These drawables are converted to bitmaps once, on first use, and then shared by every row
     * that needs them.
     */
    private var folderIcon : Bitmap? = null  //icon for folder shortcut
    private var accountIcon: Bitmap? = null //icon for contact
    private var androidIcon: Bitmap? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.list_item_shortcut, parent, false)
        return ShortcutViewHolder(view)
    }
    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        val item = items[position]
        var bitmap: Bitmap? = null
        val imageView = holder.iconView
        // Clearing the tag on every bind means a recycled view now showing a different item no
        // longer carries the package name set by an earlier category 8 bind.
        imageView.tag = null
        // Base64.decode throws on malformed text, and decodeByteArray returns null for undecodable
        // bytes, which leaves the image empty.
        if (item.icon != null) {
            val imageBytes =
                Base64.decode(item.icon, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // Every branch sets both background and padding, because a recycled view may still
            // carry the oval background and padding from its previous item.
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
        } else if (item.category == 0) {
            bitmap = ShortcutUtils.getMimeIcon(activity, item.mimeType)
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
        } else if (item.category == 1) {
            //one cached icon is used for all folders
            if (folderIcon == null)
                folderIcon = ResourcesCompat.getDrawable(activity.resources, R.drawable.folder, null)
                    ?.toBitmap()
            bitmap = folderIcon
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
        } else if (item.category == 4) {
            if (accountIcon == null)
                accountIcon = ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.ic_baseline_account_circle_24,
                    null
                )?.toBitmap()
            bitmap = accountIcon
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
        } else if (item.category == 8) {
            //set default icon then start a coroutine to load original icon
            if (androidIcon == null) {
                androidIcon = ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.ic_baseline_android_24,
                    null
                )?.toBitmap()
            }
            bitmap = androidIcon
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
            val iconRef = WeakReference(imageView)
            // For category 8 the uri field holds the package name; the !! throws if it is null.
            val pkgName = item.uri!!
            imageView.tag = pkgName //this is used to detect whether this image view is recycled or not

            // The coroutine runs in the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                val loader = IconLoadLauncher(this@ShortcutAdapter, pkgName, iconRef)
                loader.run()
            }
        } else if (item.category == 5) {
            bitmap =
                AppCompatResources.getDrawable(activity, R.drawable.ic_baseline_public_24)?.toBitmap()
            imageView.setBackgroundResource(R.drawable.oval_background)
            imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        } else if (item.category == 6) {
            bitmap =
                AppCompatResources.getDrawable(activity, R.drawable.send_email)
                    ?.toBitmap()
            imageView.background = null
            imageView.setPadding(0, 0, 0, 0)
        }
        else if (item.category == 7) {
            bitmap =
                AppCompatResources.getDrawable(activity, R.drawable.ic_outline_message_24)
                    ?.toBitmap()
            imageView.setBackgroundResource(R.drawable.oval_background)
            imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        }
        else {
            // Any category not matched above, such as 2, 3 or 9, is treated as a settings
            // shortcut. Its icon is found by matching intentAction against the
            // getSettingsShortcuts list, which is fetched on every such bind, and the generic
            // settings icon is used when nothing matches.
            val detail = item.intentAction
            var iconRes = ShortcutUtils.getSettingsShortcuts(activity, false).
            iterator().asSequence().find { it.action == detail }?.iconRes
            if (iconRes == null) {
                iconRes = R.drawable.ic_baseline_settings_24
            }

            bitmap =
                AppCompatResources.getDrawable(activity, iconRes)
                    ?.toBitmap()
            imageView.setBackgroundResource(R.drawable.oval_background)
            imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        }
        imageView.setImageBitmap(bitmap)
        holder.textView.text = item.label
        val viewModel = activity.viewModel
        val actionMode = viewModel.mode
        val favoriteView = holder.favoriteView
        val removeView = holder.removeView
        // Mode 2 shows a clickable remove icon; mode 3 shows a check or an empty circle for
        // favorite selection, except in the favorites list; other modes clear both. Each branch
        // sets both views because holders are reused.
        if (actionMode == 2) {
            removeView.setImageResource(R.drawable.ic_baseline_remove_circle_24)
            removeView.isClickable = true
            favoriteView.setImageDrawable(null)
        } else if (actionMode == 3) {
            if (isFavoritesList)
                favoriteView.setImageDrawable(null)
            else if (item.favorite)
                favoriteView.setImageResource(R.drawable.ic_baseline_check_circle)
            else favoriteView.setImageResource(R.drawable.circle)
            removeView.isClickable = false
            removeView.setImageDrawable(null)
        } else {
            removeView.setImageDrawable(null)
            removeView.isClickable = false
            favoriteView.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int = items.size
}
