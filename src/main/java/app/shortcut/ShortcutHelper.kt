/*
 * Stores shortcut and widget records in SQLite and builds the RemoteViews each widget shows.
 * saveWidget writes a widgets_shortcuts row and its widget_intent_extras rows while holding
 * ShortcutDatabase.dbLock; loadWidgets reads them back into WidgetData, and removeWidget deletes
 * both. Each build function pairs a label and icon with a click intent, most of them routed to
 * ActivityHandlePendingIntent with the category number that the matching save function stores.
 * Callers that use lock directly must pair it with unlock, as saveWidget does in try and finally.
 */
package app.shortcut

import android.app.Activity
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.widget.RemoteViews
import quavero.shortcuts.ActivityFolderBrowser
import quavero.shortcuts.ActivityHandlePendingIntent
import quavero.shortcuts.ActivitySelectAction
import quavero.shortcuts.ActivitySelectAnApp
import quavero.shortcuts.R

/**
 * The app's database access (under ShortcutDatabase.dbLock), the home-screen widget views of each
 * shortcut type and the one purchase handler.
 */
object ShortcutHelper {

    /** Name of the widget extra that keeps a contact widget's icon type ("c" circle, "s" square). */
    const val ICON_TYPE = "i_t_k"

    /**
     * Blocks until dbLock is free and ignores thread interrupts; every call needs a matching
     * unlock, normally in finally, or later callers wait forever.
     */
    @JvmStatic
    fun lock() = ShortcutDatabase.dbLock.acquireUninterruptibly()

    /**
     * Must follow lock exactly once; saveWidget calls it from finally so that a failed insert
     * still releases.
     */
    @JvmStatic
    fun unlock() = ShortcutDatabase.dbLock.release()

    /**
     * Every method here, readers included, goes through this writable handle.
     */
    @JvmStatic
    fun getDatabase(context: Context): SQLiteDatabase = ShortcutDatabase.getInstance(context).writableDatabase

    /** Adds a quick_settings_shortcuts row; returns its id, or -1. */
    @JvmStatic
    fun insertShortcut(context: Context, values: ContentValues): Long =
        getDatabase(context).insert("quick_settings_shortcuts", null, values)

    /**
     * Rewrites only the columns present in values, for the row whose _id matches; an unknown id
     * changes nothing. No lock is taken here.
     */
    @JvmStatic
    fun updateItem(context: Context, values: ContentValues, id: Long) {
        getDatabase(context).update("quick_settings_shortcuts", values, "_id=?", arrayOf(id.toString()))
    }

    /** Adds a widgets_shortcuts row; returns its id, or -1. */
    @JvmStatic
    fun insertWidget(context: Context, values: ContentValues): Long =
        getDatabase(context).insert("widgets_shortcuts", null, values)

