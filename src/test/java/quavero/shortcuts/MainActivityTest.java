/*
 * Robolectric tests that drive MainActivity, ActivitySettings, ActivityHelp, AboutActivity and the
 * text pages through clicks and menu calls. They then check the started intents, the latest dialog
 * and the stored preferences. Each test starts from AppState.reset and seeds preferences through
 * startMain when the terms screen and pin help must be skipped. After each action the main looper
 * is run, so posted dialogs and fragment changes are in place before asserting. The helpers read
 * dialog views by id and click buttons or list rows.
 */
package quavero.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuItemCompat;
import androidx.preference.PreferenceManager;
import app.shortcut.AcceptTermsFragment;
import app.shortcut.InAppPurchaseHandler;
import app.shortcut.MainFragment;
import app.shortcut.TextViewActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the app's own default preferences, so values the app writes are read back here and
     * values seeded here are what the app sees on create.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Before
    public void setUp() {
        AppState.reset();
    }

    /** Terms accepted and the pin help dialog off, unless a test says otherwise. */
    private MainActivity startMain(int launches) {
        // K9 and k3 match what the accept button and the pin help checkbox write in the tests
        // below, and k4 seeds the launch count the rate rules read. commit() writes synchronously,
        // so the activity created next already sees these values.
        prefs.edit().putBoolean("K9", true).putBoolean("k3", false).putInt("k4", launches).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks the activity posted during setup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * ShadowDialog records the most recent dialog shown in this test; the cast assumes it is an
     * AndroidX AlertDialog, as every caller expects.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets the dialog's posted dismissal and any follow-up dialog happen
     * before assertions.
     */
    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(AlertDialog d, int position) {
        ListView list = d.getListView();
        // performItemClick needs the row view, so one is built from the adapter; the position also
        // serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTheTermsAndAcceptingReachesTheMainGrid() {
        // No startMain here: K9 is unset, so the terms fragment comes first.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AcceptTermsFragment);
        TextView terms = a.findViewById(R.id.terms_textView);
        assertTrue(terms.getText().toString().contains(a.getString(R.string.terms)));
        assertFalse(a.getSupportActionBar().isShowing());
        assertEquals(0, shadowOf(a).getOptionsMenu().size());

        // The two links open the terms of service and the privacy policy.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        links[0].onClick(terms);
        assertEquals(ActivityTermsOfService.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(terms);
        assertEquals(ActivityPrivacyPolicy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Button accept = a.findViewById(R.id.accept_button);
        assertEquals(a.getString(R.string.accept), accept.getText().toString());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting writes K9 and swaps in the main fragment, which brings back the action bar and
        // fills the options menu.
        assertTrue(prefs.getBoolean("K9", false));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertNotNull(a.findViewById(R.id.grid_layout));
        assertTrue(a.getSupportActionBar().isShowing());
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_settings));

        // The next start goes straight to the main screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void eachMenuItemOpensWhatItNames() throws Exception {
        // One activity registered for plain-text ACTION_SEND gives the share provider exactly one
        // target, so item 0 below is that activity.
        ComponentName target = new ComponentName("some.app", "some.app.Share");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(target, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // A count of 20 makes the rate item appear, which the rate section below needs.
        MainActivity a = startMain(20);
        Menu menu = shadowOf(a).getOptionsMenu();

        // share: a share target picked from the item's list gets the app name and its store address
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.share));
        // The PopupMenu only supplies a Menu that can hold a SubMenu; onPrepareSubMenu fills it
        // with share targets, and performing item 0 sends the share.
        SubMenu targets = new PopupMenu(a, null).getMenu().addSubMenu("share");
        share.onPrepareSubMenu(targets);
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(target, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(a.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=quavero.shortcuts",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // rate (shown after more than 20 launches): a chooser for the store page, and no more prompts
        a.onOptionsItemSelected(menu.findItem(R.id.rate_app));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=quavero.shortcuts", store.getDataString());
        // Rating writes k5 false, the same flag the back prompt's checkbox clears in the next
        // test.
        assertFalse(prefs.getBoolean("k5", true));

        a.onOptionsItemSelected(menu.findItem(R.id.help));
        assertEquals(ActivityHelp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onOptionsItemSelected(menu.findItem(R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        assertEquals(ActivitySettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onOptionsItemSelected(menu.findItem(R.id.menu_more_apps));
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        a.onOptionsItemSelected(menu.findItem(R.id.action_theme));
        assertEquals(a.getString(R.string.app_theme), text(latestDialog(), androidx.appcompat.R.id.alertTitle));
        // Dismissed so the next latestDialog call can only return the upgrade offer.
        latestDialog().dismiss();
        a.onOptionsItemSelected(menu.findItem(R.id.action_upgrade));
        assertEquals(a.getString(R.string.buy_full_version), text(latestDialog(), androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void rateIsOfferedAfterTwentyLaunchesAndOnBackEveryTenthOnceAWeekOld() {
        // With k4 seeded at 9 the rate item is still hidden, yet this start counts as the tenth,
        // the one that prompts on back.
        MainActivity a = startMain(9);
        assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.rate_app));

        // the tenth launch asks on back; ticking "don't show again" stops the prompts, Later leaves
        a.onBackPressed();
        AlertDialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(a.getString(R.string.rate_this_app), text(prompt, androidx.appcompat.R.id.alertTitle));
        ((CheckBox) prompt.findViewById(R.id.checkbox)).performClick();
        assertFalse(prefs.getBoolean("k5", true));
        // Later finishes the activity without starting a store page.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the eleventh launch just leaves, and so does the twentieth of an app installed today
        prefs.edit().putBoolean("k5", true).commit();
        // Kept to compare identities at the end: the same latest dialog proves neither b nor c
        // showed a prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity b = startMain(10);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        // An install time of now makes the app less than a week old. The count of 20 that shows
        // the rate item in eachMenuItemOpensWhatItNames here hides it, and back leaves without
        // asking.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        MainActivity c = startMain(20);
        assertNull(shadowOf(c).getOptionsMenu().findItem(R.id.rate_app));
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void pinHelpShowsWhileTheLauncherCannotPinUntilTicked() {
        // Built without startMain, so k3 is unset and the help shows; pin support in Robolectric's
        // AppWidgetManager stays off until this test turns it on below.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog help = latestDialog();
        assertTrue(help.isShowing());
        assertEquals(a.getString(R.string.pin_not_supported_help), text(help, R.id.text));
        ((CheckBox) help.findViewById(R.id.checkbox)).performClick();
        assertFalse(prefs.getBoolean("k3", true));
        click(help, DialogInterface.BUTTON_POSITIVE);
        assertFalse(help.isShowing());

        // The next start shows nothing: the latest dialog is still the closed help.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(help == ShadowDialog.getLatestDialog());

        // a launcher that can pin gets no help
        prefs.edit().putBoolean("k3", true).commit();
        // k3 is on again, so only the launcher's pin support keeps the help away.
        shadowOf(AppWidgetManager.getInstance(ctx)).setRequestPinAppWidgetSupported(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(help == ShadowDialog.getLatestDialog());
    }

    @Test
    public void themeChoiceIsRefusedInTheFreeVersion() {
        MainActivity a = startMain(0);
        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(R.id.action_theme));
        AlertDialog themes = latestDialog();
        // Three theme rows, with row 0 checked while k2 is unset.
        assertEquals(3, themes.getListView().getCount());
        assertEquals(0, themes.getListView().getCheckedItemPosition());
        // In the free version, choosing row 1 closes the list and opens the locked dialog with a
        // Buy button instead of saving. k2 stays unset and the night mode stays MODE_NIGHT_NO.
        choose(themes, 1);
        assertFalse(themes.isShowing());
        AlertDialog locked = latestDialog();
        assertTrue(text(locked, android.R.id.message).startsWith(a.getString(R.string.this_feature_locked_to_unlock)));
        assertEquals(a.getString(R.string.buy), locked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(prefs.getString("k2", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void upgradeOffersThePurchaseAndAFailedConnectionShowsItsError() {
        MainActivity a = startMain(0);
        // The full version text on the main grid opens the same offer as the upgrade menu item.
        a.findViewById(R.id.full_version_text).performClick();
        AlertDialog offer = latestDialog();
        assertEquals(a.getString(R.string.buy_full_version), text(offer, androidx.appcompat.R.id.alertTitle));
        // no price line while Play gave no product details
        assertEquals(a.getString(R.string.buy_full_version_to_unlock_all_features) + "\n"
                + a.getString(R.string.make_sure_all_features_is_working), text(offer, android.R.id.message));

        // Buy reconnects to Play, which is unavailable here (code 3)
        click(offer, DialogInterface.BUTTON_POSITIVE);
        // The error is a second dialog, not the offer reused; its message puts the reason and the
        // code on separate lines.
        AlertDialog error = latestDialog();
        assertTrue(error != offer && error.isShowing());
        assertEquals(a.getString(R.string.error), text(error, androidx.appcompat.R.id.alertTitle));
        assertEquals(a.getString(R.string.billing_service_unavailable) + "\n" + a.getString(R.string.error_code) + ": 3",
                text(error, android.R.id.message));
        // The progress overlay is hidden again after the failed attempt.
        assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void aPurchaseReportedByPlayUnlocksTheThemeAndTheStartTabAndIsKept() throws Exception {
        MainActivity a = startMain(0);
        // A full.version purchase in JSON form with purchaseState 0 and already acknowledged.
        Purchase bought = new Purchase("{\"productId\":\"full.version\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
        // Calls the handler's purchase listener directly, as the billing client does after a
        // purchase; response code 0 is Play Billing's OK.
        InAppPurchaseHandler.instance.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(bought));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.purchase_success), text(latestDialog(), android.R.id.message));
        // The success path also writes SHOW_NEW_STATE_ALERT_B_PREF_KEY false.
        assertFalse(prefs.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true));

        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(R.id.action_theme));
        // Row 2, refused in the free version in themeChoiceIsRefusedInTheFreeVersion, is now saved
        // as "a" in k2 and applied as MODE_NIGHT_FOLLOW_SYSTEM.
        choose(latestDialog(), 2);
        assertEquals("a", prefs.getString("k2", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(R.id.action_upgrade));
        assertEquals(a.getString(R.string.you_already_have_full_version), text(latestDialog(), android.R.id.message));

        // a new start without Play still knows the full version from the code kept in k6
        AppState.reset();
        ActivitySettings s = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        s.findViewById(R.id.start_tab_text).performClick();
        // The handler here was created after reset, so status 0 and the unlocked start tab list
        // below can only come from the stored preferences.
        assertEquals(0, InAppPurchaseHandler.instance.purchaseStatus.get());
        AlertDialog tabs = latestDialog();
        // Seven start tab rows; the chosen row's index, 3, is what k8 stores.
        assertEquals(7, tabs.getListView().getCount());
        choose(tabs, 3);
        assertEquals(3, prefs.getInt("k8", -1));
    }

    @Test
    public void settingsStoreTheSwitchAndRefuseTheStartTabInTheFreeVersion() {
        ActivitySettings s = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        SwitchCompat close = s.findViewById(R.id.close_after_launch_switch);
        // With k7 unset the switch starts on; each click writes the new state at once.
        assertTrue(close.isChecked());
        close.performClick();
        assertFalse(prefs.getBoolean("k7", true));
        close.performClick();
        assertTrue(prefs.getBoolean("k7", false));

        s.findViewById(R.id.start_tab_text).performClick();
        // Idling lets a posted locked dialog appear; the free version leaves k8 unwritten.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(s.getString(R.string.this_feature_locked_to_unlock), text(latestDialog(), android.R.id.message));
        assertFalse(prefs.contains("k8"));
    }

    @Test
    public void aboutHelpLicencesTermsAndPrivacyShowTheirText() throws Exception {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        // The help text is the first child of the content view's first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        assertTrue(((TextView) about.findViewById(R.id.version_text)).getText().toString()
                .startsWith(about.getString(R.string.version) + ": "));
        // The two arrays pair by index: each link id with text its opened page must contain; the
        // privacy link's page shows an address rather than a string resource.
        int[] links = {R.id.licenses_text, R.id.terms_textView, R.id.privacy_text};
        String[] shown = {about.getString(R.string.licenses_text_content), about.getString(R.string.terms_text_content),
                "https://sites.example/view/developer/privacy-policy"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent opened = shadowOf(about).getNextStartedActivity();
            // The started intent goes to the new activity so the page reads what the link put in
            // it; asSubclass throws if the target is not a TextViewActivity.
            TextViewActivity page = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(TextViewActivity.class), opened).setup().get();
            assertTrue(page.getTextView().getText().toString().contains(shown[i]));
        }
    }
}
