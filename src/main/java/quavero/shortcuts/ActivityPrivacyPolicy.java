/*
 * Fills the text view inherited from TextViewActivity with a fixed privacy policy, bolds its one
 * heading and sets the screen title.
 */
package quavero.shortcuts;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import app.shortcut.TextViewActivity;

public final class ActivityPrivacyPolicy extends TextViewActivity {
    @Override
    public final void setUpContent() {
        SpannableStringBuilder policyText =
                new SpannableStringBuilder("BY INSTALLING OR USING THIS APP, YOU AGREE TO THIS " +
                        "PRIVACY POLICY.\n");
        policyText.append("This version does not collect information.\n\n");
        // The heading's start is recorded before the heading is appended, so the bold span covers
        // exactly that line; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards from taking
        // the bold style.
        int headingStart = policyText.length();
        policyText.append("Changes to this privacy policy:\n");
        policyText.setSpan(new StyleSpan(Typeface.BOLD),
                headingStart, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append("We may change this privacy policy from time to time. You can " +
                "read the full privacy policy of this app and any changes to this privacy policy " +
                "at\n");
        policyText.append("https://sites.example/view/developer/privacy-policy");
        getTextView().setText(policyText);
        setTitle(R.string.privacy_title);
    }
}
