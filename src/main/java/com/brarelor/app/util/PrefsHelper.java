package com.brarelor.app.util;

import com.brarelor.app.api.AppListResponse;

/** The preference store whose body is api.AppListResponse (objectForKey, saveObject, removeObjectForKey). */
public class PrefsHelper extends AppListResponse {
}
