/*
 * Clickable span inside a terms-acceptance fragment: linkType 0 opens ActivityTermsOfService and
 * any other value opens ActivityPrivacyPolicy. Both branches end in the fragment's startActivity.
 */
package app.shortcut;

import quavero.shortcuts.ActivityPrivacyPolicy;
import quavero.shortcuts.ActivityTermsOfService;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// Clickable text span that opens the terms of service or the privacy policy.
public final class LinkSpan extends ClickableSpan {
    public final int linkType;
    public final AcceptTermsFragment fragment;

    public LinkSpan(AcceptTermsFragment fragment, int linkType) {
        this.linkType = linkType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AcceptTermsFragment fragment;
        Intent intent;
        switch (this.linkType) {
            // Each branch builds an explicit intent from requireActivity, which throws if the
            // fragment is no longer attached when the link is tapped.
            case 0:
                Intrinsics.checkNotNullParameter(view, "widget");
                AcceptTermsFragment acceptTermsFragment = this.fragment;
                acceptTermsFragment.startActivity(new Intent(acceptTermsFragment.requireActivity(), ActivityTermsOfService.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "widget");
                fragment = this.fragment;
                intent = new Intent(fragment.requireActivity(), ActivityPrivacyPolicy.class);
                break;
        }
        fragment.startActivity(intent);
    }
}
