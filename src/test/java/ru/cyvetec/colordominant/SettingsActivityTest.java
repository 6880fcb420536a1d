/*
 * Checks that the settings screen shows the stored colour count and speed switch and saves changes
 * to them. A fresh launch then reads them back into Utils, where they set the preview size and the
 * palette length. The pro button test only inspects the store intent that the screen starts.
 */
package ru.cyvetec.colordominant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.Test;

public class SettingsActivityTest extends AppTest {

    @Test
    public void savedSettingsAreReadBackAndUsed() throws Exception {
        // A stored count of 4 must show in the picker, whose top value is 10.
        prefs().edit().putInt("numberColors", 4).commit();
        MainActivity main = launch();
        select(main, R.id.action_settings);
        SettingsActivity a = next(main, SettingsActivity.class);
        NumberPicker picker = a.findViewById(R.id.numberPicker);
        Switch speed = a.findViewById(R.id.switch_mode);
        assertEquals(4, picker.getValue());
        assertEquals(10, picker.getMaxValue());
        assertFalse(speed.isChecked());

        picker.setValue(2);
        speed.setChecked(true);
        // Saving leaves the screen open; only the action mode's close button finishes it.
        a.getWindow().getDecorView().findViewById(R.id.action_save).performClick();
        assertEquals("Settings saved", toast());
        assertFalse(a.isFinishing());
        a.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        assertTrue(a.isFinishing());

        // Statics are reset so that only the launch can bring back 2 and true from the
        // preferences.
        resetStatics();
        launch();
        assertEquals(2, Utils.colors_number);
        assertTrue(Utils.speed);
        // A landscape photo now gets the 32x16 preview, and the palette at most two colours.
        Bitmap preview = Utils.createPreview(Uri.fromFile(image("wide.png", 100, new int[]{Color.RED, Color.GREEN, Color.BLUE}, new int[]{80, 70, 50})), app);
        // The 200-pixel-wide photo comes back a quarter as wide.
        assertEquals(50, preview.getWidth());
        PngUtils utils = new PngUtils();
        utils.init(preview);
        // With colors_number at 2, the palette holds two colours taken from three stripes.
        assertEquals(2, utils.ret.length);
    }

    @Test
    public void proButtonOpensStorePage() throws Exception {
        SettingsActivity a = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.pro).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The store link names the pro package in its id parameter.
        assertEquals("ru.cyvetec.colordominant_pro", view.getData().getQueryParameter("id"));
    }
}
