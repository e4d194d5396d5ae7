/*
 * Carries a user's block and report tallies as strings, not numbers.
 */
package com.brarelor.app.model;

public class Blocknum {
	public String block_num;// 被拉黑次数
	public String report_num;// 被举报次数
}
