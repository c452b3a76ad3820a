/*
 * Reads and writes subscription rows in the pushs table of the database returned by
 * DBHelper.instance(), turning each row into a PushItem. Every method that touches the database
 * holds the DBHelper singleton's monitor, so these calls run one at a time along with any other
 * code that locks that object. The query methods close their cursor on every path. They log and
 * swallow Exceptions, returning null, an empty list or false, and rethrow other Throwables after
 * closing the cursor. The class keeps no state beyond its lazily created singleton.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    /**
     * Created on the first call to instance() and reused after that. The synchronized getter stops
     * two threads from each creating a separate copy.
     */
    private static PushManager pushManager;

    public static synchronized PushManager instance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * Returns true when count(*) over pushs is above zero, so 3 rows gives true and 0 gives false.
     * A query failure gives false.
     */
    public boolean hasRecord() {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT count(*) FROM pushs", null);
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        cursor.close();
                        return true;
                    }
                    cursor.close();
                    return false;
                }
                // A count query always yields a row; an empty result is treated as "has records"
                cursor.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Each matching row replaces pushItem, so if several rows match, the last one read wins. Only
     * id, channelId, type and pushType are filled, and the other PushItem fields keep their
     * defaults. Returns null when no row matches or the query throws.
     */
    public PushItem getPushItemByID(int pushid) {
        synchronized (DBHelper.instance()) {
            PushItem pushItem = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs where id = ?", new String[]{String.valueOf(pushid)});
                while (cursor.moveToNext()) {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItem;
        }
    }

    /**
     * Uses the same lookup and field mapping as getPushItemByID, but keys on an exact match of
     * both channelId and type. The log call records both arguments under the tag "C2DM" before the
     * lock is taken.
     */
    public PushItem getPushItemByChannelIDAndType(int channelId, String type) {
        LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);
        synchronized (DBHelper.instance()) {
            PushItem pushItem = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs where channelId = ? and type = ?", new String[]{String.valueOf(channelId), type});
                while (cursor.moveToNext()) {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItem;
        }
    }

    /**
     * Matches type as a substring: for type "abc" the pattern is "%abc%", so a stored type such as
     * "xabcx" also matches. Any % or _ inside type also acts as a LIKE wildcard.
     */
    public PushItem getPushItemByChannelIDAndTypeOnlySceneChange(int channelId, String type) {
        LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);
        synchronized (DBHelper.instance()) {
            PushItem pushItem = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs where channelId = ? and type like ?", new String[]{String.valueOf(channelId), "%" + type + "%"});
                while (cursor.moveToNext()) {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItem;
        }
    }

    /**
     * Filters on deviceId instead of channelId, but still fills only id, channelId, type and
     * pushType, so deviceId is left unset on the result.
     */
    public PushItem getPushItemByDevIDAndType(int devID, String type) {
        LogHelper.d("C2DM", "根据DevId和type查pushItem,devID:" + devID + ",type:" + type, null);
        synchronized (DBHelper.instance()) {
            PushItem pushItem = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs where deviceId = ? and type = ?", new String[]{String.valueOf(devID), type});
                while (cursor.moveToNext()) {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItem;
        }
    }

    /**
     * Unlike the single-row lookups, this reads every mapped column, including deviceId, uid,
     * period and facedb_ids. It returns one PushItem per matching row, in cursor order. The list
     * is empty, not null, when nothing matches or the query fails.
     */
    public List<PushItem> getPushItemsByDid(int did) {
        synchronized (DBHelper.instance()) {
            List<PushItem> pushItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs WHERE deviceId = ?", new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    PushItem pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    pushItem.setFaceDBIds(cursor.getString(cursor.getColumnIndex("facedb_ids")));
                    pushItems.add(pushItem);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItems;
        }
    }

    /**
     * True when at least one row has this deviceId. The count query returns a single row, so the
     * loop body runs once in normal use.
     */
    public boolean isDeviceSubscribed(int did) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("select count(*) from pushs where deviceId = ?", new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return true;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Has no try/catch, so a database exception reaches the caller. The number of deleted rows is
     * not checked, so zero matches still returns true.
     */
    public boolean delPushByDeviceId(int did) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("pushs", "deviceId=?", new String[]{String.valueOf(did)});
        }
        return true;
    }

    /**
     * Removes rows whose period is strictly below the argument: with period 1000, a row at 999 is
     * deleted and a row at 1000 stays. Returns false only when delete throws.
     */
    public boolean delPushByTime(long period) {
        synchronized (DBHelper.instance()) {
            try {
                DBHelper.instance().getDatabase().delete("pushs", "period < ?", new String[]{String.valueOf(period)});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Writes every field except id, leaving id to the database. SQLiteDatabase.insert reports
     * failure by returning -1, which is not read here, so the result is true whenever no exception
     * escapes.
     */
    public boolean insertPushItem(PushItem pushitem) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("channelId", Integer.valueOf(pushitem.getChannelId()));
            values.put("deviceId", Integer.valueOf(pushitem.getDeviceId()));
            values.put("type", pushitem.getType());
            values.put("uid", pushitem.getUid());
            values.put("period", Long.valueOf(pushitem.getPeriod()));
            values.put("pushtype", Integer.valueOf(pushitem.getPushType()));
            values.put("facedb_ids", pushitem.getFaceDBIds());
            DBHelper.instance().getDatabase().insert("pushs", "", values);
        }
        return true;
    }

    /**
     * Returns the same rows as getPushItemsByDid, further filtered by exact type. facedb_ids is
     * not read, so faceDBIds keeps its default on each item.
     */
    public List<PushItem> getPushByType(int did, String type) {
        synchronized (DBHelper.instance()) {
            List<PushItem> pushItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs WHERE deviceId = ? and type = ?", new String[]{String.valueOf(did), type});
                while (cursor.moveToNext()) {
                    PushItem pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    pushItems.add(pushItem);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            return pushItems;
        }
    }
}
