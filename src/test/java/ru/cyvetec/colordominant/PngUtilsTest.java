package ru.cyvetec.colordominant;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class PngUtilsTest extends AppTest {
    static final int NEAR_RED = 0xFFFA0000;

    /** Red on 40% of the pixels, a red close to it on 30%, blue on 29% and green on 1%. */
    static Set<Integer> dominant(int number) {
        Bitmap b = stripes(100, new int[]{Color.RED, NEAR_RED, Color.BLUE, Color.GREEN}, new int[]{40, 30, 29, 1});
        Utils.colors_number = number;
        PngUtils utils = new PngUtils();
        utils.init(b);
        Set<Integer> found = new TreeSet<>();
        Arrays.stream(utils.ret).forEach(m -> found.add(m.color));
        return found;
    }

    @Test
    public void dropsRareColoursThenMergesNearestIntoCommonest() {
        // The threshold pass drops green (under 2% of the pixels) and leaves the three others.
        assertEquals(new TreeSet<>(Arrays.asList(Color.RED, NEAR_RED, Color.BLUE)), dominant(3));
        // The merge then folds the near red into red, which has more pixels.
        assertEquals(new TreeSet<>(Arrays.asList(Color.RED, Color.BLUE)), dominant(2));
    }

    @Test
    public void distanceIsTheSameEitherWayRound() {
        PngUtils utils = new PngUtils();
        assertEquals(Math.sqrt(162308), utils.colorDifference(Color.RED, Color.BLACK), 1e-9);
        assertEquals(Math.sqrt(162308), utils.colorDifference(Color.BLACK, Color.RED), 1e-9);
        assertEquals(Utils.colorDifference(Color.BLUE, Color.YELLOW), utils.colorDifference(Color.YELLOW, Color.BLUE), 1e-9);
    }
}
