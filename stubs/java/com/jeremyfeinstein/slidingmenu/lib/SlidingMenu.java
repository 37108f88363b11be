/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves; only the members this app calls. The content fills the view, and a menu that is shown
 * lies over the content's left side (the menu) or right side (the secondary menu). There are no
 * drag gestures, so the touch mode has nothing to act on.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;

	private int mode = LEFT;
	private View menu;
	private View secondaryMenu;
	private Drawable secondaryShadow;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setContent(View content) {
		addView(content, 0);
	}

	public void setMenu(int layoutRes) {
		menu = addMenu(layoutRes, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu = addMenu(layoutRes, Gravity.RIGHT);
	}

	private View addMenu(int layoutRes, int gravity) {
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		view.setVisibility(GONE);
		addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
		return view;
	}

	/** LEFT leaves only the left menu; LEFT_RIGHT allows the secondary menu too. */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == LEFT && secondaryMenu != null) {
			secondaryMenu.setVisibility(GONE);
		}
	}

	/** Without drag gestures there is no touch mode to apply. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		secondaryShadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(secondaryMenu);
		}
	}

	public void showContent() {
		show(null);
	}

	public void toggle() {
		if (menu != null && menu.getVisibility() == VISIBLE) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void show(View shown) {
		for (View view : new View[] { menu, secondaryMenu }) {
			if (view != null) {
				view.setVisibility(view == shown ? VISIBLE : GONE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow falls on the content beside the open secondary menu.
		if (secondaryShadow != null && secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE) {
			int right = secondaryMenu.getLeft();
			secondaryShadow.setBounds(right - secondaryShadow.getIntrinsicWidth(), 0, right, getHeight());
			secondaryShadow.draw(canvas);
		}
	}
}
