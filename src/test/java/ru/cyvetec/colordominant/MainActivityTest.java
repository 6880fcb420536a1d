package ru.cyvetec.colordominant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class MainActivityTest extends AppTest {

    RVAdapter.PersonViewHolder card(MainActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv);
        return (RVAdapter.PersonViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsSavedPalettesNewestFirst() throws Exception {
        File photo = image("photo.png", 20, new int[]{Color.RED}, new int[]{20});
        prefs().edit().putInt("colors_size", 2)
                .putString("colors_0", Color.RED + "," + Color.GREEN).putString("path_0", photo.getPath()).putString("title_0", "first")
                .putString("colors_1", String.valueOf(Color.BLUE)).putString("title_1", "second").commit();
        MainActivity a = launch();

        RVAdapter.PersonViewHolder top = card(a, 0);
        assertEquals("second", top.paletteTitle.getText().toString());
        assertEquals(View.GONE, top.palettePhoto.getVisibility());
        assertEquals(View.GONE, top.editBtn.getVisibility());
        assertEquals("0000FF", ((Button) top.colorsLayout.getChildAt(0)).getText().toString());

        RVAdapter.PersonViewHolder bottom = card(a, 1);
        assertEquals("first", bottom.paletteTitle.getText().toString());
        assertEquals(View.VISIBLE, bottom.editBtn.getVisibility());
        assertNotNull(((BitmapDrawable) bottom.palettePhoto.getDrawable()).getBitmap());
        assertEquals(2, bottom.colorsLayout.getChildCount());
        assertEquals("", ((TextView) bottom.colorsLayout.getChildAt(0)).getText().toString());

        assertEquals("Settings", item(a, R.id.action_settings).getTitle().toString());
    }
}
