/*
 * Holds one row title for the recommend list, with its owning fragment.
 */
package com.solleto.market.fragment;

class RecommendItem {
	
	final RecommendListFragment owner;
	public String title;
	
	public RecommendItem(RecommendListFragment owner, String title) {
		this.owner = owner;
		this.title = title;
	}

}
