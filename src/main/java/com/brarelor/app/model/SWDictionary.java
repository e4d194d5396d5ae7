/*
 * Wraps an org.json JSONObject with key-based reads that return SWObject wrappers, plus helpers to
 * list keys, add or remove entries and print with sorted keys. objectForKey never returns null: an
 * absent key and a JSON null both come back as SWObject(null), whose conversions give 0 or null.
 * Malformed JSON text is logged and replaced by an empty object.
 */
package com.brarelor.app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWDictionary {
	
	private JSONObject jsonObject;
	
	public SWDictionary() {
		jsonObject = new JSONObject();
	}
	
	public SWDictionary(JSONObject json) {
		this.jsonObject = json;
	}

	public SWDictionary(String jsonString) {
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
	}

	/**
	 * Returns null rather than an empty array when there are no keys, and toSortedString tests for
	 * that.
	 */
	public String[] allKeys() {
		@SuppressWarnings("rawtypes")
		Iterator iterator = jsonObject.keys();
		String key;
		ArrayList<String> l = new ArrayList<String>();
		while (iterator.hasNext()) {
			key = iterator.next().toString();
			l.add(key);
		}
		String[] ary = new String[l.size()];
		l.toArray(ary);
		return ary.length>0 ? ary : null;
	}

	// Builds the dictionary from alternating key/value arguments; null values are skipped.
	public SWDictionary( Object ... objects ){
		// Only an even, non-zero count builds an object. Otherwise jsonObject is never assigned
		// and stays null.
		if( objects.length>0 && objects.length%2 == 0 ){
			JSONObject obj = new JSONObject();
			int count = objects.length/2;
			String key;
			Object value;
			for( int i = 0;i<count;i++ ) {
				// Every key must be a String, or a ClassCastException follows. For example,
				// ("uid", "7", "page", 2) gives {"uid":"7","page":2}.
				key = (String)objects[2*i];
				value = objects[2*i+1];
				if( value != null )
					try {
						obj.put(key,value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			jsonObject = obj;
		}
	}

    @Override
    public String toString() {
		return jsonObject.toString();
	}

    /**
     * Re-inserts the top-level entries into a fresh JSONObject in sorted key order, relying on
     * that object keeping insertion order. Nested dictionaries are copied as they are, unsorted.
     */
    public  String toSortedString(){
    	String[] keys = this.allKeys();
    	JSONObject json = new JSONObject();
    	if (keys == null) {
    		return json.toString();
    	}
    	Arrays.sort(keys);
    	try {
			for (int i = 0; i < keys.length; i++) {
				json.put(keys[i], jsonObject.get(keys[i]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return json.toString();
    }

	public SWObject objectForKey(String key) {
		SWObject object;
		if( jsonObject.has(key) ) {
			Object obj = jsonObject.opt(key);
			// JSON null is detected by its text, so a stored string "null" is also read as null.
			if (("null".equals(obj.toString()))) {
				obj = null;
			}
			if (obj instanceof String) {
				object = new SWObject(obj);
			}else if (obj instanceof JSONObject) {
				object = new SWObject(new SWDictionary((JSONObject)obj));
			}else if (obj instanceof JSONArray) {
				object = new SWObject(new SWArray((JSONArray)obj));
			}else {
				object = new SWObject(obj);
			}
		} else
			object = new SWObject(null);
		return object;
	}

	/**
	 * Wrapper values are turned into text and parsed again, so the stored value is a separate
	 * copy. On a JSONException the error is logged and the key is left as it was.
	 */
	public void addObject(String aKey, Object aObject) {
		try {
			if( aObject instanceof SWDictionary )
				jsonObject.put(aKey,new JSONObject(aObject.toString()));
			else if( aObject instanceof SWArray )
				jsonObject.put(aKey,new JSONArray(aObject.toString()));
			else
				jsonObject.put(aKey,aObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing a key that is not present changes nothing.
	 */
	public void removeObject(String key){
		jsonObject.remove(key);
	}
}
