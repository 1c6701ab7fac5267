/*
 * Creates and migrates the app's SQLite schema of four tables: messages, receiver records, fence
 * events and patrol events. onCreate runs the four CREATE statements on a new database, while
 * onUpgrade runs every migration step in order without reading oldVersion or newVersion. Each step
 * sits in its own try block that only logs, so a step that fails because its column, table or
 * index already exists does not stop the later ones. The CREATE strings already hold every column
 * the upgrade adds, so both paths end with the same columns, though indexes are made only by
 * onUpgrade.
 */
package com.jaltatix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatix.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = MySQLiteOpenHelper.class.getSimpleName();
    /**
     * Columns that onUpgrade adds later are already listed here, so a new database needs none of
     * the ALTER steps.
     */
    private static final String CREATE_MESSAGE = "create table tab_message ("
            + "id INTEGER primary key autoincrement,"
            + "otherId INTEGER default 0,"
            + "myId INTEGER default 0,"
            + "groupId INTEGER default 0,"
            + "otherName TEXT default null,"
            + "groupName TEXT default null,"
            + "type INTEGER default 0,"
            + "contentType INTEGER default 0,"
            + "uriString TEXT default null,"
            + "state INTEGER default 0,"
            + "format INTEGER default 1,"
            + "time TIMESTAMP,"
            + "data BLOB,"
            + "deleteDataMark INTEGER default 0,"
            + "process INTEGER default 0,"
            + "size INTEGER default 0,"
            + "message TEXT default null)";

    private static final String CREATE_MESSAGE_RECORD = "create table tab_message_record ("
            + "id INTEGER primary key autoincrement,"
            + "msgId INTEGER default 0,"
            + "receiveId INTEGER default 0,"
            + "receiveName TEXT default null,"
            + "status INTEGER default 0)";

    private static final String CREATE_FENCE_EVENT = "create table tab_fence_event ("
            + "id INTEGER primary key autoincrement,"
            + "fenceuserId INTEGER default 0,"
            + "fenceName TEXT default null,"
            + "warnUserName TEXT default null,"
            + "event INTEGER default 0,"
            + "positionTime DATATIME)";

    private static final String CREATE_PATROL_EVENT = "create table tab_patrol_event("
            + "id INTEGER primary key autoincrement,"
            + "userId INTEGER default 0,"
            + "patrolPointName TEXT default null,"
            + "patrolPointId INTEGER default 0,"
            + "eventType INTEGER default 0,"
            + "content TEXT default null,"
            + "recordId INTEGER default 0,"
            + "eventTime DATATIME)";

    /**
     * When this version is higher than the one stored in the database file, SQLiteOpenHelper calls
     * onUpgrade on the next open.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only for a new database file; no indexes are created here, only in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGE);
        db.execSQL(CREATE_MESSAGE_RECORD);
        db.execSQL(CREATE_FENCE_EVENT);
        db.execSQL(CREATE_PATROL_EVENT);
    }

    /**
     * Every step runs on every upgrade. An ALTER or CREATE that meets an existing column, table or
     * index throws, is logged, and leaves the database as it was for that step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //添加contentType字段
        try {
            String updateMessage = "alter table tab_message add column contentType INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        // Backfills contentType only in rows still at 0: a row whose data is null becomes 1 and a
        // row with data becomes 2. Rows already set keep their value.
        try {
            //按是否有data设置contentType
            String updateMessage = "update tab_message set contentType=1 where data is null and contentType=0";
            db.execSQL(updateMessage);
            updateMessage = "update tab_message set contentType=2 where data is not null and contentType=0";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        //添加uriString字段
        try {
            String updateMessage = "alter table tab_message add column uriString TEXT default null;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        //添加状态字段
        try {
            String updateMessage = "alter table tab_message add column state INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        //添加格式字段
        try {
            String updateMessage = "alter table tab_message add column format INTEGER default 1;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        // The four index statements share one try block, so an exception from any of them ends the
        // block and the statements after it are not run in that upgrade.
        try {
            String updateMessage = "CREATE INDEX otherId ON tab_message (otherId);";
            db.execSQL(updateMessage);
            updateMessage = "CREATE INDEX groupId ON tab_message (groupId);";
            db.execSQL(updateMessage);
            updateMessage = "CREATE INDEX myId ON tab_message (myId);";
            db.execSQL(updateMessage);
            updateMessage = "CREATE INDEX contentType ON tab_message (contentType);";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        //添加是否删除数据字段
        try {
            String updateMessage = "alter table tab_message add column deleteDataMark INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        //添加索引
        try {
            // These two indexes also share one block, so the state index is attempted only if the
            // deleteDataMark index is created without error.
            String updateMessage = "CREATE INDEX deleteDataMark ON tab_message (deleteDataMark);";
            db.execSQL(updateMessage);
            updateMessage = "CREATE INDEX state ON tab_message (state);";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
        //添加消息接收记录表
        try {
            // Creates the record table in a database made before it existed; where the table
            // exists, CREATE TABLE throws and only the log entry results.
            db.execSQL(CREATE_MESSAGE_RECORD);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        try {
            String updateMessage = "CREATE INDEX msgId ON tab_message_record (msgId);";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        try {
            String updateMessage = "alter table tab_message add column process INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        try {
            String updateMessage = "alter table tab_message add column size INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        try {
            db.execSQL(CREATE_FENCE_EVENT);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        //增加巡查信息表
        try {
            db.execSQL(CREATE_PATROL_EVENT);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }

        //巡查信息表，增加巡查记录编号信息
        try {
            // CREATE_PATROL_EVENT already has recordId, so on a table just created by the previous
            // step this ALTER throws and is logged; it adds the column only to older tables.
            String updateMessage = "alter table tab_patrol_event add column recordId INTEGER default 0;";
            db.execSQL(updateMessage);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade:" + e.getMessage());
        }
    }
}
