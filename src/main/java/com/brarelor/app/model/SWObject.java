/*
 * Wraps any value read from SWDictionary or SWArray so callers can chain lookups and convert at
 * the end. Wrong-type or null content gives an empty wrapper, null or 0 rather than a cast error.
 */
package com.brarelor.app.model;

public class SWObject {
	private Object content;
	
	public SWObject(Object obj) {
		this.content = obj;
	}

	public SWObject objectForKey(String key) {
        return (content instanceof SWDictionary)? ((SWDictionary)content).objectForKey(key):new SWObject(null);
    }

	public SWDictionary dictionaryValue(){
		return (content instanceof SWDictionary)? (SWDictionary)content:null;
	}
	
	/**
	 * Unlike objectForKey, this can return null, because SWArray.objectAtIndex returns null past
	 * the end.
	 */
	public SWObject objectAtIndex(int index) {
        return (content instanceof SWArray)? ((SWArray)content).objectAtIndex(index):new SWObject(null);
    }
	
	public SWArray arrayValue(){
		return (content instanceof SWArray)? (SWArray)content:null;
	}
	public int length(){
		return (content instanceof SWArray)? ((SWArray)content).count():0;
	}
	
	/**
	 * Null content gives 0. Anything else is parsed from its text, so "12" gives 12, while "abc"
	 * or "1.5" throws NumberFormatException.
	 */
	public int intValue(){
		return (content==null)? 0:Integer.parseInt(content.toString());
	}
    public long longValue(){
         return (content==null)? 0:Long.parseLong(content.toString());
    }
	public float floatValue(){
		return (content==null)? 0:Float.parseFloat(content.toString());
	}
	public double doubleValue(){
		return (content==null)? 0:Double.parseDouble(content.toString());
	}
	/**
	 * Null and the empty string both give null, so a missing key and an empty value look the same.
	 * A number such as 3 gives "3".
	 */
	public String stringValue() {
		return (content==null||"".equals(content))? null : content.toString();
	}
	public Object ObjectValue() {
		return content;
	}
	 /**
	  * Only dictionaries get sorted keys.
	  */
	 public String toSortedString() {
		 return (content==null)? null : content instanceof SWDictionary?((SWDictionary)content).toSortedString():content.toString();
	 }
}
