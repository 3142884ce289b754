/*
 * A SeekBar for D-pad or remote control use that hands focus back to the row that contains it. A
 * centre or Enter press is recorded on key down and acted on at key up. If the press started while
 * this bar had focus and a row is known for the current layout type, the bar stops being focusable
 * and the row takes focus. Left and right keys fall through to SeekBar, which moves the thumb.
 */
package com.v2.webservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * 可用遥控器（方向键）调节的滑动条。所在的行按确认键把焦点交给它，左右键调节数值，
 * 再按确认键把焦点还给所在的行（音量行或帧率行，由setLayoutType选择）。
 */
public class MySeekBar extends SeekBar {
	/** 音量对话框中的滑动条。 */
	private static final int TYPE_VOLUME = 100;
	/** 视频设置对话框中的帧率滑动条。 */
	private static final int TYPE_FRAME_RATE = 102;

	private LinearLayout volumeLayout;
	private RelativeLayout frameRateLayout;
	/**
	 * Must be set to 100 or 102 through setLayoutType; the default 0, or any other value, finds no
	 * row, so centre or Enter never leaves the bar.
	 */
	private int layoutType;
	private boolean enterPressed = false;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVolumeLayout(LinearLayout layout) {
		this.volumeLayout = layout;
	}

	public void setFrameRateLayout(RelativeLayout layout) {
		this.frameRateLayout = layout;
	}

	public void setLayoutType(int type) {
		this.layoutType = type;
	}

	/**
	 * The listener is told when the user starts dragging the thumb.
	 */
	public void setOnSeekBarChangeListener(final SeekBarListener listener) {
		// Overloads the SeekBar method instead of overriding it; each call replaces the previous
		// wrapper, and the listener must not be null.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTracking();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Only a key pressed while this bar has focus returns it; the release of the key that
			// moved focus here from the row is ignored.
			enterPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			View layout = null;
			if (layoutType == TYPE_VOLUME) {
				layout = volumeLayout;
			} else if (layoutType == TYPE_FRAME_RATE) {
				layout = frameRateLayout;
			}
			if (enterPressed && layout != null) {
				enterPressed = false;
				// Focusability is removed so the D-pad cannot move back onto the bar until
				// something calls setFocusable(true) again.
				setFocusable(false);
				setFocusableInTouchMode(false);
				layout.requestFocus();
			}
			// The key up is consumed even when focus stays, so it never reaches SeekBar.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
