/*
 * Converts colours kept as "r,g,b" text into AWT Color objects and back, builds CSS-style
 * "rgb(...)" strings and lighter variants; getColor parses and re-serialises, so " 10, 20,30"
 * becomes "rgb(10,20,30)".
 */
package com.telvozo.pos.util;

import java.awt.Color;

/**
 * Colours stored in the settings and the database as "r,g,b".
 */
public class ColorUtils {

    public static String getColor(String rgb) {
        return "rgb(" + getColorText(getColorByString(rgb)) + ")";
    }

    /**
     * Each part is trimmed before parsing; fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and a component outside 0–255 makes Color throw.
     */
    public static Color getColorByString(String rgb) {
        String[] parts = rgb.split(",");
        return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
    }

    /**
     * Lighter variant: each component goes half-way to white.
     */
    public static Color ColorLuminance(Color color) {
        return new Color(lighter(color.getRed()), lighter(color.getGreen()), lighter(color.getBlue()));
    }

    private static int lighter(int component) {
        // Integer division rounds down: 100 becomes 100 + 155/2 = 177, and 255 stays 255.
        return component + (255 - component) / 2;
    }

    public static String getColorText(Color color) {
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }
}
