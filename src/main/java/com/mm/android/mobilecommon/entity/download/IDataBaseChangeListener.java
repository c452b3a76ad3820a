/*
 * Callback for changes to stored items: insert gets a list of new items, update one changed item.
 */
package com.mm.android.mobilecommon.entity.download;

import java.util.List;

public interface IDataBaseChangeListener<T> {

	public abstract void insert(List<T> list);
	public abstract void update(T t);

}
