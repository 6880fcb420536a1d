/*
 * Counts the colors of a bitmap and cuts them down to at most Utils.colors_number representative
 * colors. init reads every pixel, passes it through HSV and back, and tallies the result in
 * mapColors, where each color has one Metadata record. shrinkByTreshhold then drops rare colors by
 * raising a pixel-count cutoff. shrinkByMinDest merges each color into its nearest neighbour by
 * weighted RGB distance, keeping the more frequent one, and writes the survivors into ret. Setting
 * the public stop flag makes each stage return early, and ret is then left unset.
 */
package ru.cyvetec.colordominant;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PngUtils {
	/**
	 * Keyed by the ARGB int that comes back from the HSV conversion; both shrink steps remove
	 * entries from it in place.
	 */
	private Map<Integer, Metadata> mapColors;

	/**
	 * Filled only at the end of a completed shrinkByMinDest and stays null until then.
	 */
	public Metadata[] ret = null;

	/**
	 * Total pixel count, the base for the percentage cutoff in shrinkByTreshhold.
	 */
	public Integer sizeCommon = 0;
	/**
	 * min and max hold the nearest and farthest other color found in the current pass as
	 * (distance, color); count is the number of pixels with this color.
	 */
	public class Metadata
	{
		Pair<Double, Integer> min;
		Pair<Double, Integer> max;
		Integer color;
		Integer count;
		Metadata()
		{
			// Starting at Double.MAX_VALUE means the first distance compared always replaces it.
			min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
			max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
			color = 0;
			count = 0;
		}
	}

	/**
	 * A percentage: the first cutoff is 2% of all pixels.
	 */
	public final int TRESHHOLD = 2;
	public boolean stop;

	public PngUtils() {
		mapColors = new HashMap<Integer, Metadata>();
		stop = false;
	}

	public void init(Bitmap bitmap) {
		
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int color = 0;

		sizeCommon = width*height;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Checked once per pixel, so a large bitmap can be stopped partway through the
				// scan.
				if (stop) return;
				color = bitmap.getPixel(x, y);
				
				// Round-trip through HSV before counting the color
				float[] hsv = {0f, 0f, 0f};
				Color.colorToHSV(color, hsv);

		        int hsvColor = Color.HSVToColor(hsv);
				
				// Pixels that convert to the same ARGB int share one map entry.
				Metadata meta = mapColors.get(hsvColor);
				if (meta == null) {
					Metadata el = new Metadata();
					el.color = hsvColor;
					el.count = 1;
					mapColors.put(hsvColor, el);
				} else {
					meta.count++;
					mapColors.put(hsvColor, meta);
				}
			}
		}

		// Pruning by count runs first, so the pairwise distance loops in shrinkByMinDest run over
		// fewer entries.
		shrinkByTreshhold();
		shrinkByMinDest();
	}

	void shrinkByTreshhold() {
		
		// For a 100x100 bitmap this is 10000*2/100 = 200 pixels; for 7x7 it is 98/100 = 0, so
		// every color passes the first round.
		int treshhold = (sizeCommon  * TRESHHOLD)/100;
		
		Map<Integer, Metadata> tmpMap = new HashMap<Integer, Metadata>();
		while(true) {

			if (mapColors.size() <= Utils.colors_number || stop) {
				return;
			}

			Iterator<Integer> iterator = mapColors.keySet().iterator();
			while(iterator.hasNext()) {
				Integer key = iterator.next();
				Metadata value = mapColors.get(key);
				if (value.count >= treshhold)
					tmpMap.put(key, value);
			}
			// If this round would leave fewer than the target, mapColors keeps the previous
			// round's set, which has at least colors_number entries.
			if (tmpMap.size() < Utils.colors_number) {
				return;
			}
			
			mapColors.clear();
			mapColors.putAll(tmpMap);
			// The cutoff grows 200, 400, 800 and so on until one of the returns above ends the
			// loop.
			treshhold*=2;
			tmpMap.clear();
		}
	}
	/**
	 * Sorts by nearest-neighbour distance, smallest first.
	 */
	class MetadataComparator implements Comparator<Metadata> {

		@Override
		public int compare(Metadata object1, Metadata object2) {

			// Null slots, left in the array by merges, sort before any real entry.
			if (object1 == null && object2 == null)
				return 0;

			if (object1 == null)
				return -1;

			if (object2 == null)
				return 1;

			if (object1.min.first > object2.min.first)
				return 1;
			
			if (object1.min.first < object2.min.first)
				return -1;
			
			return 0;
		}

	}
	void shrinkByMinDest() {
		if (stop) return;
		
		// Slots in this snapshot are set to null as colors are merged away, and mapColors loses
		// the same keys.
		Metadata[] values = mapColors.values().toArray(new Metadata[mapColors.size()]);
		
		Boolean oneSort = true;
		int mapValuesLen = values.length;
		
		while (true) {
			if (mapValuesLen <= Utils.colors_number) {
				break;
			}
			if (stop) return;

			// Quadratic pass that records, for each live color, its nearest and farthest live
			// neighbour.
			for(int i = 0; i < values.length; i++) {
				
				if (values[i] == null) continue;
				
				for(int j = 0; j < values.length; j++) {
					if (values[j] == null) continue;
					if (i == j) continue;
					double dst = colorDifference(values[i].color, values[j].color);
				
					if (dst <= values[i].min.first) {
						values[i].min = new Pair<Double, Integer>(dst, values[j].color);
					}
					if (dst >= values[i].max.first) {
						values[i].max = new Pair<Double, Integer>(dst, values[j].color);
					}
				}
			}


			if (oneSort) {
				// The closest pairs come first after sorting, so they are merged first.
				Arrays.sort(values, new MetadataComparator());
				oneSort = true;
			}
			for(int i = 0; i < values.length; i++) {
				
				if (values[i] == null) continue;
				
				if (mapValuesLen <= Utils.colors_number) {
					break;
				}
				
				// Only later slots are searched, so each pass merges a color with its nearest
				// neighbour only when that neighbour sits after it.
				for(int j = i + 1; j < values.length; j++) {
					if (values[j] == null) continue;
					if (values[i].min.second != values[j].color) continue;
				
					// On a tie in pixel count, the color whose farthest neighbour is farther away
					// survives.
					if (values[i].count.equals(values[j].count)) {
						if (values[i].max.first > values[j].max.first) {
							mapColors.remove(values[j].color);
							// The survivor's distances are reset so the next pass measures them
							// again against the smaller set.
							values[i].min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
							values[i].max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
							values[j] = null;
						}
						else {
							mapColors.remove(values[i].color);
							values[j].min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
							values[j].max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
							values[i] = null;
						}
					} else if (values[i].count > values[j].count) {
						mapColors.remove(values[j].color);
						values[i].min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
						values[i].max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
						values[j] = null;
					} else {
						mapColors.remove(values[i].color);
						values[j].min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
						values[j].max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
						values[i] = null;
					}
					// At most one merge per i in each pass, after which the search moves on to the
					// next i.
					mapValuesLen--;
					break;
				}
				if (values[i] == null) continue;

				values[i].min = new Pair<Double, Integer>(Double.MAX_VALUE, 0);
				values[i].max = new Pair<Double, Integer>(Double.MIN_VALUE, 0);
			}
			// mapValuesLen drops with every merge, so this ends the loop only when no merge has
			// happened since the method began.
			if (mapValuesLen == values.length) break;
		}

		ret = mapColors.values().toArray(new Metadata[mapColors.size()]);
		Arrays.sort(ret, new MetadataComparator());
	}

	/**
	 * rmean is the mean of the two reds, so the distance is the same either way round: red
	 * (255,0,0) against black, and black against red, give sqrt((639*65025)>>8) = sqrt(162308),
	 * about 402.9.
	 */
	double colorDifference(Integer color1, Integer color2) {
		// Weighted RGB distance between two colors
		long rmean = ((long)Color.red(color1) + (long)Color.red(color2)) / 2;
		long r = (long)Color.red(color1) - (long)Color.red(color2);
		long g = (long)Color.green(color1) - (long)Color.green(color2);
		long b = (long)Color.blue(color1) - (long)Color.blue(color2);
		
		// Shifting right by 8 divides by 256, giving red a weight of 2+rmean/256, green 4 and blue
		// 2+(255-rmean)/256. Two colors that differ only by 255 in green are sqrt(4*65025) = 510
		// apart.
		return Math.sqrt((((512+rmean)*r*r)>>8) + 4*g*g + (((767-rmean)*b*b)>>8));
	}	
}
