/*
 * Fills TextViewActivity's text view with the licence text and sets the screen title.
 */
package quavero.shortcuts;

import app.shortcut.TextViewActivity;

public final class ActivityLicenses extends TextViewActivity {
    @Override
    public final void setUpContent() {
        getTextView().setText(R.string.licenses_text_content);
        setTitle(R.string.licenses);
    }
}
