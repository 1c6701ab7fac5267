/*
 * Keeps the app's local SQLite store for chat messages, per-receiver message records, fence events
 * and patrol events behind one lazily created shared instance. The first getInstance call opens
 * the database through MySQLiteOpenHelper, trims tab_message to the configured limit, then drops
 * message records whose message row is gone. addMessage, addFenceEvent and addPatrolEvent each
 * trim their table by deleting the lowest ids before inserting, which leaves room for the new row.
 * Reads copy each cursor row into a new entity and close the cursor in finally. Database methods
 * catch and log exceptions and fall back to an empty, partial, null, zero or -1 result. Files
 * named by message rows are deleted only when their path contains a folder from getOwnFilePaths,
 * and the file-deleting methods read those paths from rows, so they must run before the matching
 * row deletes.
 */
package com.jaltatix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jaltatix.MyApplication;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.FenceEvent;
import com.jaltatix.entity.MessageRecord;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.PatrolEvent;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MemoryUtil;

import java.io.File;
import java.util.ArrayList;

public class DataBaseManager
{
    private static final String TAG = DataBaseManager.class.getSimpleName();
    /**
     * Set by the first getInstance call and returned by every later one, so the Context captured
     * then is the one every method uses.
     */
    private static DataBaseManager instance;
    /**
     * Writable handle opened once in the constructor and shared by every query, insert, update and
     * delete in this class.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Passed to MySQLiteOpenHelper as the database name, so it decides which database file is
     * opened.
     */
    private static final String DATABASE_NAME = "com.jaltatix";

    /**
     * Passed to MySQLiteOpenHelper; when this differs from the version stored in the file,
     * SQLiteOpenHelper runs its upgrade or downgrade callback on the next open, so a schema change
     * for the tables used here needs a matching step in the helper.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * Used for the message limit from Config, the fence and patrol limits from shared preferences,
     * file deletion and free-space checks; getOwnFilePaths reads MyApplication.getContext()
     * instead.
     */
    private Context context;

    /**
     * The order of steps matters: the database must be open before the two cleanups use
     * sqLiteDatabase. Trimming messages first also lets deleteInvalidMessageRecord remove the
     * records of the messages the trim just deleted.
     */
    private DataBaseManager(Context context)
    {
        this.context = context;
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
        this.sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
        limitMessageCount();
        deleteInvalidMessageRecord();//清理无效消息记录
    }

