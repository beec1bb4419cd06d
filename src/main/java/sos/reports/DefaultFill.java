/*
 * Describes a fill as a direction plus parallel arrays of colors, offsets and absolute flags, with
 * one entry per color stop. The public array constructor checks that the lengths agree and the
 * direction is allowed, then copies each entry into fresh arrays. The single-color constructor
 * makes two identical stops at offsets 0 and 1. equals reads the other side only through Fill
 * accessors, so it can match another Fill class with the same stops.
 */
package sos.reports;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.SwingConstants;

public class DefaultFill implements Fill, Serializable {
	/**
	 * One of the SwingConstants compass values accepted by the array constructor, or EAST by
	 * default.
	 */
	private int direction;
	private Color[] colors;
	private double[] offsets;
	private boolean[] absolute;

	/**
	 * Package-only constructor for a fill with no color stops and direction EAST.
	 */
	DefaultFill() {
		this.direction = SwingConstants.EAST;
		this.colors = new Color[0];
		this.offsets = new double[0];
		this.absolute = new boolean[0];
	}
	
	public DefaultFill(Color color) {
		this.direction = SwingConstants.EAST;
		this.colors = new Color[] { color, color };
		this.offsets = new double[] { 0.0d, 1.0d };
		this.absolute = new boolean[] { true, true };
	}

	public DefaultFill(Color startColor, Color endColor, int direction) {
		this(new Color[] { startColor, endColor }, new double[] { 0.0d, 1.0d }, new boolean[] { true, true }, direction);
	}
	
	public DefaultFill(Color[] colors, double[] offsets, boolean[] absolute, int direction) {
		if (colors.length != offsets.length || colors.length != absolute.length) {
			throw new IllegalArgumentException();
		}
		// Only the directions NORTH_EAST, EAST, SOUTH_EAST and SOUTH are accepted.
		if (direction != SwingConstants.EAST && direction != SwingConstants.SOUTH
				&& direction != SwingConstants.SOUTH_EAST && direction != SwingConstants.NORTH_EAST) {
			throw new IllegalArgumentException();
		}
		this.direction = direction;
		// Fresh arrays, so later changes to the caller's arrays do not alter this fill;
		// Utility.checkNull is applied to each color, and offsets are copied without a range
		// check.
		this.colors = new Color[colors.length];
		this.offsets = new double[colors.length];
		this.absolute = new boolean[colors.length];
		for (int i = 0; i < colors.length; i++) {
			Color c = colors[i];
			Utility.checkNull(c);
			double o = offsets[i];
			this.colors[i] = c;
			this.offsets[i] = o;
			this.absolute[i] = absolute[i];
		}
	}
	public int getColorCount() {
		return colors.length;
	}
	public int getDirection() {
		return direction;
	}
	public Color getColor(int ix) {
		return colors[ix];
	}
	public boolean isAbsolute(int ix) {
		return absolute[ix];
	}
	public double getOffset(int ix) {
		return offsets[ix];
	}
	public boolean equals(Object o) {
		if (!(o instanceof Fill)) {
			return false;
		}
		Fill f = (Fill) o;
		if (direction != f.getDirection()) {
			return false;
		}
		if (colors.length != f.getColorCount()) {
			return false;
		}
		for (int i = 0; i < colors.length; i++) {
			if (!colors[i].equals(f.getColor(i))) {
				return false;
			}
			if (offsets[i] != f.getOffset(i)) {
				return false;
			}
			if (absolute[i] != f.isAbsolute(i)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each color's hash is scaled by its offset and the total, cast back to int, is multiplied by
	 * direction; the absolute flags are ignored. For offsets 0 and 1 only the second color counts:
	 * its hash h gives h times EAST, which is 3.
	 */
	public int hashCode() {
		int result = 0;
		for (int i = 0; i < colors.length; i++) {
			result += colors[i].hashCode() * offsets[i];
		}
		return result * direction;
	}
}
