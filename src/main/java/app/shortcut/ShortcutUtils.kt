/*
 * Static helpers shared by the shortcut screens. getSettingsShortcuts builds the list of system
 * actions, gated by SDK level and, when sorting, filtered to those an activity resolves;
 * getSettingsIcon maps a stored action string back to a drawable, so the two must list the same
 * literals. buildShortcutIntent turns a stored item into its launch intent, reading extras from
 * qs_intent_extras. Other helpers convert dp to px, count grid columns, style two-line text, show
 * dialogs, choose MIME icons and decode upright thumbnails. The last group reads the purchase
 * status and the k2 and k6 preferences.
 */
package app.shortcut

import quavero.shortcuts.ActivityFolderBrowser
import quavero.shortcuts.ActivityHandlePendingIntent
import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Size
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Random

object ShortcutUtils {

/**
 * Fourteen values in 0..99, used by isExcludedCodeStored and storeRandomCode. A new array is
 * returned on each call.
 */
@JvmStatic
fun getExcludedCodes(): Array<Int> {
    return arrayOf(8, 13, 21, 22, 33, 37, 45, 46, 54, 58, 76, 77, 82, 84)
}

/**
 * Builds a fresh list on every call, with titles read from the context's resources, so a locale
 * change shows up on the next call. Each entry's drawable is set here, independently of
 * getSettingsIcon's mapping.
 */
@JvmStatic
fun getSettingsShortcuts(context: Context, sortByTitle: Boolean): ArrayList<ActionEntry> {
    // Each ActionEntry pairs a title, a drawable and an action string; the action string is what
    // gets resolved below and what getSettingsIcon is keyed on. These entries are added on every
    // SDK level.
    val shortcuts = arrayOf<ActionEntry>(
        ActionEntry(
            context.getString(R.string.all_apps),
            R.drawable.ic_baseline_apps_24,
            Intent.ACTION_ALL_APPS
        ),
        ActionEntry(
            context.getString(R.string.power_usage),
            R.drawable.ic_baseline_power_24,
            Intent.ACTION_POWER_USAGE_SUMMARY
        ),
        ActionEntry(
            context.getString(R.string.quick_clock),
            R.drawable.ic_baseline_access_time_24,
            Intent.ACTION_QUICK_CLOCK
        ),
        ActionEntry(
            context.getString(R.string.search),
            R.drawable.ic_baseline_search_24,
            Intent.ACTION_SEARCH
        ),
        ActionEntry(
            context.getString(R.string.search_long),
            R.drawable.ic_baseline_search_24,
            Intent.ACTION_SEARCH_LONG_PRESS
        ),
        ActionEntry(
            context.getString(R.string.set_wall_paper),
            R.drawable.ic_baseline_wallpaper_24,
            Intent.ACTION_SET_WALLPAPER
        ),
        ActionEntry(
            context.getString(R.string.sync),
            R.drawable.ic_baseline_sync_24,
            Intent.ACTION_SYNC
        ),
        ActionEntry(
            context.getString(R.string.sys_tutorial),
            R.drawable.ic_baseline_info_24,
            Intent.ACTION_SYSTEM_TUTORIAL
        ),
        ActionEntry(
            context.getString(R.string.voice_command),
            R.drawable.ic_baseline_launch_24,
            Intent.ACTION_VOICE_COMMAND
        ),
        ActionEntry(
            context.getString(R.string.add_account),
            R.drawable.ic_baseline_person_add_24,
            Settings.ACTION_ADD_ACCOUNT
        ),
        ActionEntry(
            context.getString(R.string.accessibility_settings),
            R.drawable.ic_baseline_accessibility_24,
            Settings.ACTION_ACCESSIBILITY_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.apn_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_APN_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.airplane_settings),
            R.drawable.ic_baseline_airplanemode_active_24,
            Settings.ACTION_AIRPLANE_MODE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.bluetooth_settings),
            R.drawable.ic_baseline_settings_bluetooth_24,
            Settings.ACTION_BLUETOOTH_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.captioning_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_CAPTIONING_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.cast_settings),
            R.drawable.ic_baseline_cast_24,
            Settings.ACTION_CAST_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.data_roaming_settings),
            R.drawable.ic_baseline_data_usage_24,
            Settings.ACTION_DATA_ROAMING_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.date_settings),
            R.drawable.ic_baseline_calendar_today_24,
            Settings.ACTION_DATE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.device_info_settings),
            R.drawable.ic_baseline_info_24,
            Settings.ACTION_DEVICE_INFO_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.display_settings),
            R.drawable.ic_baseline_brightness_5_24,
            Settings.ACTION_DISPLAY_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.dream_settings),
            R.drawable.ic_baseline_settings_system_daydream_24,
            Settings.ACTION_DREAM_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.home_settings),
            R.drawable.ic_baseline_home_24,
            Settings.ACTION_HOME_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.input_method_settings),
            R.drawable.ic_baseline_keyboard_24,
            Settings.ACTION_INPUT_METHOD_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.input_method_subtype_settings),
            R.drawable.ic_baseline_keyboard_24,
            Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.internal_storage_settings),
            R.drawable.ic_baseline_storage_24,
            Settings.ACTION_INTERNAL_STORAGE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.locale_settings),
            R.drawable.ic_baseline_language_24,
            Settings.ACTION_LOCALE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.location_source_settings),
            R.drawable.ic_baseline_location_on_24,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.manage_all_applications_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.manage_applications_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.memory_card_settings),
            R.drawable.ic_baseline_sd_card_24,
            Settings.ACTION_MEMORY_CARD_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.network_operator_settings),
            R.drawable.ic_baseline_sim_card_24,
            Settings.ACTION_NETWORK_OPERATOR_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.nfc_sharing_settings),
            R.drawable.ic_baseline_nfc_24,
            Settings.ACTION_NFCSHARING_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.nfc_payment_settings),
            R.drawable.ic_baseline_nfc_24,
            Settings.ACTION_NFC_PAYMENT_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.print_settings),
            R.drawable.ic_baseline_print_24,
            Settings.ACTION_PRINT_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.privacy_settings),
            R.drawable.ic_baseline_privacy_tip_24,
            Settings.ACTION_PRIVACY_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.quick_launch_settings),
            R.drawable.ic_baseline_launch_24,
            Settings.ACTION_QUICK_LAUNCH_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.search_settings),
            R.drawable.ic_baseline_search_24,
            Settings.ACTION_SEARCH_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.security_settings),
            R.drawable.ic_baseline_security_24,
            Settings.ACTION_SECURITY_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.show_regulatory_info),
            R.drawable.ic_baseline_info_24,
            Settings.ACTION_SHOW_REGULATORY_INFO
        ),
        ActionEntry(
            context.getString(R.string.sound_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_SOUND_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.sync_settings),
            R.drawable.ic_baseline_sync_24,
            Settings.ACTION_SYNC_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.usage_access_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_USAGE_ACCESS_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.user_dictionary_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_USER_DICTIONARY_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.voice_input_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_VOICE_INPUT_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.wifi_ip_settings),
            R.drawable.ic_baseline_wifi_24,
            Settings.ACTION_WIFI_IP_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.wifi_settings),
            R.drawable.ic_baseline_wifi_24,
            Settings.ACTION_WIFI_SETTINGS
        ),
        ActionEntry(
            context.getString(R.string.wireless_settings),
            R.drawable.ic_baseline_settings_24,
            Settings.ACTION_WIRELESS_SETTINGS
        )
    )
    // Every action added from here on is gated on the SDK level checked before it.
    val list: ArrayList<ActionEntry> = shortcuts.toCollection(arrayListOf());
    // The O block comes before LOLLIPOP_MR1, and O appears again after the M blocks, so source
    // order, not API level, decides where the gated entries land.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The literal action strings here must match the same literals in getSettingsIcon, or
        // these entries get the generic settings icon.
        list.add(
            ActionEntry(
                context.getString(R.string.zen_mode_priority_settings),
                R.drawable.ic_baseline_settings_24,
                "android.settings.ZEN_MODE_PRIORITY_SETTINGS"
            )
        )
    }
    // Each check is a separate if, so a device gets every block whose level is at or below its
    // own. On API 23, for example, the LOLLIPOP_MR1 and M entries are added but not the N, O or
    // later ones.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        list.add(
            ActionEntry(
                context.getString(R.string.battery_saver_settings),
                R.drawable.ic_baseline_battery_alert_24,
                Settings.ACTION_BATTERY_SAVER_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.notification_listener_settings),
                R.drawable.ic_baseline_notifications_24,
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        list.add(
            ActionEntry(
                context.getString(R.string.vpn_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_VPN_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.vr_listener_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_VR_LISTENER_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.webview_settings),
                R.drawable.ic_baseline_public_24,
                Settings.ACTION_WEBVIEW_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.hard_keyboard_settings),
                R.drawable.ic_baseline_keyboard_24,
                Settings.ACTION_HARD_KEYBOARD_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.ignore_background_data_restrictions_settings),
                R.drawable.ic_baseline_data_usage_24,
                Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.manage_default_apps_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS
            )
        )
    }
    // The five M entries sit in separate checks of the same level; they are added one after
    // another in this order, exactly as a single block would add them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.voice_control_airplane_mode),
                R.drawable.ic_baseline_airplanemode_active_24,
                Settings.ACTION_VOICE_CONTROL_AIRPLANE_MODE
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.voice_control_battery_saver_mode),
                R.drawable.ic_baseline_battery_alert_24,
                Settings.ACTION_VOICE_CONTROL_BATTERY_SAVER_MODE
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.voice_control_do_not_disturb_mode),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_VOICE_CONTROL_DO_NOT_DISTURB_MODE
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.manage_overlay_permission),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.manage_write_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_MANAGE_WRITE_SETTINGS
            )
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        list.add(
            ActionEntry(
                context.getString(R.string.notification_policy_access_settings),
                R.drawable.ic_baseline_notifications_24,
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
            )
        )
    }
    // The night display action is written as a literal string; getSettingsIcon's O branch compares
    // against the same literal, so the two must be edited together.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        list.add(
            ActionEntry(
                context.getString(R.string.night_display_settings),
                R.drawable.ic_baseline_brightness_5_24,
                "android.settings.NIGHT_DISPLAY_SETTINGS"
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.manage_unknown_app_sources),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
            )
        )
    }
    // The P block uses only Settings constants, so no literal here has to be kept in step with
    // getSettingsIcon.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        list.add(
            ActionEntry(
                context.getString(R.string.data_usage_settings),
                R.drawable.ic_baseline_data_usage_24,
                Settings.ACTION_DATA_USAGE_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.fingerprint_enroll),
                R.drawable.ic_baseline_fingerprint_24,
                Settings.ACTION_FINGERPRINT_ENROLL
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.storage_volume_access_settings),
                R.drawable.ic_baseline_sd_card_24,
                Settings.ACTION_STORAGE_VOLUME_ACCESS_SETTINGS
            )
        )
    }
    // The Q block adds three entries, and getSettingsIcon's Q branch gives each of them its own
    // icon.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        list.add(
            ActionEntry(
                context.getString(R.string.notification_assistant_settings),
                R.drawable.ic_baseline_notifications_24,
                Settings.ACTION_NOTIFICATION_ASSISTANT_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.process_wifi_easy_connect_uri),
                R.drawable.ic_baseline_wifi_24,
                Settings.ACTION_PROCESS_WIFI_EASY_CONNECT_URI
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.app_search_settings),
                R.drawable.ic_baseline_search_24,
                Settings.ACTION_APP_SEARCH_SETTINGS
            )
        )
    }
    // Three R entries use literal strings, and getSettingsIcon repeats them in its R branch; a
    // difference in either copy leaves the entry with the generic settings icon.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        list.add(
            ActionEntry(
                context.getString(R.string.quick_access_wallet_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_QUICK_ACCESS_WALLET_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.show_work_policy_info),
                R.drawable.ic_baseline_info_24,
                "android.settings.SHOW_WORK_POLICY_INFO"
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.wifi_add_networks),
                R.drawable.ic_baseline_wifi_24,
                Settings.ACTION_WIFI_ADD_NETWORKS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.condition_provider_settings),
                R.drawable.ic_baseline_settings_24,
                "android.settings.ACTION_CONDITION_PROVIDER_SETTINGS"
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.notification_listener_detail_settings),
                R.drawable.ic_baseline_notifications_24,
                Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.biometric_enroll),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_BIOMETRIC_ENROLL
            )
        )
    }
    // The S block adds five entries, two of them as literals that getSettingsIcon's S branch
    // matches again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        list.add(
            ActionEntry(
                context.getString(R.string.request_manage_media),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_REQUEST_MANAGE_MEDIA
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.request_schedule_exact_alarm),
                R.drawable.ic_baseline_alarm_24,
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.manage_all_sim_profiles_settings),
                R.drawable.ic_baseline_sim_card_24,
                "android.settings.MANAGE_ALL_SIM_PROFILES_SETTINGS"
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.app_open_by_default_settings),
                R.drawable.ic_baseline_settings_24,
                Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS
            )
        )
        list.add(
            ActionEntry(
                context.getString(R.string.auto_rotate_settings),
                R.drawable.ic_baseline_screen_rotation_24,
                "android.settings.AUTO_ROTATE_SETTINGS"
            )
        )
    }
    // keep only the actions some activity can handle, then sort them by title
    if (sortByTitle) {
        // The explicit iterator lets entries be removed while looping without a
        // ConcurrentModificationException.
        val iterator = list.iterator()
        // Each entry costs one queryIntentActivities call, made with an intent that holds only the
        // action, with no data or category, and with flags 0. No MATCH_DEFAULT_ONLY filter is
        // applied, so an action is kept if any activity declares it.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // TIRAMISU added the ResolveInfoFlags overload; older releases take an int flag.
            val resolveInfoList =
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) context.packageManager.queryIntentActivities(
                    Intent(
                        entry.action
                    ), PackageManager.ResolveInfoFlags.of(0)
                ) else context.packageManager.queryIntentActivities(
                    Intent(entry.action),
                    0
                )
            // An action with no activity to handle it is dropped, so only launchable entries are
            // shown.
            if (resolveInfoList.isEmpty()) {
                iterator.remove()
            }
        }
        // Titles use natural String order, which is case-sensitive. When sortByTitle is false,
        // nothing is filtered, and entries keep insertion order: the base list, then each version
        // block in source order.
        list.sortWith(compareBy { it.title })
    }
    // The caller gets a new ArrayList that nothing else holds, so it can change it freely.
    return list
}

