/*
 * Orientation choices; InterstitialDialog plays landscape videos only for LANDSCAPE.
 */
package com.zalbevo.video;

public enum ScreenOrientationTpye {
	AUTO, LANDSCAPE, PORTRAIT
}
