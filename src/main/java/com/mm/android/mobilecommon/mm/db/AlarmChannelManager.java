/*
 * Singleton that reads and writes the alarmchannel table through DBHelper, one row per alarm
 * channel keyed by device id (did) and channel number (num), holding a name and a state. Every
 * method except getAlarmChannelsByDev runs inside synchronized(DBHelper.instance()), so those
 * calls do not interleave. insertAlarmChannelByDev seeds rows numbered from 0, which
 * updateAlarmChannlsByDev relies on when it compares a channel's num with the row count.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmChannelManager {
	private static AlarmChannelManager alarmChannelManager = null;

	/**
	 * Lazy creation under the class lock, so concurrent first calls share one instance.
	 */
	public synchronized static AlarmChannelManager instance() {
		if (alarmChannelManager == null) {
			alarmChannelManager = new AlarmChannelManager();
		}
		return alarmChannelManager;
	}
	
	public void insertAlarmChannelByDev(int did, int channelNum, String defaultName) {
		synchronized(DBHelper.instance()) {
			DBHelper.instance().getDatabase().beginTransaction();
			try {
				SQLiteStatement st = DBHelper
						.instance()
						.getDatabase()
						.compileStatement(
								"INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
				// Creates nums 0 to channelNum-1. For example, channelNum 3 with defaultName
				// "Zone" gives "Zone 1", "Zone 2" and "Zone 3", all with state 0. Zero or negative
				// channelNum inserts nothing.
				for (int i = 0; i < channelNum; i++) {
					st.bindLong(1, did);
					st.bindLong(2, i);
					st.bindString(3, defaultName + " " + String.format(Locale.US, "%d", i+1));
					st.bindLong(4, 0);
					st.execute();
				}
				st.close();
				DBHelper.instance().getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.instance().getDatabase().endTransaction();
			}
		}
		
	}
	
	public void updateAlarmChannlsByDev(int did, List<AlarmChannel> datas, String defaultName) {
        synchronized(DBHelper.instance()) {
		   String count = "SELECT count(*) FROM alarmchannel WHERE did = " + did;
		   // Removes rows whose num is at or beyond the new list size; an empty list deletes every
		   // row for the device.
		   DBHelper.instance().getDatabase().delete("alarmchannel", "did=? and num >=?", new String[] {String.valueOf(did), String.valueOf(datas.size())});
		   Cursor c = DBHelper.instance().getDatabase().rawQuery(count, null);
		   int counts = 0;
		   while (c.moveToNext()) {
			   counts = c.getInt(0);       
		   }
		   c.close();
		   for (int i = 0; i < datas.size(); i++) {
			   AlarmChannel alarmChannel = datas.get(i);
			   // Assumes stored nums run from 0 to counts-1. Rows below the remaining count keep
			   // their name and only get the new state; the others are inserted. For example, with
			   // 4 stored rows and 6 items numbered 0–5, nums 0–3 update, and 4 and 5 are inserted
			   // as "Zone 05" and "Zone 06", zero-padded, unlike insertAlarmChannelByDev.
			   if (alarmChannel.getNum() < counts) {
				   ContentValues values = new ContentValues();
		           values.put("state", alarmChannel.getState());
		           DBHelper.instance().getDatabase().update("alarmchannel", values, "did = ? and num = ?", new String[] {String.valueOf(did), String.valueOf(alarmChannel.getNum())});
			   } else {
			           String name = defaultName + " " + String.format(Locale.US, "%02d", (alarmChannel.getNum() + 1));
			           ContentValues values = new ContentValues();
				       values.put("did", did);
				       values.put("num", alarmChannel.getNum());
				       values.put("name", name);
				       values.put("state", alarmChannel.getState());
				       DBHelper.instance().getDatabase().insert("alarmchannel", "", values); 
			   }
		   }
        }
	}
	
	/**
	 * Returns every row for the device, or an empty list when there are none or the query throws;
	 * the cursor is closed in every case.
	 */
	public List<AlarmChannel> getAlarmChannelsByDev(int did) {
		List<AlarmChannel> result = new ArrayList<AlarmChannel>();
		Cursor c = null;
		try {
			c = DBHelper
					.instance()
					.getDatabase()
					.rawQuery(
							"SELECT * FROM alarmchannel WHERE did = ?",
							new String[] { String.valueOf(did) });
			while (c.moveToNext()) {
				AlarmChannel ac = new AlarmChannel();
				ac.setId(c.getInt(c.getColumnIndex("id")));
				ac.setDid(c.getInt(c.getColumnIndex("did")));
				ac.setName(c.getString(c.getColumnIndex("name")));
				ac.setNum(c.getInt(c.getColumnIndex("num")));
				ac.setState(c.getInt(c.getColumnIndex("state")));
				result.add(ac);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * True when no row of this device has exactly this name; SQLite's = on text is case-sensitive
	 * by default.
	 */
	public boolean isChannelNameFree(int did, String name) {
        synchronized(DBHelper.instance()) {
		    boolean res = false;
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT id FROM alarmchannel WHERE did = ? and name = ?", new String[] {String.valueOf(did), name});
		         if(cursor.getCount() > 0) {
			        res = true;
		         }else {
		        	res = false;
		        }	                
                cursor.close();
			    return !res;			
        }
	}
	
	 /**
	  * Renames every row matching did and num; if none match, nothing changes.
	  */
	 public void updateChannelName(String name, int did, int num) {
        synchronized(DBHelper.instance()) {
          ContentValues values = new ContentValues();
          values.put("name", name);
          DBHelper.instance().getDatabase().update("alarmchannel", values, "did = ? and num = ?", new String[] {String.valueOf(did ), String.valueOf(num)});   
        }
     }
	
}
