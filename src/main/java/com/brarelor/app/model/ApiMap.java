package com.brarelor.app.model;

/** model.SWDictionary under the name AppListResponse uses. */
public class ApiMap extends SWDictionary {

	public ApiMap(String jsonString) {
		super(jsonString);
	}
}
