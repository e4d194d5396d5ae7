package com.brarelor.app;

/**
 * Menu tap callback. The meaning of the int is set by the caller.
 */
public interface OnMenuClickListener {

    public abstract void onMenuClick(int i);
}
