package com.brarelor.app.widget;

/**
 * The login screens' name for MyToast.
 */
public class ToastUtil extends MyToast
{
}
