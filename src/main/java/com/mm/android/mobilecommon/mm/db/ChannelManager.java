/*
 * Stores and reads per-device channel rows in the local SQLite "channels" table, and sends ids at
 * or above 1000000 to the user-scoped ChannelDao/DeviceDao store instead. A single lazily built
 * instance serves every caller. Each local-table method locks the DBHelper instance, so nested
 * calls such as updateChannelNames into getChannelCountByDid re-enter the same monitor. Rows with
 * previewno = -1 are normal channels numbered from 0. Other rows are zero-channel preview entries
 * written by insertZeroChannel with negative num values. Most read and batch-write methods catch
 * database exceptions and print them, returning null, an empty list or a partial list instead of
 * throwing.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelManager {
    /**
     * The single shared instance, created on the first instance() call and kept for the life of
     * the process.
     */
    private static ChannelManager channelManager;

    /**
     * Taken once when the singleton is built, so GlobalCommonProviderData must already hold a
     * context before instance() is first called. It is used only to open the per-user DAOs for
     * remote ids.
     */
    Context mContext = GlobalCommonProviderData.getInstance().getContext();

    /**
     * The method is synchronized on the class, so two threads racing on the first call still see
     * only one ChannelManager.
     */
    public synchronized static ChannelManager instance() {
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        return channelManager;
    }


    private ChannelManager() {
    }

    /**
     * Counts only normal channels for the device, because zero-channel rows have previewno other
     * than -1. A device with 4 normal rows and 2 zero-channel rows returns 4, and an unknown did
     * returns 0.
     */
    public int getChannelCountByDid(int did) {
        synchronized (DBHelper.instance()) {
            String sql = "SELECT count(*) FROM channels WHERE did = ? and previewno = -1";
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
            int count = 0;
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            cursor.close();
            return count;
        }
    }

    /**
     * Ids of 1000000 and above bypass the local table. For example, 1000005 is looked up as id 5
     * in the current user's ChannelDao and converted with toChannel(), or null if absent. This
     * branch does not take the DBHelper lock.
     */
    public Channel getChannelByID(int id) {
        if (id >= 1000000) {
            String curUserName = GlobalCommonProviderData.getInstance().getUsername();
            ChannelDao channelDao = ChannelDao.getInstance(mContext, curUserName);
            ChannelEntity channelEntity = channelDao.getChannelEntityById(id - 1000000);
            return channelEntity != null ? channelEntity.toChannel() : null;
        }
        // Local path: returns null if no row matches or if the read throws. If several rows
        // matched, the loop would keep the last one.
        synchronized (DBHelper.instance()) {
            Channel channel = null;

            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels where id = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    // The stream columns are read only when the database schema version is at
                    // least 118. Below that, previewStream and playbackStream keep whatever the
                    // Channel defaults are.
                    if (DBHelper.instance().getDatabase().getVersion() >= 118) {
                        channel.setPreviewStream(cursor.getInt(cursor.getColumnIndex("previewStream")));
                        channel.setPlaybackStream(cursor.getInt(cursor.getColumnIndex("playbackStream")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return channel;
        }
    }

    /**
     * Unlike getChannelByID, there is no remote-id branch, so did and num are always matched
     * against the local table. Zero-channel rows can be found here by their negative num, such as
     * -1.
     */
    public Channel getChannelByDIDAndNum(int did, int num) {
        synchronized (DBHelper.instance()) {
            Channel channel = null;
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels where did = ? and num = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did),String.valueOf(num)});
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if (DBHelper.instance().getDatabase().getVersion() >= 118) {
                        channel.setPreviewStream(cursor.getInt(cursor.getColumnIndex("previewStream")));
                        channel.setPlaybackStream(cursor.getInt(cursor.getColumnIndex("playbackStream")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return channel;
        }
    }

    /**
     * Inserts one normal row per name in a single transaction, with num set to the array index
     * starting at 0. If any insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back the whole batch.
     */
    public void insertChannelsByDid(int did, String[] chnName) {
        synchronized (DBHelper.instance()) {
            int chnCnt = chnName.length;
            SQLiteStatement stat = null;
            DBHelper.instance().getDatabase().beginTransaction();
            try {
                String sql = "INSERT INTO channels(did,num,name) VALUES(?,?,?)";

                // The statement is compiled once and rebound on each pass. The finally block
                // closes it before ending the transaction.
                stat = DBHelper.instance().getDatabase().compileStatement(sql);
                for (int index = 0; index < chnCnt; ++index) {
                    stat.bindLong(1, did);
                    stat.bindLong(2, index);
                    stat.bindString(3, chnName[index]);
                    stat.executeInsert();
                }

                DBHelper.instance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stat != null) {
                    stat.close();
                }
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Builds the names from a prefix and a 1-based two-digit counter, then reuses the array
     * overload. For prefix "CH" and 3 channels this gives "CH 01", "CH 02" and "CH 03" with num 0,
     * 1 and 2. Re-entering the DBHelper lock in the inner call is allowed because Java monitors
     * are reentrant.
     */
    public void insertChannelsByDid(int did, int channel_number, String pre_channelName) {

        synchronized (DBHelper.instance()) {
            int chnCnt = channel_number;

            String[] chnName = new String[chnCnt];
            for (int index = 0; index < chnCnt; ++index) {
                chnName[index] = String.format(Locale.US, "%s %02d", pre_channelName, (index + 1));
            }
            insertChannelsByDid(did, chnName);
        }
    }

    /**
     * Adds zero-channel preview rows when the device supports preview, and otherwise removes any
     * existing ones through deleteZeroChannelByDid.
     */
    public void insertZeroChannel(Device device, int channel_number) {
        synchronized (DBHelper.instance()) {
            //0通道
            if (device.isSupportPreview()) {
                // posNum is how many zero-channel rows to add, and divNum is stored as their
                // previewNo. For 8 channels, divNum is 4 and posNum is 2. For 6 channels, posNum
                // is 1. For 3 channels, integer division gives 0 and nothing is inserted. For 12
                // channels, divNum is 16 and posNum is 0. For 32 channels, posNum is 2.
                int posNum;
                int divNum = 16;
                if (channel_number <= 8) {
                    divNum = 4;
                    posNum = channel_number / divNum;
                } else {
                    posNum = channel_number / 16;
                }
                DBHelper.instance().getDatabase().beginTransaction();
                try {
                    String sql0 = "INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)";
                    SQLiteStatement stat0 = DBHelper.instance().getDatabase().compileStatement(sql0);
                    // Each zero-channel row gets a negative num (-1, -2, …) so it never collides
                    // with normal channel numbers 0 and up. Its name is "0Channel-" plus the loop
                    // index.
                    for (int index = 0; index < posNum; ++index) {
                        stat0.bindLong(1, device.getId());
                        stat0.bindLong(2, -index - 1);
                        stat0.bindString(3, "0Channel-" + index);
                        stat0.bindLong(4, divNum);
                        stat0.executeInsert();
                    }
                    stat0.close();
                    DBHelper.instance().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.instance().getDatabase().endTransaction();
                }
            } else {
                deleteZeroChannelByDid(device.getId());
            }
        }


    }


    /**
     * Removes every row for the device, both normal and zero-channel rows.
     */
    public void deleteChannelsByDid(int did) {
        synchronized (DBHelper.instance()) {
            String where = "did=?";
            DBHelper.instance().getDatabase().delete("channels", where, new String[]{String.valueOf(did)});
        }
    }

    /**
     * Deletes rows whose num is fromNum or higher. Zero-channel rows have negative num, so they
     * survive. With fromNum 2, channels 2, 3 and so on are removed while 0 and 1 stay.
     */
    public void deleteNotExsitChannelsByDid(int did, int fromNum) {
        synchronized (DBHelper.instance()) {
            String where = "did=? and num >=?";
            DBHelper.instance().getDatabase().delete("channels", where,
                    new String[]{String.valueOf(did), String.valueOf(fromNum)});
        }
    }

    /**
     * Deletes only the zero-channel rows, those with previewno other than -1, and leaves normal
     * channels untouched.
     */
    public void deleteZeroChannelByDid(int did) {
        synchronized (DBHelper.instance()) {
            String where = "did=? and previewno != -1";
            DBHelper.instance().getDatabase().delete("channels", where, new String[]{String.valueOf(did)});
        }
    }

    /**
     * Reconciles a device's normal channels with a new name list: it trims the surplus rows,
     * renames the existing ones, appends new rows, and finally records the new count on the
     * device. A null array leaves everything unchanged.
     */
    public void updateChannelNames(int did, String[] chnName) {
        synchronized (DBHelper.instance()) {
            try {
                if (null != chnName) {
                    final int chnCnt = chnName.length;

                    // Matching by index assumes the existing normal channels are numbered 0 to
                    // oldChnCnt-1, as the insert methods in this class create them.
                    int oldChnCnt = getChannelCountByDid(did);

                    // 如果手机需要修改的通道比以前的通道个数小， 需要直接删除不存在的
                    if (chnCnt < oldChnCnt) {
                        // Example: 4 stored channels and 2 new names deletes num 2 and 3, then
                        // renames 0 and 1. With 2 stored and 4 new names, 0 and 1 are renamed and
                        // 2 and 3 are inserted.
                        deleteNotExsitChannelsByDid(did, chnCnt);
                    }

                    for (int index = 0; index < chnCnt; ++index) {
                        // 新的通道数 当前通道映射序号(index)和名字index
                        if (index < oldChnCnt) {
                            updateChannelName(chnName[index], did, index);
                        } else {
                            // A null entry in the array gets the OEM default name inside
                            // insertChannel. The same null entry in the rename branch is skipped,
                            // so that channel keeps its old name.
                            insertChannel(chnName[index], did, index);
                        }
                    }
                    // Runs only after every rename and insert. If any of them throws, the catch
                    // below skips this device count update.
                    DeviceManager.instance().updateChnCountById(did, chnName.length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes the preview stream type for one channel by primary key. It does the same update as
     * updateChannelStreamType.
     */
    public void setChannelPreviewStreamType(int channelId, int preStreamType) {
        synchronized (DBHelper.instance()) {
            ContentValues chnValue = new ContentValues();
            chnValue.put("previewStream", preStreamType);
            DBHelper.instance().getDatabase().update("channels", chnValue, "id=?", new String[]{String.valueOf(channelId)});
        }
    }

    /**
     * Writes the playback stream type for one channel by primary key. A channelId with no row
     * changes nothing.
     */
    public void setChannelPlaybackStreamType(int channelId, int playStreamType) {
        synchronized (DBHelper.instance()) {
            ContentValues chnValue = new ContentValues();
            chnValue.put("playbackStream", playStreamType);
            DBHelper.instance().getDatabase().update("channels", chnValue, "id=?", new String[]{String.valueOf(channelId)});
        }
    }

    /**
     * 通过设备id，参数
     *
     * @param did
     * @return
     */
    public List<Channel> getChannelsByDid(int did) {
        // For remote ids, the device is found in DeviceDao by did minus 1000000. Its channels are
        // then fetched by the device serial number. A missing device or an empty channel list
        // yields an empty list, never null.
        if (did >= 1000000) {
            String curUserName = GlobalCommonProviderData.getInstance().getUsername();
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, curUserName);
            DeviceEntity deviceEntity = deviceDao.getDeviceById(did - 1000000);
            List<Channel> channelList = new ArrayList<>();
            if (deviceEntity != null) {
                ChannelDao channelDao = ChannelDao.getInstance(mContext, curUserName);
                List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
                if (channelEntityList != null && channelEntityList.size() > 0) {
                    for (ChannelEntity channelEntity : channelEntityList) {
                        channelList.add(channelEntity.toChannel());
                    }
                }
            }
            return channelList;
        }

        // The local path returns every row for the device, including zero-channel rows. Rows read
        // before an exception are still returned.
        synchronized (DBHelper.instance()) {
            List<Channel> channels = new ArrayList<Channel>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels WHERE did = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                Channel channel = null;
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if (DBHelper.instance().getDatabase().getVersion() >= 118) {
                        channel.setPreviewStream(cursor.getInt(cursor.getColumnIndex("previewStream")));
                        channel.setPlaybackStream(cursor.getInt(cursor.getColumnIndex("playbackStream")));
                    }
                    channels.add(channel);
                    // Clearing the reference after adding it keeps each loop pass building a fresh
                    // Channel, so list entries never share one object.
                    channel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channels;
        }
    }

    /**
     * Selects all of the device's rows and keeps, in Java, only those whose previewNo is not -1.
     * The stream columns are not read here, and there is no remote-id branch.
     */
    public List<Channel> getZeroChannelsByDid(int did) {
        synchronized (DBHelper.instance()) {
            List<Channel> channels = new ArrayList<Channel>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels WHERE did = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                Channel channel = null;
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if (channel.getPreviewNo() != -1) {
                        channels.add(channel);
                    }
                    channel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channels;
        }
    }

    /**
     * Mirror of getZeroChannelsByDid that keeps only previewNo == -1 rows. As in that method,
     * stream fields are left unread and remote ids are not redirected.
     */
    public List<Channel> getNormalChannelsByDid(int did) {
        synchronized (DBHelper.instance()) {
            List<Channel> channels = new ArrayList<Channel>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels WHERE did = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                Channel channel = null;
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if (channel.getPreviewNo() == -1) {
                        channels.add(channel);
                    }
                    channel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channels;
        }
    }

    /**
     * 获取设备所有通道的名字
     *
     * @param did
     * @return
     */

    public List<String> getAllChannelNamesByDid(int did) {
        // Returns names in cursor order for every row of the device, zero-channel entries such as
        // "0Channel-0" included. This method has no remote-id branch.
        synchronized (DBHelper.instance()) {
            List<String> channelNames = new ArrayList<String>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels WHERE did = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    channelNames.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channelNames;
        }
    }

    /**
     * 获取设备普通通道的名字
     *
     * @param did
     * @return
     */

    public List<String> getNormalChannelNamesByDid(int did) {
        // For remote ids, this returns the name of every ChannelEntity for the device's serial
        // number, with no previewno filter. If the device is missing, it returns an empty list.
        if (did >= 1000000) {
            String curUserName = GlobalCommonProviderData.getInstance().getUsername();
            List<String> channelNames = new ArrayList<String>();
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, curUserName);
            DeviceEntity deviceEntity = deviceDao.getDeviceById(did - 1000000);
            if (deviceEntity == null) {
                return channelNames;
            }
            ChannelDao channelDao = ChannelDao.getInstance(mContext, curUserName);
            List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
            if (channelEntityList != null && channelEntityList.size() > 0) {
                for (ChannelEntity channelEntity : channelEntityList) {
                    channelNames.add(channelEntity.getName());
                }
            }
            return channelNames;
        }
        synchronized (DBHelper.instance()) {
            List<String> channelNames = new ArrayList<String>();
            Cursor cursor = null;
            try {
                // The local path filters normal channels in SQL rather than in Java, so
                // zero-channel names are excluded.
                String sql = "SELECT * FROM channels WHERE did = ? and previewno = -1";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    channelNames.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channelNames;
        }
    }

    /**
     * 获取设备普通通道的id
     *
     * @param did
     * @return
     */

    public List<Integer> getNormalChannelIdsByDid(int did) {
        // For remote ids, each entity is converted with toChannel() to obtain its id. The result
        // is empty when the device is not found.
        if (did >= 1000000) {
            String curUserName = GlobalCommonProviderData.getInstance().getUsername();
            List<Integer> channelIds = new ArrayList<>();
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, curUserName);
            DeviceEntity deviceEntity = deviceDao.getDeviceById(did - 1000000);
            if (deviceEntity == null) {
                return channelIds;
            }
            ChannelDao channelDao = ChannelDao.getInstance(mContext, curUserName);
            List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
            if (channelEntityList != null && channelEntityList.size() > 0) {
                for (ChannelEntity channelEntity : channelEntityList) {
                    channelIds.add(channelEntity.toChannel().getId());
                }
            }
            return channelIds;
        }
        synchronized (DBHelper.instance()) {
            List<Integer> channelIds = new ArrayList<Integer>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM channels WHERE did = ? and previewno = -1";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    channelIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channelIds;
        }
    }

    /**
     * Renames the row matching did and num. A null name makes it a no-op, and a did/num pair with
     * no row changes nothing.
     */
    public void updateChannelName(String name, int did, int num) {
        synchronized (DBHelper.instance()) {
            if (name != null) {
                ContentValues chnValue = new ContentValues();
                chnValue.put("name", name);
                DBHelper.instance().getDatabase().update("channels", chnValue, "did = ? and num = ?",
                        new String[]{String.valueOf(did), String.valueOf(num)});
            }
        }
    }

    /**
     * Sets the isVTO column to the given int, and readers treat only 1 as true. Rows are matched
     * by did and num, as in updateChannelName.
     */
    public void updateChannelVTO(int isVto, int did, int num) {
        synchronized (DBHelper.instance()) {
            ContentValues chnValue = new ContentValues();
            chnValue.put("isVTO", isVto);
            DBHelper.instance().getDatabase().update("channels", chnValue, "did = ? and num = ?",
                    new String[]{String.valueOf(did), String.valueOf(num)});
        }
    }

    /**
     * Resolves the owning device through DeviceManager and returns an empty list if none is found.
     * This method takes no lock itself; getZeroChannelsByDid does.
     */
    public List<Channel> getZeroChannelsByCid(int channelID) {
        List<Channel> channels = new ArrayList<Channel>();
        Device device = DeviceManager.instance().getDeviceByChannelID(channelID);
        if (null == device) {
            return channels;
        }
        return getZeroChannelsByDid(device.getId());
    }

    /**
     * A null name becomes the OEM default prefix plus the 1-based number. For example, num 2 gives
     * "<default> 03". Only did, num and name are set, so other columns take the table defaults.
     */
    public void insertChannel(String name, int did, int num) {
        synchronized (DBHelper.instance()) {
            if (name == null) {
                name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), num + 1);
            }

            ContentValues chnValue = new ContentValues();
            chnValue.put("did", did);
            chnValue.put("num", num);
            chnValue.put("name", name);
            DBHelper.instance().getDatabase().insert("channels", "", chnValue);
        }
    }


    /**
     * 单独记录通道的码流参数
     */
    public void updateChannelStreamType(int channelId, int streamType) {
        // Writes only previewStream for the given channel, leaving playbackStream unchanged.
        synchronized (DBHelper.instance()) {
            ContentValues chnValue = new ContentValues();
            chnValue.put("previewStream", streamType);
            DBHelper.instance().getDatabase().update("channels", chnValue, "id = ?", new String[]{String.valueOf(channelId)});
        }
    }


    /**
     * Applies one preview stream type to every row of the device, zero-channel rows included.
     */
    public void updateChannelsStreamType(int did, int streamType) {
        synchronized (DBHelper.instance()) {
            ContentValues chnValue = new ContentValues();
            chnValue.put("previewStream", streamType);
            DBHelper.instance().getDatabase().update("channels", chnValue, "did = ?", new String[]{String.valueOf(did)});
        }
    }

}
