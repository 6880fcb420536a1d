/*
 * Pins the results of Utils' colour-space conversions, colour distance, range mapping, sample-size
 * choice and swatch building, using fixed inputs. Expected values are written as the arithmetic
 * that yields them, which is why the tolerances are small.
 */
package ru.cyvetec.colordominant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;

public class UtilsTest extends AppTest {

    @Test
    public void colourConversionsGiveTheirStatedResults() {
        float[] hsv = new float[3];
        Utils.RGBtoHSV(0, 255, 0, hsv);
        // RGBtoHSV gives hue as a fraction of a turn and saturation and value from 0 to 1, while
        // HSVtoRGB below takes degrees and percentages; an output array shorter than three makes
        // RGBtoHSV return false.
        assertArrayEquals(new float[]{1f / 3, 1, 1}, hsv, 1e-6f);
        assertFalse(Utils.RGBtoHSV(0, 255, 0, new float[2]));

        int[] rgb = new int[3];
        Utils.HSVtoRGB(new float[]{120, 100, 100}, rgb);
        assertArrayEquals(new int[]{0, 255, 0}, rgb);
        Utils.HSVtoRGB(new float[]{400, 150, -5}, rgb);
        // A hue of 400, saturation of 150 and value of -5 together give black.
        assertArrayEquals(new int[]{0, 0, 0}, rgb);

        // A red of 0x112 contributes only its low byte, 0x12.
        assertEquals(0x12FF34, Utils.RGBtoInt(new int[]{0x112, 0xFF, 0x34}));
        // Both conversions return colours without the alpha byte, and for green each undoes the
        // other.
        assertEquals(0x00FFFF, Utils.rgb2ryb(Color.GREEN));
        assertEquals(0x00FF00, Utils.ryb2rgb(0x00FFFF));

        assertEquals(120 + 15 * 10 / 21.0, Utils.hsvToRyb(70), 1e-4);
        assertEquals(345 + 15 * 11 / 31.0, Utils.hsvToRyb(340), 1e-4);
        assertEquals(0, Utils.hsvToRyb(360), 0);
        assertEquals(60, Utils.rybToHsv(120), 0);
        assertEquals(150, Utils.mapRange(5, 0, 10, 100, 200), 0);
        assertEquals(764.8, Utils.colorDifference(Color.BLACK, Color.WHITE), 0.05);
    }

    @Test
    public void sizesAndSwatches() throws Exception {
        BitmapFactory.Options big = new BitmapFactory.Options();
        big.outWidth = 4000;
        big.outHeight = 3000;
        // A 4000x3000 photo asked for at 64x32 is sampled by 32; a request larger than the photo
        // keeps a sample size of 1.
        assertEquals(32, Utils.calculateInSampleSize(big, 64, 32));
        assertEquals(1, Utils.calculateInSampleSize(big, 5000, 5000));

        // A 64x32 request for a 4:3 photo becomes 42x32, so a 400x300 photo is sampled by 8.
        Bitmap photo = Utils.reduceResolution(image("photo.png", 300, new int[]{Color.RED}, new int[]{400}).getPath(), 64, 32);
        assertEquals(50, photo.getWidth());

        LinearLayout row = Utils.addPalette(app, new int[]{0xFF3366CC, Color.BLACK}, new LinearLayout(app), true, 0);
        assertEquals("3366CC", ((Button) row.getChildAt(0)).getText().toString());
        assertEquals("000000", ((Button) row.getChildAt(1)).getText().toString());
        // With false, the label is decimal RGB: 0x33, 0x66 and 0xCC read 51,102,204.
        assertEquals("51,102,204", ((Button) Utils.addPalette(app, new int[]{0xFF3366CC}, new LinearLayout(app), false, 1).getChildAt(0)).getText().toString());
    }
}
