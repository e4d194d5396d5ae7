package com.brarelor.app.common;

import com.brarelor.app.model.SWDictionary;

/** One VIP offer of the shop (getPayMent): what it is, its months ("type"), price and sale flag. */
public class VipProduct {

	private String description;
	private String type;
	private String price;
	private int whetherDiscount;

	public VipProduct(SWDictionary json) {
		description = json.objectForKey("description").stringValue();
		type = json.objectForKey("type").stringValue();
		price = json.objectForKey("price").stringValue();
		whetherDiscount = json.objectForKey("whether_discount").intValue();
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public int getWhetherDiscount() {
		return whetherDiscount;
	}
}
