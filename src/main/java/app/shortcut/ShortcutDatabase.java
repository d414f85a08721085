/*
 * SQLite helper that creates the app's shortcut schema and holds state shared by the whole
 * process. This includes one lazily made helper instance, a database field and a semaphore with
 * one permit. The schema has two shortcut tables, one for widgets and one for quick settings. Each
 * has an extras table whose rows point to a shortcut through id_in_table.
 */
package app.shortcut;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Semaphore;

final public class ShortcutDatabase extends SQLiteOpenHelper {

    public static ShortcutDatabase instance;
    // Single permit lock for database access
    public static final Semaphore dbLock =new Semaphore(1);
    public static SQLiteDatabase database=null;
    public static final String NAME = "shortcuts.db";
    public static final int VERSION = 1;

    /**
     * The one helper of the app, made on first use with the application context.
     */
    public static synchronized ShortcutDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new ShortcutDatabase(context.getApplicationContext(), NAME, null, VERSION);
        }
        return instance;
    }

    public ShortcutDatabase(final Context context, final  String name, final  SQLiteDatabase.CursorFactory factory, final int version){
        super(context,name,factory,version);
    }
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Widget rows also keep the widget id and text colours; intent_action and category must
        // not be null in both shortcut tables.
        db.execSQL("create table widgets_shortcuts(_id integer primary key, name text not null, w_id integer not null, icon text,mime_type text, intent_action text not null, uri text,category integer not null, w_text_background_color integer, w_text_color integer, default_handler text)");
        db.execSQL("create table quick_settings_shortcuts(_id integer primary key, name text not null, favorite integer not null, icon text,mime_type text, intent_action text not null, uri text,category integer not null, default_handler text)");
        // Extras are stored as name and value text pairs, several per shortcut.
        db.execSQL("create table widget_intent_extras(_id integer primary key, id_in_table integer not null,name text not null, value text not null)");
        db.execSQL("create table qs_intent_extras(_id integer primary key, id_in_table integer not null, name text not null,value text not null)");
    }

    /**
     * Raising VERSION calls this method, which leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
    }

}
