package com.brarelor.app.model;

import com.brarelor.app.util.AibaLog;

/** The log wrapper util.AibaLog under the name its callers use here. */
public class LogUtil extends AibaLog {
}
