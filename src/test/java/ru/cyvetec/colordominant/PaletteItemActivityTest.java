/*
 * Follows a photo from the list screen's pick button into the palette screen, then checks the
 * colour extraction and the swatch editing, titling, saving and sharing built on it. pick() writes
 * a 100x40 image of three flat colours, grants the storage permission, answers the picker intent
 * with the file's Uri and opens the activity that the list started. The extraction fills
 * Utils.gScheme off the main thread, so each test waits for it before touching swatches. The error
 * tests build PaletteItemActivity directly from an empty or unreadable intent. The sharing tests
 * capture what the content resolver is given.
 */
package ru.cyvetec.colordominant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PaletteItemActivityTest extends AppTest {
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.YELLOW};
    MainActivity main;
    File photo;

    /** Picks a photo of three flat colour areas from the list screen and opens the palette screen on it. */
    PaletteItemActivity pick() throws Exception {
        // Widths of 50, 30 and 20 over 100 columns give red, blue and yellow one half, three
        // tenths and one fifth of the pixels.
        photo = image("flat.png", 40, COLORS, new int[]{50, 30, 20});
        main = launch();
        // The permission is granted before the tap, so the button starts the picker at once
        // instead of asking for access as it does in pickBranches.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.fab).performClick();
        Intent pickIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PaletteItemActivity a = next(main, PaletteItemActivity.class);
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
        // that results posted from the worker arrive; it stops as soon as gScheme has entries.
        for (int i = 0; i < 500 && Utils.gScheme.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        return a;
    }

    static TextView swatch(Activity a, int i) {
        return (TextView) ((LinearLayout) a.findViewById(R.id.base_profile_l)).getChildAt(i);
    }

    @Test
    public void picksPhotoAndShowsItsColours() throws Exception {
        PaletteItemActivity a = pick();
        // The list screen passes the picked file's path on as the img_path extra.
        assertEquals(photo.getPath(), a.getIntent().getStringExtra("img_path"));
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.header)).getDrawable()).getBitmap());
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.base_profile_l)).getChildCount());
        for (int i = 0; i < 3; i++) {
            int color = Utils.gScheme.get(i);
            // Each area is flat, so every extracted colour equals one of the three exactly; their
            // order is not checked.
            assertTrue(Arrays.stream(COLORS).anyMatch(c -> c == color));
            // The label drops alpha and uses upper-case hex, so red, 0xFFFF0000, reads FF0000.
            assertEquals(String.format("%06X", color & 0xFFFFFF), swatch(a, i).getText().toString());
        }
        // The progress dialog is closed once the colours are shown.
        assertFalse(a.mDialog.isShowing());
    }

    @Test
    public void pickBranches() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.fab).performClick();
        // Without the permission, the tap asks for storage access, and a denial shows Error.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Error", toast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.fab).performClick();
        // A cancelled picker result shows No image selected instead of opening the palette screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("No image selected", toast());
    }

    @Test
    public void editsSwatchByHexCode() throws Exception {
        PaletteItemActivity a = pick();
        int second = Utils.gScheme.get(1);
        swatch(a, 0).performClick();
        // Lower-case input is accepted and shown in upper case.
        answerDialog("00ff00");
        assertEquals(Color.GREEN, (int) Utils.gScheme.get(0));
        assertEquals("00FF00", swatch(a, 0).getText().toString());

        swatch(a, 1).performClick();
        // A five-digit code is rejected, and the second swatch keeps its colour.
        answerDialog("12345");
        assertEquals(second, (int) Utils.gScheme.get(1));
    }

    @Test
    public void titlesPalette() throws Exception {
        PaletteItemActivity a = pick();
        select(a, R.id.action_title);
        answerDialog("Sea");
        assertEquals("Sea", a.getSupportActionBar().getTitle().toString());
        select(a, R.id.action_title);
        // A 150-character title is cut to its first 100.
        answerDialog(TextUtils.join("", java.util.Collections.nCopies(150, "x")));
        assertEquals(100, a.getSupportActionBar().getTitle().length());
    }

    @Test
    public void withoutColoursNothingIsSaved() {
        // An intent with no data leaves gScheme empty, so title, save and share each refuse with
        // Nothing to save, and no colors_size key appears.
        PaletteItemActivity a = Robolectric.buildActivity(PaletteItemActivity.class, new Intent()).setup().get();
        assertEquals("No image selected", toast());
        select(a, R.id.action_title);
        answerDialog("Sea");
        assertEquals("Nothing to save", toast());
        select(a, R.id.action_save);
        assertEquals("Nothing to save", toast());
        assertFalse(prefs().contains("colors_size"));
        select(a, R.id.action_share);
        assertEquals("Nothing to save", toast());
    }

    @Test
    public void photoThatCannotBeReadShowsAMessage() throws Exception {
        File text = new File(app.getFilesDir(), "notes.png");
        Files.write(text.toPath(), "not an image".getBytes());
        PaletteItemActivity a = Robolectric.buildActivity(PaletteItemActivity.class, new Intent().setData(Uri.fromFile(text))).setup().get();
        // A file that decodes to no bitmap shows Error and starts no task.
        assertEquals("Error", toast());
        assertNull(a.task);

        // The extraction runs out of memory on its worker thread.
        a.mDialog = new ProgressDialog(a);
        // The dialog is shown first so that its closing by the failed task can be checked.
        a.mDialog.show();
        PaletteItemActivity.ProcessTask task = a.new ProcessTask();
        // PngUtils.init is made to throw, so the task takes its out-of-memory path.
        task.utils = new PngUtils() {
            @Override
            public void init(Bitmap bitmap) {
                throw new OutOfMemoryError();
            }
        };
        // doInBackground runs on a thread of its own; join and then idle let the message it posts
        // to the main looper show its toast.
        Thread worker = new Thread(() -> task.doInBackground(stripes(10, COLORS, new int[]{5, 3, 2})));
        worker.start();
        worker.join();
        idle();
        assertEquals("Not enough memory", toast());
        assertFalse(a.mDialog.isShowing());
    }

    @Test
    public void savesPaletteOnTopOfList() throws Exception {
        // One older entry makes the new palette land at index 1, which raises colors_size to 2.
        prefs().edit().putInt("colors_size", 1).putString("colors_0", String.valueOf(Color.BLACK)).commit();
        PaletteItemActivity a = pick();
        select(a, R.id.action_title);
        answerDialog("Sea");
        select(a, R.id.action_save);
        assertEquals("Palette saved", toast());
        assertEquals(2, prefs().getInt("colors_size", 0));
        // Colours are stored as decimal ints joined by commas.
        assertEquals(TextUtils.join(",", Utils.gScheme), prefs().getString("colors_1", ""));
        assertEquals(photo.getPath(), prefs().getString("path_1", ""));
        assertEquals("Sea", prefs().getString("title_1", ""));

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        RecyclerView rv = main.findViewById(R.id.rv);
        // The list runs newest first, so the new entry is at position 0 once the list reloads.
        assertEquals("Sea", ((RVAdapter.PaletteViewHolder) rv.findViewHolderForAdapterPosition(0)).paletteTitle.getText().toString());
    }

    @Test
    public void sharesStripesUnderHeaderPhoto() throws Exception {
        PaletteItemActivity a = pick();
        swatch(a, 0).performClick();
        // Changing swatch 0 to green lets the bottom stripe be told apart from the photo's red.
        answerDialog("00FF00");
        // The picture store keeps the JPEG that MediaStore.insertImage writes to its first entry.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        Uri entry = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(app.getContentResolver()).registerOutputStream(entry, stored);
        select(a, R.id.action_share);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(entry, send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap shared = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        // The top-left pixel comes from the photo, whose left half is red; the bottom-left pixel
        // comes from the first colour stripe, which is now green.
        assertNear(Color.RED, shared.getPixel(2, 2));
        assertNear(Color.GREEN, shared.getPixel(2, shared.getHeight() - 3));
    }

    @Test
    public void sharesFromPicturesFolderWhenMediaStoreFails() throws Exception {
        PaletteItemActivity a = pick();
        // Opening the picture store's first entry fails, so sharing falls back to a file.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), () -> {
            throw new SecurityException("The picture store is not available");
        });
        select(a, R.id.action_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The fallback writes exactly one image into the app's external Pictures folder and shares
        // it through a content Uri that the resolver can read.
        assertEquals(1, a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(shared)));
    }

    /**
     * Each channel may differ by up to 15 because JPEG is lossy; the failure message gives the
     * actual colour in hex.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }
}
