/*
 * Click handler for the about screen that opens one of three document screens from AboutActivity,
 * chosen by the kind given at construction: 0 opens ActivityLicenses, 1 opens
 * ActivityPrivacyPolicy and every other value opens ActivityTermsOfService.
 */
package app.shortcut;

import quavero.shortcuts.AboutActivity;
import quavero.shortcuts.ActivityLicenses;
import quavero.shortcuts.ActivityPrivacyPolicy;
import quavero.shortcuts.ActivityTermsOfService;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AboutClickListener implements View.OnClickListener {
    public final int kind;

    public final AboutActivity aboutActivity;

    public AboutClickListener(AboutActivity aboutActivity, int kind) {
        this.kind = kind;
        this.aboutActivity = aboutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        AboutActivity aboutActivity = this.aboutActivity;
        // Each screen is started with plain startActivity, so no result comes back. An unexpected
        // kind such as 5 falls to the default and opens the terms of service.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                aboutActivity.startActivity(new Intent(aboutActivity, ActivityLicenses.class));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                aboutActivity.startActivity(new Intent(aboutActivity, ActivityPrivacyPolicy.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                aboutActivity.startActivity(new Intent(aboutActivity, ActivityTermsOfService.class));
                return;
        }
    }
}
