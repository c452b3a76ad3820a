/*
 * Loads city and zone choices from two string-array resources through one shared instance.
 * getCityList rebuilds its list from city_list on each call, while getZoneList reads zone_list
 * only while its list is empty. getCityByIndex and getListIndex call getCityList first, so every
 * lookup rereads the resources. Ids are array positions, so an id is also a list position.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import com.mm.android.devicemodule.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements Serializable {

    /**
     * Made once when the class loads; the private constructor stops other classes from making
     * another.
     */
    private static final CityHelper helper = new CityHelper();

    public static final CityHelper getHelper() {
        return helper;
    }

    public static class City implements Serializable {
        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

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
            return "City{" + "id=" + id + ", name='" + name + '\'' +
                ", timeZone='" + timeZone + '\'' + '}';
        }
    }


    public static class Zone implements Serializable {
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * getCityList returns this same object, so a list a caller got earlier is cleared and refilled
     * by the next call.
     */
    private List<City> cityList = new ArrayList<CityHelper.City>();
    /**
     * Filled only while empty; if zone_list has no entries it stays empty, and each call reads the
     * resource again.
     */
    private List<Zone> zoneList = new ArrayList<CityHelper.Zone>();
    private CityHelper(){

    }

    public List<City> getCityList(Context context) {
        cityList.clear();
        String[] res = context.getResources().getStringArray(ResourceIds.StringResources.city_list);
        for (int i = 0; i < res.length; i++) {
            // An entry "A::B" gives timeZone "A" and name "B". Text after a second "::" is
            // dropped, and an entry without "::" makes strCity[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] strCity = res[i].split("::");
            City city = new City(i, strCity[1], strCity[0]);
            cityList.add(city);
        }
        return cityList;
    }

    public List<Zone> getZoneList(Context context) {
        if (zoneList.size() == 0) {
            String[] res = context.getResources().getStringArray(ResourceIds.StringResources.zone_list);
            for (int i = 0; i < res.length; i++) {
                Zone zone = new Zone(i, res[i]);
                zoneList.add(zone);
            }
        }
        return zoneList;
    }

    public City getCityByIndex(Context context,int index){
        List<City> list=getCityList(context);
        int size=list.size();
        // With 5 cities, -1 or 5 returns a new City with that id and an empty name and time zone,
        // rather than null.
        if (index<0 || index>=size){
            return new City(index,"","");
        }
        for (int i=0;i<size;i++){
            if (index==list.get(i).getId()){
                return list.get(i);
            }
        }
        return new City(index,"","");
    }

    /**
     * Maps a city id to its position in the list. An index below 0 or at or past size returns 0.
     */
    public int getListIndex(Context context,int index){
        List<City> list=getCityList(context);
        int size=list.size();
        // As in getCityByIndex, index == size fails this check.
        if (index<0 || index>=size){
            return 0;
        }
        for (int i=0;i<size;i++){
            if (index==list.get(i).getId()){
                return i;
            }
        }
        return index;
    }
}
