/*
 * Holds the sale offer read from one SWDictionary: the constructor copies four string fields and
 * the getters return them; ApiService.getVipDiscount builds one only when vip_type is non-null.
 */
package com.brarelor.app.common;

import com.brarelor.app.model.SWDictionary;

/** The VIP offer on sale (getVipDiscount), shown as the shop's banner image. */
public class VipBanner {

	private String title;
	private String vip_type;
	private String price;
	private String image;

	/**
	 * The fields are set only here, so an instance never changes after construction.
	 */
	public VipBanner(SWDictionary json) {
		title = json.objectForKey("title").stringValue();
		vip_type = json.objectForKey("vip_type").stringValue();
		price = json.objectForKey("price").stringValue();
		image = json.objectForKey("image").stringValue();
	}

	public String getTitle() {
		return title;
	}

	public String getVip_type() {
		return vip_type;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}
}