/**
 * Maps a stored action string, or one of the app's own detail values, to a drawable id. Matching
 * is exact, case-sensitive String equality, so an action that differs only in case or spacing gets
 * the generic icon; the function never throws.
 */
@JvmStatic
fun getSettingsIcon(detail: String): Int {
    // "my_mail_to" and "my_sms_to" are the app's own detail values and are matched before any
    // intent action.
    return if (detail == "my_mail_to") R.drawable.send_email
    else if (detail == "my_sms_to") R.drawable.ic_baseline_launch_24
    else when (detail) {
        Intent.ACTION_ALL_APPS -> R.drawable.ic_baseline_android_24
        Intent.ACTION_POWER_USAGE_SUMMARY -> R.drawable.ic_baseline_power_24
        Intent.ACTION_QUICK_CLOCK -> R.drawable.ic_baseline_access_time_24
        Intent.ACTION_SEARCH -> R.drawable.ic_baseline_search_24
        Intent.ACTION_SEARCH_LONG_PRESS -> R.drawable.ic_baseline_search_24
        Intent.ACTION_SET_WALLPAPER -> R.drawable.ic_baseline_wallpaper_24
        Intent.ACTION_SYNC -> R.drawable.ic_baseline_sync_24
        Intent.ACTION_SYSTEM_TUTORIAL -> R.drawable.ic_baseline_info_24
        Intent.ACTION_VOICE_COMMAND -> R.drawable.ic_baseline_launch_24
        Settings.ACTION_ADD_ACCOUNT -> R.drawable.ic_baseline_person_add_24
        Settings.ACTION_ACCESSIBILITY_SETTINGS -> R.drawable.ic_baseline_accessibility_24
        Settings.ACTION_APN_SETTINGS -> R.drawable.ic_baseline_settings_24
        Settings.ACTION_AIRPLANE_MODE_SETTINGS -> R.drawable.ic_baseline_airplanemode_active_24
        Settings.ACTION_BLUETOOTH_SETTINGS -> R.drawable.ic_baseline_settings_bluetooth_24
        Settings.ACTION_CAPTIONING_SETTINGS -> R.drawable.ic_baseline_settings_24
        Settings.ACTION_CAST_SETTINGS -> R.drawable.ic_baseline_cast_24
        Settings.ACTION_DATA_ROAMING_SETTINGS -> R.drawable.ic_baseline_data_usage_24
        Settings.ACTION_DATE_SETTINGS -> R.drawable.ic_baseline_calendar_today_24
        Settings.ACTION_DEVICE_INFO_SETTINGS -> R.drawable.ic_baseline_info_24
        Settings.ACTION_DISPLAY_SETTINGS -> R.drawable.ic_baseline_brightness_5_24
        Settings.ACTION_DREAM_SETTINGS -> R.drawable.ic_baseline_settings_system_daydream_24
        Settings.ACTION_HOME_SETTINGS -> R.drawable.ic_baseline_home_24
        // Actions that share an icon are listed together, separated by commas; the trailing comma
        // before the arrow is legal Kotlin and adds no case.
        Settings.ACTION_INPUT_METHOD_SETTINGS,
        Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS,
        -> R.drawable.ic_baseline_keyboard_24

        Settings.ACTION_INTERNAL_STORAGE_SETTINGS -> R.drawable.ic_baseline_storage_24
        Settings.ACTION_LOCATION_SOURCE_SETTINGS -> R.drawable.ic_baseline_location_on_24
        Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS,
        Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
        -> R.drawable.ic_baseline_settings_24

        Settings.ACTION_MEMORY_CARD_SETTINGS -> R.drawable.ic_baseline_sd_card_24
        Settings.ACTION_NETWORK_OPERATOR_SETTINGS -> R.drawable.ic_baseline_sim_card_24
        Settings.ACTION_NFCSHARING_SETTINGS,
        Settings.ACTION_NFC_PAYMENT_SETTINGS,
        -> R.drawable.ic_baseline_nfc_24

        Settings.ACTION_PRINT_SETTINGS -> R.drawable.ic_baseline_print_24
        Settings.ACTION_PRIVACY_SETTINGS -> R.drawable.ic_baseline_privacy_tip_24
        Settings.ACTION_QUICK_LAUNCH_SETTINGS -> R.drawable.ic_baseline_launch_24
        Settings.ACTION_SEARCH_SETTINGS -> R.drawable.ic_baseline_search_24
        Settings.ACTION_SECURITY_SETTINGS -> R.drawable.ic_baseline_security_24
        Settings.ACTION_SHOW_REGULATORY_INFO -> R.drawable.ic_baseline_info_24
        // These five share the generic settings icon, which is also the final fallback, so they
        // would resolve to the same drawable even without this branch.
        Settings.ACTION_SOUND_SETTINGS,
        Settings.ACTION_USAGE_ACCESS_SETTINGS,
        Settings.ACTION_USER_DICTIONARY_SETTINGS,
        Settings.ACTION_VOICE_INPUT_SETTINGS,
        Settings.ACTION_WIRELESS_SETTINGS,
        -> R.drawable.ic_baseline_settings_24

        Settings.ACTION_SYNC_SETTINGS -> R.drawable.ic_baseline_sync_24
        Settings.ACTION_WIFI_IP_SETTINGS,
        Settings.ACTION_WIFI_SETTINGS,
        -> R.drawable.ic_baseline_wifi_24

        else -> {
            // Version-gated actions are matched only on releases that pass the same SDK check used
            // when building the list. Each match returns from the function directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail == "android.settings.ZEN_MODE_PRIORITY_SETTINGS") {
                    return R.drawable.ic_baseline_settings_24
                }
            }
            // Gated blocks are checked in the order O, LOLLIPOP_MR1, N, M, O, P, Q, R, S; the
            // order does not change the result because no action string appears in two blocks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // This when is a statement with no else, so an unmatched detail falls out of it
                // and continues to the next SDK check instead of returning.
                when (detail) {
                    Settings.ACTION_BATTERY_SAVER_SETTINGS,
                    -> return R.drawable.ic_baseline_battery_alert_24

                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                    -> return R.drawable.ic_baseline_notifications_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                when (detail) {
                    Settings.ACTION_VPN_SETTINGS,
                    Settings.ACTION_VR_LISTENER_SETTINGS,
                    -> return R.drawable.ic_baseline_settings_24

                    Settings.ACTION_WEBVIEW_SETTINGS,
                    -> return R.drawable.ic_baseline_public_24

                    Settings.ACTION_HARD_KEYBOARD_SETTINGS,
                    -> return R.drawable.ic_baseline_keyboard_24

                    Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                    -> return R.drawable.ic_baseline_data_usage_24

                    Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                    -> return R.drawable.ic_baseline_settings_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when (detail) {
                    Settings.ACTION_VOICE_CONTROL_AIRPLANE_MODE,
                    -> return R.drawable.ic_baseline_airplanemode_active_24

                    Settings.ACTION_VOICE_CONTROL_BATTERY_SAVER_MODE,
                    -> return R.drawable.ic_baseline_battery_alert_24

                    Settings.ACTION_VOICE_CONTROL_DO_NOT_DISTURB_MODE,
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    -> return R.drawable.ic_baseline_settings_24

                    Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                    -> return R.drawable.ic_baseline_notifications_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                when (detail) {
                    "android.settings.NIGHT_DISPLAY_SETTINGS",
                    -> return R.drawable.ic_baseline_brightness_5_24

                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    -> return R.drawable.ic_baseline_settings_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                when (detail) {
                    Settings.ACTION_DATA_USAGE_SETTINGS,
                    -> return R.drawable.ic_baseline_data_usage_24

                    Settings.ACTION_FINGERPRINT_ENROLL,
                    -> return R.drawable.ic_baseline_fingerprint_24

                    Settings.ACTION_STORAGE_VOLUME_ACCESS_SETTINGS,
                    -> return R.drawable.ic_baseline_sd_card_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (detail) {
                    Settings.ACTION_NOTIFICATION_ASSISTANT_SETTINGS,
                    -> return R.drawable.ic_baseline_notifications_24

                    Settings.ACTION_PROCESS_WIFI_EASY_CONNECT_URI,
                    -> return R.drawable.ic_baseline_wifi_24

                    Settings.ACTION_APP_SEARCH_SETTINGS,
                    -> return R.drawable.ic_baseline_search_24
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                when (detail) {
                    "android.settings.SHOW_WORK_POLICY_INFO",
                    -> return R.drawable.ic_baseline_info_24

                    Settings.ACTION_BIOMETRIC_ENROLL,
                    Settings.ACTION_QUICK_ACCESS_WALLET_SETTINGS,
                    "android.settings.ACTION_CONDITION_PROVIDER_SETTINGS",
                    -> return R.drawable.ic_baseline_settings_24

                    Settings.ACTION_WIFI_ADD_NETWORKS,
                    -> return R.drawable.ic_baseline_wifi_24

                    Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS,
                    -> return R.drawable.ic_baseline_notifications_24
                }
            }
            // Example: on API 31, "android.settings.AUTO_ROTATE_SETTINGS" passes every earlier
            // block unmatched and returns the rotation icon here; on API 30 the same string skips
            // this block and gets the generic settings icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (detail == Settings.ACTION_REQUEST_MANAGE_MEDIA) {
                    return R.drawable.ic_baseline_settings_24
                }
                when (detail) {
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    -> return R.drawable.ic_baseline_alarm_24

                    "android.settings.MANAGE_ALL_SIM_PROFILES_SETTINGS",
                    -> return R.drawable.ic_baseline_sim_card_24

                    Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS,
                    -> return R.drawable.ic_baseline_settings_24

                    "android.settings.AUTO_ROTATE_SETTINGS",
                    -> return R.drawable.ic_baseline_screen_rotation_24
                }
            }
            // Any detail not matched above, including unknown strings, gets the generic settings
            // icon.
            R.drawable.ic_baseline_settings_24
        }
    }
}

/**
 * Builds the launch intent for a stored shortcut item on each call. The database is read only for
 * categories other than 1, 4 and 8, to copy the item's extras; the three early branches and the
 * shared tail need no database access.
 */
@JvmStatic
fun buildShortcutIntent(activity: ActivityShowWidgets, item: ShortcutItem): Intent {
    val intent: Intent
    // Values other than 1, 4 and 8 all go to else, so an unknown category is still launched
    // through ActivityHandlePendingIntent with its number as the category extra.
    when (item.category) {
        // Category 1 falls through to the shared data, package and flag steps below.
        1 -> {
            // Folder items open ActivityFolderBrowser directly, with no category extra, the same
            // target buildFolderWidgetViews uses for folder widgets.
            intent = Intent(activity, ActivityFolderBrowser::class.java)
        }

        // Category 4 returns early: it gets no package and none of the URI grant flags added at
        // the end.
        4 -> {
            // Contact items carry only the category extra and, when present, their Uri as data; no
            // in_app_action is set for them.
            intent = Intent(activity, ActivityHandlePendingIntent::class.java)
            intent.putExtra("category", 4)
            if (item.uri != null) {
                intent.setData(Uri.parse(item.uri))
            }
            return intent
        }

        8 -> {
            // For category 8, item.uri holds a package name, not a Uri; it travels in the pkg
            // extra, and the early return keeps it from being parsed as data below.
            intent = Intent(activity, ActivityHandlePendingIntent::class.java)
            // Category 8 requires item.uri; a null value throws here.
            intent.putExtra("pkg", item.uri!!)
            intent.putExtra("category", 8)
            return intent
        }

        else -> {
            // Every other category, including 0, 2 and 5, is sent with its stored action as
            // in_app_action; a null intentAction is stored as a null String extra.
            intent = Intent(activity, ActivityHandlePendingIntent::class.java)
            intent.putExtra("in_app_action", item.intentAction)
            intent.putExtra("category", item.category)
            // Extras are stored as rows of name and value in "qs_intent_extras", keyed by the item
            // id. Because putExtra replaces values, a later row with the same name overwrites an
            // earlier one.
            val cursor = ShortcutDatabase.getInstance(activity.applicationContext).getReadableDatabase()
                .query(
                    "qs_intent_extras",
                    arrayOf("name", "value"),
                    "id_in_table=?",
                    arrayOf(item.id.toString()), null, null, null
                )
            // If the cursor is null, no extras are added and the intent keeps only its action and
            // category. getColumnIndexOrThrow throws when name or value is missing, rather than
            // returning -1 as getColumnIndex does.
            cursor?.let {
                val columnNameIndex = cursor.getColumnIndexOrThrow("name")
                val columnValueIndex = cursor.getColumnIndexOrThrow("value")
                while (cursor.moveToNext()) {
                    // Names are used as stored, so any extra key saved in the table reaches the
                    // target unchanged.
                    val name = cursor.getString(columnNameIndex)
                    // EXTRA_EMAIL and EXTRA_BCC are expected as String arrays, so the stored value
                    // holds one address per line and is split on newlines. Every other extra is
                    // passed as a plain String.
                    if ("android.intent.extra.EMAIL" == name) {
                        // Example: the stored value "one\ntwo" becomes the array ["one", "two"]. A
                        // value without a newline gives a one-element array, and a trailing
                        // newline adds an empty last element because split keeps empty strings.
                        intent.putExtra(
                            Intent.EXTRA_EMAIL,
                            cursor.getString(columnValueIndex).split("\n").toList().map { it }
                                .toTypedArray()
                        )
                    } else if ("android.intent.extra.BCC" == name) {
                        intent.putExtra(
                            Intent.EXTRA_BCC,
                            cursor.getString(columnValueIndex).split("\n").toList().map { it }
                                .toTypedArray()
                        )
                    } else intent.putExtra(name, cursor.getString(columnValueIndex))
                }
                // The cursor is closed once every row is copied; the intent holds the copied
                // strings, not the cursor.
                cursor.close()
            }
        }
    }
    // Only category 1 and the else branch reach this tail. A non-null item.uri becomes the intent
    // data, and a null one leaves the data unset.
    if (item.uri != null) {
        intent.setData(Uri.parse(item.uri))
    }
    // the default handler app, if one was chosen
    if (item.defaultHandler != null) {
        intent.setPackage(item.defaultHandler)
    }
    // Read and write grants let the receiving activity open the content URI set as data.
    intent.addFlags(
        Intent.FLAG_GRANT_READ_URI_PERMISSION
                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    )
    return intent
}

/**
 * Returns how many columns of width columnSize fit across the screen after padding on both sides,
 * using integer division so that a partial column is dropped. The screen width comes from
 * configuration.screenWidthDp, so the count follows rotation when the configuration changes.
 */
@JvmStatic
fun calculateColumnCount(
    context: Context, columnSize: Int, paddingWidth: Int, sizesInPx: Boolean
): Int {
    // Kotlin parameters are read-only, so local copies hold the converted values.
    var columnSize = columnSize
    var paddingWidth = paddingWidth
    // Padding 0 is left alone because dpToPx never returns less than 1, and converting it would
    // reserve 2 px.
    if (paddingWidth != 0 && !sizesInPx) paddingWidth = dpToPx(context, paddingWidth)
    // When sizesInPx is true, both columnSize and paddingWidth are used as given without
    // conversion. When it is false, both go through dpToPx, which returns at least 1, so the
    // division below is never by zero.
    if (!sizesInPx) columnSize = dpToPx(context, columnSize)
    // reserve is in pixels in both modes, since paddingWidth was converted above when sizes are
    // given in dp.
    val reserve = paddingWidth * 2
    // Example at density 2.625: a 411 dp screen is 1079 px, and 16 dp padding is 42 px per side,
    // so the width is 995. A 100 dp column is 263 px, giving 3 columns.
    val width = dpToPx(context, context.resources.configuration.screenWidthDp) - reserve
    // Integer division: in the example, 995 / 263 gives 3, and the 206 leftover pixels are not
    // used.
    val columnCount = width / columnSize
    // The width can drop below one column, or go negative when padding exceeds the screen; at
    // least one column is always returned.
    return if (columnCount < 1) 1 else columnCount
}

/**
 * Builds a two-line styled text: the title in the full textColor, then a newline and the subtitle
 * in the dimmer colour. Example: title "Handler" and subtitle "Files" give "Handler\nFiles" of
 * length 13, with indices 0 to 7 in textColor and 7 to 13 in the subtitle colour.
 */
@JvmStatic
fun buildSpannedText(context: Context, title: String?, subtitle: String?): SpannableStringBuilder {
    // textColor is resolved through the given context, so any night-qualified variant of the
    // colour applies when that context's configuration is in night mode.
    val titleColor = ContextCompat.getColor(context, R.color.textColor)
    // The subtitle uses the text colour with alpha 180 of 255 (about 70%), so it reads dimmer than
    // the title.
    val subtitleColor = Color.argb(180, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor))
    // The builder starts as a copy of the title, so the first span can cover its whole current
    // length.
    val text = SpannableStringBuilder(title)
    // EXCLUSIVE_EXCLUSIVE keeps the title colour from spreading onto text appended after it.
    text.setSpan(
        ForegroundColorSpan(titleColor),
        0,
        text.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // The start index is taken before the newline is appended, so the dimmer span covers both the
    // newline and the subtitle.
    val index = text.length
    text.append("\n").append(subtitle)
    text.setSpan(
        ForegroundColorSpan(subtitleColor),
        index,
        text.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return text
}

/**
 * Builds and shows an AppCompat AlertDialog in one call and keeps no reference to it, so callers
 * cannot dismiss it later. The title and either button are optional; the message is always set.
 */
@JvmStatic
fun showAlertDialog(
    activity: Activity,
    title: String?,
    msg: String,
    positiveText: String?,
    positiveListener: DialogInterface.OnClickListener?,
    negativeText: String?,
    negativeListener: PermissionDialogListener?,
    isCancelable: Boolean,
    dialogTheme: Int?
) {
    // A null dialogTheme uses the activity's default dialog theme.
    val builder =
        if (dialogTheme != null) androidx.appcompat.app.AlertDialog.Builder(activity, dialogTheme) else androidx.appcompat.app.AlertDialog.Builder(
            activity
        )
    title?.let {
        builder.setTitle(title)
    }
    builder.setMessage(msg)
    // A button is added only when its text is non-null. A null listener still dismisses the dialog
    // when tapped.
    positiveText?.let {
        builder.setPositiveButton(positiveText, positiveListener)
    }
    negativeText?.let {
        builder.setNegativeButton(negativeText, negativeListener)
    }
    // With isCancelable false, back presses and taps outside are ignored, so only a button can
    // close the dialog; showMessageDialog relies on this.
    builder.setCancelable(isCancelable)
    // show creates and displays the dialog in one step and needs the activity's window to still be
    // alive.
    builder.show()
}

/**
 * No listener is passed for OK, so tapping it only closes the dialog and no caller is notified. No
 * negative button is shown.
 */
@JvmStatic
fun showMessageDialog(activity: Activity, title: String?, msg: String) {
    // The message dialog cannot be cancelled by back or an outside tap; only its OK button closes
    // it.
    showAlertDialog(
        activity,
        title,
        msg,
        activity.getString(R.string.ok),
        null,
        null,
        null,
        false,
        null
    )
}

/**
 * Picks a preview bitmap for a MIME type: media families by prefix first, then a short list of
 * file extensions, and otherwise the generic file icon. Every call decodes or renders a new
 * bitmap; nothing is cached.
 */
@JvmStatic
fun getMimeIcon(context: Context, mimeType: String?): Bitmap? {
    var bitmap: Bitmap? = null
    // A null MIME type gets the generic file icon.
    if (mimeType == null) return BitmapFactory.decodeResource(
        context.resources,
        R.drawable.file
    )
    // The media families are matched by prefix before any extension lookup and are drawn at 60 dp
    // square.
    if (mimeType.startsWith("audio")) {
        // toBitmap renders the vector into a new square bitmap of the given pixel size, for
        // example 180 px at density 3.
        return ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ic_baseline_music_note_24, null
        )!!
            .toBitmap(dpToPx(context, 60), dpToPx(context, 60))
    } else if (mimeType.startsWith("video")) {
        return ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.baseline_ondemand_video_24, null
        )!!
            .toBitmap(dpToPx(context, 60), dpToPx(context, 60))
    } else if (mimeType.startsWith("image")) {
        return ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.outline_image_24, null
        )!!
            .toBitmap(dpToPx(context, 60), dpToPx(context, 60))
    }
    val mime = MimeTypeMap.getSingleton()
    // getExtensionFromMimeType maps a known type to its usual extension, so application/pdf gives
    // pdf and the PDF icon; an unknown type gives null.
    val ext = mime.getExtensionFromMimeType(mimeType)
    // A MIME type with no known extension gets the generic file icon.
    if (ext == null) return BitmapFactory.decodeResource(context.resources, R.drawable.file)
    // The apk and zip/rar vector icons are drawn at their intrinsic size; the others are decoded
    // from bitmap resources.
    when (ext) {
        "txt", "xml", "rtf" -> bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.file_text
        )

        "pdf" -> bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.file_pdf
        )

        "apk" -> bitmap = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ic_baseline_android_24, null
        )!!.toBitmap()

        "doc", "docx" -> bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.file_document
        )

        "zip", "rar" -> bitmap = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.baseline_compress_24, null
        )!!.toBitmap()

        "html" -> bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.file_html
        )
    }
    // Extensions not listed above, or a resource that fails to decode, fall back to the generic
    // file icon.
    if (bitmap == null) bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.file)
    // The result is null only if the generic file resource also fails to decode.
    return bitmap
}

