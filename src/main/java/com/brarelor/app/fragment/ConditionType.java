package com.brarelor.app.fragment;

public enum ConditionType{
	/**
	 * Each constant carries a numeric code, 1 to 10 in declaration order.
	 */
	Gender(1), Home(2), Age(3), Height(4), SureName(5), House(6),Married(7), Edu(8), Meony(9),Town(10);
	
	ConditionType(int value){
		this.value = value;
	}
	
	int value;
}
