/*
 * Wraps an org.json JSONArray behind an index-based API that returns each element as an SWObject.
 * Nested objects and arrays are rewrapped as SWDictionary and SWArray, so reads chain without
 * casts. Parse failures fall back to an empty array rather than throwing.
 */
package com.brarelor.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWArray {
	private JSONArray jsonArray;

	public SWArray(JSONArray json) {
		this.jsonArray = json;
	}

	/**
	 * Malformed text is logged and replaced by an empty array, so count() returns 0.
	 */
	public SWArray(String jsonString) {
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = new JSONArray();
		}
	}

	public SWArray() {
		jsonArray = new JSONArray();
	}

	@Override
	public String toString() {
		return jsonArray.toString();
	}

	public int count() {
		return jsonArray.length();
	}
	public int length() {
		return jsonArray.length();
	}
	
	/**
	 * Returns null, not an empty SWObject, when index is count() or higher, so callers must check
	 * the result before chaining.
	 */
	public SWObject objectAtIndex( int index ) {
		if( index < jsonArray.length() ) {
			SWObject object = null;
			Object obj = null;
			try {
				obj = jsonArray.get(index);
				if (obj instanceof String) {
					object = new SWObject(obj);
				}else if (obj instanceof JSONObject) {
					object = new SWObject(new SWDictionary((JSONObject)obj));
				}else if (obj instanceof JSONArray) {
					object = new SWObject(new SWArray((JSONArray)obj));
				}else {
					object = new SWObject(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If get() fails, the element becomes SWObject(null), whose value reads give 0 or
				// null.
				object = new SWObject(obj);
			}
			return object;
		}
		return null;
	}
	
	/**
	 * The returned elements are SWObject wrappers, not raw JSON values.
	 */
	public Object[] toArray(){
		final int count = count();
		ArrayList<Object> ary = new ArrayList<Object>(count) ;
		for (int i = 0; i < count; i++) {
			ary.add(objectAtIndex(i));
		}
		return ary.toArray();
	}
	
	/**
	 * Wrappers are turned into text and parsed again into new org.json objects, so later changes
	 * to the passed wrapper do not reach this array.
	 */
	public void addObject( Object obj ) throws JSONException {
		if( obj instanceof SWDictionary )
			jsonArray.put(new JSONObject(obj.toString()));
		else if( obj instanceof SWArray )
			jsonArray.put(new JSONArray(obj.toString()));
		else
			jsonArray.put(obj);
	}

	/**
	 * Reads raw elements from ary's inner JSONArray. Because those are plain org.json values, they
	 * take addObject's last branch.
	 */
	public void addObjectsFromArray( SWArray ary ) throws JSONException {
		for( int i=0;i<ary.count();i++ ) {
			addObject(ary.jsonArray.get(i));
		}
	}
}