/**
 * Converts with displayMetrics.density, the dp-to-pixel factor of the context's display, which is
 * 1.0 on a medium-density screen.
 */
@JvmStatic
fun dpToPx(context: Context, dp: Int): Int {
    val scale = context.resources.displayMetrics.density
    // Rounds to the nearest pixel, e.g. 60 dp at density 2.75 is 165 + 0.5 = 165.5, which becomes
    // 165.
    val px: Int = ((dp * scale) + 0.5).toInt()
    // Zero or negative input yields 1, so callers that divide by the result never divide by zero.
    return if (px > 0) px else 1
}

/**
 * Produces PNG bytes encoded as base64 text, the form saveWidget stores in the icon column.
 */
@JvmStatic
fun bitmapToBase64(bitmap: Bitmap?): String {
    // The stream lives in memory, so nothing needs closing.
    val baos = ByteArrayOutputStream()
    if (bitmap != null) {
        // PNG is lossless, so the quality value 100 has no effect. A null bitmap leaves the stream
        // empty, and the result is then an empty string.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
    }
    val imageBytes: ByteArray = baos.toByteArray()
    // Base64.DEFAULT inserts line breaks into the output, so decoders have to accept them.
    return Base64.encodeToString(imageBytes, Base64.DEFAULT)
}

