/*
 * Calls the owning activity's load() on every change notification, running on the handler supplied
 * at construction.
 */
package com.solleto.netframe.activity;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
	final BaseActivity activity;

	public ContentChangeObserver(BaseActivity activity,Handler handler) {
		super(handler);
		this.activity=activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		this.activity.load();
	}
}
