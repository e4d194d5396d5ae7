/*
 * Holds app-wide settings read from a server dictionary, keeping every value as text: counters
 * come from the "stat" block, prices from "pay", one flag each from "others" and "reviewed", and
 * sale fields and an optional tag list from the top level. The no-argument constructor leaves
 * every field null, and the SWDictionary constructor fills them all in one pass.
 */
package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AibaConfig implements Serializable {
	
	private static final long serialVersionUID = -1776521887358355532L;
	public String cheap_vip;
	public String on_sale;
	public String on_sale_image;
	public String matchmakernum;
	public String meetingnum;
	public String report_num;
	public String block_num;
	public String vipnum;
	public String applypay;
	public String unlock;
	public String vipprice;
	public String contactpay;
	public String showdatefilter;
	public String reviewed91;
	/** The description tags OptionPage offers as chips; null when the config names none. */
	public List<String> tags;
	
    public AibaConfig() {    	
    }
    
    /**
     * The stat, pay, others and reviewed blocks must all be objects. If one is missing,
     * dictionaryValue returns null and the first read from it throws NullPointerException. Missing
     * or empty leaf values become null, and numbers become their text, so 5 is stored as "5".
     */
    public AibaConfig(SWDictionary dict) {
    	SWDictionary stat = dict.objectForKey("stat").dictionaryValue();
    	SWDictionary pay = dict.objectForKey("pay").dictionaryValue();
    	SWDictionary others = dict.objectForKey("others").dictionaryValue();
    	SWDictionary reviewed = dict.objectForKey("reviewed").dictionaryValue();
    	
        this.cheap_vip = dict.objectForKey("cheap_vip").stringValue();
        this.on_sale = dict.objectForKey("on_sale").stringValue();
        this.on_sale_image = dict.objectForKey("on_sale_image").stringValue();
    	this.matchmakernum = stat.objectForKey("matchmaker_num").stringValue();
    	// The server key names differ from the field names here: dating_num fills meetingnum, and
    	// below applydate fills applypay, vip fills vipprice and contact fills contactpay.
    	this.meetingnum = stat.objectForKey("dating_num").stringValue();
    	this.report_num = stat.objectForKey("report_num").stringValue();
    	this.block_num = stat.objectForKey("block_num").stringValue();
    	this.vipnum = stat.objectForKey("vip_num").stringValue();
    	this.applypay = pay.objectForKey("applydate").stringValue();
    	this.unlock = pay.objectForKey("unlock").stringValue();
    	this.vipprice = pay.objectForKey("vip").stringValue();
    	this.contactpay = pay.objectForKey("contact").stringValue();
    	this.showdatefilter = others.objectForKey("showdatefilter").stringValue();
    	this.reviewed91 = reviewed.objectForKey("91reviewed").stringValue();
    	// tags stays null when the key is absent or is not an array. Each element goes through
    	// stringValue, so an empty string is stored as a null entry.
    	SWArray tagArray = dict.objectForKey("tags").arrayValue();
    	if (tagArray != null) {
    		this.tags = new ArrayList<String>();
    		for (int i = 0; i < tagArray.count(); i++) {
    			this.tags.add(tagArray.objectAtIndex(i).stringValue());
    		}
    	}
    }
}
