/*
 * Static queries for device and process state: Java heap figures from Runtime, system RAM and
 * memory class from ActivityManager, free storage from StatFs, and CPU or device checks from Build
 * fields and system properties. Each MB variant divides its byte count by 1024*1024 with integer
 * division, so 1.9 MB reports 1.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.view.ViewConfiguration;

public class SystemInfo {

	public static long getAvailJavaHeapMemory()
	{
		return Runtime.getRuntime().freeMemory();
	}

	public static long getAvailJavaHeapMemoryMB()
	{
		return getAvailJavaHeapMemory() / (1024*1024);
	}

	public static long getAvailMemory(Context context)
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		// Fills mi in place; availMem is the system's available RAM, not this process's.
		am.getMemoryInfo( mi );

		return mi.availMem;
	}

	public static long getAvailMemoryMB(Context context)
	{
		return getAvailMemory(context) / (1024*1024);
	}

	@SuppressLint("NewApi")
	public static long getAvailableStorageSpace( String workingDirectory )
	{
		StatFs stat = new StatFs( workingDirectory );
		
		// Free space is available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4096000 bytes.
		long availBlocks = stat.getAvailableBlocksLong();

		return stat.getBlockSizeLong()*availBlocks;
	}

	public static long getAvailableStorageSpaceMB( String workingDirectory )
	{
		return getAvailableStorageSpace(workingDirectory) / (1024*1024);
	}

	public static int getMemoryClass( Context context )
	{
		ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		// The per-app heap limit, in megabytes.
		return am.getMemoryClass();
	}

	public static long getTotalJavaHeapMemory()
	{
		return Runtime.getRuntime().totalMemory();
	}

	public static long getTotalJavaHeapMemoryMB()
	{
		return getTotalJavaHeapMemory() / (1024*1024);
	}

	@SuppressLint("NewApi")
	public static long getTotalMemoryMBSDK16( Context context )
	{
		return getTotalMemorySDK16(context) / (1024*1024);
	}

	@SuppressLint("NewApi")
	public static long getTotalMemorySDK16( Context context )
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		am.getMemoryInfo( mi );
		
		return mi.totalMem;
	}

	public static long getUsingJavaHeapMemory()
	{
		// Counts only the heap currently allocated, not the maximum it may grow to.
		return getTotalJavaHeapMemory() - getAvailJavaHeapMemory();
	}

	public static long getUsingJavaHeapMemoryMB()
	{
		return getUsingJavaHeapMemory() / (1024*1024);
	}

	public static long getUsingMemoryMBSDK16(Context context)
	{
		return getUsingMemorySDK16(context) / (1024*1024);
	}

	public static long getUsingMemorySDK16(Context context)
	{
		// Device RAM minus available RAM, taken from two separate MemoryInfo queries.
		return getTotalMemorySDK16(context) - getAvailMemory(context);
	}

	@SuppressLint("NewApi")
	public static boolean hasHardwareKeySDK14( Context context )
	{
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	public static boolean is64bit()
	{
		String strOSArch = System.getProperty("os.arch");
		if( strOSArch == null )
			return false;

		// Any architecture name containing "64", such as aarch64, counts as 64-bit.
		return strOSArch.indexOf("64") > -1;
	}
	
	public static boolean isMips() {
		String sCPUAPI = Build.CPU_ABI;
		if( sCPUAPI == null ) return false;
	
		// Lowercasing first makes the prefix match case-insensitive.
		return sCPUAPI.toLowerCase().startsWith("mips");
	}
	
	public static boolean isX86() {
		String sCPUAPI = Build.CPU_ABI;
		if( sCPUAPI == null ) return false;
	
		return sCPUAPI.toLowerCase().startsWith("x86");
	}
	
	public static boolean isNookColor() {
		// Both the device name and one of two manufacturer strings must match.
		return "zoom2".equals(Build.DEVICE) 
				&& ("LogicPD".equals(Build.MANUFACTURER) || "BarnesAndNoble".equals(Build.MANUFACTURER));
	}

	public static boolean isSamsungNote10old() {
		String[] modelPrefixes = { "SHV-E230", "SHW-M480", "GT-N80" };
		// The bound of 3 equals the prefix count, and each prefix is tested against both PRODUCT
		// and MODEL.
		for( int i = 0; i < 3; i++ ) {
			String sProduct = Build.PRODUCT;
			if( sProduct != null && sProduct.startsWith(modelPrefixes[i]) ) return true;

			String sModel = Build.MODEL;
			if( sModel != null && sModel.startsWith(modelPrefixes[i]) ) return true;
		}
		return false;
	}
}
