package com.brarelor.app.model;

/** model.SWArray under the name AppListResponse uses. */
public class ApiList extends SWArray {

	public ApiList(String jsonString) {
		super(jsonString);
	}
}
