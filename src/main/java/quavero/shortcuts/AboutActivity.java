/*
 * Shows the about screen: it wires the licenses, privacy and terms text views to
 * AboutClickListener instances told apart by the indexes 0, 1 and 2, and fills the version line
 * from the package manager's record for this app.
 */
package quavero.shortcuts;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.shortcut.AboutClickListener;

public final class AboutActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.licenses_text))
                .setOnClickListener(new AboutClickListener(this, 0));
        TextView versionTextView = (TextView) findViewById(R.id.version_text);
        // The label and colon are always shown; if the package lookup fails or versionName is
        // null, the line ends after ": " with no version.
        String versionInfo = getString(R.string.version) + ": ";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            if (versionName != null) {
                versionInfo += versionName;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        versionTextView.setText(versionInfo);
        ((TextView) findViewById(R.id.privacy_text))
                .setOnClickListener(new AboutClickListener(this, 1));
        ((TextView) findViewById(R.id.terms_textView))
                .setOnClickListener(new AboutClickListener(this, 2));
    }
}
