/*
 * Thin ORMLite wrapper for MemoryDoorPreviewEntity rows in the database named by dbName, offering
 * insert, read-all and delete-all. Every method is synchronized on the instance, and SQLExceptions
 * are printed and swallowed.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

import java.sql.SQLException;
import java.util.List;

public class MemoryDoorPreviewDao {
	private DatabaseHelper helper;
	private Dao<MemoryDoorPreviewEntity, Integer> memoryPreviewDao;

    /**
     * Creates a new object on each call, so locking applies only within one instance.
     */
    public static MemoryDoorPreviewDao getInstance(Context context, String dbName) {
        return new MemoryDoorPreviewDao(context, dbName);
    }

    public MemoryDoorPreviewDao(Context context, String dbName) {
    	helper = DatabaseHelper.getHelper(context, dbName);
    	try {
    		memoryPreviewDao = helper.getDao(MemoryDoorPreviewEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public synchronized void add(MemoryDoorPreviewEntity preview) {
    	try {
    		this.memoryPreviewDao.create(preview);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public synchronized List<MemoryDoorPreviewEntity> getMemoryPreviewList() {
    	// Left null when the query fails, so callers must tell null (error) apart from an empty
    	// list (no rows).
    	List<MemoryDoorPreviewEntity> result = null;
    	try {
    		result = memoryPreviewDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public synchronized void deleteAllMemoryPreview() {
    	try {
    		// Clears the table by reading every row and deleting that list; if the read throws,
    		// nothing is deleted.
    		List<MemoryDoorPreviewEntity> result = memoryPreviewDao.queryForAll();
			memoryPreviewDao.delete(result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
}
