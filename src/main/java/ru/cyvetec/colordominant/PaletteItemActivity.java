/*
 * Shows the image passed in the launching intent, pulls a list of dominant colors out of it on a
 * background task, and draws them as tappable stripes that the user can edit, title, save to
 * preferences or share as an image. The color list lives in the shared vector Utils.gScheme: the
 * background task fills it, updateUI draws from it, and the edit, save and share paths read or
 * change it. Startup runs the image-loading path once by handing the launching intent to
 * onActivityResult, so the intent's data URI must name the image. Menu actions other than settings
 * and title also request an interstitial ad, which is shown as soon as it loads.
 */
package ru.cyvetec.colordominant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class PaletteItemActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd = null;

    /**
     * Request code under which onCreate hands the launching intent to onActivityResult; it is the
     * only code that method acts on.
     */
    public final int RESULT_LOAD_IMAGE = 1000;
    public final int RESULT_PALETTES = 5000;
    /**
     * Spinner shown while the colors are extracted; it is created in onActivityResult and
     * dismissed at the end of updateUI or when extraction runs out of memory.
     */
    ProgressDialog mDialog = null;
    public String currentImg = "";
    ProcessTask task = null;
    /**
     * Palette title set from the title dialog; it becomes the action bar title, the description of
     * the shared image and the saved title_N entry.
     */
    String title = "";
    Intent pickPhoto = null;

    /**
     * Extracts the palette from the bitmap in the background and shows the result
     */
    class ProcessTask extends AsyncTask<Bitmap, Integer, Void> {
        /**
         * Created in onPreExecute and set to null on cancel, so the null checks in doInBackground
         * and onPostExecute skip work once the task has been cancelled.
         */
        PngUtils utils = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utils = new PngUtils();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Raising the stop flag before dropping the reference lets a running init call see the
            // cancel through its own copy of the object.
            utils.stop = true;
            utils = null;
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            if (utils != null) {
                try {
                    // Only the first bitmap passed to execute is processed; the result is read
                    // from utils.ret after the task finishes.
                    utils.init(params[0]);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // This worker thread has no Looper, so the toast and closing the spinner run
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String str = getBaseContext().getString(R.string.oom);
                            Toast.makeText(getBaseContext(), str, Toast.LENGTH_LONG).show();
                            mDialog.dismiss();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (utils != null) {
                // The shared scheme is only replaced when a result exists and the task was not
                // cancelled, so a stale task cannot overwrite the colors on screen.
                if (utils.ret != null && !isCancelled()) {
                    Utils.gScheme.clear();
                    // Each result entry's color becomes one stripe, in the order init produced
                    // them.
                    for (int i = 0; i < utils.ret.length; i++) {
                        Integer key = utils.ret[i].color;
                        Utils.gScheme.add(key);
                    }

                    updateUI();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_layout_new);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setResult(RESULT_OK);
        // The launching intent is treated as if an image had just been picked, so the same
        // loading, preview and extraction path runs on startup.
        onActivityResult(RESULT_LOAD_IMAGE, RESULT_OK, getIntent());

        mInterstitialAd = new InterstitialAd(this.getBaseContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener shows the interstitial as soon as a load finishes and, once it is closed,
        // posts onRestart to the main thread's queue instead of calling it inside the callback.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRestart();
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_actionbar, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings and the title dialog return true straight away, so they never reach the ad
        // request at the end; home, save, share and any other item fall through to it.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save) {
            onAddPalette(null);
        } else if (id == R.id.action_title) {
            final EditText titleEditText = new EditText(getBaseContext());
            titleEditText.setBackgroundColor(0xf9fafc);
            titleEditText.setTextColor(0xff000000);
            if (!title.isEmpty()) {
                titleEditText.setText(title);
            }
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(100);
            titleEditText.setFilters(filters);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getBaseContext().getString(R.string.info_title))
                    .setView(titleEditText)
                    .setPositiveButton(getBaseContext().getString(R.string.info_code_btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The title is stored even when there are no colors, but it
                                    // only appears in the action bar once the scheme holds at
                                    // least one color.
                                    title = String.valueOf(titleEditText.getText());
                                    if (Utils.gScheme.size() == 0) {
                                        String str = getBaseContext().getString(R.string.toast_save_nothing);
                                        Toast.makeText(getBaseContext(), str, Toast.LENGTH_LONG).show();
                                    } else {
                                        getSupportActionBar().setTitle(title);
                                        getSupportActionBar().setDisplayShowTitleEnabled(true);
                                    }
                                }
                            })
                    .setNegativeButton(getBaseContext().getString(R.string.info_code_btn_cancel), null)
                    .create();
            dialog.show();
            return true;
        } else if (id == R.id.action_share) {
            onSharePalette(null);
        }

        // Every action that falls through here starts an interstitial load, and any exception from
        // the ad library is swallowed so the menu action itself still counts.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_LOAD_IMAGE: {
                // When an Image is picked
                try {
                    ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                    // Anything other than a successful result carrying a data URI is reported as
                    // "not selected" rather than as an error.
                    if (resultCode == RESULT_OK && null != data && data.getData() != null) {
                        final String errorString = viewGroup.getChildAt(0).getContext().getString(R.string.error);
                        Uri selectedImage = data.getData();
                        if (selectedImage == null) {
                            Toast.makeText(viewGroup.getChildAt(0).getContext(), errorString, Toast.LENGTH_LONG).show();
                        } else {
                            final ImageView imageView = (ImageView) findViewById(R.id.header);

                            // Two bitmaps come from the same URI: this preview is what the palette
                            // is extracted from, and the screen-sized one below is only displayed.
                            Bitmap map = Utils.createPreview(selectedImage, this);
                            if (map == null) {
                                Toast.makeText(viewGroup.getChildAt(0).getContext(), errorString, Toast.LENGTH_LONG).show();
                                return;
                            }

                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            DisplayMetrics metrics = new DisplayMetrics();
                            display.getMetrics(metrics);
                            int deviceWidth = metrics.widthPixels;
                            int deviceHeight = metrics.heightPixels;

                            Bitmap scaled = Utils.reduceResolution(selectedImage, deviceWidth, deviceHeight, this);
                            imageView.setImageBitmap(scaled);

                            task = new ProcessTask();
                            mDialog = new ProgressDialog(PaletteItemActivity.this);
                            mDialog.setMessage(getResources().getString(R.string.processing));
                            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mDialog.setProgress(0);
                            mDialog.setMax(70);
                            // The spinner cannot be dismissed by back or outside taps; its cancel
                            // button closes the whole activity instead.
                            mDialog.setCancelable(false);
                            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getBaseContext().getString(R.string.info_code_btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            mDialog.show();

                            // The work continues in ProcessTask, whose onPostExecute fills the
                            // scheme and calls updateUI, which closes this spinner.
                            task.execute(map);
                        }
                    } else {
                        final String errorString = viewGroup.getChildAt(0).getContext().getString(R.string.not_selected);
                        Toast.makeText(viewGroup.getChildAt(0).getContext(), errorString, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.error), Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    String str = getBaseContext().getString(R.string.oom);
                    Toast.makeText(getBaseContext(), str, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the stripe row from Utils.gScheme, one TextView per color, and closes the
     * processing spinner; it is called after extraction and again after each color edit.
     */
    public void updateUI() {
        String adId = "ca-app-pub-0000000000000000~0000000000";
        MobileAds.initialize(getApplicationContext(), adId);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.base_profile_l);
        // Old stripes are removed first so that a redraw after an edit does not append a second
        // row.
        layout.removeAllViews();
        for (int i = 0; i < Utils.gScheme.size(); i++) {
            Integer key = Utils.gScheme.get(i);
            TextView text = new TextView(this);
            text.setClickable(true);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(view);
                }
            });
            // The stripe's index in the scheme is kept as its tag so showDialog knows which entry
            // to replace.
            text.setTag(i);
            text.setBackgroundColor(key);
            // Every stripe has the same weight, so the row is split into equal widths whatever the
            // number of colors.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            2.0f
                    );
            text.setLayoutParams(params);
            text.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            float[] hsv = {0, 0, 0};
            Color.colorToHSV(key, hsv);
            // Colors whose HSV value is above one half get dark gray text and darker ones white,
            // keeping the code readable on its stripe.
            if (hsv[2] > 0.5) {
                text.setTextColor(Color.DKGRAY);
            } else {
                text.setTextColor(Color.WHITE);
            }
            // An opaque color is a negative int, so it formats as eight hex digits with an FF
            // alpha prefix; 0xFF3366CC gives "#FF3366CC", and removing "#FF" leaves "3366CC".
            String hex = String.format("#%03X", key);
            hex = hex.replace("#FF", "");
            text.setText(hex);
            text.setSingleLine();
            // With more than six colors the text shrinks with the stripe width: 1080 px across 8
            // colors gives 1080 / 8 = 135, then 135 / 6 = 22 by integer division, so a size of 22.
            if (Utils.gScheme.size() > 6) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int deviceWidth = metrics.widthPixels;

                float sizeText = (deviceWidth / Utils.gScheme.size()) / 6;
                text.setTextSize(sizeText);
            }
            text.setGravity(Gravity.BOTTOM);
            int pos = getResources().getDimensionPixelSize(R.dimen.text_pos);
            text.setPadding(0, 0, 0, pos);
            layout.addView(text);
        }

        mDialog.dismiss();
    }

    /**
     * Opens an editor for one stripe's color, prefilled with its six-digit hex code, and on OK
     * writes the new opaque color back into the scheme and redraws.
     */
    void showDialog(View cv) {
        final Integer colorIndex = ((Integer) cv.getTag());
        int color = Utils.gScheme.get(colorIndex);
        String message = getBaseContext().getString(R.string.info_code_input);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);

        final EditText input = new EditText(getBaseContext());
        input.setBackgroundColor(0xf9fafc);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer than six digits cannot be applied by the OK button, so the text turns red
                // until the code is complete.
                if (s.length() < 6) {
                    input.setTextColor(Color.RED);
                } else {
                    input.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String hex = String.format("#%03X", color);
        hex = hex.replace("#FF", "");
        input.setText(hex);

        // Keeps only uppercase hex digits from each inserted piece of text and drops every other
        // character, so typed or pasted input can only form a hex code.
        InputFilter myFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    final String acceptCharacters = "ABCDEF0123456789";
                    StringBuilder builder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        Character c = source.charAt(i);
                        if (acceptCharacters.contains(String.valueOf(c))) {
                            builder.append(c);
                        }
                    }
                    return builder.toString();
                } catch (Exception e) {
                }
                return null;
            }
        };

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Filters run in order: the length cap of six, then uppercasing, then the hex filter, so
        // lowercase letters such as "a" are kept as "A" instead of being dropped.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),
                new InputFilter.AllCaps(),
                myFilter
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);

        String btn1 = getBaseContext().getString(R.string.info_code_btn_ok);
        String btn2 = getBaseContext().getString(R.string.info_code_btn_cancel);
        alertDialog.setPositiveButton(btn1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String code = input.getText().toString();
                        // The length filter caps the code at six digits, so this accepts exactly
                        // six; the alpha byte is then forced on, e.g. "ABC123" becomes 0xFFABC123.
                        if (code.length() >= 6) {
                            Integer rgb = Integer.parseInt(code, 16);
                            rgb = rgb | 0xff000000;
                            Utils.gScheme.set(colorIndex, rgb);
                            updateUI();
                        }
                    }
                });

        alertDialog.setNegativeButton(btn2,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alertDialog.setView(input);
        alertDialog.show();
    }

    /**
     * Draws the palette as equal colored stripes, paints the header image over them, and offers
     * the result to a share chooser, first through the media store and otherwise through a JPEG
     * file in the app's pictures folder.
     */
    public void onSharePalette(View view) {
        if (Utils.gScheme.size() == 0) {
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_save_nothing), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        LinearLayout ll = (LinearLayout) findViewById(R.id.base_profile_l);
        ImageView imageView = (ImageView) findViewById(R.id.header);

        // The bitmap takes the stripe row's measured size scaled by its current scale, so it
        // matches the row as laid out on screen.
        int width = ((int) (ll.getMeasuredWidth() * ll.getScaleX()));
        int height = ((int) (ll.getMeasuredHeight() * ll.getScaleY()));

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);
        int density = metrics.densityDpi;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(density);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        Vector<Integer> scheme = Utils.gScheme;

        // The scheme is non-empty here because the width is divided by its size. Each stripe
        // is width / size pixels wide, so 1000 px across 3 colors gives 333 px each and leaves 1
        // px transparent on the right.
        int len = bitmap.getWidth() / scheme.size();
        int startPos = 0;
        for (int i = 0; i < scheme.size(); i++) {
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(scheme.get(i));
            canvas.drawRect(startPos, 0, startPos + len, bitmap.getHeight(), p);
            startPos += len;
        }
        // The header image view draws itself onto the same canvas after the stripes, at its own
        // origin, so it covers them where they overlap.
        imageView.draw(canvas);
        Uri uriToImage = null;
        try {
            // The media-store insert is tried first; any exception here leaves uriToImage null and
            // the file fallback below runs.
            Utils.fixMediaDir();
            uriToImage = Uri.parse(MediaStore.Images.Media.insertImage(
                    this.getBaseContext().getContentResolver(), bitmap, getBaseContext().getString(R.string.app_name), this.title));
        } catch (Exception e) {
        }
        if (uriToImage == null) {
            try {
                File imagePath = new File(getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Palette_" + Long.toString(System.currentTimeMillis()) + ".jpeg");
                FileOutputStream out = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                imagePath.setReadable(true, false);
                // Below Android N a plain file URI is passed; from N on a content URI from the
                // FileProvider is used, since the platform refuses to hand file URIs to other apps
                // there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uriToImage = Uri.fromFile(imagePath);
                } else {
                    uriToImage = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imagePath);
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                return;
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, "Palette Generator");
        intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        intent.setAction(Intent.ACTION_SEND);
        // The read-grant flag lets the receiving app open a content URI from the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/jpeg");
        Intent chooser = Intent.createChooser(intent, getResources().getText(R.string.action_share));
        if (chooser != null) {
            try {
                startActivity(chooser);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            String str = "There is no app with share options";
            Toast.makeText(getBaseContext(), str, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends the current palette to shared preferences as a numbered entry, with colors_size
     * holding the count and the next free index.
     */
    public void onAddPalette(View view) {
        SharedPreferences mSettings = getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        // Entries are numbered from zero, so an existing count of 2 means this save writes
        // colors_2, path_2 and title_2 and raises the count to 3.
        int size = mSettings.getInt("colors_size", 0);
        if (Utils.gScheme.size() == 0) {
            String temp = getBaseContext().getString(R.string.toast_save_nothing);
            Toast.makeText(getBaseContext(), temp, Toast.LENGTH_LONG).show();
        } else {
            Vector<Integer> scheme = Utils.gScheme;
            // Two forms are stored: "colors" holds the Vector's bracketed text such as
            // "[-16777216, -1]", while colors_N holds the comma-joined ints "-16777216,-1".
            editor.putString("colors", scheme.toString());
            String str = TextUtils.join(",", scheme);
            editor.putString("colors_" + size, str);

            Intent nIntent = getIntent();
            nIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            nIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The image path is read from the launching intent's img_path extra; the flags added
            // just before only change the intent object and do not affect this write.
            editor.putString("path_" + size, nIntent.getStringExtra("img_path"));
            // An empty title writes no title_N key, so that entry simply has no title stored.
            if (!title.isEmpty()) {
                editor.putString("title_" + size, title);
            }

            editor.putInt("colors_size", size + 1);
            // The edits are written twice, once asynchronously by apply and once synchronously by
            // commit, and both write the same set of changes.
            editor.apply();
            editor.commit();
            String text = getBaseContext().getString(R.string.toast_save_text);
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
