/*
 * Holds one row title for the free list, with its owning fragment.
 */
package com.solleto.market.fragment;

class FreeItem {
	
	final FreeListFragment owner;
	public String title;
	
	public FreeItem(FreeListFragment owner, String title) {
		this.owner = owner;
		this.title = title;
	}

}
