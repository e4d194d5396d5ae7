package com.brarelor.app.util;

/** util.DataCheck under the name ForgetFragment2 uses. */
public class ValidateUtil extends DataCheck {
}
