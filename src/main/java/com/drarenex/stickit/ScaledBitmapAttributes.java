/*
 * Immutable holder pairing a width and height with a scale factor, all floats.
 */
package com.drarenex.stickit;

public class ScaledBitmapAttributes {
	public final float Width;
	public final float Height;
	public final float Scale;

	public ScaledBitmapAttributes(float width, float height, float scale) {
		this.Width = width;
		this.Height = height;
		this.Scale = scale;
	}
}
