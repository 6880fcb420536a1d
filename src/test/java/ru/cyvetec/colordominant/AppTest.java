package ru.cyvetec.colordominant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the app's tests share: its preferences, its launcher start, images on disk. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;
    /** The intent that next() started its activity with. */
    Intent started;

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        Utils.gScheme.clear();
        Utils.colors_number = Utils.COLORS_DEFAULT;
        Utils.speed = false;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("color_dominant", 0);
    }

    /** Starts the activity that the manifest names as the launcher. */
    @SuppressWarnings("unchecked")
    MainActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        MainActivity a = (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Starts the activity that the given activity asked for last, with its intent. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        started = shadowOf(from).getNextStartedActivity();
        T a = Robolectric.buildActivity(cls, started).setup().get();
        idle();
        return a;
    }

    /** The action bar's menu item, as the activity's toolbar holds it. */
    static MenuItem item(Activity a, int id) {
        idle();
        return views(a.getWindow().getDecorView(), Toolbar.class).get(0).getMenu().findItem(id);
    }

    /** Selects the menu item as a tap on it in the toolbar does. */
    static void select(Activity a, int id) {
        views(a.getWindow().getDecorView(), Toolbar.class).get(0).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Types text into the latest dialog's field and presses OK. */
    static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A bitmap whose columns take the given colours, each over the given number of columns. */
    static Bitmap stripes(int height, int[] colors, int[] widths) {
        Bitmap b = Bitmap.createBitmap(Arrays.stream(widths).sum(), height, Bitmap.Config.ARGB_8888);
        for (int i = 0, x = 0; i < colors.length; x += widths[i++]) {
            for (int c = x; c < x + widths[i]; c++) for (int y = 0; y < height; y++) b.setPixel(c, y, colors[i]);
        }
        return b;
    }

    /** Writes stripes() as a PNG file. */
    File image(String name, int height, int[] colors, int[] widths) throws IOException {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            stripes(height, colors, widths).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The views below root of the given class, in layout order. */
    static <V extends View> List<V> views(View root, Class<V> cls) {
        List<V> found = new ArrayList<>();
        if (cls.isInstance(root)) found.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }
}
