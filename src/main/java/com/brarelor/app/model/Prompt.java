/*
 * Holds four int counters (like, wish, seeme, pm), each starting at zero.
 */
package com.brarelor.app.model;

public class Prompt {
	
	public int like = 0;
	public int wish = 0;
	public int seeme = 0;
	public int pm = 0;
	
	public Prompt() {
		
	}
	
}
