/*
 * Serializable bean holding a help entry's id, title resource id and help file name.
 */
package com.mm.android.base.mvp.entity;

import java.io.Serializable;

public class HelpListItem implements Serializable, Cloneable {
	String id;
	int titleID;
	String helpFileName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTitleID() {
		return titleID;
	}

	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}

	public String getHelpFileName() {
		return helpFileName;
	}

	public void setHelpFileName(String helpFileName) {
		this.helpFileName = helpFileName;
	}

	/**
	 * Field-by-field copy that does not go through clone(); the copy shares the same String
	 * references as this item.
	 */
	public HelpListItem copyObj() {
		HelpListItem item = new HelpListItem();
		item.id = this.id;
		item.titleID = this.titleID;
		item.helpFileName = this.helpFileName;
		return item;
	}
}
