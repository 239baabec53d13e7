/*
 * Random characters and integers built on Math.random, with inclusive ranges throughout.
 */
package udk.android.util;

public class RandomUtil {
	
	public static char getRandomAlphabet () {
		return (char) getRandomInFromCount ((int) 'a', 25) ;
	}
	
	public static String getRandomAlphabetString(int len) {
		StringBuffer stb = new StringBuffer() ;
		for(int a =0 ; a < len  ; a++) {
			stb.append(getRandomAlphabet()) ;
		}
		return stb.toString() ;
	}
	
	/**
	 * Returns from through from+count inclusive: from 'a' with count 25 yields 'a' to 'z', 26
	 * values, since the truncated product spans 0..count.
	 */
	public static int getRandomInFromCount (int from, int count) {
		return (int) (from + (Math.random() * (count + 1))) ;
	}

	public static int getRandomInFromTo (int from, int to) {
		return getRandomInFromCount(from, to-from ) ;
	}
	
	public static String getRandomWordString(int len) {
		StringBuffer stb = new StringBuffer() ;
		while (stb.length() < len) {
			// Draws from '0' to 'z' and rejects the punctuation between those ranges, so the loop
			// may take extra turns; a len of 0 or less returns an empty string.
			char what = (char) getRandomInFromTo('0', 'z') ;
			if(RegexUtil.testEquals("" + what, "[0-9a-zA-Z]{1,1}")) {
				stb.append(what) ;
			}
		}
		return stb.toString() ;
	}
	
	public static void main(String[] args) {
		System.out.println(getRandomWordString(16)) ;
	}

}
