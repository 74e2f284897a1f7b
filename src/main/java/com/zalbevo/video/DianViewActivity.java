/*
 * Full-screen player for one cached video ad, opened with placement and ad ids in its Intent.
 * onCreate finds the ad's play listener through DianViewAdManager. It then builds a black frame
 * with a surface, a close control and, for video placements, a skip control, and prepares and
 * starts the player from the cached file. The completion, error and destroy callbacks then report
 * to that listener. The completed and failed flags decide what onDestroy still reports.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

/**
 * Plays the cached video of extra ad_id for extra placement_id full screen and reports to the
 * ad's play listener. place_type "video" may be skipped; "rewardVideo" is awarded when it runs to
 * its end.
 */
public class DianViewActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Static so the load tasks can read it; true from a successful start until onDestroy.
	 */
	static boolean playing;
	private final MediaPlayer player = new MediaPlayer();
	private VideoAdPlayListener listener;
	private String placeType;
	private TextView skip;
	/**
	 * Set by onCompletion so onDestroy can tell a finished rewarded play from one closed early.
	 */
	private boolean completed;
	/**
	 * Set by onError so onDestroy reports neither award failure nor close after an error.
	 */
	private boolean failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String placementId = in.getStringExtra("placement_id");
		placeType = in.getStringExtra("place_type");
		// screenOrientationTpye: 1 landscape, 2 portrait
		setRequestedOrientation(in.getIntExtra("screenOrientationTpye", 1) == 2
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// When the placement has no ad yet, this activity becomes the new ad's context along with
		// the manager's current app id.
		listener = DianViewAdManager.getInstance().getVideoAdInstance(this, placementId).getPlayListener();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		root.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		addControl(root, "X", Gravity.TOP | Gravity.RIGHT);
		if ("video".equals(placeType)) {
			// skip stays null for other place types, so onClick can never match it.
			skip = addControl(root, "Skip", Gravity.TOP | Gravity.LEFT);
		}
		setContentView(root);

		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			// prepare is synchronous, so onCreate waits for the file to be read before start.
			player.setDataSource(videoPath(placementId, in.getStringExtra("ad_id")));
			player.prepare();
			player.start();
		} catch (Exception e) {
			// Sends a setup failure down the same path as a player error: the listener hears
			// onVideoPlayError, the activity finishes, and playing stays false.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		// Set only after start succeeded, so a failed setup never marks a play in progress.
		playing = true;
		listener.onVideoPlayBegin();
	}

	private String videoPath(String placementId, String adId) {
		// Looks the ad up by id in the placement's stored list to learn its video name.
		for (AdListResponse.Ad ad : AdJsonParser.parseAdList(AdConfigStore.getAdList(this, placementId)).getAds()) {
			if (ad.getAdId().equals(adId)) {
				// Folder from the video_download setting, plus the lower-cased name, plus .mp4 is
				// the path DianViewService writes; e.g. name Promo gives the folder followed by
				// promo.mp4.
				return PrefsUtil.getString(this, "video_download") + ad.getVideoName().toLowerCase() + ".mp4";
			}
		}
		// null when the id is not in the stored list.
		return null;
	}

	private TextView addControl(FrameLayout root, String text, int gravity) {
		TextView control = new TextView(this);
		control.setText(text);
		control.setTextColor(Color.WHITE);
		control.setPadding(30, 30, 30, 30);
		control.setOnClickListener(this);
		root.addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return control;
	}

	@Override
	public void onClick(View v) {
		// Skip reports onVideoPlaySkip and then closes; the close control only finishes.
		if (v == skip) {
			listener.onVideoPlaySkip();
		}
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The activity stays open after the last frame; when the user closes it, onDestroy sees
		// completed.
		completed = true;
		listener.onVideoPlayComplete();
		// Only rewardVideo placements are awarded; other placements just report completion.
		if ("rewardVideo".equals(placeType)) {
			listener.onVideoPlayAwardSuccess();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		failed = true;
		listener.onVideoPlayError(what, "video cannot play");
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		// Cleared whatever happened, so the next play starts from false.
		playing = false;
		// A failed play reports only its error.
		if (!failed) {
			// A rewarded play closed before its end reports award failure before the close;
			// skipped or closed video placements get only the close.
			if (!completed && "rewardVideo".equals(placeType)) {
				listener.onVideoPlayAwardFail();
			}
			listener.onVideoPlayClose();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface appears after onCreate has already started the player, so the display is
		// attached once it exists.
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