    /** Every stored widget with its extras. */
    @JvmStatic
    fun loadWidgets(context: Context): ArrayList<WidgetData> {
        val db = getDatabase(context)
        val widgets = ArrayList<WidgetData>()
        // use closes both cursors even when a read throws. The extras query runs once per widget
        // row, so n widgets cost n + 1 queries.
        db.query("widgets_shortcuts", null, null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                val extras = ArrayList<NameValuePair>()
                db.query("widget_intent_extras", arrayOf("name", "value"), "id_in_table=?",
                    arrayOf(c.getLong(c.getColumnIndexOrThrow("_id")).toString()), null, null, null).use { e ->
                    while (e.moveToNext()) extras.add(NameValuePair(e.getString(0), e.getString(1)))
                }
                // Arguments follow WidgetData's parameter order; the two colour columns go through
                // intOrNull because they may hold NULL.
                widgets.add(WidgetData(
                    c.getInt(c.getColumnIndexOrThrow("w_id")),
                    c.getString(c.getColumnIndexOrThrow("name")),
                    c.getString(c.getColumnIndexOrThrow("icon")),
                    c.getString(c.getColumnIndexOrThrow("mime_type")),
                    c.getString(c.getColumnIndexOrThrow("intent_action")),
                    c.getString(c.getColumnIndexOrThrow("uri")),
                    c.getInt(c.getColumnIndexOrThrow("category")),
                    intOrNull(c, "w_text_color"),
                    intOrNull(c, "w_text_background_color"),
                    c.getString(c.getColumnIndexOrThrow("default_handler")),
                    extras
                ))
            }
        }
        return widgets
    }

    /**
     * getInt cannot express NULL, so NULL is mapped to Kotlin null and an unset colour stays
     * distinct from any real colour value; an absent column throws.
     */
    private fun intOrNull(c: android.database.Cursor, column: String): Int? {
        val i = c.getColumnIndexOrThrow(column)
        return if (c.isNull(i)) null else c.getInt(i)
    }

    /** Forgets the widget with this id and its extras. */
    @JvmStatic
    fun removeWidget(context: Context, widgetId: Int) {
        val db = getDatabase(context)
        val id = arrayOf(widgetId.toString())
        // Extras are deleted first because their subquery finds them through the widgets_shortcuts
        // row that the next delete removes; in the other order the extras would be left behind.
        db.delete("widget_intent_extras", "id_in_table in (select _id from widgets_shortcuts where w_id=?)", id)
        db.delete("widgets_shortcuts", "w_id=?", id)
    }

    /** The one InAppPurchaseHandler of the process, made on first use. */
    @JvmStatic
    @Synchronized
    fun getPurchaseHandler(context: Context): InAppPurchaseHandler {
        // @Synchronized on ShortcutHelper makes the check and the creation one step, so two
        // threads calling this cannot each build a handler.
        if (InAppPurchaseHandler.instance == null) InAppPurchaseHandler.instance = InAppPurchaseHandler(context)
        return InAppPurchaseHandler.instance
    }

    /** Tells MainActivity which picker the result comes from: "1" actions, "2" apps. */
    @JvmStatic
    fun putResultSource(intent: Intent, activity: Activity) {
        // The checks are independent, so an activity of neither type gets no resultSrc extra at
        // all.
        if (activity is ActivitySelectAction) intent.putExtra("resultSrc", "1")
        if (activity is ActivitySelectAnApp) intent.putExtra("resultSrc", "2")
    }

    /**
     * Null arguments are written as SQL NULL, except icon, which is left out of the row when null
     * so that the column keeps its default. The extras list defaults to empty.
     */
    private fun saveWidget(
        context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, widgetId: Int,
        category: Int, action: String, uri: String?, mimeType: String?, handler: String?,
        extras: List<NameValuePair> = emptyList()
    ) {
        val cv = ContentValues()
        cv.put("name", label)
        cv.put("w_id", widgetId)
        if (icon != null) cv.put("icon", ShortcutUtils.bitmapToBase64(icon))
        cv.put("mime_type", mimeType)
        cv.put("intent_action", action)
        cv.put("uri", uri)
        cv.put("category", category)
        cv.put("w_text_color", color)
        cv.put("w_text_background_color", textBackgroundColor)
        cv.put("default_handler", handler)
        // The lock spans the widget insert and all of its extras inserts, so other holders of the
        // lock never run between the row and its extras.
        lock()
        try {
            val id = insertWidget(context, cv)
            val db = getDatabase(context)
            for (e in extras) {
                val ev = ContentValues()
                // id_in_table holds the widgets_shortcuts _id, not the launcher's w_id;
                // loadWidgets and removeWidget join on it that way.
                ev.put("id_in_table", id)
                ev.put("name", e.name)
                ev.put("value", e.value)
                db.insert("widget_intent_extras", null, ev)
            }
        } finally {
            unlock()
        }
    }

    /**
     * These save functions fix the category numbers: 0 file, 1 folder, 2 action, 4 contact, 5 web
     * site, 8 app. loadWidgets returns them unchanged, and every builder below except the folder
     * one puts the same number in its launch intent.
     */
    @JvmStatic
    fun saveFileWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, handlerPackage: String?, widgetId: Int, uri: Uri, icon: Bitmap?, mimeType: String?) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 0, Intent.ACTION_VIEW, uri.toString(), mimeType, handlerPackage)

    @JvmStatic
    fun saveFolderWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, uri: Uri, widgetId: Int) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 1, Intent.ACTION_VIEW, uri.toString(), null, null)

    @JvmStatic
    fun saveActionWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, data: Uri?, action: String, widgetId: Int) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 2, action, data?.toString(), null, null)

    /**
     * The icon type is the only extra saved; a null type saves none, and buildContactWidgetViews
     * then shows the circle icon.
     */
    @JvmStatic
    fun saveContactWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, widgetId: Int, uri: Uri, icon: Bitmap?, iconType: String?) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 4, Intent.ACTION_VIEW, uri.toString(), null, null,
            if (iconType == null) emptyList() else listOf(NameValuePair(ICON_TYPE, iconType)))

    @JvmStatic
    fun saveWebSiteWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, link: String, widgetId: Int, handler: String?) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 5, Intent.ACTION_VIEW, link, null, handler)

    /**
     * The package name is stored in the uri column, the same convention buildShortcutIntent uses
     * when it reads item.uri for category 8.
     */
    @JvmStatic
    fun saveAppWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, packageName: String, widgetId: Int) =
        saveWidget(context, label, color, textBackgroundColor, icon, widgetId, 8, Intent.ACTION_MAIN, packageName, null, null)

    /**
     * The widget's label and icon; a click opens intent when widgetId is given (a preview has none).
     */
    private fun widgetViews(
        context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, defaultIcon: Int,
        widgetId: Int?, intent: Intent
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_shortcut)
        views.setTextViewText(R.id.text, label)
        if (color != null) views.setTextColor(R.id.text, color)
        if (textBackgroundColor != null) views.setInt(R.id.text, "setBackgroundColor", textBackgroundColor)
        if (icon != null) views.setImageViewBitmap(R.id.img, icon) else views.setImageViewResource(R.id.img, defaultIcon)
        // widgetId is the PendingIntent request code, so widgets whose intents differ only in
        // extras still get separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing one, and FLAG_IMMUTABLE keeps the launcher from filling in the intent.
        if (widgetId != null) views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(
            context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        return views
    }

    /** The intent ActivityHandlePendingIntent turns into the shortcut's target. */
    private fun launchIntent(context: Context, category: Int, action: String?, data: Uri?, pkg: String?): Intent {
        // The target class is fixed, so category, the in_app_action extra, data and package are
        // what tell shortcuts apart; the shortcut's action travels as an extra, not as this
        // intent's own action.
        val intent = Intent(context, ActivityHandlePendingIntent::class.java)
        intent.putExtra("category", category)
        if (action != null) intent.putExtra("in_app_action", action)
        if (data != null) intent.data = data
        if (pkg != null) intent.setPackage(pkg)
        return intent
    }

    /**
     * Without a stored icon, getMimeIcon supplies one for the MIME type; the file drawable is used
     * only when that also yields null.
     */
    @JvmStatic
    fun buildFileWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, handlerPackage: String?, icon: Bitmap?, mimeType: String?, uri: Uri, widgetId: Int?): RemoteViews =
        widgetViews(context, label, color, textBackgroundColor, icon ?: ShortcutUtils.getMimeIcon(context, mimeType), R.drawable.file, widgetId,
            launchIntent(context, 0, Intent.ACTION_VIEW, uri, handlerPackage))

    /**
     * Folder widgets open ActivityFolderBrowser directly with the Uri as data and both grant
     * flags, so they carry no category extra.
     */
    @JvmStatic
    fun buildFolderWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, uri: Uri, widgetId: Int?): RemoteViews =
        widgetViews(context, label, color, textBackgroundColor, icon, R.drawable.folder, widgetId,
            Intent(context, ActivityFolderBrowser::class.java).setData(uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))

    @JvmStatic
    @JvmOverloads
    fun buildActionWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, data: Uri?, action: String, resId: Int, widgetId: Int?,
                               extras: List<NameValuePair> = emptyList()): RemoteViews {
        // Extras are added after launchIntent, so an extra named category or in_app_action would
        // replace those values.
        val intent = launchIntent(context, 2, action, data, null)
        for (e in extras) intent.putExtra(e.name, e.value)
        return widgetViews(context, label, color, textBackgroundColor, icon, resId, widgetId, intent)
    }

    @JvmStatic
    fun buildContactWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, uri: Uri, iconType: String?, widgetId: Int?): RemoteViews =
        widgetViews(context, label, color, textBackgroundColor, icon,
            if (iconType == "s") R.drawable.ic_baseline_account_box_24 else R.drawable.ic_baseline_account_circle_24, widgetId,
            launchIntent(context, 4, null, uri, null))

    @JvmStatic
    fun buildWebSiteWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, link: String, widgetId: Int?, handler: String?): RemoteViews =
        widgetViews(context, label, color, textBackgroundColor, icon, R.drawable.ic_baseline_public_24, widgetId,
            launchIntent(context, 5, Intent.ACTION_VIEW, Uri.parse(link), handler))

    /**
     * The package goes in the pkg extra instead of through setPackage, with no action or data,
     * matching how buildShortcutIntent builds category 8.
     */
    @JvmStatic
    fun buildAppWidgetViews(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, packageName: String, widgetId: Int?): RemoteViews =
        widgetViews(context, label, color, textBackgroundColor, icon, R.drawable.ic_baseline_android_24, widgetId,
            launchIntent(context, 8, null, null, null).putExtra("pkg", packageName))
}
