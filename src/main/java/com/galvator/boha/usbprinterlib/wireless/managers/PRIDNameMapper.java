/*
 * Keeps a persistent table from printer service names to numeric ids, so the same printer gets the
 * same id across sessions. A single shared instance holds the table in memory. loadItems fills it
 * from SharedPreferences, generateId looks up or allocates ids, and updateId refreshes an entry's
 * timestamp. save writes back only the entries used within the last 30 days, as a set of JSON
 * strings holding id, name and timestamp.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class PRIDNameMapper {
    private static PRIDNameMapper singleton = null;
    private static Object lock = new Object();

    final Context cx;
    final HashMap<Integer, Item> allItems = new HashMap<>();

    final static String PREFS = "NameMapper.Prefs";
    private final SharedPreferences prefs;

    private PRIDNameMapper(Context context) {
        this.cx = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call and shared afterwards; the context given first is kept and later
     * ones are ignored.
     */
    public static PRIDNameMapper getInstance(Context context) {
        synchronized (lock) {
            if (singleton == null)
                singleton = new PRIDNameMapper(context);
            return singleton;
        }
    }


    public void save() {

        Set<String> set = new HashSet<>();
        // Thirty days in milliseconds is 2,592,000,000, which is above the int maximum of
        // 2,147,483,647, hence the long literal. Entries older than this are left out of the
        // stored set.
        long backTm = System.currentTimeMillis() - 30*24*60*60*1000L;

        for (Item item : allItems.values()) {
            if (backTm < item.timestamp)
                set.add(item.toJson());
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            log("error: cannot save items");
            return;
        }

        editor.putStringSet("items", set);
        editor.apply();

        // Reads the set back only to log how many items were stored.
        Set<String> s2 = prefs.getStringSet("items", null);
        log("check: " + s2.size() +" items saved");
    }

    private static class Item {
        final int id;
        final String name;
        /**
         * Last time the entry was created or used; save compares it with the 30-day cutoff.
         */
        long timestamp;

        void update() {
            timestamp = System.currentTimeMillis();
        }

        Item(int id, String name) {
            this.id = id;
            this.name = name;
            timestamp = System.currentTimeMillis();
        }

        Item(int id, String name, long timestamp) {
            this.id = id;
            this.name = name;
            this.timestamp = timestamp;
        }

        /**
         * Returns null for null or malformed input, including a missing field, so loadItems can
         * skip that entry.
         */
        public static Item fromJson(String jsonString) {

            if (jsonString == null){
                log("cannot init Item from null json");
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int id = jsonObject.getInt("id");
                String name = jsonObject.getString("name");
                long timestamp = jsonObject.getLong("timestamp");
                return new Item(id, name, timestamp);
            }
            catch (Exception x) {
                log("cannot init Item from json: '" + jsonString + "'");
                x.printStackTrace();
                return null;
            }
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("name", name);
                json.put("timestamp", timestamp);
                return json.toString();
            }
            catch (Exception x) {
                return null;
            }
        }
    }


    /**
     * Ids are multiples of 4 from 8 upward: 8, 12, 16 and so on.
     */
    private static final int idGenStep = 4;
    private static final int idGenInitVal = idGenStep * 2;


    public void updateId(int id) {
        Item item = getItem(id);
        if (item == null) {
            log("updateId: error, item not found #" + id);
        }
        else {
            item.update();
            log("updId: #" + item.id + "> " + item.name);
        }
    }


    /**
     * Returns the stored id for a known name. Otherwise it scans from 8 in steps of 4 for the
     * first id not taken, so with 8 and 16 in use a new name gets 12.
     */
    public int generateId(String serviceName) {
        synchronized (this) {
            Item item = getItem(serviceName);
            if (item != null) {
                log("genId: #" + item.id + "> " + item.name);
                return item.id; // allways the same
            }

            Set<Integer> allIds = allItems.keySet();
            int id;
            for (id = idGenInitVal; allIds.contains(id); id += idGenStep) {}

            Item newItem = new Item(id, serviceName);
            allItems.put(id, newItem);
            log("genId: #" + newItem.id + "> " + newItem.name);
            return id;
        }
    }


    private Item getItem(int id) {
        return allItems.get(id);
    }


    /**
     * Linear search by exact name match; a null name finds nothing.
     */
    private Item getItem(String name) {
        if (name == null)
            return null;
        for (Item item : allItems.values()) {
            if (name.contentEquals(item.name))
                return item;
        }
        return null;
    }



    public void loadItems() {
        // With nothing stored, the in-memory table is left as it is.
        Set<String> set = prefs.getStringSet("items", null);
        if (set == null) {
            log("loadItems: no items loaded");
            return;
        }

        // A stored set replaces the whole table.
        allItems.clear();
        for (String js : set) {
            Item item = Item.fromJson(js);
            if (item == null) {
                log("error: cannot init Item from js: " + js);
                continue;
            }

            // When two stored entries share a name, the one with the lower id wins: entries 12 and
            // 8 for one name leave only 8.
            Item old = getItem(item.name);
            if (old != null) {
                log("fix dbl item: " + old.id + ":" + item.id + ": > " + item.name);
                if (old.id > item.id)
                    allItems.remove(old.id);
                else
                    continue;
            }

            allItems.put(item.id, item);
        }

        log("loadItems: " + allItems.size());
    }


    private static void log(String text) {
        Log.d("PRIDNameMapper", text);
    }

}
