/*
 * Marks a type that can be triggered through one no-argument load() call that returns nothing.
 */
package com.solleto.market.base;

public interface Loadable {
	public void load();
}
