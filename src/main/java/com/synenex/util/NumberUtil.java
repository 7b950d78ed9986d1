/*
 * Static helpers that draw random integers in a range and format one score as a percentage of
 * another.
 */
package com.synenex.util;

import java.text.DecimalFormat;

public class NumberUtil {
	private static java.util.Random rdm = new java.util.Random(System.currentTimeMillis());	
	
	// 取min到max之间的随机数
	public static int getRandom(int min, int max) {
		// Masking the sign bit and taking modulo max+1 gives 0..max, and values below min are
		// redrawn. For example, min 3 and max 5 returns 3, 4 or 5.
		int myRdm = (rdm.nextInt() & Integer.MAX_VALUE) % (max+1);
		while(myRdm < min) {
			myRdm = (rdm.nextInt() & Integer.MAX_VALUE) % (max+1); 
		}
		return myRdm;
	}
	
	public static String getRatio(float score1, float score2) {
		float ratio1;
		if(score2 == 0) {
			ratio1 = 100f;
		}else {
			// For example, 3 and 4 give "75", and a zero score2 gives "100".
			ratio1 = score1/score2*100;
		}
		DecimalFormat df = new DecimalFormat("##.#");
		return df.format(ratio1);
	}
	
}
