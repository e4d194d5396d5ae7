/*
 * Pairs a background image string with a message string.
 */
package com.brarelor.app.model;

public class LoadingItem {
	public String bgimage;
	public String message;
}
