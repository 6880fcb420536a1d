/*
 * Shows saved color palettes in a vertical list and runs the flows that create, edit and delete
 * them. Palettes live in shared preferences as indexed keys colors_N, path_N and title_N, plus a
 * count under colors_size. Creating starts at the floating button: it either asks for storage
 * permission or opens the gallery, and the picked image's Uri and file path are handed to
 * PaletteItemActivity. Edit, create and settings screens all return with RESULT_PALETTES, which
 * triggers a list refresh. A banner ad loads on create, and an interstitial is requested when the
 * gallery opens and shown as soon as it loads.
 */
package ru.cyvetec.colordominant;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Vector;

public class MainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Refreshed through notifyDataSetChanged after a palette is removed and whenever a
     * RESULT_PALETTES child activity returns.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    List<PaletteProfile> palettes;

	public final int RESULT_LOAD_IMAGE = 1000;
	/**
	 * Shared request code for the edit, create and settings screens, so every one of them
	 * refreshes the list on return.
	 */
	public final int RESULT_PALETTES = 5000;
	/**
	 * Permission request code, matched only in onRequestPermissionsResult and separate from the
	 * activity result codes.
	 */
	private static final int PICK_FROM_GALLERY = 1;
	Intent pickPhoto = null;
	InterstitialAd mInterstitialAd = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		mRecyclerView = (RecyclerView) findViewById(R.id.rv);
		// Rows are added and removed as palettes change, so the view is not told its size is
		// fixed.
		mRecyclerView.setHasFixedSize(false);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new RVAdapter(getBaseContext());
		mRecyclerView.setAdapter(mAdapter);
		SharedPreferences mSettings = this.getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
		// Copies saved settings into the static Utils fields before any palette is built; the
		// current field values act as defaults when a key is absent.
		Utils.colors_number = mSettings.getInt("numberColors", Utils.colors_number);

		Utils.speed = mSettings.getBoolean("mode", Utils.speed);

		// Инициализация Google admob
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

		// Показ баннера
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The null check lets a layout without an adView still start.
		if (mAdView != null) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			mAdView.loadAd(adRequest);

		}

		// показ интерстишл рекламы
		mInterstitialAd = new InterstitialAd(getBaseContext());
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Posts onRestart through a new Handler so it runs after the close callback
				// returns; it calls the activity method directly, outside the normal lifecycle.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						onRestart();
					}
				});
			}

			@Override
			public void onAdLoaded() {
				// Shows the interstitial the moment it loads, so it can appear while the gallery
				// picker is still open.
				mInterstitialAd.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//*****************************************************************
	// Редактирование палитры
	public void onViewPalette(View v) {
		// The view's tag must hold an Integer palette index; any other tag type throws
		// ClassCastException.
		Integer i = (Integer) v.getTag();
		Intent intent = new Intent(getBaseContext(), PaletteItemEditActivity.class);
		// The index travels as the intent type string, e.g. index 3 becomes type "3".
		intent.setType(i.toString());
		startActivityForResult(intent, RESULT_PALETTES);
	}
	//*****************************************************************
	/*
		Создать палитру из изображения, загруженного из галереи
	*/
	public void onFabClicked(View v) {

		try {
			// Without read permission it requests both storage permissions, and the gallery then
			// opens from onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PICK_FROM_GALLERY);
			} else {
				Intent pickPhoto = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPhoto, RESULT_LOAD_IMAGE);

				SharedPreferences mSettings = getBaseContext().getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
				int colors_size = mSettings.getInt("colors_size", 0);

				// The interstitial is requested only when at least one palette is already saved,
				// so with zero palettes no ad loads.
				if(colors_size > 0) {
					// Запрос на показ рекламы
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mInterstitialAd.loadAd(adRequest);

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	//*****************************************************************
	/*
		Удаление палитры
	*/
	public void onRemovePalette(View v) {
		Integer i = (Integer) v.getTag();
		SharedPreferences mSettings = getBaseContext().getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		// colors_size is the number of indexed slots to scan.
		int colors_size = mSettings.getInt("colors_size", 0);

		Vector<String> vec = new Vector<String> ();
		Vector<String> vec_path = new Vector<String> ();
		Vector<String> vec_title = new Vector<String> ();

		String colors = "";
		String path = "";
		String title = "";
		// Every slot's keys are removed, and each slot except index i that has non-empty colors is
		// kept in order; e.g. with 3 slots and i = 1, slots 0 and 2 are kept.
		for(int j = 0;j < colors_size;j ++) {
			colors = mSettings.getString("colors_"+j, "");
			path = mSettings.getString("path_"+j, "");
			title = mSettings.getString("title_"+j, "");
			editor.remove("colors_" + j);
			editor.remove("path_" + j);
			editor.remove("title_" + j);
			// j is compared with the unboxed value of i.
			if(j != i && !colors.isEmpty()) {
				vec.add(colors);
				vec_path.add(path);
				vec_title.add(title);
			}
		}
		editor.apply();
		editor.commit();

		// The stored count becomes one less than before.
		editor.putInt("colors_size", colors_size -1);
		// Kept palettes are rewritten from index 0 with no gaps, so the former slot 2 becomes slot
		// 1.
		for(int j = 0;j < vec.size(); j ++) {
			editor.putString("colors_" + j, vec.elementAt(j));

			if(vec_path.elementAt(j) != "")
				editor.putString("path_" + j, vec_path.elementAt(j));

			if(vec_title.elementAt(j) != "")
				editor.putString("title_"+j, vec_title.elementAt(j));

		}

		editor.apply();
		editor.commit();

		mAdapter.notifyDataSetChanged();
		mRecyclerView.invalidate();

		Toast.makeText(getBaseContext(), R.string.toast_delete_text, Toast.LENGTH_LONG).show();

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

	    boolean result;
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
 	       // Settings also returns with RESULT_PALETTES, so the list redraws after settings such
 	       // as the number of colors change.
 	       Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
 	       startActivityForResult(intent, RESULT_PALETTES);
	        result = true;
        }else {
	        result = super.onOptionsItemSelected(item);
	        }
		return result;
    }
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[],
										   @NonNull int[] grantResults) {
		// Only PICK_FROM_GALLERY is handled, and any other request code is ignored.
		switch (requestCode) {
			case PICK_FROM_GALLERY: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted: open the gallery
					Intent pickPhoto = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Opens the gallery the same way as onFabClicked, but no interstitial is
					// requested on this path.
					startActivityForResult(pickPhoto, RESULT_LOAD_IMAGE);

				} else {
				    String toast_string = getString(R.string.error);
					Toast.makeText(getBaseContext(), toast_string, Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
	/*
	*		Обработка данных, полученных от UI
	* 		RESULT_LOAD_IMAGE - открыть выбранное изображение
	* 		RESULT_PALETTES - обновить адаптер (обновить RV)
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
				case RESULT_LOAD_IMAGE:
					try {
						// The first child of the content view supplies the context used for the
						// toast strings below.
						ViewGroup contentParent = (ViewGroup) (this.findViewById(android.R.id.content));

						// A cancelled pick or a result without a Uri ends with the not_selected
						// toast.
						if (resultCode == RESULT_OK && data != null && data.getData() != null) {
							if(Build.VERSION.SDK_INT	>= Build.VERSION_CODES.KITKAT) {
								data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								data.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
							}

							String toast_string = contentParent.getChildAt(0).getContext().getString(R.string.error);
							Uri selectedImage = data.getData();
							if (selectedImage != null) {

								String[] filePathColumn = {MediaStore.Images.Media.DATA};
								ContentResolver resolver = this.getContentResolver();
								if (resolver == null) {
									Toast.makeText(contentParent.getChildAt(0).getContext(), toast_string, Toast.LENGTH_LONG).show();
								} else {
									if(Build.VERSION.SDK_INT	>= Build.VERSION_CODES.KITKAT) {
										data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										data.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
									}

									// Looks up the image's file path in the MediaStore DATA
									// column.
									Cursor cursor = resolver.query(selectedImage, filePathColumn, null, null, null);
									String picturePath = null;

									if (cursor != null) {
										try {
											cursor.moveToFirst();
											int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
											picturePath = cursor.getString(columnIndex);
										} finally {
											cursor.close();
										}
									}else{
										// With no cursor, the path component of the Uri is used
										// instead.
										picturePath = data.getData().getPath();
									}

									// The same fallback applies when the DATA column gives null.
									if(picturePath == null) {
										picturePath = data.getData().getPath();
									}

									if (picturePath != null) {
										// The editor receives both the image Uri and the resolved
										// file path.
										Intent intent = new Intent(getBaseContext(), PaletteItemActivity.class);
										intent.setData(selectedImage);
										intent.putExtra("img_path", picturePath);
										startActivityForResult(intent, RESULT_PALETTES);
									} else {
										Toast.makeText(contentParent.getChildAt(0).getContext(), toast_string, Toast.LENGTH_LONG).show();
									}

								}

							} else {
								Toast.makeText(contentParent.getChildAt(0).getContext(), toast_string, Toast.LENGTH_LONG).show();
							}

						} else {
							String toast_string = contentParent.getChildAt(0).getContext().getString(R.string.not_selected);

							Toast.makeText(contentParent.getChildAt(0).getContext(), toast_string, Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.error), Toast.LENGTH_LONG).show();
					}catch(OutOfMemoryError e) {
						e.printStackTrace();
						String toast_string = getBaseContext().getString(R.string.oom);
						Toast.makeText(getBaseContext(), toast_string, Toast.LENGTH_LONG).show();
					}
					break;
			case RESULT_PALETTES:
				// The list refreshes whatever the result code, so a cancelled child screen also
				// triggers a redraw.
				mAdapter.notifyDataSetChanged();
				mRecyclerView.invalidate();

				break;
		}
	}
}
