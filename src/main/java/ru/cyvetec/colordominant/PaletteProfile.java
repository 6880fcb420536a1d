package ru.cyvetec.colordominant;

/**
 * A saved palette; the lists only name it as their element type, since the palettes themselves are
 * read from the "color_dominant" preferences.
 */
public class PaletteProfile {
}
