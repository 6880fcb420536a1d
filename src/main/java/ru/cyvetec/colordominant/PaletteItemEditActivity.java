package ru.cyvetec.colordominant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * The palette screen opened on saved entry N, N being the intent's type. It shows path_N, colors_N
 * and title_N without running the extraction, and saving writes that same entry back.
 */
public class PaletteItemEditActivity extends PaletteItemActivity {
    int index = 0;

    /**
     * PaletteItemActivity.onCreate hands the launching intent here, which loads the saved entry in
     * place of a picked image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RESULT_LOAD_IMAGE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        index = Integer.parseInt(data.getType());
        SharedPreferences mSettings = getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);

        // The photo is read as RVAdapter reads it: as a Uri first, then as a plain file path.
        String path = mSettings.getString("path_" + index, "");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap bitmap = Utils.reduceResolution(Uri.parse(path), metrics.widthPixels, metrics.heightPixels, this);
        if (bitmap == null) {
            bitmap = Utils.reduceResolution2(path, metrics.widthPixels, metrics.heightPixels, this);
        }
        ((ImageView) findViewById(R.id.header)).setImageBitmap(bitmap);

        Utils.gScheme.clear();
        for (String color : mSettings.getString("colors_" + index, "").split(",")) {
            Utils.gScheme.add(Integer.parseInt(color));
        }
        title = mSettings.getString("title_" + index, "");
        if (!title.isEmpty()) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // No task runs here; updateUI still closes the progress dialog, so it gets one unshown.
        mDialog = new ProgressDialog(this);
        updateUI();
    }

    /**
     * Writes the colours and title back to entry N; the number of entries stays.
     */
    @Override
    public void onAddPalette(View view) {
        SharedPreferences.Editor editor = getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("colors", Utils.gScheme.toString());
        editor.putString("colors_" + index, TextUtils.join(",", Utils.gScheme));
        if (!title.isEmpty()) {
            editor.putString("title_" + index, title);
        }
        editor.apply();
        Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_save_text), Toast.LENGTH_LONG).show();
    }
}
