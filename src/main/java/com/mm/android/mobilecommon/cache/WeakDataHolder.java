/*
 * Process-wide store of objects keyed by string. The nested Holder class creates the single
 * instance the first time getInstance is called. Values stay in an ordinary HashMap until
 * clearData removes them.
 */
package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.Map;

public class WeakDataHolder {
	private WeakDataHolder(){}
	private static class Holder {
		private static final WeakDataHolder instace = new WeakDataHolder();
	};
	/**
	 * The map is created by the first saveData call. Before that, getData returns null and
	 * clearData does nothing.
	 */
	private Map<String, Object> map;
	public static WeakDataHolder getInstance(){
		return Holder.instace;			
	}
	
	public void saveData(String key, Object value){
		if(map != null){
			map.put(key, value);
		}else{
			map = new HashMap<String, Object>();
			map.put(key, value);
		}
		
	}
	
	/**
	 * getData returns null for a missing key, for a key mapped to null, and before anything has
	 * been saved.
	 */
	public Object getData(String key){
		if(map != null){
			Object hold = map.get(key);
			if(hold == null){
				return null;
			}
			return hold;
		}else{
			return null;
		}
	}

	public void clearData(String key){
		if(map != null){
			Object hold = map.get(key);
			if(hold != null){
				map.remove(key);
			}
		}
	}
}
