/*
 * Stores the inherited preview columns in a separate OrmLite table named MemoryDoorPreview.
 */
package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity extends MemoryPreviewEntity{
	public static final String TABLE_NAME = "MemoryDoorPreview";
}
