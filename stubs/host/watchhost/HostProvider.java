/*
 * Stand-in for the content provider of the watch's host app (a device's host program, which can't
 * be had here): a real in-memory SQLite database with the host's device table, on which the
 * extension's queries run as given, and its table of registered extensions.
 */
package watchhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class HostProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY, marketingName TEXT,"
                + " accessory_connected INTEGER)");
        mDb.execSQL("CREATE TABLE extension (_id INTEGER PRIMARY KEY, packageName TEXT UNIQUE, name TEXT,"
                + " extension_key TEXT, host_app_icon_uri TEXT, extension_icon_uri TEXT,"
                + " configuration_activity TEXT, configuration_text TEXT, control_width INTEGER,"
                + " control_height INTEGER, sensor_type TEXT)");
        return true;
    }

    /** The table is the URI's last segment: content://authority/device or /extension. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Any caller can read or change any table here, whereas the host app's provider requires
        // the SmartExtension permission.
        return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insertWithOnConflict(uri.getLastPathSegment(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
