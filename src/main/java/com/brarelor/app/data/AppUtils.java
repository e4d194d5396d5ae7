package com.brarelor.app.data;

import com.brarelor.app.api.CommonApi;

/** api.CommonApi under its V6 name. */
public class AppUtils extends CommonApi {
}
