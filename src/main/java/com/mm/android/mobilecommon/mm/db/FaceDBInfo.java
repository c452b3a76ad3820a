package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A face-comparison group of a device as chosen for push filtering: its id, display name and
 * whether the user selected it.
 */
public class FaceDBInfo implements Serializable {

	private String groupId;
	private String groupName;
	private boolean selected;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
