/*
 * A dialog built from the dialog_factory layout with the dialog style. The constructor looks up
 * its title, icon, message, content area, two buttons, bars and scroll view, and exposes them as
 * public fields that callers can change directly. The button setters choose the left or right
 * button by comparing the given id with btn_left and btn_right. Any other id is ignored. The
 * setTitle overrides write into the layout's own title view, and show() logs failures instead of
 * throwing.
 */
package com.solleto.market.config;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solleto.market.R;

public class DialogFactory extends Dialog {

	public Context context;
	public LayoutInflater inflater;
	public TextView titleView;
	public ImageView titleIcon;
	public TextView messageView;
	public LinearLayout contentContainer;
	public Button leftButton;
	public Button rightButton;
	public View divider;
	public LinearLayout buttonBar;
	public LinearLayout titleBar;
	public LinearLayout contentLayout;
	public ScrollView scrollView;

	public DialogFactory(Context context) {
		super(context, R.style.dialog);

		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.dialog_factory);
		this.context = context;
		inflater = getLayoutInflater();

		titleView = (TextView) findViewById(R.id.dialog_factory_title);
		titleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		messageView = (TextView) findViewById(R.id.dialog_factory_msg);
		contentContainer = (LinearLayout) findViewById(R.id.dialog_factory_content);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		// The divider is inflated with no parent, so it stays detached until a caller adds it to a
		// layout.
		divider = inflater.inflate(R.layout.divider, null);

		buttonBar = (LinearLayout) findViewById(R.id.btns_bar);
		titleBar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content);
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		// Taps outside the dialog do not close it, but the back key still can, because the dialog
		// stays cancelable.
		this.setCanceledOnTouchOutside(false);
	}

	public DialogFactory(Context context, CharSequence title,
			CharSequence message) {
		// Chaining to the base constructor first makes sure titleView and messageView exist before
		// the title and message are written.
		this(context);
		this.setTitle(title);
		setMessage(message);
	}



	/**
	 * 设置标题栏可见性
	 * 
	 * @param visible
	 *            true可见 false不可见
	 */
	public void setTitleBarVisible(boolean visible) {
		if (visible) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮单击监听
	 * 
	 * @param buttonId
	 *            按钮ID R.id.btn_left 或 R.id.btn_right
	 * @param l
	 *            单击监听器
	 */
	public void setButtonClickListener(int buttonId,
			android.view.View.OnClickListener l) {
		 if (buttonId == R.id.btn_left) {
			leftButton.setOnClickListener(l);
		} else if (buttonId == R.id.btn_right) {
			rightButton.setOnClickListener(l);
		}
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param buttonId
	 *            按钮ID R.id.btn_left 或 R.id.btn_right
	 * @param text
	 *            按钮文字
	 */
	public void setButtonText(int buttonId, CharSequence text) {
		
		if (buttonId == R.id.btn_left) {
			leftButton.setText(text);
		} else if (buttonId == R.id.btn_right) {
			rightButton.setText(text);
		}
	}

	/**
	 * 设置按钮可见性
	 */
	public void setButtonVisible(int buttonId, boolean visible) {
		if (buttonId == R.id.btn_left) {
			// GONE rather than INVISIBLE, so a hidden button gives up its space in the button bar.
			leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (buttonId == R.id.btn_right) {
			rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置消息文本内容
	 * 
	 * @param msg
	 *            消息文本
	 */
	public void setMessage(CharSequence msg) {
		messageView.setText(msg);
	}



	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void show() {
		// If the window cannot be shown, for example because its activity is finishing, the
		// exception is logged under "DialogFactory" and the dialog simply does not appear.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
	}


}
