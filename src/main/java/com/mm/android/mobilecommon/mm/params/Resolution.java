package com.mm.android.mobilecommon.mm.params;

/**
 * A video frame size in pixels, fixed at construction.
 */
public class Resolution {

	private int width;
	private int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean equals(int width, int height) {
		return this.width == width && this.height == height;
	}
}
