/*
 * Wires two controls to the default shared preferences. The switch shows the stored boolean and
 * reports changes to a listener, and the start-tab row hands its clicks to another listener. Both
 * listeners receive this activity.
 */
package quavero.shortcuts

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import app.shortcut.CheckChangeListener
import app.shortcut.ColorSettingsMarker
import app.shortcut.ItemClickListener

/**
 * Settings of the shortcut list: the switch stores "k7" (close the list after a launch) through
 * CheckChangeListener kind 0, and the start-tab row opens ItemClickListener kind 0, which offers
 * the "k8" choice only in the full version.
 */
class ActivitySettings : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so it is set by the time a listener
     * fires.
     */
    lateinit var sharedPreferences: SharedPreferences

    @JvmField
    val colorSettingsMarker = ColorSettingsMarker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the same default preferences file that ActivityShowWidgets opens through the
        // application context.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        setContentView(R.layout.activity_settings)
        setTitle(R.string.settings)

        val closeAfterLaunch = findViewById<SwitchCompat>(R.id.close_after_launch_switch)
        // "k7" defaults to true, as WidgetItemClickListener reads it. The state is set before the
        // listener, so showing it stores nothing.
        closeAfterLaunch.isChecked = sharedPreferences.getBoolean("k7", true)
        closeAfterLaunch.setOnCheckedChangeListener(CheckChangeListener(this, 0))

        findViewById<TextView>(R.id.start_tab_text).setOnClickListener(ItemClickListener(this, 0))
    }
}
