/*
 * Drives the list screen from the launcher, with palettes written straight into the shared
 * preferences. It then checks what each card shows, how deleting an entry renumbers the keys, and
 * how editing a saved palette writes back to its own index. Cards are read through their view
 * holders. The list is refreshed by handing the launching activity a result for the screen it
 * started.
 */
package ru.cyvetec.colordominant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class MainActivityTest extends AppTest {

    /**
     * Scrolls first and lets the looper run, because the RecyclerView only has a holder for
     * positions it has laid out; a far position would otherwise come back null.
     */
    RVAdapter.PaletteViewHolder card(MainActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.scrollToPosition(position);
        idle();
        return (RVAdapter.PaletteViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsSavedPalettesNewestFirst() throws Exception {
        File photo = image("photo.png", 20, new int[]{Color.RED}, new int[]{20});
        // Entry 0 has empty colours, as read back from the file: a string other than the literal.
        prefs().edit().putInt("colors_size", 3).putString("colors_0", new String(""))
                .putString("colors_1", Color.RED + "," + Color.GREEN).putString("path_1", photo.getPath()).putString("title_1", "first")
                .putString("colors_2", String.valueOf(Color.BLUE)).putString("title_2", "second").commit();
        MainActivity a = launch();

        // The list runs newest first: with colors_size 3, position 0 is index 2, position 1 is
        // index 1 and position 2 is index 0.
        RVAdapter.PaletteViewHolder top = card(a, 0);
        assertEquals("second", top.paletteTitle.getText().toString());
        // Entry 2 has no path_2, so its card hides both the photo and the edit button.
        assertEquals(View.GONE, top.palettePhoto.getVisibility());
        assertEquals(View.GONE, top.editBtn.getVisibility());
        // Blue shows as its six-digit hex code, without the alpha byte.
        assertEquals("0000FF", ((Button) top.colorsLayout.getChildAt(0)).getText().toString());

        RVAdapter.PaletteViewHolder bottom = card(a, 1);
        assertEquals("first", bottom.paletteTitle.getText().toString());
        assertEquals(View.VISIBLE, bottom.editBtn.getVisibility());
        assertNotNull(((BitmapDrawable) bottom.palettePhoto.getDrawable()).getBitmap());
        assertEquals(2, bottom.colorsLayout.getChildCount());
        // The first swatch on the card with a photo carries no text, unlike the hex label on the
        // card without one.
        assertEquals("", ((TextView) bottom.colorsLayout.getChildAt(0)).getText().toString());
        // Index 0's empty colour string yields no swatches at all.
        assertEquals(0, card(a, 2).colorsLayout.getChildCount());

        // The holder that showed no photo, bound again to an entry with one, shows it.
        ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().onBindViewHolder(top, 1);
        assertEquals(View.VISIBLE, top.palettePhoto.getVisibility());
        assertEquals(View.VISIBLE, top.editBtn.getVisibility());

        assertEquals("Settings", item(a, R.id.action_settings).getTitle().toString());
    }

    /** Three saved palettes with photos: index 0 "a" (red), 1 "b" (green), 2 "c" (blue). */
    MainActivity threePalettes() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        SharedPreferences.Editor e = prefs().edit().putInt("colors_size", 3);
        for (int i = 0; i < 3; i++) {
            File photo = image("p" + i + ".png", 20, new int[]{colors[i]}, new int[]{20});
            e.putString("colors_" + i, String.valueOf(colors[i])).putString("path_" + i, photo.getPath()).putString("title_" + i, "abc".substring(i, i + 1));
        }
        e.commit();
        return launch();
    }

    @Test
    public void deletesPaletteAndClosesTheGap() throws Exception {
        MainActivity a = threePalettes();
        // Position 1 is index 1, titled b, so deleting it leaves a and c.
        card(a, 1).deleteBtn.performClick();
        idle();
        assertEquals("Palette deleted", toast());
        assertEquals(2, prefs().getInt("colors_size", 0));
        assertEquals("a", prefs().getString("title_0", ""));
        // Index 2 moves down to 1 and its old keys are removed, so the keys stay numbered from 0
        // to colors_size minus 1.
        assertEquals(String.valueOf(Color.BLUE), prefs().getString("colors_1", ""));
        assertEquals("c", prefs().getString("title_1", ""));
        assertFalse(prefs().contains("colors_2"));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv)).getChildCount());
        // With two entries left, position 0 is now index 1, which holds c.
        assertEquals("c", card(a, 0).paletteTitle.getText().toString());
    }

    @Test
    public void reopensSavedPaletteAndSavesItInPlace() throws Exception {
        MainActivity main = threePalettes();
        // Position 2 is the oldest entry, index 0, so the edit screen is started with type 0.
        card(main, 2).editBtn.performClick();
        PaletteItemEditActivity a = next(main, PaletteItemEditActivity.class);
        assertEquals("0", a.getIntent().getType());
        assertEquals("a", a.getSupportActionBar().getTitle().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.header)).getDrawable()).getBitmap());
        TextView swatch = (TextView) ((LinearLayout) a.findViewById(R.id.base_profile_l)).getChildAt(0);
        assertEquals("FF0000", swatch.getText().toString());

        swatch.performClick();
        answerDialog("FFFF00");
        select(a, R.id.action_title);
        answerDialog("sun");
        select(a, R.id.action_save);
        assertEquals("Palette saved", toast());
        // Yellow replaces red in place, and saving keeps colors_size at 3 instead of adding an
        // entry.
        assertEquals(3, prefs().getInt("colors_size", 0));
        assertEquals(String.valueOf(Color.YELLOW), prefs().getString("colors_0", ""));
        assertEquals("sun", prefs().getString("title_0", ""));

        // started was set by next(); returning a result for it makes the list reload, and position
        // 2 then shows the new title.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals("sun", card(main, 2).paletteTitle.getText().toString());
    }
}
