/*
 * Declares one callback taking a category, action, label and numeric value.
 */
package com.synenex.helper.imp;

public interface IGACollector {
	public void doCollect(String category,String action,String label,long value);
}
