/*
 * Builds a serializable tree of push-message settings, where each node has an id, type, title,
 * tree number, checked and enabled flags, and a list of child nodes. Every constructor starts with
 * an empty child list. Lookups scan only the direct children, by id or by num, and return the
 * first match or null.
 */
package com.mm.android.messagemodule.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息tree node
 */
public class PushNode implements Serializable{

	/**
	 * Fixed so serialized nodes stay readable while the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String type;
	private String title;
	private boolean isChecked;  // 是否选中
	private int num; // 当前树的标号
	private boolean isEnable; // 是否启用
	private ArrayList<PushNode> pushItems;

	public PushNode() {
		pushItems = new ArrayList<PushNode>();
	}

	public PushNode(int id, String title, String type) {
		this.id = id;
		this.title = title;
		this.type = type;
		pushItems = new ArrayList<PushNode>();
	}
	
	
	public PushNode(int id, String title, String type, int num) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.num = num;
		pushItems = new ArrayList<PushNode>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<PushNode> getPushItems() {
		return pushItems;
	}

	public void setPushItems(ArrayList<PushNode> pushItems) {
		this.pushItems = pushItems;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean hasChildren() {
		// A null child list from setPushItems counts as no children here.
		return pushItems != null && pushItems.size() != 0;
	}
	
	public boolean hasGrandson() {
		// Checks only the first child, so the tree is treated as two levels deep if that child has
		// children.
		return hasChildren() && pushItems.get(0).hasChildren();
	}
	
    public PushNode getPushChildByChildId(int id) {
        // If ids repeat, the earliest child in the list wins.
        for(PushNode child:pushItems)
        {
            if(child.getId() == id)
            {
                return child;
            }
        }
        return null;
    }
    
    public PushNode getPushChildByChildNum(int num) {
        // Matches on num instead of id, with the same first-match rule.
        for(PushNode child:pushItems)
        {
            if(child.getNum() == num)
            {
                return child;
            }
        }
        return null;
    }

}