/**
 * Returns a width x height thumbnail of an image Uri. On Q and above the ContentResolver thumbnail
 * API is tried first, and its result is returned as is. Otherwise, or when it throws, the image is
 * decoded with power-of-two subsampling, turned upright from EXIF data or the MediaStore
 * orientation column, and centre-cropped. A failed decode returns null.
 */
@JvmStatic
fun loadThumbnail(context: Context, width: Int, height: Int, imageUri: Uri): Bitmap? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            // Any failure of the platform thumbnail path falls through to the manual decode below.
            return context.contentResolver.loadThumbnail(
                imageUri, Size(width, height), null
            )
        } catch (ex: Exception) {
            // The stack trace is printed and the manual decode below takes over, so the caller
            // sees no exception from this path.
            ex.printStackTrace()
        }
    }
    val bmpFactoryOptions: BitmapFactory.Options = BitmapFactory.Options()
    // inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
    // allocating pixels.
    bmpFactoryOptions.inJustDecodeBounds = true
    // openInputStream throws FileNotFoundException when the Uri cannot be opened, and nothing here
    // catches it, so the exception reaches the caller.
    var inputStream: InputStream? = context.contentResolver.openInputStream(
        imageUri
    )
    // The bitmap returned by this bounds pass is discarded; only the outWidth and outHeight it
    // sets in bmpFactoryOptions are used.
    BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions)
    // Decoding at twice the target size gives extractThumbnail more pixels to scale and crop from.
    val desiredWidth = width * 2
    val desiredHeight = height * 2
    val actualWidth = bmpFactoryOptions.outWidth
    val actualHeight = bmpFactoryOptions.outHeight
    var wantedOptions: BitmapFactory.Options? = null
    // If the image already fits, wantedOptions stays null and the whole image is decoded at full
    // size. A failed bounds decode leaves outWidth and outHeight at -1, which also skips sampling.
    if (actualWidth > desiredWidth || actualHeight > desiredHeight) {
        wantedOptions = BitmapFactory.Options()
        var scale = 1
        // The sample size doubles until both sides fit. Example: 4000x3000 aimed at 200x200 has a
        // 400x400 limit; scale 8 still gives 500 wide, so 16 is chosen, decoding to 250x187.
        while (actualWidth / scale > desiredWidth || actualHeight / scale > desiredHeight) {
            scale *= 2
        }
        // The decoder honours power-of-two sample sizes as given, so a scale of 16 divides each
        // side by 16.
        wantedOptions.inSampleSize = scale
        wantedOptions.inJustDecodeBounds = false
    }
    // A fresh stream is opened for the real decode because the bounds pass has already read the
    // first one.
    var thumbnail = context.contentResolver.openInputStream(imageUri).use {
        // With wantedOptions null, decodeStream uses default options and decodes at full
        // resolution; use closes this second stream whatever happens.
        BitmapFactory.decodeStream(it, null, wantedOptions)
    }
    // A null result means the data could not be decoded as an image; the first stream is closed
    // before returning.
    if (thumbnail == null) {
        inputStream?.close()
        return null
    }
    var orientation = -1

    // EXIF is read from a stream only on N and above because ExifInterface(InputStream) was added
    // in API 24; older releases fall back to the MediaStore orientation column.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && inputStream != null) {
        // The bounds pass has read the first stream, so the EXIF block is read from a new one.
        inputStream.close()
        // The reopened stream replaces the first one in inputStream, so the close after the if and
        // else releases it.
        inputStream = context.contentResolver.openInputStream(imageUri)
        val exif = ExifInterface(inputStream!!)
        val exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        // EXIF orientation 6, 8 and 3 are the plain rotations. Other values, including the
        // mirrored ones, leave orientation at -1 and the image unrotated.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            // Example: a photo tagged ORIENTATION_ROTATE_90 gets orientation 90 and is rotated 90
            // degrees clockwise below.
            orientation = 90
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            orientation = 270
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            orientation = 180
        }
    } else {
        // The MediaStore ORIENTATION column already holds degrees. A null cursor or a missing row
        // leaves orientation at -1.
        val cursor = context.contentResolver.query(imageUri, arrayOf(
            MediaStore.Images.ImageColumns.ORIENTATION
        ), null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The only projected column is index 0; a stored 0 means no rotation and leads to
                // the same result as an unknown orientation.
                orientation = cursor.getInt(0)
            }
            cursor.close()
        }
    }
    if (inputStream != null) {
        // Closed here for both branches: after the EXIF read on N and above, or the stream from
        // the bounds pass on older releases.
        inputStream.close()
    }

    // Only a positive angle rotates; 0 and -1 keep the decoded bitmap as it is.
    if (orientation > 0) {
        val matrix = Matrix()
        matrix.postRotate(
            orientation.toFloat()
        )
        // filter true smooths the rotated pixels. For 90 and 270 degrees the copy swaps width and
        // height, so a 250x187 decode becomes 187x250 before cropping.
        val bitmap = Bitmap.createBitmap(
            thumbnail!!, 0, 0,
            thumbnail.getWidth(), thumbnail.getHeight(), matrix, true
        )
        // The rotated copy replaces the decoded bitmap, so the original is recycled to free its
        // memory.
        thumbnail.recycle()
        thumbnail = bitmap
    }
    // OPTIONS_RECYCLE_INPUT recycles the rotated or decoded bitmap; the caller gets a new
    // centre-cropped bitmap of exactly width x height.
    return ThumbnailUtils.extractThumbnail(
        thumbnail!!, width, height,
        ThumbnailUtils.OPTIONS_RECYCLE_INPUT
    )
}

