/*
 * Edits two settings, the number of colors and a speed mode, through a contextual action bar
 * opened as soon as the activity is created. Save copies the picker and switch values into Utils's
 * static fields and stores them under "numberColors" and "mode". Leaving the action mode in any
 * way finishes the activity. An interstitial ad is requested on creation and shown as soon as it
 * loads. onProClick opens the store listing of the pro package.
 */
package ru.cyvetec.colordominant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd = null;

    /**
     * Ties the activity's lifetime to the action bar: choosing Save keeps the screen open, while
     * any other item or closing the bar finishes it.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_settings, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is not changed after it is created, so false is returned here.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_save:
                    onSaveClick();
                    return true;
                default:
                    finish();
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
                // Closing the bar by any means also ends the screen.
                finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        startActionMode(mActionModeCallback);

        mInterstitialAd = new InterstitialAd(this.getBaseContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Posting makes onRestart run on a later turn of the current thread's looper,
                // after this callback has returned.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.onRestart();
                    }
                });
            }
            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it finishes loading.
                mInterstitialAd.show();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Values are re-read from Utils on every resume. The maximum is set before the value
        // because the picker keeps its value within its min and max.
        NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
        np.setMaxValue(Utils.COLORS_MAX);
        np.setValue(Utils.colors_number);
        np.setMinValue(1); // min value 1

        np.invalidate();

        // Check speed mode
        Switch mode = (Switch) findViewById(R.id.switch_mode);
        mode.setChecked(Utils.speed);
    }

    void onSaveClick() {

        NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
        Integer numberColors = np.getValue();
        // Updating the static field means the next PngUtils reduction uses the new color count.
        Utils.colors_number = numberColors;

        Switch mode = (Switch) findViewById(R.id.switch_mode);
        Utils.speed = mode.isChecked();

        SharedPreferences mSettings = getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSettings.edit();
        // The same two values are also stored under these keys in the app's preferences file.
        ed.putInt("numberColors", Utils.colors_number);
        ed.putBoolean("mode", Utils.speed);
        ed.apply();
        ed.commit();
        Toast.makeText(this.getBaseContext(), this.getBaseContext().getString(R.string.settings_saved), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the pro package's store page with ACTION_VIEW, and the system chooses which app
     * handles the link.
     */
    public void onProClick(View view) {
        Intent intent= new Intent(Intent.ACTION_VIEW);
        String id = "ru.cyvetec.colordominant_pro";
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        startActivity(intent);
    }

}
