package com.brarelor.app.fragment;

/**
 * Receives a condition picker's result: item[0] is the ConditionType value as a decimal string,
 * then the picked values (see BaseCondition subclasses).
 */
public interface FilterItemListener {
	void getItem(String... item);
}
