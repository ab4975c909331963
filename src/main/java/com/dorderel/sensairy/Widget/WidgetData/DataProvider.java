/*
 * Content provider over the reading table of the vehicle database. Its URIs address either the
 * whole table or one row by number. onCreate builds the database helper. query builds a cursor on
 * the table, registers it for change notification, closes it and then throws
 * UnsupportedOperationException. delete, getType, insert and update throw the same exception, so
 * no operation returns data.
 */
package com.dorderel.sensairy.Widget.WidgetData;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.dorderel.sensairy.database.VehicleDatabase;

public class DataProvider extends ContentProvider{
    String logTag="DataProvider";

    /**
     * Public URI for the whole reading table; its authority and path match the first pattern
     * registered in uriMatcher.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorderel.sensairy.Widget.WidgetData.DataProvider/reading");
    /**
     * Maps URIs to codes: 1 for the table, and 2 for reading/ followed by a number (# matches
     * digits only). Any other URI gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
    static {

        uriMatcher.addURI("com.dorderel.sensairy.Widget.WidgetData.DataProvider", "reading", 1);
        uriMatcher.addURI("com.dorderel.sensairy.Widget.WidgetData.DataProvider", "reading/#", 2);

    }
    VehicleDatabase dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper=new VehicleDatabase(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.d(logTag,"Query method called ");
        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("reading");
        uriMatcher.match(uri);
        // Runs against the reading table with no GROUP BY or HAVING clause; the projection,
        // selection, arguments and sort order pass straight through.
        Cursor cursor=builder. query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor to be told about changes to the requested URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor is prepared but querying is not supported yet
        cursor.close();
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }



}
