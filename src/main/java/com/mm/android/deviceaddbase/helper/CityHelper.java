/*
 * Turns two string-array resources into city and zone lists held by one shared instance. Cities
 * are re-parsed on every getCityList call into the same list object, while zones are loaded once
 * and cached. getCityByIndex and getListIndex look up a city by id through a fresh parse.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.resource.AppResourceIds.ArrayRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements Serializable {

    /**
     * Created eagerly; getHelper returns only this instance, so both lists are shared by all
     * callers.
     */
    private static final CityHelper helper = new CityHelper();

    private List<City> cityList = new ArrayList<>();
    private List<Zone> zoneList = new ArrayList<>();

    private CityHelper() {

    }

    public static final CityHelper getHelper() {

        return helper;
    }


    public List<City> getCityList(Context context) {
        // The list is cleared and refilled on each call, so a list returned earlier changes with
        // it.
        cityList.clear();
        String arrays[] = context.getResources().getStringArray(ArrayRes.city_list);
        for (int i = 0; i < arrays.length; i++) {
            // Each entry must contain "::", or reading item[1] throws. For example, A::B gives
            // name B and time zone A, and the id is the entry's array position.
            String item[] = arrays[i].split("::");
            City city = new City(i, item[1], item[0]);
            cityList.add(city);
        }
        return cityList;
    }

    public List<Zone> getZoneList(Context context) {

        // The list is filled only while empty, so the first call's context decides its contents
        // for good.
        if (zoneList.size()==0){
            String arrays[] = context.getResources().getStringArray(ArrayRes.zone_list);
            for (int i = 0; i < arrays.length; i++) {
                Zone zone = new Zone(i,arrays[i]);
                zoneList.add(zone);
            }
        }
        return zoneList;
    }

    public City getCityByIndex(Context context,int index){
        List<City> list =  getCityList(context);
        int size =list.size();
        // An out-of-range index returns a placeholder City with that id and an empty name and time
        // zone, never null.
        if (index<0||index>=size){
            return new City(index,"","");
        }
        // Ids equal array positions, so the match is found at i == index.
        for (int i = 0; i < size; i++) {
            if (index == list.get(i).getId()){
                return list.get(i);
            }
        }
        return new City(index,"","");
    }
    public int getListIndex(Context context,int index){
        List<City> list =  getCityList(context);
        int size =list.size();
        // As in getCityByIndex, index == size fails this check; an unmatched index in range
        // falls through to return the index itself.
        if (index<0||index>=size){
            return 0;
        }
        for (int i = 0; i < size; i++) {
            if (index == list.get(i).getId()){
                return i;
            }
        }

        return index;
    }

    public static class City implements Serializable{

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int id;
        public String name;
        public String timeZone;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }

    public static class Zone implements Serializable{

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
