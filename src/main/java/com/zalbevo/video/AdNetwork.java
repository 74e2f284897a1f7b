package com.zalbevo.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP to the ad server named by the manifest meta-data dianview_ad_server. Work runs on a
 * background executor; results reach the ads through their Handlers.
 */
final class AdNetwork {
	/**
	 * A cached pool gives each task its own thread, so a long video download never holds up a
	 * track id or config request.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	interface Callback {
		void onSuccess(String json);

		void onFailure(int errCode, String errMsg);
	}

	static void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * An HTTP error status makes getInputStream throw, so callers see it as an IOException.
	 */
	static InputStream open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		return connection.getInputStream();
	}

	/**
	 * Copies until end of stream. Closes neither stream; both stay the caller's to close.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/** Asks the server for a track id (both the video ads and the interstitials have one). */
	static String getTrackId(Context context, String appId, boolean highPriority) throws Exception {
		// The reply must be a JSON object with track_id, or JSONException reaches the caller.
		return AdJsonParser.getValue(get(context, "track.json", "app_id", appId,
				"priority", highPriority ? "high" : "normal"), "track_id");
	}

	/** GETs path under the server address, params given as name, value pairs. */
	static String get(Context context, String path, String... params) throws Exception {
		// The server value is joined to path as is, so it must end with "/": ".../api/" gives
		// ".../api/track.json".
		String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("dianview_ad_server");
		Uri.Builder uri = Uri.parse(server + path).buildUpon();
		// params must come in name, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			uri.appendQueryParameter(params[i], params[i + 1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = open(uri.toString())) {
			copy(in, out);
		}
		// The reply is decoded as UTF-8 whatever the response headers say.
		return out.toString("UTF-8");
	}

	/**
	 * Short form that always asks for the interstitial config, tagged "interstitial".
	 */
	static void requestConfig(Context context, String appId, String placementId, String trackId, Callback callback) {
		requestConfig(context, appId, placementId, trackId, "interstitial", false, callback);
	}

	/** Fetches the video config of the placement, or the interstitial config when video is false. */
	static void requestConfig(final Context context, final String appId, final String placementId,
			final String trackId, final String requestTag, boolean video, final Callback callback) {
		// A video placement p1 uses "config/p1.json". All interstitial placements share one config
		// path.
		final String path = video ? "config/" + placementId + ".json" : "interstitial/config.json";
		execute(new Runnable() {
			@Override
			public void run() {
				String json;
				try {
					json = get(context, path, "app_id", appId, "placement_id", placementId, "track_id", trackId,
							"tag", requestTag);
				} catch (Exception e) {
					// Code 2 marks a failed request; callbacks use 3 for unreadable data. Both
					// callbacks run on the executor thread, not the main thread.
					callback.onFailure(2, e.toString());
					return;
				}
				callback.onSuccess(json);
			}
		});
	}
}
