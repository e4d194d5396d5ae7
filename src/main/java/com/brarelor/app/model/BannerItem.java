package com.brarelor.app.model;

/** A banner of the search list: picture, what a tap opens (openType) and its address. */
public class BannerItem {
	private String image;
	private String openType;
	private String url;

	public BannerItem(SWDictionary json) {
		image = json.objectForKey("image").stringValue();
		openType = json.objectForKey("open_type").stringValue();
		url = json.objectForKey("url").stringValue();
	}

	public String getImage() {
		return image;
	}

	public String getOpenType() {
		return openType;
	}

	public String getUrl() {
		return url;
	}
}
