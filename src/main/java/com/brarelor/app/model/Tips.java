/*
 * Plain holder for a tip's content and type, both starting null.
 */
package com.brarelor.app.model;

public class Tips {
	public String content;
	public String type;
}
