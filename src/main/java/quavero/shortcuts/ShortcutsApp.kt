/*
 * At process start on Android 8.0 and above, calls AppWidgetCompat.init() and registers the
 * notification channel named by updating_widgets, since posting notifications there requires a
 * channel.
 */
package quavero.shortcuts

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.shortcut.AppWidgetCompat

class ShortcutsApp: Application() {
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            AppWidgetCompat.init()
            val channel = AppWidgetCompat.createChannel(getString(R.string.updating_widgets))
            notificationManager.createNotificationChannel(channel)
        }
    }
}
