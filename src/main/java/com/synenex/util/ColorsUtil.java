/*
 * Maps inputs to colour ints. Category keys go through a HashMap that is filled on first use and
 * falls back to "default", and indexes cycle through fixed arrays.
 */
package com.synenex.util;

import java.util.HashMap;

public class ColorsUtil {
	private static int[] titleColors11 = {-1087953, -1087953, -1063889, -10368192, -9471800, -14956085, -4100152, -4108344, -4091960, -4100156, -4100168, -4100136, -4100120};
	private static int[] titleColors1 = {-12931726};
	private static int[] titleColors10 = {-12282321, -70117, -22012, -10195520, -15088956, -4627263, -370395, -10827491, -16733955, -11962132};
	/**
	 * Empty until map runs.
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	private static int[] titleColors8 = {-102802, -12003435, -82809, -10108947, -293380, -12660914, -33609, -8349443, -102802};

	/**
	 * Fills the map; getColorByKey calls it if the map is still empty.
	 */
	public static void map() {
		// put replaces existing entries, so calling map again leaves the same contents.
		map.put("park", -10195520);
		map.put("transport", -10827491);
		map.put("subwayline", -16733955);
		map.put("sale", -22012);
		map.put("restregion", -12282321);
		map.put("bathe", -70117);
		map.put("cupboard", -15088956);
		map.put("lease", -4627263);
		map.put("maintain", -370395);
		map.put("train", -11962132);
		map.put("default", -164257);
	}

	/**
	 * For an unknown key the "default" entry is returned.
	 */
	public static int getColorByKey(String key) {
		if (map.isEmpty()) {
			map();
		}
		Integer color = map.get(key);
		// For example, "park" returns its own entry, while null or an unlisted key returns the
		// "default" entry.
		return color != null ? color : map.get("default");
	}

	/**
	 * Shifts by one: a remainder r from index % 11 picks titleColors11[r + 1], so an index of 12
	 * gives remainder 1 and returns entry 2. A negative index gives a negative remainder, falls to
	 * the default branch and returns entry 0.
	 */
	public static int getColorByIndex11(int index) {
		int returnColor = titleColors11[0];
		switch (index % 11) {
		case 0:
			returnColor = titleColors11[1];
			break;
		case 1:
			returnColor = titleColors11[2];
			break;
		case 2:
			returnColor = titleColors11[3];
			break;
		case 3:
			returnColor = titleColors11[4];
			break;
		case 4:
			returnColor = titleColors11[5];
			break;
		case 5:
			returnColor = titleColors11[6];
			break;
		case 6:
			returnColor = titleColors11[7];
			break;
		case 7:
			returnColor = titleColors11[8];
			break;
		case 8:
			returnColor = titleColors11[9];
			break;
		case 9:
			returnColor = titleColors11[10];
			break;
		case 10:
			returnColor = titleColors11[11];
			break;
		case 11:
			returnColor = titleColors11[12];
			break;
		default:
			break;
		}
		return returnColor;
	}

	/**
	 * Same scheme over titleColors8: a remainder r from index % 8 picks entry r + 1, so an index
	 * of 9 returns entry 2, and a negative index returns entry 0.
	 */
	public static int getColorByIndex8(int index) {
		int returnColor = titleColors8[0];
		switch (index % 8) {
		case 0:
			returnColor = titleColors8[1];
			break;
		case 1:
			returnColor = titleColors8[2];
			break;
		case 2:
			returnColor = titleColors8[3];
			break;
		case 3:
			returnColor = titleColors8[4];
			break;
		case 4:
			returnColor = titleColors8[5];
			break;
		case 5:
			returnColor = titleColors8[6];
			break;
		case 6:
			returnColor = titleColors8[7];
			break;
		case 7:
			returnColor = titleColors8[8];
			break;
		case 8:
			returnColor = titleColors8[9];
			break;
		case 9:
			returnColor = titleColors8[10];
			break;
		case 10:
			returnColor = titleColors8[11];
			break;
		case 11:
			returnColor = titleColors8[12];
			break;
		default:
			break;
		}
		return returnColor;
	}

	/**
	 * The index is ignored, and the single entry of titleColors1 is always returned.
	 */
	public static int getColorByIndex1(int index) {
		return titleColors1[0];
	}
}
