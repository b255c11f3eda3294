// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Converts between colour ints and CSS "rgba(r, g, b, a)" strings (alpha 0..1).
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import com.mapbox.mapboxsdk.exceptions.ConversionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtils {

    private static final Pattern RGBA = Pattern.compile(
            "rgba?\\s*\\(\\s*([\\d.]+)\\s*,\\s*([\\d.]+)\\s*,\\s*([\\d.]+)\\s*(?:,\\s*([\\d.]+)\\s*)?\\)");

    public static String colorToRgbaString(int color) {
        float alpha = Math.round(Color.alpha(color) / 255f * 1000) / 1000f;
        return "rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", " + alpha + ")";
    }

    /**
     * Reads "rgba(r, g, b, a)" or "rgb(r, g, b)".
     *
     * @throws ConversionException if the string is neither
     */
    public static int rgbaToColor(String value) {
        Matcher matcher = value == null ? null : RGBA.matcher(value.trim());
        if (matcher == null || !matcher.matches()) {
            throw new ConversionException("Not a valid rgb/rgba value");
        }
        float alpha = matcher.group(4) == null ? 1f : Float.parseFloat(matcher.group(4));
        return Color.argb(Math.round(alpha * 255), Math.round(Float.parseFloat(matcher.group(1))),
                Math.round(Float.parseFloat(matcher.group(2))), Math.round(Float.parseFloat(matcher.group(3))));
    }
}
