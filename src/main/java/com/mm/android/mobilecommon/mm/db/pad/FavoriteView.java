/*
 * Plain data holder for a saved view: its id, name, view type and window count. The constants name
 * the table and columns for raw SQL.
 */
package com.mm.android.mobilecommon.mm.db.pad;

public class FavoriteView {
	/**
	 * These constants give the table and column names that raw SQL statements refer to.
	 */
	public static final String TAB_NAME = "view";

	public static final String COL_ID = "id";

	public static final String COL_NAME = "name";

	public static final String COL_WINDOW_COUNT = "windowcount";

	public static final String COL_TYPE = "viewtype";

	/**
	 * Stays 0 until setId is called; the constructors never set it.
	 */
	private int id;

	private String name;

	private int winowdCount;

	private int viewType;

	public FavoriteView() {

	}

	/**
	 * The window count stays 0 here; use the three-argument constructor to set it.
	 */
	public FavoriteView(String name, int viewType) {
		this.name = name;
		this.viewType = viewType;
	}

	public FavoriteView(String name, int viewType, int winowdCount) {
		this.name = name;
		this.viewType = viewType;
		this.winowdCount = winowdCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWinowdCount() {
		return winowdCount;
	}

	public void setWinowdCount(int winowdCount) {
		this.winowdCount = winowdCount;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

}
