/*
 * Caches the hot-word TextView of a grid cell, stored as the cell's tag.
 */
package com.solleto.market.fragment;

import android.widget.TextView;

class HotwordViewHolder {
	
	TextView label;

}
