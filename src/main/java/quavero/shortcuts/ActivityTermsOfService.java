/*
 * Fills TextViewActivity's text view with the terms text and sets the screen title.
 */
package quavero.shortcuts;

import app.shortcut.TextViewActivity;

public final class ActivityTermsOfService extends TextViewActivity {
    @Override
    public final void setUpContent() {
        getTextView().setText(R.string.terms_text_content);
        setTitle(R.string.terms);
    }
}
