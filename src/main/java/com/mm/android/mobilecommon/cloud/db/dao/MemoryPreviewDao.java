/*
 * Stores MemoryPreviewEntity rows through ORMLite in the database named by dbName, with the same
 * insert, read-all and delete-all operations as the door-preview DAO. Methods are synchronized on
 * the instance, and SQLExceptions are printed and swallowed.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

import java.sql.SQLException;
import java.util.List;

public class MemoryPreviewDao {
	private DatabaseHelper helper;
	private Dao<MemoryPreviewEntity, Integer> memoryPreviewDao;

    /**
     * No instance is reused; each call creates a fresh DAO object.
     */
    public static MemoryPreviewDao getInstance(Context context, String dbName) {
        return new MemoryPreviewDao(context, dbName);
    }

    public MemoryPreviewDao(Context context, String dbName) {
    	helper = DatabaseHelper.getHelper(context, dbName);
    	try {
    		memoryPreviewDao = helper.getDao(MemoryPreviewEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public synchronized void add(MemoryPreviewEntity preview) {
    	try {
    		this.memoryPreviewDao.create(preview);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public synchronized List<MemoryPreviewEntity> getMemoryPreviewList() {
    	// Stays null on a query failure, unlike the empty list returned when the table has no
    	// rows.
    	List<MemoryPreviewEntity> result = null;
    	try {
    		result = memoryPreviewDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public synchronized void deleteAllMemoryPreview() {
    	try {
    		// Deletes only the rows read just before, passed as one list to delete.
    		List<MemoryPreviewEntity> result = memoryPreviewDao.queryForAll();
			memoryPreviewDao.delete(result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
}
