package app.draw.brush;

import android.os.Build;
import android.view.MotionEvent;

import app.util3.DebugLog;

import udk.android.util.IOUtil;

/**
 * 펜 지원 유틸리티 클래스.
 * 
 */
public class PenSupport {
	
	/**
	 * 펜 지원 단말기 모델명 접두어 목록.
	 */
	public static final String[] penModels = new String[] {
		"SHV-E160", "SHV-E250", "SHV-E230", "SHW-M480", "SHW-M500", "SM-P600", "SM-P601",
		"SM-P605", "SM-P90", "SM-T395", "SM-T575", "SM-P200", "SM-T82", "SM-T83", "SM-T86",
		"SM-P61", "SM-T73", "SM-T87", "SM-T97", "SM-N900", "SM-N910", "SM-N915", "SM-N920",
		"SM-N925", "SM-N930", "SM-N950", "SM-N960", "SM-N971", "SM-N976", "SM-N981",
		"SM-N986"
	};
	
	/**
	 * Entries here must equal Build.PRODUCT or Build.MODEL exactly. penModels entries only need to
	 * be prefixes, so "SM-N960" also matches longer model names that start with it.
	 */
	public static final String[] penProducts = new String[]{
		"GT-I9220", "GT-I9221", "SC-02E", "GT-N7000", "GT-N8000", "GT-N8010", "GT-N8013", 
		"GT-N5110", "GT-N5100"
	};

	public static boolean meta_using = false;
	/** 펜 장치 지원 여부 */
	public static boolean validDevice;
	/** Samsung 펜 SDK 포함 여부 */
	public static boolean includeSdk;
	
	/** 펜 포인터 ID */
	public static int penPointerId;
	
	// 펜 장치 지원 여부를 판별
	static {
		validDevice = false;
		
		// When Build.PRODUCT is null, none of the list checks run and only the Samsung fallback
		// below can set the flag.
		if(Build.PRODUCT != null)
		{
			for(int i=0;i < penProducts.length ; i++)
			{
				if(penProducts[i].equals(Build.PRODUCT))
				{
					validDevice= true;
					break;
				}
			}
			for(int i=0;i < penProducts.length ; i++)
			{
				if(penProducts[i].equals(Build.MODEL))
				{
					validDevice= true;
					break;
				}
			}
			
			if (!validDevice) {
				for (int i = 0; i < penModels.length; i++) {
					if (Build.PRODUCT.startsWith(penModels[i])) {
						validDevice = true;
						break;
					}
				}				
			}
			if (!validDevice && (Build.MODEL != null)) {
				for (int i = 0; i < penModels.length; i++) {
					if (Build.MODEL.startsWith(penModels[i])) {
						validDevice = true;
						break;
					}
				}
			}			
		}
		
		// Samsung device.
		if (!validDevice) {
			boolean valid = false;
			
			if (Build.MODEL.compareToIgnoreCase("google_sdk") == 0 ||
				Build.MODEL.compareToIgnoreCase("sdk") == 0) {
				valid = true;
				
			} else if (Build.MANUFACTURER.compareToIgnoreCase("samsung") == 0 ) {
				valid = true;
				
			} else if (Build.BRAND.compareToIgnoreCase("samsung") == 0 ) {
				valid = true;
				
			}

			validDevice = valid;
			if (validDevice) {				
				// Check whether pen is or not.
				try {
					// The flag is reset first, so a failed getprop call leaves the device
					// unsupported. Emulators and Samsung devices pass only if the property dump
					// contains "sec_e-pen".
					validDevice = false;
					
					Process process = Runtime.getRuntime().exec("getprop");
					String data = IOUtil.readStringFromInputStream(process.getInputStream(), "UTF-8");
					if (data.indexOf("sec_e-pen") > -1) {
						validDevice = true;
					}
					
				} catch (Exception e) {
					DebugLog.e(e);
				}
			}
		}
		
		// Samsung pen support.
		try {
			// This only probes whether the SDK class is on the classpath. It is independent of
			// validDevice, and avail() needs both.
			Class.forName("com.samsung.spensdk.SCanvasView");
			includeSdk = true;
			
		} catch (Exception e) {
			includeSdk = false;
		}
		
		// -1 means no pointer is latched as the pen.
		penPointerId = -1;
	}
	
	/**
	 * 펜 사용 가능 여부 리턴.
	 */
	public static boolean avail() { 
		return isValidDevice() && isIncludeSdk();
	}
	
	/**
	 * Samsung 펜 SDK 포함 여부를 리턴.
	 */
	public static boolean isIncludeSdk() {
		return includeSdk;
	}
	
	/**
	 * 펜 이벤트 여부만 구분하여 리턴.
	 * 포인터도 구분하므로 펜 이벤트가 들어오는 도중에 다른 손가락이 터치할경우 대응 가능.
	 */
	public static boolean isPenEvent(MotionEvent event) {
		if (!isValidDevice()) return false; // pen not support
		
		// This extracts the pointer index packed into the action. It is 0 for ACTION_MOVE, and for
		// example 1 for ACTION_POINTER_DOWN of a second finger.
		int pIdx = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int curPointerId = event.getPointerId(pIdx);
		// The pen pointer id is latched once and kept in a static, shared by all callers. Later
		// pointers then match by id, so a finger landing mid-stroke returns false.
		if(penPointerId == -1) {
			int meta = 0;
			if (meta_using) {
				meta = event.getMetaState();
			} else {
				int type = event.getToolType(pIdx);
				switch(type) {
				case MotionEvent.TOOL_TYPE_FINGER:
					meta = 0; break;
				case MotionEvent.TOOL_TYPE_STYLUS:
					// Tool types are mapped onto the same values as the meta-state branch, so both
					// branches feed one test. The eraser value fails that test and never latches.
					meta = 0x200; break;
				case MotionEvent.TOOL_TYPE_ERASER:
					meta = 0x400; break;
				case MotionEvent.TOOL_TYPE_MOUSE:
					meta = 0; break;
				default:
					meta = 0;
					break;
				}
			}
			
			// (0x200|0xa00) evaluates to 0xa00.
			if (meta == 0x200 || meta == (0x200|0xa00)) { // pen event decision
				penPointerId = curPointerId;
			}
		}
		
		boolean setResult = false;
		if(curPointerId == penPointerId) {
			setResult = true;
		}
		
		// Only the final ACTION_UP clears the latch. ACTION_POINTER_UP of the pen while fingers
		// stay down keeps the old id latched.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			penPointerId = -1; // 펜 UP인지는 확인 안 함.
		}		
		
		return setResult;
	}
	
	/**
	 * 펜을 지원하는 장치인지를 리턴.
	 */
	public static boolean isValidDevice() {
		return validDevice;
	}
	
}