    /**
     * Builds the instance on the first call only. Later calls return the same object and ignore
     * their context argument.
     */
    public static DataBaseManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DataBaseManager(context);
        }
        return instance;
    }

    /**
     * 限制消息数量
     */
    public void limitMessageCount()
    {
        int count = getMessageCount();
        Log.i(TAG,"limitMessageCount,count:" + count);
        // The +1 leaves room for the row addMessage is about to insert. If the limit were 100:
        // with 100 rows deleteCount is 1 and the insert brings the count back to 100; with 95 rows
        // it is -4 and nothing is removed. The count covers all accounts, because getMessageCount
        // has no myId filter.
        int deleteCount = count - Config.getMaxMessageCount(context) + 1;
        if (deleteCount > 0)
        {
            Log.i(TAG,"limitMessageCount,deleteCount:" +deleteCount);
            deleteMessageFile(deleteCount);
            deleteTopMessage(deleteCount);//删除最早的若干条消息
        }
    }

    /**
     * 删除消息相关的文件
     */
    private void deleteMessageFile(int deleteCount)
    {
        // Removes the files of the deleteCount rows with the lowest ids. The rows themselves are
        // left for deleteTopMessage.
        Cursor cursor = null;
        try
        {
            // This uses the same lowest-id selection as deleteTopMessage, so it must run before
            // that delete; once the rows are gone there are no paths left to read. As in the
            // public overload, only files under a folder from getOwnFilePaths() are removed.
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where id in (select id from tab_message where 1=1 order by id limit 0," + deleteCount + ")", null);
            // Built once per call and reused for every row in the loop.
            ArrayList<String> ownFilePaths = getOwnFilePaths();
            while (cursor.moveToNext())
            {
                String uriString = cursor.getString(cursor.getColumnIndex("uriString"));
                if (isOwnFile(ownFilePaths, uriString))
                {
                    File file = new File(uriString);
                    // A row whose file is already gone is skipped without an error.
                    if (file.exists())
                    {
                        Log.i(TAG, "deleteMessageFile:" + uriString);
                        CommonUtil.deleteFile(context, file);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception only ends the loop and is logged. limitMessageCount still goes on to
            // delete the rows, so any files not yet reached stay on disk with no row left pointing
            // at them.
            Log.e(TAG, "getMessage：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. It returns -1 for a null message, a
     * failed insert or an exception. The trim runs before the insert, so it happens even if the
     * insert then fails.
     */
    public long addMessage(MyMessage message)
    {
        if (message == null)
            return -1;
        limitMessageCount();
        long result = -1;
        if (message != null)
        {
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("otherId", message.getOtherId());
                cv.put("myId", message.getMyId());
                cv.put("groupId", message.getGroupId());
                cv.put("type", message.getType());
                cv.put("time", message.getTime());
                cv.put("otherName", message.getOtherName());
                cv.put("groupName", message.getGroupName());
                cv.put("message", message.getMessage());
                cv.put("data", message.getData());
                cv.put("contentType", message.getContentType());
                cv.put("uriString", message.getUriString());
                cv.put("state", message.getState());
                cv.put("format", message.getFormat());
                cv.put("size", message.getSize());
                result = this.sqLiteDatabase.insert("tab_message", null, cv);
            }
            catch (Exception e)
            {
                Log.e(TAG, "addMessage：" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * The id is bound as a selection argument. The method returns null when no row has that id or
     * the query throws.
     */
    public MyMessage getMessage(long id)
    {
        MyMessage message = null;
        Cursor cursor = null;
        try
        {
            String[] tArr = {id + ""};
            cursor = this.sqLiteDatabase.query("tab_message", null, "id = ?", tArr, null, null, null);
            // Only the first matching row is read. Every column read below must exist in
            // tab_message, or getColumnIndex returns -1, the read throws, and null is returned.
            if (cursor.moveToFirst())
            {
                message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getMessage：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Fills the caller's list in place. It is cleared first, so on a query error it is left empty
     * or holding the rows read so far. groupId=0 limits the result to direct messages between myId
     * and userId. There is no ORDER BY, so row order is whatever SQLite returns.
     */
    public void getUserMessages(ArrayList<MyMessage> messages, long myId, long userId)
    {
        messages.clear();
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where myId=? and otherId=? and groupId=0", new String[]{myId + "", userId + ""});
            while (cursor.moveToNext())
            {
                MyMessage message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getUserMessages：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns the rows of myId that are in state 4 and have a non-null uriString. State 4 is the
     * value updateUploadFailedMessages writes, so after that call these include the rows it
     * changed. An empty list means no match or a query error.
     */
    public ArrayList<MyMessage> getFailedUploadMessages(long myId)
    {
        ArrayList<MyMessage> messages = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String sql = "select * from tab_message where myId=" + myId + " and state =4 and uriString is not null";//查询已发送失败的消息
            cursor = this.sqLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                MyMessage message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getFailedUploadMessages：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Unlike getUserMessages there is no otherId filter, so every row of this group for myId is
     * returned whoever sent it. The list is cleared first, as in getUserMessages.
     */
    public void getGroupMessages(ArrayList<MyMessage> messages, long myId, long groupId)
    {
        messages.clear();
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where myId=? and groupId=?", new String[]{myId + "", groupId + ""});
            while (cursor.moveToNext())
            {
                MyMessage message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getGroupMessages：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Statement text used by getAllMessages.
     */
    private static final String GetAllMessages = "select * from tab_message";
    /**
     * Same text as the inline statements in getUserMessages and getGroupMessages; a change to
     * either copy has to be made to both.
     */
    private static final String GetUserMessages = "select * from tab_message where myId=? and otherId=? and groupId=0";
    private static final String GetGroupMessages = "select * from tab_message where myId=? and groupId=?";
    /**
     * Takes the highest id per otherId among direct rows (groupId 0) and the highest id per
     * groupId among group rows, both for myId, then joins those ids back to full rows, newest
     * first. Example: direct rows with user 7 have ids 3 and 9, and group 5 has ids 4 and 8; the
     * result is row 9 then row 8.
     */
    private static final String GetSortMessages = "select * from tab_message m join (select max(id) id from tab_message where myId=? and groupId=0 group by otherId " +
            "union select max(id) id from tab_message where myId=? and groupId>0 group by groupId) mid on m.id=mid.id order by m.id desc";

    /**
     * Gives one row per conversation, holding its latest message, with the most recently active
     * conversation first. The list is cleared before filling.
     */
    public void getSortMessages(ArrayList<MyMessage> messages, long myId)
    {
        messages.clear();
        Cursor cursor = null;
        try
        {
            // Both placeholders take myId, one for each half of the union in GetSortMessages.
            cursor = this.sqLiteDatabase.rawQuery(GetSortMessages, new String[]{myId + "", myId + ""});
            while (cursor.moveToNext())
            {
                MyMessage message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getSortMessages：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every message row of myId. Files and message records are left alone; the records are
     * only removed by deleteInvalidMessageRecord, which runs when the instance is constructed.
     */
    public void deleteMessages(long myId)
    {
        try
        {
            this.sqLiteDatabase.delete("tab_message", "myId=?", new String[]{myId + ""});
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteMessages：" + e.getMessage());
        }
    }

    /**
     * Call deleteGroupMessageFile first if the files should go too, since it finds them through
     * these rows.
     */
    public void deleteGroupMessages(long myId, long groupId)
    {
        try
        {
            this.sqLiteDatabase.delete("tab_message", "groupId=? and myId=?", new String[]{groupId + "", myId + ""});
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteGroupMessages：" + e.getMessage());
        }
    }

    /**
     * groupId=0 keeps group rows that share this otherId. Call deleteUserMessageFile first to
     * remove the files, because it reads their paths from these rows.
     */
    public void deleteUserMessages(long myId, long userId)
    {
        try
        {
            this.sqLiteDatabase.delete("tab_message", "otherId=? and myId=? and groupId=0", new String[]{userId + "", myId + ""});
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteUserMessages：" + e.getMessage());
        }
    }

    /**
     * position counts from the newest voice row (contentType 2) of myId. Returns null when there
     * are no voice rows, when position is at or past the count, or when no row is found.
     */
    public MyMessage getVoiceMessage(int position, long myId, int chatType)
    {
        MyMessage message = null;
        Cursor cursor = null;
        // The count covers every voice row of myId, while the query below can add an otherId
        // filter. So a position under the count can still find no row, and then null is returned.
        int messageCount = getVoiceMessageCount(myId);
        if (messageCount == 0)
            return null;
        if (position >= messageCount)
            return null;

        try
        {
            String sql = "select * from tab_message where contentType=2 and myId=" + myId;
            // With chatType 1 only rows whose otherId is above 0 are considered; any other
            // chatType applies no extra filter.
            if (chatType == 1)
            {
                sql = sql + " and otherId>0 ";
            }
            // LIMIT position,1 skips position rows, so with ids 30, 20 and 10 in descending order,
            // position 1 returns row 20.
            sql = sql + " order by id desc limit " + position + ",1";
            cursor = this.sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst())
            {
                message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getVoiceMessage：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Counts voice rows (contentType 2) of myId whatever their chatType; getVoiceMessage uses it
     * as its upper bound for position.
     */
    public int getVoiceMessageCount(long myId)
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select count(*) from tab_message where myId=" + myId + " and contentType=2", null);
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getVoiceMessageCount：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts rows of every account. limitMessageCount compares this total with the limit, so the
     * limit applies to all accounts together.
     */
    public int getMessageCount()
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select count(*) from tab_message", null);
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getMessageCount：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * Deletes only the row returned by getFirstVoiceMessageId; the file it points to is left on
     * disk. When no voice row exists that method returns 0, so the delete matches id 0.
     */
    public void deleteFirstVoiceMessage()
    {
        try
        {
            int id = getFirstVoiceMessageId();
            String str = id + "";
            Log.i(TAG,"deleteFirstVoiceMessage:" + id);
            this.sqLiteDatabase.delete("tab_message", "id=?", new String[]{str});
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteFirstVoiceMessage：" + e.getMessage());
        }
    }

    public int getFirstVoiceMessageId()
    {
        int id = 0;
        Cursor cursor = null;
        try
        {
            // No ORDER BY and no myId filter, so the row picked is the first voice row SQLite
            // returns for any account.
            cursor = this.sqLiteDatabase.rawQuery("select id from tab_message where contentType=2 limit 0,1", null);
            if (cursor.moveToFirst())
            {
                id = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getFirstVoiceMessageId：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Overwrites every listed column, including process, on the row whose id is message.getId().
     * If no row has that id, nothing changes. The return value does not report whether a row was
     * updated.
     */
    public long updateMessage(MyMessage message)
    {
        if (message == null)
            return -1;
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("otherId", message.getOtherId());
            cv.put("myId", message.getMyId());
            cv.put("groupId", message.getGroupId());
            cv.put("type", message.getType());
            cv.put("time", message.getTime());
            cv.put("otherName", message.getOtherName());
            cv.put("groupName", message.getGroupName());
            cv.put("message", message.getMessage());
            cv.put("data", message.getData());
            cv.put("contentType", message.getContentType());
            cv.put("uriString", message.getUriString());
            cv.put("state", message.getState());
            cv.put("format", message.getFormat());
            cv.put("process", message.getProcess());
            cv.put("size", message.getSize());
            Log.i(TAG,"updateMessage:" + cv.toString());
            this.sqLiteDatabase.update("tab_message", cv, "id=?", new String[]{String.valueOf(message.getId())});
        }
        catch (Exception e)
        {
            Log.e(TAG, "updateMessage：" + e.getMessage());
        }
        return 0;
    }

    public void updateUploadFailedMessages()
    {
        try
        {
            // Moves every row of every account in states 1, 2, 3 or 6 to state 4, which
            // getFailedUploadMessages then picks up.
            String sql = "update tab_message set state=4 where state in(1,2,3,6)";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "updateUploadFailedMessages：" + e.getMessage());
        }
    }

    /**
     * Deletes the row only. Run deleteMessageFile(long) first if its file should go too, because
     * that method reads the path from this row.
     */
    public void deleteMessage(long id)
    {
        try
        {
            this.sqLiteDatabase.delete("tab_message", "id=?", new String[]{id + ""});
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteMessage：" + e.getMessage());
        }
    }

    /**
     * Returns rows of every account in no set order. The list is cleared before filling.
     */
    public void getAllMessages(ArrayList<MyMessage> messages)
    {
        messages.clear();
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery(GetAllMessages, new String[0]);
            while (cursor.moveToNext())
            {
                MyMessage message = new MyMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
                message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
                message.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
                message.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                message.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getAllMessages：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    public void deleteTopMessage(int deleteCount)
    {
        try
        {
            // The subquery picks the deleteCount lowest ids. For example, with ids 10, 11, 12 and
            // 20 and deleteCount 3, rows 10, 11 and 12 go. A count at or below 0 deletes nothing.
            String sql = "delete from tab_message where id in (select id from tab_message where 1=1 order by id limit 0," + deleteCount + ")";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteMessage：" + e.getMessage());
        }
    }

    /**
     * Frees storage by deleting voice files one at a time until the available external size
     * reaches length. The rows stay and are only marked, so the messages still exist without their
     * files.
     */
    public void deleteVoiceMessageForStorage(long length)
    {
        Log.i(TAG, "deleteVoiceMessageForStorage，length：" + length);

        Cursor cursor = null;
        try
        {
            // deleteDataMark=0 skips rows whose file an earlier call already handled; without it,
            // each call would start again from the same rows. There is no ORDER BY, so which voice
            // files go first is left to SQLite.
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where contentType=2 and uriString is not null and deleteDataMark=0", null);
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String uriString = cursor.getString(cursor.getColumnIndex("uriString"));
                if (uriString != null)
                {
                    File file = new File(uriString);
                    if (file.exists())
                    {
                        Log.i(TAG, "deleteVoiceMessageForStorage，deleteFile：" + uriString);
                        CommonUtil.deleteFile(context, file);
                    }
                    // The mark is set even when the file was already missing, so such rows are not
                    // visited again.
                    updateMessageDeleteMark(id);
                }
                // Free space is checked again after each row. For example, with length 1000 and
                // 900 available, files are removed until a check reads at least 1000; if the rows
                // run out first, the loop just ends.
                long availableExternalMemorySize = MemoryUtil.getAvailableExternalMemorySizeB(context);
                Log.e(TAG, "deleteVoiceMessageForStorage，availableExternalMemorySize：" + availableExternalMemorySize);
                if (availableExternalMemorySize >= length)//删完语音后可用空间大于最小可用空间，结束删除
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteVoiceMessageForStorage：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Sets deleteDataMark to 1 on one row, which removes it from later
     * deleteVoiceMessageForStorage passes.
     */
    public void updateMessageDeleteMark(int id)
    {
        try
        {
            Log.e(TAG, "updateMessageDeleteMark：" + id);
            String sql = "update tab_message set deleteDataMark=1 where id=" + id;
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "updateMessageDeleteMark：" + e.getMessage());
        }
    }

    /**
     * Stores one record tying msgId to a receiver. Status is not given, so the column gets the
     * table's default. Returns the new row id, or -1 for null or on failure. There is no trimming;
     * records are only removed by deleteInvalidMessageRecord once their message row is gone.
     */
    public long addGroupMessageRecord(MessageRecord message)
    {
        if (message == null)
            return -1;
        long result = -1;
        if (message != null)
        {
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("msgId", message.getMsgId());
                cv.put("receiveId", message.getReceiveId());
                cv.put("receiveName", message.getReceiveName());
                result = this.sqLiteDatabase.insert("tab_message_record", null, cv);
            }
            catch (Exception e)
            {
                Log.e(TAG, "addGroupMessageRecord：" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Sets status 1 on the record for receiver toId and message msgId. getNotReceivedMessageCount
     * counts only status 0, so it no longer counts this record.
     */
    public void updateMessageRecordStatus(long toId, long msgId)
    {
        try
        {
            Log.e(TAG, "updateMessageRecordStatus：msgId:" + msgId + ",userId:" + toId);
            String sql = "update tab_message_record set status=1 where receiveId = " + toId + " and msgId = " + msgId;
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "updateMessageRecordStatus：" + e.getMessage());
        }
    }

    /**
     * Runs from the constructor after limitMessageCount, and can be called again after message
     * rows are deleted.
     */
    public void deleteInvalidMessageRecord()
    {
        try
        {
            Log.e(TAG,"deleteInvalidMessageRecord");
            // The left join gives m.id NULL for records whose msgId has no row in tab_message, and
            // only those ids are deleted. For example, with records for msgId 5 and 6 and only
            // message 6 present, the record for 5 is removed.
            String sql = "delete from tab_message_record where id in(" +
                    "select * from (select mr.id from tab_message_record mr left join tab_message m on mr.msgId=m.id where m.id is null)a )";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteInvalidMessageRecord：" + e.getMessage());
        }
    }

    /**
     * Returns the records of one message with status 1 rows before status 0 rows. An empty list
     * means no records or a query error.
     */
    public ArrayList<MessageRecord> getMessageRecord(int msgId)
    {
        ArrayList<MessageRecord> messages = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message_record where msgId=? order by status desc", new String[]{msgId + ""});
            while (cursor.moveToNext())
            {
                MessageRecord message = new MessageRecord();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setMsgId(cursor.getInt(cursor.getColumnIndex("msgId")));
                message.setReceiveId(cursor.getLong(cursor.getColumnIndex("receiveId")));
                message.setReceiveName(cursor.getString(cursor.getColumnIndex("receiveName")));
                message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                messages.add(message);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getMessageRecord：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Counts the records of msgId that are still at status 0, read through the num alias. Returns
     * 0 on error.
     */
    public int getNotReceivedMessageCount(int msgId)
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select count(*) num from tab_message_record where msgId=? and status=0", new String[]{msgId + ""});
            if (cursor.moveToNext())
            {
                count = cursor.getInt(cursor.getColumnIndex("num"));
                Log.i(TAG, "getNotReceivedMessageCount:" + count);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getNotReceivedMessageCount：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Deletes voice rows of every account. Their files stay on disk, and their message records
     * stay until deleteInvalidMessageRecord runs.
     */
    public void deleteAllVoiceMessage()
    {
        try
        {
            String sql = "delete from tab_message where contentType=2";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e){
            Log.e(TAG, "deleteAllVoiceMessage：" + e.getMessage());
        }
    }

    /**
     * Deletes the files of the group's rows for myId but leaves the rows, so it has to run before
     * deleteGroupMessages. Paths outside getOwnFilePaths and null paths are skipped.
     */
    public void deleteGroupMessageFile(long groupId, long myId)
    {
        Log.i(TAG, "deleteGroupMessageFile:" + groupId);
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where myId=? and groupId=?",new String[]{myId+"",groupId+""});
            ArrayList<String> ownFilePaths = getOwnFilePaths();
            while (cursor.moveToNext())
            {
                String uriString = cursor.getString(cursor.getColumnIndex("uriString"));
                Log.i(TAG,"deleteGroupMessageFile:" + uriString);
                // Only paths under a folder from getOwnFilePaths are deleted, so a file stored
                // elsewhere on the device is left alone.
                if (isOwnFile(ownFilePaths,uriString))
                {
                    deleteFile(uriString);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteGroupMessageFile：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Same as deleteGroupMessageFile but for direct rows with userId. It must run before
     * deleteUserMessages, which removes the rows it reads.
     */
    public void deleteUserMessageFile(long userId, long myId)
    {
        Log.i(TAG, "deleteUserMessageFile:" + userId);
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select * from tab_message where myId=? and otherId=? and groupId=0",new String[]{myId+"",userId+""});
            ArrayList<String> ownFilePaths = getOwnFilePaths();
            while (cursor.moveToNext())
            {
                String uriString = cursor.getString(cursor.getColumnIndex("uriString"));
                Log.i(TAG,"deleteUserMessageFile:" + uriString);
                if (isOwnFile(ownFilePaths,uriString))
                {
                    deleteFile(uriString);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteUserMessageFile：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the file of one row only if its path passes isOwnFile. The row stays; deleteMessage
     * removes it afterwards.
     */
    public void deleteMessageFile(long id)
    {
        Log.i(TAG, "deleteMessageFile:" + id);
        Cursor cursor = null;
        try
        {
            String[] tArr = {id + ""};
            cursor = this.sqLiteDatabase.query("tab_message", null, "id = ?", tArr, null, null, null);
            ArrayList<String> ownFilePaths = getOwnFilePaths();
            if (cursor.moveToFirst())
            {
                String uriString = cursor.getString(cursor.getColumnIndex("uriString"));
                Log.i(TAG,"deleteMessageFile:" + uriString);
                if (isOwnFile(ownFilePaths,uriString))
                {
                    deleteFile(uriString);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteMessageFile：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Unlike the callers in this class, it does no isOwnFile check; any non-null path is handed to
     * CommonUtil.deleteFile.
     */
    public void deleteFile(String uriString)
    {
        if (uriString!=null)
        {
            CommonUtil.deleteFile(context, new File(uriString));
        }
    }

    /**
     * The match is by substring, not by prefix. For example, <root>/Audio/1.amr matches the entry
     * <root>/Audio, and so does a path in any deeper subfolder. A null path is never treated as
     * owned.
     */
    private boolean isOwnFile(ArrayList<String> ownFilePaths, String uriString)
    {
        if (uriString == null)
        {
            return false;
        }
        for (String p:ownFilePaths)
        {
            if (uriString.contains(p))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the folders whose files may be deleted along with their messages. The list holds 17
     * entries under the external root chosen by AndroidUtil, plus 16 more under the other storage
     * volume in either branch below. It is rebuilt on each call.
     */
    public ArrayList<String> getOwnFilePaths()
    {
        ArrayList<String> list = new ArrayList<>();
        String externalStorageDirectoryPath = AndroidUtil.getExternalStorageDirectory(MyApplication.getContext()).getAbsolutePath();
        Log.i(TAG,"externalStorageDirectory:" + externalStorageDirectoryPath);
        // The app's package folder under Android/data on the chosen external root.
        list.add(externalStorageDirectoryPath + "/Android/data/" + MyApplication.getContext().getPackageName());

        list.add(externalStorageDirectoryPath + "/Audio");
        list.add(externalStorageDirectoryPath + "/Picture");
        list.add(externalStorageDirectoryPath + "/Video");
        list.add(externalStorageDirectoryPath + "/File");
        list.add(externalStorageDirectoryPath + "/JaltatixAudio");
        list.add(externalStorageDirectoryPath + "/JaltatixPicture");
        list.add(externalStorageDirectoryPath + "/JaltatixVideo");
        list.add(externalStorageDirectoryPath + "/JaltatixFile");
        list.add(externalStorageDirectoryPath + "/DCIM/Video");
        list.add(externalStorageDirectoryPath + "/DCIM/File");
        list.add(externalStorageDirectoryPath + "/DCIM/Picture");
        list.add(externalStorageDirectoryPath + "/DCIM/Audio");
        list.add(externalStorageDirectoryPath + "/MCU/Video");
        list.add(externalStorageDirectoryPath + "/MCU/File");
        list.add(externalStorageDirectoryPath + "/MCU/Picture");
        list.add(externalStorageDirectoryPath + "/MCU/Audio");

        String sdCardPath = AndroidUtil.getRemovableSdCardPath(MyApplication.getContext());
        Log.i(TAG,"removableSdCardPath:" + sdCardPath);

        String deviceExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.i(TAG,"deviceExternalStorageDirectory:" + deviceExternalStorageDirectoryPath);

        // If the chosen root lies on the removable card and the card is not the primary external
        // storage, the same folder names are added under the primary storage too. That way files
        // written before a storage switch still count as own files.
        if (sdCardPath!=null && externalStorageDirectoryPath.contains(sdCardPath) && !sdCardPath.equals(deviceExternalStorageDirectoryPath))
        {
            list.add(deviceExternalStorageDirectoryPath + "/Audio");
            list.add(deviceExternalStorageDirectoryPath + "/Picture");
            list.add(deviceExternalStorageDirectoryPath + "/Video");
            list.add(deviceExternalStorageDirectoryPath + "/File");
            list.add(deviceExternalStorageDirectoryPath + "/JaltatixAudio");
            list.add(deviceExternalStorageDirectoryPath + "/JaltatixPicture");
            list.add(deviceExternalStorageDirectoryPath + "/JaltatixVideo");
            list.add(deviceExternalStorageDirectoryPath + "/JaltatixFile");
            list.add(deviceExternalStorageDirectoryPath + "/DCIM/Video");
            list.add(deviceExternalStorageDirectoryPath + "/DCIM/File");
            list.add(deviceExternalStorageDirectoryPath + "/DCIM/Picture");
            list.add(deviceExternalStorageDirectoryPath + "/DCIM/Audio");
            list.add(deviceExternalStorageDirectoryPath + "/MCU/Video");
            list.add(deviceExternalStorageDirectoryPath + "/MCU/File");
            list.add(deviceExternalStorageDirectoryPath + "/MCU/Picture");
            list.add(deviceExternalStorageDirectoryPath + "/MCU/Audio");
        }
        else if (sdCardPath!=null && externalStorageDirectoryPath.contains(deviceExternalStorageDirectoryPath) && !sdCardPath.equals(deviceExternalStorageDirectoryPath))
        {
            // The opposite case: the chosen root is on primary storage, so the folders are also
            // added under the removable card. When there is no card path, or it equals primary
            // storage, neither branch runs and the list stays at 17 entries.
            list.add(sdCardPath + "/Audio");
            list.add(sdCardPath + "/Picture");
            list.add(sdCardPath + "/Video");
            list.add(sdCardPath + "/File");
            list.add(sdCardPath + "/JaltatixAudio");
            list.add(sdCardPath + "/JaltatixPicture");
            list.add(sdCardPath + "/JaltatixVideo");
            list.add(sdCardPath + "/JaltatixFile");
            list.add(sdCardPath + "/DCIM/Video");
            list.add(sdCardPath + "/DCIM/File");
            list.add(sdCardPath + "/DCIM/Picture");
            list.add(sdCardPath + "/DCIM/Audio");
            list.add(sdCardPath + "/MCU/Video");
            list.add(sdCardPath + "/MCU/File");
            list.add(sdCardPath + "/MCU/Picture");
            list.add(sdCardPath + "/MCU/Audio");
        }
        return list;
    }

////////////电子围栏/////////////
    public long addFenceEvent(FenceEvent fenceEvent)
    {
        if (fenceEvent == null)
            return -1;
        // Trims first so the insert stays within the fence limit. Returns the new row id, or -1
        // for null or on failure.
        limitFenceEventCount();
        long result = -1;
        if (fenceEvent != null)
        {
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("fenceuserId", fenceEvent.getFenceUserId());
                cv.put("fenceName", fenceEvent.getFenceName());
                cv.put("warnUserName", fenceEvent.getWarnUserName());
                cv.put("event", fenceEvent.getEvent());
                cv.put("positionTime", fenceEvent.getPositionTime());
                result = this.sqLiteDatabase.insert("tab_fence_event", null, cv);
            }
            catch (Exception e)
            {
                Log.e(TAG, "addFenceEvent：" + e.getMessage());
            }
        }
        return result;
    }

    public ArrayList<FenceEvent> getFenceEvent(long myId)
    {
        ArrayList<FenceEvent> fenceEvents = new ArrayList<>();
        FenceEvent fenceEvent;
        Cursor cursor = null;
        try
        {
            // Ordering by positionTime compares the stored text, so newest-first holds only if the
            // stored format sorts in time order as a string.
            String sql = "select * from tab_fence_event where fenceuserId=" +myId + " order by positionTime desc";
            cursor = this.sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                fenceEvent = new FenceEvent();
                fenceEvent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                fenceEvent.setFenceUserId(cursor.getLong(cursor.getColumnIndex("fenceuserId")));
                fenceEvent.setFenceName(cursor.getString(cursor.getColumnIndex("fenceName")));
                fenceEvent.setWarnUserName(cursor.getString(cursor.getColumnIndex("warnUserName")));
                fenceEvent.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
                fenceEvent.setPositionTime(cursor.getString(cursor.getColumnIndex("positionTime")));
                fenceEvents.add(fenceEvent);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getFenceEvent：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return fenceEvents;
    }

    /**
     * Deletes the deleteCount lowest ids across all fence users, using the same selection as
     * deleteTopMessage.
     */
    public void deleteFenceEvent(int deleteCount)
    {
        try
        {
            String sql = "delete from tab_fence_event where id in (select id from tab_fence_event where 1=1 order by id limit 0," + deleteCount + ")";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "deleteFenceEvent：" + e.getMessage());
        }
    }

    /**
     * Counts fence rows of every user; limitFenceEventCount compares this total with the limit.
     */
    public int getFenceEventCount()
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select count(*) from tab_fence_event", null);
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getFenceEventCount：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 限制电子围栏消息数量
     */
    public void limitFenceEventCount()
    {
        int count = getFenceEventCount();
        Log.i(TAG,"limitFenceEventCount,count:" + count);
        // The limit comes from shared preferences, with the Constant default when it is unset. The
        // +1 leaves room for the coming insert, as in limitMessageCount.
        int deleteCount = count - AndroidUtil.loadSharedPreferences(context, Constant.MaxFenceEventMessageCount, Constant.getDefaultMaxFenceEventMessageCount()).intValue() + 1;
        if (deleteCount > 0)
        {
            Log.i(TAG, "limitFenceEventCount,deleteCount:" + deleteCount);
            deleteFenceEvent(deleteCount);//删除最早的若干条消息
        }
    }

////////////电子巡更/////////////
    public long addPatrolEvent(PatrolEvent patrolEvent)
    {
        if (patrolEvent == null)
            return -1;
        // Trims first, as addFenceEvent does, then inserts. Returns the new row id, or -1 for null
        // or on failure.
        limitPatrolEventCount();
        long result = -1;
        if (patrolEvent != null)
        {
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("userId", patrolEvent.getUserId());
                cv.put("patrolPointName", patrolEvent.getPatrolPointName());
                cv.put("patrolPointId", patrolEvent.getPatrolPointId());
                cv.put("eventType", patrolEvent.getEventType());
                cv.put("recordId", patrolEvent.getRecordId());
                cv.put("content", patrolEvent.getContent());
                cv.put("eventTime", patrolEvent.getEventTime());
                result = this.sqLiteDatabase.insert("tab_patrol_event", null, cv);
            }
            catch (Exception e)
            {
                Log.e(TAG, "addPatrolEvent：" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns only the user's eventType -1 rows, newest eventTime first. getNewPatrolRecordId
     * returns the id of the latest such row.
     */
    public ArrayList<PatrolEvent> getPatrolRecord(long userId)
    {
        ArrayList<PatrolEvent> patrolEvents = new ArrayList<>();
        PatrolEvent patrolEvent;
        Cursor cursor = null;
        try
        {
            String sql = "select * from tab_patrol_event where userId=" +userId + " and eventType=-1 order by eventTime desc";
            cursor = this.sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                patrolEvent = new PatrolEvent();
                patrolEvent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                patrolEvent.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
                patrolEvent.setPatrolPointName(cursor.getString(cursor.getColumnIndex("patrolPointName")));
                patrolEvent.setPatrolPointId(cursor.getLong(cursor.getColumnIndex("patrolPointId")));
                patrolEvent.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                patrolEvent.setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
                patrolEvent.setContent(cursor.getString(cursor.getColumnIndex("content")));
                patrolEvent.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
                patrolEvents.add(patrolEvent);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getPatrolRecord：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return patrolEvents;
    }

    /**
     * Returns every event stored under one recordId, newest eventTime first, compared as stored
     * text.
     */
    public ArrayList<PatrolEvent> getPatrolEvent(int recordId)
    {
        ArrayList<PatrolEvent> patrolEvents = new ArrayList<>();
        PatrolEvent patrolEvent;
        Cursor cursor = null;
        try
        {
            String sql = "select * from tab_patrol_event where recordId=" +recordId +  " order by eventTime desc";
            cursor = this.sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                patrolEvent = new PatrolEvent();
                patrolEvent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                patrolEvent.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
                patrolEvent.setPatrolPointName(cursor.getString(cursor.getColumnIndex("patrolPointName")));
                patrolEvent.setPatrolPointId(cursor.getLong(cursor.getColumnIndex("patrolPointId")));
                patrolEvent.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                patrolEvent.setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
                patrolEvent.setContent(cursor.getString(cursor.getColumnIndex("content")));
                patrolEvent.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
                patrolEvents.add(patrolEvent);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getPatrolEvent：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return patrolEvents;
    }

    /**
     * 获取本次巡更事件的recordId
     */
    public int getNewPatrolRecordId(long userId)
    {
        int recordId = 0;
        Cursor cursor = null;
        try
        {
            // The id of the user's latest eventType -1 row is the recordId given to the events of
            // that round, which getPatrolEvent later filters on.
            String sql = "select max(id) from tab_patrol_event where userId=" +userId + " and eventType=-1";
            cursor = this.sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                // The aggregate has no alias, so the column is looked up by its literal name
                // max(id); changing the select text means changing this lookup too.
                recordId = cursor.getInt(cursor.getColumnIndex("max(id)"));
            }
            Log.i(TAG,"recordId:" + recordId);
        }
        catch (Exception e)
        {
            Log.e(TAG, "getNewPatrolRecordId：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return recordId;
    }

    public void deletePatrolEvent(int deleteCount)
    {
        try
        {
            // Oldest ids across all users are deleted first, as in deleteFenceEvent.
            String sql = "delete from tab_patrol_event where id in (select id from tab_patrol_event where 1=1 order by id limit 0," + deleteCount + ")";
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            Log.e(TAG, "deletePatrolEvent：" + e.getMessage());
        }
    }

    /**
     * Counts patrol rows of every user. limitPatrolEventCount compares the total with the limit.
     */
    public int getPatrolEventCount()
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.sqLiteDatabase.rawQuery("select count(*) from tab_patrol_event", null);
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "deletePatrolEvent：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 限制电子巡更消息数量
     */
    public void limitPatrolEventCount()
    {
        int count = getPatrolEventCount();
        Log.i(TAG,"limitPatrolEventCount,count:" + count);
        // The limit comes from shared preferences with the Constant default. The +1 leaves room
        // for the insert about to be made.
        int deleteCount = count - AndroidUtil.loadSharedPreferences(context, Constant.MaxPatrolEventMessageCount, Constant.getDefaultMaxPatrolEventMessageCount()).intValue() + 1;
        if (deleteCount > 0)
        {
            Log.i(TAG, "limitPatrolEventCount,deleteCount:" + deleteCount);
            deletePatrolEvent(deleteCount);//删除最早的若干条消息
        }
    }

    public void deleteAllPatrolRecord(long userId)
    {
        try
        {
            // Deletes both the user's eventType -1 rows and the events filed under them.
            String sql = "delete from tab_patrol_event where userId=" + userId ;
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e){
            Log.e(TAG, "deleteAllPatrolRecord：" + e.getMessage());
        }
    }

    public ArrayList<String> getAllFenceName(long fenceUserId){
        ArrayList<String> mList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // DISTINCT returns each fence name of this user once; a null name is returned as a
            // null entry.
            String sql = "select distinct fenceName from tab_fence_event where fenceuserId=" +fenceUserId ;
            cursor = this.sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                mList.add(cursor.getString(cursor.getColumnIndex("fenceName")));
            }
        }catch (Exception e){
            Log.e(TAG, "getAllFenceName：" + e.getMessage());
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return mList;
    }

    public void deleteAllFenceEvent(long fenceUserId){
        try
        {
            // Deletes all fence events of this user whatever the fence name; other users' events
            // stay.
            String sql = "delete from tab_fence_event where fenceuserId=" + fenceUserId ;
            this.sqLiteDatabase.execSQL(sql);
        }
        catch (Exception e){
            Log.e(TAG, "deleteAllFenceEvent：" + e.getMessage());
        }

    }
}
