/*
 * Pairs a region's id and name with an ordered map of its cities. The map is stored as given.
 */
package com.brarelor.app.model;

import java.util.LinkedHashMap;

public class City {
	public String id;
	public String name;
	public LinkedHashMap<String,String> citys;
	
	public City(String id, String name, LinkedHashMap<String,String> citys) {
		this.id = id;
		this.name = name;
		this.citys = citys;
	}
}
