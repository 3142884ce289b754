/*
 * Only the start of a drag is forwarded; MySeekBar drops stop and progress events.
 */
package com.v2.webservice;

/**
 * MySeekBar的回调：用户开始拖动滑块时调用。
 */
public interface SeekBarListener {
	void onStartTracking();
}
