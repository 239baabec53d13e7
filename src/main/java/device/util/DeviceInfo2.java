/*
 * Reads the build brand and manufacturer once, at class load, and reports whether either one
 * matches a fixed brand name, ignoring case.
 */
package device.util;

import android.os.Build;

public class DeviceInfo2 {
	public static String strBrand;
	public static String strManufacturer;

	static {
		strBrand = Build.BRAND;
		strManufacturer = Build.MANUFACTURER;
	}

    public static boolean isSamsungDevice() {
        // Both fields must be non-null; a null in either one gives false even if the other
        // matches.
        if (strBrand != null && strManufacturer != null) {
            int brandCompare = strBrand.compareToIgnoreCase("Samsung");
            int manufacturerCompare = strManufacturer.compareToIgnoreCase("Samsung");
			return (brandCompare == 0 || manufacturerCompare == 0);
        } else
            return false;
    }
}
