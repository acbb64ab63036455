// Stand-in for RoomExplorer (com.wajahatkarim3:roomexplorer), a debug tool that shows the tables of
// a Room database and their rows. This one shows them in dialogs: the list of tables with their
// row counts, and for a chosen table its first rows.
package com.wajahatkarim3.roomexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.room.RoomDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoomExplorer {

    private static final int MAX_ROWS = 100;

    /** The database class names the Room database; the file is found by its name. */
    public static void show(Context context, Class<? extends RoomDatabase> databaseClass, String databaseName) {
        if (context == null) {
            return;
        }
        // The file is opened straight through SQLite, read-only, and the database class only names
        // the dialog, unlike the library, which opens the database through Room from that class.
        File file = context.getDatabasePath(databaseName);
        if (!file.exists()) {
            Toast.makeText(context, databaseName + " does not exist", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> tables = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                String table = cursor.getString(0);
                tables.add(table);
                labels.add(table + " (" + count(db, table) + ")");
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(databaseClass.getSimpleName() + " - " + databaseName)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> showTable(context, file, tables.get(which)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static long count(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM \"" + table.replace("\"", "\"\"") + "\"", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    private static void showTable(Context context, File file, String table) {
        StringBuilder text = new StringBuilder();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\" LIMIT ?",
                     new String[]{String.valueOf(MAX_ROWS)})) {
            text.append(TextUtils.join(" | ", cursor.getColumnNames())).append('\n');
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (i > 0) {
                        text.append(" | ");
                    }
                    text.append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "[blob]" : cursor.getString(i));
                }
                text.append('\n');
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(table)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
