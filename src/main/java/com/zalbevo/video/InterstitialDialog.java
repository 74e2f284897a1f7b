/*
 * Dialog that shows a looping interstitial. show builds a frame with a VideoView and a close
 * control, then plays the first item. Each completion starts the next item's cached file, wrapping
 * at the end of the list. Dismissing stops playback and tells the listener. The video folder is
 * read once when the dialog is built.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

/** Plays the given items' cached videos one after another, in a loop, until closed. */
final class InterstitialDialog extends Dialog implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		DialogInterface.OnDismissListener {
	private final String videoFolder;
	private VideoView video;
	private List<InterstitialItem> items;
	private ScreenOrientationTpye orientation;
	private InterstitialAdListener listener;
	/**
	 * Counts plays; taken modulo the item count to pick the next item.
	 */
	private int next;

	InterstitialDialog(Activity activity, InterstitialAd ad) {
		super(activity);
		// Files are found as this folder plus the item's name, as the download service stores
		// them.
		videoFolder = PrefsUtil.getString(ad.context, "video_download");
	}

	void show(List<InterstitialItem> items, ScreenOrientationTpye orientation, InterstitialAdListener listener) {
		this.items = items;
		this.orientation = orientation;
		this.listener = listener;
		FrameLayout root = new FrameLayout(getContext());
		video = new VideoView(getContext());
		video.setOnCompletionListener(this);
		root.addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		TextView close = new TextView(getContext());
		close.setText("X");
		close.setPadding(30, 30, 30, 30);
		close.setOnClickListener(this);
		root.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);
		// Set before showing so any dismissal, by the close control or by cancelling, stops the
		// video and reports onAdDismissed.
		setOnDismissListener(this);
		// Playback is started before the dialog is shown.
		playNext();
		show();
		listener.onAdPresent();
	}

	private void playNext() {
		// With three items next runs 0, 1, 2, 3 and picks items 0, 1, 2, 0; the list must not be
		// empty, as the modulo would divide by zero.
		InterstitialItem item = items.get(next++ % items.size());
		video.setVideoPath(videoFolder
				+ (orientation == ScreenOrientationTpye.LANDSCAPE ? item.landscapeVideoName : item.portraitVideoName));
		video.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playNext();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops playback however the dialog was dismissed.
		video.stopPlayback();
		listener.onAdDismissed();
	}
}
