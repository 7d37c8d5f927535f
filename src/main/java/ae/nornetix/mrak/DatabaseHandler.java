/*
 * Stores push notifications in one SQLite table and reads them all back. getInstance shares one
 * helper for the whole process, although the public constructor can still create separate helpers.
 * Each write method closes the database once it finishes, while the read leaves it open, and
 * getWritableDatabase reopens it on the next call. A version change drops the table, losing every
 * stored row.
 */
package ae.nornetix.mrak;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler instance;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * The helper built from the first Context passed is reused for every later call, whatever
     * context those calls pass.
     */
    public static DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "notificationManager";
    // Notifications table name
    private static final String TABLE_NOTIFICATIONS = "pushNotificationTable";

    // Notifications Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    // Table create metadata statement
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_NOTIFICATIONS + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_DATE + " TEXT,"
                    + KEY_TITLE + " TEXT,"
                    + KEY_CONTENT + " TEXT"
                    +  ")";

    //Create the notifications table
    @Override
    public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(DATABASE_CREATE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        // Create table again
        onCreate(db);
    }
    // Adding new PushNotification into database
    void addNotification(PushNotification notification) {
        // No id is put into the values, so AUTOINCREMENT assigns the row id and the notification's
        // own id is not stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATE, notification.getDateTime());
        values.put(KEY_TITLE, notification.getTitle());
        values.put(KEY_CONTENT, notification.getContent());


        // Inserting Row
        db.insert(TABLE_NOTIFICATIONS, null, values);

        // closing connection
        db.close();
    }

    // Getting All Push Notifications list
    public List<PushNotification> getAllPushNotification() {
        List<PushNotification> pushNotificationList = new ArrayList<PushNotification>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS;

        // SELECT * with no ORDER BY does not guarantee row order.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PushNotification  pushNotification = new PushNotification();
                // Column indexes 0 to 3 follow the CREATE order: id, date, title, content. The
                // integer id is read as text and parsed back into an int.
                pushNotification.setId(Integer.parseInt(cursor.getString(0)));
                pushNotification.setDateTime(cursor.getString(1));
                pushNotification.setTitle(cursor.getString(2));
                pushNotification.setContent(cursor.getString(3));
                // Adding notification to list
                pushNotificationList.add(pushNotification);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; unlike the write methods, this leaves the database open.
        cursor.close();

        // return notification list
        return pushNotificationList;
    }

    //Delete all elements from table
    public void deletePushNotification(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table. Because the id column uses AUTOINCREMENT, new ids
        // keep rising past the highest id ever used and do not restart at 1.
        db.execSQL("delete from "+ TABLE_NOTIFICATIONS);
        db.close();
    }

}
