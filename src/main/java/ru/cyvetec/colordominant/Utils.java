/*
 * Gathers static helpers for a colour-palette app: resolving an image URI to a file path,
 * converting colours between RGB, HSV and an RYB colour wheel, measuring colour distance, filling
 * a LinearLayout with labelled colour swatches, and decoding images at reduced size. The bitmap
 * loaders share one pattern. A bounds-only decode fills outWidth and outHeight,
 * calculateInSampleSize turns a target box into a power-of-two sample size, and a second decode
 * from a freshly opened source produces the bitmap. Mutable static fields act as app-wide
 * settings. getPreferredWidth and getPreferredHeight read speed, so createPreview's output size
 * follows it.
 */
package ru.cyvetec.colordominant;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Utils {

	public static final int COLORS_MAX = 10;
	public static final int COLORS_DEFAULT = 6;
	public static final String APP_PREFERENCES = "color_dominant";

	public static boolean flickr_should_enable = true;
	public static boolean palettes_should_enable = true;
	public static int colors_number = COLORS_DEFAULT;
	/**
	 * When true, getPreferredWidth and getPreferredHeight return the smaller targets, halving
	 * preview size.
	 */
	public static boolean speed = false;
	public static boolean favorite_should_enable = true;

	public static long colorspace = 0;

	public final static int RESULT_LOAD_IMAGE = 1000;
	public static int RESULT_ERROR = 1001;

	/**
	 * Matches the landscape, non-speed result of getPreferredWidth and getPreferredHeight, which
	 * is 64 by 32.
	 */
	public static int preferredWidth = 64;
	public static int preferredHeight = 32;

	/**
	 * Pairs a palette's layout with the colours drawn in it; both fields start null and are
	 * package-private.
	 */
	public static class PaletteParam{
		LinearLayout view = null;
		int[] colors = null;
	}

	public static Vector<Integer> gScheme = new Vector<Integer>();

	/**
	 * Chooses the lookup by API level. Before Honeycomb it queries the resolver directly, up to
	 * KitKat it runs a CursorLoader synchronously, and from KitKat on it treats the URI as a
	 * document URI and looks the id up in the external images table. Any exception, such as a
	 * missing DATA column or a null cursor, makes it return uri.toString() instead.
	 */
	public static String GetRealPath(Context ctx, Uri uri)
	{
		String result = null;
		try {

			int sdk = Build.VERSION.SDK_INT;
			if(sdk < Build.VERSION_CODES.HONEYCOMB)
			{
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
				cursor.close();
			}
			else if(sdk < Build.VERSION_CODES.KITKAT)
			{
				result = null;
				String[] proj = { MediaStore.Images.Media.DATA };
				CursorLoader loader = new CursorLoader(ctx, uri, proj, null, null, null);
				// loadInBackground runs the query on the calling thread; a null cursor leaves
				// result null rather than falling back to the URI string.
				Cursor cursor = loader.loadInBackground();
				if(cursor != null)
				{
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					result = cursor.getString(column_index);
					cursor.close();
				}
			}
			else
			{
				// Stays empty when no image row matches the id; a document id without a colon
				// makes the split below throw, which lands in the catch.
				result = "";
				// Will return "image:x*"
				String wholeID = DocumentsContract.getDocumentId(uri);
				// Split at colon, use second item in the array
				String id = wholeID.split(":")[1];
				String[] column = { MediaStore.Images.Media.DATA };
				// where id is equal to
				String sel = MediaStore.Images.Media._ID + "=?";
				Cursor cursor = ctx.getContentResolver().
						query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								column, sel, new String[]{ id }, null);
				int columnIndex = cursor.getColumnIndex(column[0]);
				if (cursor.moveToFirst()) 
				{
					result = cursor.getString(columnIndex);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = uri.toString();
		}
		return result;
	}

	/**
	 * Landscape (w > h) gets 64, or 32 in speed mode; portrait and square get 32, or 16. Together
	 * with getPreferredHeight the long side is always twice the short one, e.g. 4000x3000 gives
	 * 64x32 and 3000x4000 gives 32x64.
	 */
	public static int getPreferredWidth(int w, int h) 
	{
		if(w > h) 
		{
			if(!speed) 
				return 64;
			else
				return 32;
		} 
		else 
		{
			if(speed) 
				return 16;
			else
				return 32;
		}
	}

	public static int getPreferredHeight(int w, int h) 
	{
		if(w > h) 
		{
			if(speed) 
				return 16;
			else
				return 32;
		} 
		else
		{
			if(!speed) 
				return 64;
			else
				return 32;
		}
	}

	/**
	 * Converts an HSV hue in degrees to an RYB-wheel hue by linear interpolation between table
	 * rows, where column 1 is the HSV hue and column 0 the RYB hue. The first row pair whose HSV
	 * range holds Hue wins, and b stops later rows from overwriting it. For Hue 90 the pair
	 * {120,60},{135,81} gives 120 + 15*30/21 ≈ 141.4. Hues below 0 or at or above 360 match no row
	 * and return 0.
	 */
	static float hsvToRyb(double Hue) 
	{                                
		double[][] RYB_Hue_Table = {
				{0, 0},
				{15, 8},
				{30, 17},
				{45, 26},
				{60, 34},
				{75, 41},
				{90, 48},
				{105, 54},
				{120, 60},
				{135, 81},
				{150, 103},
				{165, 123},
				{180, 138},
				{195, 155},
				{210, 171},
				{225, 187},
				{240, 204},
				{255, 219},
				{270, 234},
				{285, 251},
				{300, 267},
				{315, 282},
				{330, 298},
				{345, 329},
				{360, 0}
		};

		double RYB = 0;
		boolean b = false;
		for (int i = 0; i < RYB_Hue_Table.length-1; i++) 
		{
			double[] a_ryb = RYB_Hue_Table[i];
			double[] b_ryb = RYB_Hue_Table[i+1];
			// Lifts the last row's 0 to 360 so the final segment spans HSV 329..360; the table is
			// rebuilt on every call, so this edit never carries over.
			if (b_ryb[1] < a_ryb[1]) b_ryb[1] += 360;
			if ( !b && a_ryb[1] <= Hue && b_ryb[1] > Hue)
			{
				RYB = a_ryb[0] + (b_ryb[0] - a_ryb[0]) * (Hue - a_ryb[1]) / (b_ryb[1] - a_ryb[1]);
				RYB %= 360;
				b = true;
			}
		}

		return (float) RYB;
	}

	/**
	 * Inverse of hsvToRyb: finds the first segment whose RYB range (column 0) holds Hue and
	 * interpolates column 1. Hue 140 gives 81 + 22*5/15 ≈ 88.3; hues below 0 or at or above 360
	 * return 0.
	 */
	static float rybToHsv(double Hue) 
	{                                                                
		double[][] RYB_Hue_Table = {
				{0, 0 },
				{15, 8},
				{30, 17},
				{45, 26},
				{60, 34},
				{75, 41},
				{90, 48},
				{105, 54},
				{120, 60},
				{135, 81},
				{150, 103},
				{165, 123},
				{180, 138},
				{195, 155},
				{210, 171},
				{225, 187},
				{240, 204},
				{255, 219},
				{270, 234},
				{285, 251},
				{300, 267},
				{315, 282},
				{330, 298},
				{345, 329},
				{360, 0}
		};

		double RYB = 0;
		for (int i = 0; i < RYB_Hue_Table.length-1; i++) 
		{
			double[] a_ryb = RYB_Hue_Table[i];
			double[] b_ryb = RYB_Hue_Table[i+1];
			if (b_ryb[1] < a_ryb[1]) b_ryb[1] += 360;

			if (a_ryb[0] <= Hue && b_ryb[0] > Hue)
			{
				RYB = a_ryb[1] + (b_ryb[1] - a_ryb[1]) * (Hue - a_ryb[0]) / (b_ryb[0] - a_ryb[0]);
				RYB %= 360;
				break;
			}
		}

		return (float)  RYB;
	}

	/**
	 * Linearly rescales value from one range to another, e.g. 5 in 0..10 maps to 50 in 0..100.
	 * Values outside the source range extrapolate, and equal source bounds give a non-finite
	 * result.
	 */
	static double mapRange(double value, double from_lower, double from_upper, double to_lower, double to_upper) 
	{
		return  (value - from_lower) *  ((to_upper - to_lower) / (from_upper - from_lower)) + to_lower;
	}                               

	// RGB to HSV conversion, H, S and V are returned in 0..1
	public static boolean RGBtoHSV(int R, int G, int B, float[] hsv)
	{
		// Leaves hsv untouched and reports false when it cannot hold three values; components are
		// expected in 0..255.
		if (hsv.length<3) return false;

		float H = 0F;
		float S = 0F;
		float V = 0F;

		float var_R = ( R / 255.0f );                     //Where RGB values = 0 ÷ 255
		float var_G = ( G / 255.0f );
		float var_B = ( B / 255.0f );

		float var_Min = Math.min(Math.min(var_R, var_G), var_B);    //Min. value of RGB
		float var_Max = Math.max(Math.max(var_R, var_G), var_B);    //Max. value of RGB
		float del_Max = var_Max - var_Min;             //Delta RGB value

		V = var_Max;

		if ( del_Max == 0.0f )                     //This is a gray, no chroma...
		{
			H = 0;
			S = 0;
		}
		else                                    //Chromatic data...
		{
			S = del_Max / var_Max;

			// Each del_X measures how far channel X sits below the maximum, offset so the
			// differences below yield hue as a fraction of a turn. Yellow (255,255,0) gives del_B
			// ≈ 0.667 and del_G = 0.5, so H ≈ 0.167, i.e. 60 degrees.
			float del_R = ( ( ( var_Max - var_R ) / 6.0f ) + ( del_Max / 2.0f ) ) / del_Max;
			float del_G = ( ( ( var_Max - var_G ) / 6.0f ) + ( del_Max / 2.0f ) ) / del_Max;
			float del_B = ( ( ( var_Max - var_B ) / 6.0f ) + ( del_Max / 2.0f ) ) / del_Max;

			if ( var_R == var_Max ) H = del_B - del_G;
			else if ( var_G == var_Max )  H = ( 1.0f / 3.0f ) + del_R - del_B;
			else if ( var_B == var_Max )  H = ( 2.0f / 3.0f ) + del_G - del_R;

			// Wraps hue back into 0..1; red-max colours with more blue than green come out
			// negative before this step.
			if ( H < 0 ) H+= 1;
			if ( H > 1 ) H -= 1;
		}

		hsv[0] = H;
		hsv[1] = S;
		hsv[2] = V;

		return true;
	}

	/**
	 * Weighted RGB distance in which the red and blue weights shift with the mean red level and
	 * green counts four times. Alpha is ignored, and identical colours give 0. Black against white
	 * gives sqrt(162308 + 260100 + 162562) ≈ 764.8.
	 */
	public static double colorDifference(int firstColor, int secondColor) 
	{
		long rmean = ( (long) Color.red(firstColor) + Color.red(secondColor) ) / 2;
		long r = (long) Color.red(firstColor) - Color.red(secondColor);
		long g = (long) Color.green(firstColor) - Color.green(secondColor);
		long b = (long) Color.blue(firstColor) - Color.blue(secondColor);
		return Math.sqrt( (((512+rmean)*r*r)>>8) + 4*g*g + (((767-rmean)*b*b)>>8) );
	}

	/**
	 * Packs three components into 0xRRGGBB with a zero alpha byte; the masks keep only each
	 * value's low eight bits, so {255,128,0} becomes 0x00FF8000.
	 */
	public static int RGBtoInt(int[] RGB){

		int Red = (RGB[0] << 16) & 0x00FF0000;
		int Blue = RGB[2] & 0x000000FF;
		int Green = (RGB[1] << 8) & 0x0000FF00;
		int RGBint = 0x00000000 | Red | Green | Blue;
		return RGBint;
	}

	/**
	 * Unlike RGBtoHSV's 0..1 output, takes hue in degrees and saturation and value in percent. It
	 * builds chroma C = V*S, picks a 60-degree sector from H/60, then adds V - C to every channel.
	 * H=120, S=100, V=50 gives C=0.5, sector 2 and X=0, so RGB becomes (0,128,0) once 127.5 rounds
	 * up.
	 */
	public static void HSVtoRGB(float[] HSV, int[] RGB) {

		// Clamp H, S and V to their valid ranges
		float H = HSV[0]; 		if (H < 0) H = 0; 		if (H >= 360) H = 359;
		float S = HSV[1]; 		if (S < 0) S = 0; 		if (S > 100) S = 100;
		float V = HSV[2]; 		if (V < 0) V = 0; 		if (V > 100) V = 100;

		S=S/100; V =V/100;
		float C = V*S;
		float var = H / 60;
		float X = C * (1 - Math.abs(var % 2 - 1));
		float R = 0;
		float G = 0;
		float B = 0;

		if (var >= 0 && var < 1) {
			R = C;
			G = X;
		} else if (var >= 1 && var < 2) {
			R = X;
			G = C;
		} else if (var >= 2 && var < 3) {
			G = C;
			B = X;
		} else if (var >= 3 && var < 4) {
			G = X;
			B = C;
		} else if (var >= 4 && var < 5) {
			R = X;
			B = C;
		} else {
			R = C;
			B = X;
		}


		float m = V - C;
		R += m;
		G += m;
		B += m;

		R = (float) (R *255.0);
		G = (float) (G *255.0);
		B = (float) (B *255.0);

		RGB[0] = Math.round(R);
		RGB[1] = Math.round(G);
		RGB[2] = Math.round(B);
	}



	/**
	 * Reads a packed 0xRRGGBB value with alpha masked off and strips the shared white level. It
	 * moves the red-green overlap into yellow, adds leftover green to both yellow and blue
	 * (halving green and blue first when both remain), rescales so the strongest channel matches
	 * the original, then restores white. Returns packed 0xRRYYBB; pure green 0x00FF00 becomes
	 * 0x00FFFF, yellow plus blue.
	 */
	public static int rgb2ryb(int c) 
	{
		int r = ( c >> 16 & 0xff );
		int g = ( c >> 8 & 0xff );
		int b = ( c & 0xff );
		int w = Math.min( Math.min( r, g ), b );
		r -= w; g -= w; b -= w;
		int mg = Math.max( Math.max( r, g ), b );
		int y = Math.min( r, g );
		r -= y; g -= y;
		if ( b != 0 ) {
			if ( g != 0 ) {
				b = (int) ( b / 2.0 );
				g = (int) ( g / 2.0 );
			}
		}
		y += g; b += g;
		int my = Math.max( Math.max( r, y ), b );
		// my is zero only for grays, where scaling is skipped and the white level alone comes back
		// in each channel.
		if ( my > 0 ) {
			double n = (double) mg / my;
			r = (int) ( r * n );
			y = (int) ( y * n );
			b = (int) ( b * n );
		}
		r += w; y += w; b += w;
		return r << 16 | y << 8 | b;
	}

	/**
	 * Reverse of rgb2ryb. The yellow-blue overlap becomes green, and green and blue are doubled
	 * when blue is also left. Remaining yellow then adds to red and green, and the result is
	 * rescaled to the strongest RYB channel before white is restored, so 0x00FFFF returns as
	 * 0x00FF00.
	 */
	public static int ryb2rgb( int c ) 
	{
		int r = ( c >> 16 & 0xff );
		int y = ( c >> 8  & 0xff );
		int b = ( c & 0xff );
		int w = Math.min( Math.min( r, y ), b );
		r -= w; y -= w; b -= w;
		int my = Math.max( Math.max( r, y ), b );
		int g = Math.min( y, b);
		y -= g; b -= g;
		if ( b != 0 ) {
			if ( g != 0 ) {
				b = (int) ( b * 2.0 );
				g = (int) ( g * 2.0 );
			}
		}
		r += y; g += y;
		int mg = Math.max( Math.max( r, g ), b );
		if ( mg > 0 ) {
			double n = (double) my / mg;
			r = (int) ( r *n);
			g = (int) ( g *n);
			b = (int) ( b *n);
		}
		r += w; g += w; b += w;

		return r << 16 | g << 8 | b;
	}


	public static LinearLayout addPalette(Context ctx, int[] colors, LinearLayout layout) 
	{
		// Uses format 0, hex labels.
		return addPalette(ctx, colors, layout, true, 0);
	}

	public static LinearLayout addPalette(Context ctx, int[] colors, LinearLayout layout, boolean clickable) 
	{
		return addPalette(ctx, colors, layout, clickable, 0);
	}

	/**
	 * Appends one Button per colour, each with weight 1 and MATCH_PARENT so the swatches share the
	 * layout equally. An empty array leaves the layout unchanged, and the same layout is returned.
	 * The buttons are not clickable and take their drawable state from the parent. Format 0 labels
	 * hex, 1 decimal "r,g,b", and 2 "h:s:v" with two decimals; any other format leaves the label
	 * empty.
	 */
	public static LinearLayout addPalette(Context ctx, int[] colors, LinearLayout layout, boolean clickable, int format) 
	{
		int i;

		for(i = 0; i < colors.length; i++)
		{

			Button text = new Button(ctx);
			text.setDuplicateParentStateEnabled(true);

			text.setClickable(false);
			text.setLongClickable(false);

			int color = colors[i];
			String hex = "";

			float[] hsv;

			if(format == 0) 
			{
				// An opaque 0xFF336699 formats as "#FF336699" and loses "#FF", leaving "336699".
				hex = String.format("#%03X", color);
				hex = hex.replace("#FF", "");
			}
			else if(format == 1) 
			{
				long r = (color >> 16) & 0xFF;
				long g = (color >> 8) & 0xFF;
				long b = (color >> 0) & 0xFF;
				hex = "" + r + "," + g + "," + b;
			}
			else if(format == 2) 
			{
				hsv = new float[] {0,0,0};
				Color.colorToHSV(color, hsv);
				hex = String.format("%.2f", hsv[0]) + ":" + String.format("%.2f", hsv[1]) + ":" + String.format("%.2f", hsv[2]);
			}

			text.setBackgroundColor(color);
			text.setSingleLine();
			text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

			// Picks label colour for contrast: white on dark swatches (value below 0.5), dark gray
			// on bright saturated ones, black on bright pale ones.
			hsv = new float[] {0,0,0};
			Color.colorToHSV(color, hsv);
			if(hsv[2] < 0.5)
				text.setTextColor(Color.WHITE);
			else if(hsv[2] >= 0.5 && hsv[1] > 0.5)
				text.setTextColor(Color.DKGRAY);
			else
				text.setTextColor(Color.BLACK);

			text.setTextSize(10);

			text.setGravity(Gravity.AXIS_PULL_BEFORE);

			text.setText(hex); 

			LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

			text.setLayoutParams(parameters);
			text.invalidate();
			text.requestLayout();
			text.setPadding(2, 0, 0, 0);
			layout.addView(text);
		}
		return layout;
	}

	/**
	 * Scales about the target centre with independent x and y ratios, so the source is stretched
	 * to fill newWidth by newHeight without keeping its aspect. For 200x100 into 50x50, the draw
	 * origin (-75,-25) maps to (0,0) and the far corner to (50,50).
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) 
	{

		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Ensures DCIM/Camera exists under external storage; mkdir creates only that last folder, so
	 * nothing is made when DCIM is absent.
	 */
	public static void fixMediaDir() 
	{
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) 
		{
			File mediaStorageDir = new File(sdcard, "DCIM");
			if (mediaStorageDir != null) 
			{
				mediaStorageDir = new File(mediaStorageDir, "Camera");
				if (!mediaStorageDir.exists()) mediaStorageDir.mkdir();
			}
		}
	}

	/**
	 * options must already hold outWidth and outHeight from a bounds-only decode. Doubles the
	 * sample size while both halved dimensions, divided by it, still reach the request, and
	 * returns 1 when the image already fits. For 4000x3000 and 64x32 it stops at 32, giving
	 * roughly 125x93.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) 
				inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap reduceResolution(String filePath, int reqWidth, int reqHeight) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the dimensions; this pass allocates no pixel memory.
		BitmapFactory.decodeFile(filePath, options);
		double viewRatio = 1.0 * reqWidth / reqHeight;
		double photoRatio = 1.0 * options.outWidth / options.outHeight;
		// Shrinks one side of the requested box to the photo's aspect so sampling aims at the
		// fitted size. 4000x3000 into 400x400 yields 400x300 and a sample size of 8, about
		// 500x375.
		if(photoRatio > viewRatio)
			reqHeight = (int)(reqWidth / photoRatio);
		else
			reqWidth = (int)(reqHeight * photoRatio);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		// Requests a collection before the full decode allocates pixels.
		System.gc();

		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Same as the path version, but reads through the content resolver and opens a fresh stream
	 * for each pass because the bounds decode consumes the first. An IOException yields null.
	 */
	public static Bitmap reduceResolution(Uri filePath, int reqWidth, int reqHeight, Context act) 
	{
		Bitmap b = null;

		try { 
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = act.getContentResolver().openInputStream(filePath)) {
				BitmapFactory.decodeStream(in, null, options);
			}

			double viewRatio = 1.0 * reqWidth / reqHeight;
			double photoRatio = 1.0 * options.outWidth / options.outHeight;
			if(photoRatio > viewRatio)
				reqHeight = (int)(reqWidth / photoRatio);
			else
				reqWidth = (int)(reqHeight * photoRatio);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;

			System.gc();

			try (InputStream in = act.getContentResolver().openInputStream(filePath)) {
				b = BitmapFactory.decodeStream(in, null, options);
			}
		}
		catch(IOException e) 
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Same two-pass decode from a file stream; the second pass returns directly, and any exception
	 * is printed and yields null.
	 */
	public static Bitmap reduceResolution2(String filePath, int reqWidth, int reqHeight, Context act) 
	{
		Bitmap b = null;
		try 
		{

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			File f = new File(filePath);
			try (InputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, options);
			}

			double viewRatio = 1.0 * reqWidth / reqHeight;
			double photoRatio = 1.0 * options.outWidth / options.outHeight;
			if(photoRatio > viewRatio)
				reqHeight = (int)(reqWidth / photoRatio);
			else
				reqWidth = (int)(reqHeight * photoRatio);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;

			System.gc();

			try (InputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		}
		catch(FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Sizes the sample from getPreferredWidth and getPreferredHeight without aspect fitting, so
	 * speed mode matters. 4000x3000 samples by 32 normally (about 125x93) and by 64 in speed mode
	 * (about 62x46).
	 */
	public static Bitmap createPreview(Uri selectedImage, Context act) 
	{
		Bitmap b = null;
		try 
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			try (InputStream in = act.getContentResolver().openInputStream(selectedImage)) {
				BitmapFactory.decodeStream(in, null, options);
			}

			int taskW = getPreferredWidth(options.outWidth, options.outHeight);
			int taskH = getPreferredHeight(options.outWidth, options.outHeight);

			options.inSampleSize = calculateInSampleSize(options, taskW, taskH);

			options.inJustDecodeBounds = false;
			try (InputStream in = act.getContentResolver().openInputStream(selectedImage)) {
				b = BitmapFactory.decodeStream(in, null, options);
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

}
