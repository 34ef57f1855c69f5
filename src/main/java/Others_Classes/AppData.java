/*
 * Keeps one timetable in a SQLite table whose five text columns match the keys of the JSON rows it
 * is filled from. insertDataFromJSON swaps the whole table for a new array inside one transaction.
 * The readers then query it either as sorted distinct values of one column or as rows mapped from
 * column name to value, for all rows or for one origin and destination pair. Both reading paths
 * reuse COLUMNS, so the order of that array fixes the cursor index of each column.
 */
package Others_Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The timetable (bus or ferry) last fetched, kept in SQLite. Rows and JSON objects share the column names. */
public class AppData extends SQLiteOpenHelper {

    private static final String TABLE = "timetable";
    /**
     * Order matters here, because rows() reads cursor index i as COLUMNS[i].
     */
    private static final String[] COLUMNS = {"day", "salida", "destination", "depurate_time", "arrival_time"};

    public AppData(Context context) {
        super(context, "timetable.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (day TEXT, salida TEXT, destination TEXT, depurate_time TEXT, arrival_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the stored timetable, which comes back only with the next
        // insertDataFromJSON.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Replaces the timetable with the given rows. */
    public void insertDataFromJSON(JSONArray rows) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. If getJSONObject throws on an
            // entry that is not an object, endTransaction rolls back and the previous timetable
            // stays.
            db.delete(TABLE, null, null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String column : COLUMNS) {
                    // optString means a missing key throws nothing, and keys outside COLUMNS are
                    // ignored.
                    values.put(column, row.optString(column));
                }
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<String> getDistinctSource() {
        return distinct("salida");
    }

    public ArrayList<String> getDistinctDestinations() {
        return distinct("destination");
    }

    public ArrayList<HashMap<String, String>> getDestinations() {
        return rows(null, null);
    }

    public ArrayList<HashMap<String, String>> getDestinations(String destination, String source) {
        // Arguments bind in selection order, destination then salida, so callers pass the
        // destination first.
        return rows("destination = ? AND salida = ?", new String[]{destination, source});
    }

    private ArrayList<String> distinct(String column) {
        ArrayList<String> values = new ArrayList<String>();
        // A DISTINCT query ordered by the column itself, so salida values B, A, B come back as [A,
        // B].
        Cursor cursor = getReadableDatabase().query(true, TABLE, new String[]{column}, null, null, null, null, column, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    private ArrayList<HashMap<String, String>> rows(String selection, String[] args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < COLUMNS.length; i++) {
                row.put(COLUMNS[i], cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
