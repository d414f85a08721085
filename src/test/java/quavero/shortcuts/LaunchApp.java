/*
 * Finds the app's launcher entries through the package manager and picks the one named by the
 * launch property. It starts that activity with the same intent a launcher sends, then prints its
 * title, action bar state, visible view tree and options menu. dump walks the decor view
 * recursively; the PNG is drawn last, after the activity is set up and the looper has run.
 */
package quavero.shortcuts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the app in its host, Robolectric, from a launcher entry as the launcher does,
 * and prints what the screen shows.
 *   mvn test -Dtest=LaunchApp                              the main screen (MainActivity)
 *   mvn test -Dtest=LaunchApp -Dlaunch=ActivityShowWidgets  the other launcher entry
 * With -Drobolectric.graphicsMode=NATIVE it also saves target/launch.png (where the native library loads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The property is a simple class name; without it MainActivity is chosen.
        String wanted = System.getProperty("launch", "MainActivity");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        Intent launch = null;
        for (ResolveInfo r : ctx.getPackageManager().queryIntentActivities(main, 0)) {
            System.out.println("launcher entry: " + r.activityInfo.name);
            // Matching a dot plus the name prevents partial matches: "MainActivity" picks
            // quavero.shortcuts.MainActivity but not a class ending in OtherMainActivity. Every
            // entry is printed, and if several match, the last one wins.
            if (r.activityInfo.name.endsWith("." + wanted)) launch = new Intent(main).setClassName(ctx, r.activityInfo.name);
        }
        if (launch == null) throw new IllegalArgumentException("no launcher entry " + wanted);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // Running the main looper's queued tasks lets posted work finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("title: " + a.getTitle());
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null) {
            System.out.println("action bar: " + (((AppCompatActivity) a).getSupportActionBar().isShowing() ? "shown" : "hidden"));
        }
        View root = a.getWindow().getDecorView();
        dump(root, "");
        Menu menu = shadowOf(a).getOptionsMenu();
        if (menu != null) for (int i = 0; i < menu.size(); i++) System.out.println("menu: " + menu.getItem(i).getTitle());
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, indented two spaces per level: simple class name, then the
     * resource entry name after #, then quoted text for a TextView.
     */
    static void dump(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // App resource ids carry package id 0x7f in their top byte, so framework and generated ids
        // stay unnamed; a failed lookup also leaves the name empty.
        try { if (v.getId() > 0x7f000000) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
