/*
 * Holds one row title for the category list, together with its owning fragment.
 */
package com.solleto.market.fragment;

class CategoryItem {
	
	final CategoryListFragment owner;
	public String title;
	
	public CategoryItem(CategoryListFragment owner, String title) {
		this.owner = owner;
		this.title = title;
	}

}
