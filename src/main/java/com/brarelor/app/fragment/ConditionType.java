package com.brarelor.app.fragment;

public enum ConditionType{
	/**
	 * Each constant carries a numeric code in declaration order: 1 to 10 for the search filter, 11 to
	 * 22 for the user's own profile (EditUserInfoActivity).
	 */
	Gender(1), Home(2), Age(3), Height(4), SureName(5), House(6),Married(7), Edu(8), Meony(9),Town(10),
	MeHeight(11), MeWeight(12), MeHome(13), MeTown(14), MeNation(15), MeBlood(16), MeEdu(17), MeWork(18),
	MeMeony(19), MeMarried(20), MeHouse(21), Meemotionalstate(22);
	
	ConditionType(int value){
		this.value = value;
	}
	
	public int value;
}
