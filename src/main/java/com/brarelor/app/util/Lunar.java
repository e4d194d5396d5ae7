package com.brarelor.app.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The lunar (Chinese) year a date falls in; the year turns at the lunar new year, not on 1 January.
 */
public class Lunar {
	private final int cycleYear;

	public Lunar(Calendar cal) {
		// YEAR of the Chinese calendar counts 1..60 in the sexagenary cycle; 1 is a year of the rat
		cycleYear = new ChineseCalendar(cal.getTime()).get(ChineseCalendar.YEAR);
	}

	/** The year's animal, as AibaDictionary.animal_map names it. */
	public String animalsYear() {
		return AibaDictionary.animal_map.get(String.valueOf((cycleYear - 1) % 12));
	}
}
