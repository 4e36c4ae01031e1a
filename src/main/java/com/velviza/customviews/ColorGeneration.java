package com.velviza.customviews;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks colours from a fixed palette, for example the background of a letter avatar.
 * {@link #MATERIAL} holds the material design 500 shades.
 */
public class ColorGeneration {

	/** The material design palette. */
	public static final ColorGeneration MATERIAL = new ColorGeneration(Arrays.asList(
			0xFFF44336, // red
			0xFFE91E63, // pink
			0xFF9C27B0, // purple
			0xFF673AB7, // deep purple
			0xFF3F51B5, // indigo
			0xFF2196F3, // blue
			0xFF03A9F4, // light blue
			0xFF00BCD4, // cyan
			0xFF009688, // teal
			0xFF4CAF50, // green
			0xFF8BC34A, // light green
			0xFFFF9800, // orange
			0xFFFF5722, // deep orange
			0xFF795548, // brown
			0xFF607D8B  // blue grey
	));

	private final List<Integer> colors;
	private final Random random = new Random();

	private ColorGeneration(List<Integer> colors) {
		this.colors = colors;
	}

	/** Returns a colour of the palette chosen at random; each call may give a different one. */
	public int getRandomColor() {
		return colors.get(random.nextInt(colors.size()));
	}
}
