/*
 * Play callbacks sent by DianViewActivity: begin, complete, skip, error, award success or failure,
 * and close.
 */
package com.zalbevo.video;

public interface VideoAdPlayListener {
	void onVideoPlayBegin();

	void onVideoPlayComplete();

	void onVideoPlaySkip();

	void onVideoPlayError(int errCode, String errMsg);

	void onVideoPlayAwardSuccess();

	void onVideoPlayAwardFail();

	void onVideoPlayClose();
}
