/*
 * Holds one row title for the top list, with its owning fragment.
 */
package com.solleto.market.fragment;

class TopItem {
	
	final TopListFragment owner;
	public String title;
	
	public TopItem(TopListFragment owner, String title) {
		this.owner = owner;
		this.title = title;
	}

}
