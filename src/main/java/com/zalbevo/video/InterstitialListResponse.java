/*
 * Parsed interstitial list: a status, the items and the server's message; a parse failure is
 * carried as status 0 with the error text as message.
 */
package com.zalbevo.video;

import java.util.List;

final class InterstitialListResponse {
	private final int status;
	/**
	 * null when the answer had no items array, even with status 1.
	 */
	private final List<InterstitialItem> items;
	private final String message;

	InterstitialListResponse(int status, List<InterstitialItem> items, String message) {
		this.status = status;
		this.items = items;
		this.message = message;
	}

	/** 1 when the server has ads for the placement. */
	int getStatus() {
		return status;
	}

	List<InterstitialItem> getItems() {
		return items;
	}

	String getMessage() {
		return message;
	}
}
