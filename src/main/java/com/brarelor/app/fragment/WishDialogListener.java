/*
 * Callback through which a wish dialog reports an int type to its host.
 */
package com.brarelor.app.fragment;

public interface WishDialogListener {
  void wishDialog(int type);
}