/**
 * Sets AppCompat's process-wide default night mode from the k2 preference; AppCompat applies it to
 * its activities and recreates started ones when the mode changes.
 */
@JvmStatic
fun applyNightMode(
    preferences: SharedPreferences,
    pref: ColorSettingsMarker
) {

    // "k2" defaults to "l". Only "a" (follow system) and "d" (force night) are recognised; any
    // other value, including the default, forces day mode.
    when (preferences.getString("k2", "l")) {
        "a" -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        "d" -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}

/**
 * Derives a boolean from the purchase status held by inAppPurchaseHandler and, only for statuses
 * outside 1 to 3, from the stored k6 code. Example: status 0 gives state 1, so the result equals
 * isExcludedCodeStored; status 2 gives state 3 and true without reading preferences.
 */
@JvmStatic
fun shouldUseDarkTheme(
    inAppPurchaseHandler: InAppPurchaseHandler,
    preferences: SharedPreferences,
    pref: ColorSettingsMarker
): Boolean {
    val useDarkTheme: Boolean
    // The status is read once into a local, so all comparisons below use the same value.
    val purchaseStatus = inAppPurchaseHandler.purchaseStatus.get()
    // Status 3 maps to state 4, 2 to 3, 1 to 2, and any other value to 1.
    val purchaseState =
        if (purchaseStatus == 3) 4
        else if (purchaseStatus == 2) 3
        else if (purchaseStatus == 1) 2
        else 1
    // Only state 1 consults the stored "k6" code. State 3 (status 2) gives true; states 2 and 4
    // give false.
    if (purchaseState == 1) {
        useDarkTheme = isExcludedCodeStored(preferences, pref)
    } else useDarkTheme = purchaseState == 3
    return useDarkTheme
}

/**
 * Reports whether k6 holds one of the fourteen values from getExcludedCodes. Example: k6 = 21
 * gives true, while k6 = 20 or a missing key gives false.
 */
@JvmStatic
fun isExcludedCodeStored(
    preferences: SharedPreferences,
    pref: ColorSettingsMarker
): Boolean {
    // The default -20 is not in the excluded list, so a missing "k6" reads as not excluded.
    val storedCode: Int = preferences.getInt("k6", -20)
    var validCode: Boolean = false
    val excludedCodes = getExcludedCodes()
    // The bound 0..13 matches the fourteen entries returned by getExcludedCodes; the array and
    // this bound have to change together.
    for (i in 0..13) {
        if (excludedCodes[i] == storedCode) {
            validCode = true
            break
        }
    }
    return validCode
}

/**
 * Overwrites k6 on every call; startingTimes only selects which pool the new value comes from and
 * is not itself stored.
 */
@JvmStatic
fun storeRandomCode(
    preferences: SharedPreferences,
    pref: ColorSettingsMarker,
    startingTimes: Int
) {
    // One editor collects the single putInt of either branch, and apply at the end commits it
    // once.
    val edit = preferences.edit()
    // When startingTimes is 3, the code stored is taken from the excluded list, so
    // isExcludedCodeStored then returns true. Otherwise the stored code is outside that list, or
    // -20.
    if (startingTimes != 3) {
        // A new Random is created per call, each with its own seed, so calls do not repeat one
        // sequence.
        val r = Random()
        // -20 matches the default that isExcludedCodeStored reads for a missing key, so a failed
        // draw reads back the same as an unset k6.
        var x: Int = -20
        // Up to ten draws from 0..99. Fourteen of the hundred values are excluded, so each draw is
        // rejected with chance 0.14, and all ten are rejected with chance about 0.14^10.
        for (i in 0..9) {
            var valid = true
            // Example: a draw of 45 is in the list, so valid becomes false and another draw
            // follows; a draw of 44 is accepted and ends the loop.
            x = r.nextInt(100)
            val excludedCodes = getExcludedCodes()
            for (j in 0..13) {
                if (excludedCodes[j] == x) {
                    valid = false
                    break
                }
            }
            if (valid) break
            // stays -20 when every try hits an excluded code
            x = -20
        }
        edit.putInt(
            "k6", x
        )
    } else {
        // options has fourteen entries, so every index that nextInt(13) can produce is in range.
        val options: Array<Int> = getExcludedCodes()
        val r = Random()
        // nextInt(13) yields 0 to 12, so the stored value is one of the first thirteen excluded
        // codes.
        val rand_index: Int = r.nextInt(13)
        var def: Int = options[0]
        try {
            def = options[rand_index]
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        edit.putInt(
            "k6", def
        )
    }
    // apply() writes asynchronously, but later reads through the same preferences object already
    // see the new value.
    edit.apply()
}
}
