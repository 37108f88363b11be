/*
 * Holds one row title for the essence list, with its owning fragment.
 */
package com.solleto.market.fragment;

class EssenceItem {
	
	final EssenceListFragment owner;
	public String title;
	
	public EssenceItem(EssenceListFragment owner, String title) {
		this.owner = owner;
		this.title = title;
	}

}
