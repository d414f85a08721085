/*
 * Acts as a trampoline for shortcut intents: it reads the routing extras in_app_action and
 * category, builds or looks up the real target intent for that category and starts it. It shows a
 * toast when no activity can handle the intent, then finishes itself. Categories 2, 5 and 0
 * re-issue the action with the incoming extras and data, category 4 opens a quick contact card and
 * category 8 launches an installed app by package name.
 */
package quavero.shortcuts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityHandlePendingIntent extends Activity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra("in_app_action");
        // A missing category reads as -100, which matches no branch below.
        int category = getIntent().getIntExtra("category", -100);
        if (category == 2) {
            try {
                Intent actionIntent = new Intent(action);
                // All incoming extras are copied and the two routing extras are then stripped, so
                // the target receives only the shortcut's own payload.
                actionIntent.putExtras(getIntent());
                actionIntent.removeExtra("in_app_action");
                actionIntent.removeExtra("category");
                actionIntent.setData(getIntent().getData());
                startActivity(actionIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show();
            }
            finish();
            return;
        }
        if (category == 5) {
            try {
                Intent webSiteIntent = new Intent(action);
                webSiteIntent.putExtras(getIntent());
                webSiteIntent.removeExtra("in_app_action");
                webSiteIntent.removeExtra("category");
                webSiteIntent.setData(getIntent().getData());
                // Unlike category 2, this branch restricts the target to the package carried by
                // the incoming intent; a null package leaves it unrestricted.
                webSiteIntent.setPackage(getIntent().getPackage());
                startActivity(webSiteIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show();
            }
            finish();
            return;
        }
        if (category == 0) {
            try {
                Intent openFileIntent = new Intent(action);
                openFileIntent.putExtras(getIntent());
                openFileIntent.removeExtra("category");
                openFileIntent.removeExtra("in_app_action");
                // The read and write grants extend access to the data Uri to whichever app
                // receives the intent and opens the file.
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openFileIntent.setData(getIntent().getData());
                openFileIntent.setPackage(getIntent().getPackage());
                startActivity(openFileIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_app_to_open_file_type, Toast.LENGTH_LONG).show();
            }
            finish();
            return;
        }
        if (category == 4) {
            // The card is anchored at the incoming intent's source bounds.
            ContactsContract.QuickContact.showQuickContact(this, getIntent().getSourceBounds(),
                    getIntent().getData(), 3, null);
            finish();
        }
        if (category == 8) {
            try {
                String packageName = getIntent().getStringExtra("pkg");
                PackageManager packageManager = getPackageManager();
                // The pkg extra must be present; checkNotNull throws if it is not.
                Intrinsics.checkNotNull(packageName);
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and that case gets the same toast as a failed start.
                if (launchIntent == null) {
                    Toast.makeText(this, R.string.can_not_start_this_app, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.can_not_start_this_app, Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
