package com.brarelor.app.common;

import com.brarelor.app.util.AibaLog;

/** The log wrapper util.AibaLog under the name its callers use here. */
public class Logger extends AibaLog {
}
