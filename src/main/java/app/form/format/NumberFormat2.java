/*
 * Number field format. Keystrokes are limited to an optionally signed decimal. format fixes the
 * decimals, rounding when LibConfiguration.ROUNDED_FORMAT_VALUE is set, then adds thousands
 * commas, the currency symbol and the chosen negative style. useRedText and isRedText read
 * negativeMode to tell the caller when a negative should show red.
 */
package app.form.format;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.FormatUtil;

import java.util.Locale;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.RegexUtil;

public class NumberFormat2 extends FieldFormat
{
	public static final String FUNCNAME = "AFNumber_Format";
	
	public int decimalPlaces;
	public int separatorMode;
	public int negativeMode;
	public String currencySymbol;
	public boolean symbolPrepended;
	
	public NumberFormat2(int decimalPlaces, int separatorMode, int negativeMode, int colorMode, String currencySymbol, boolean symbolPrepended)
	{
		this.decimalPlaces = decimalPlaces;
		this.separatorMode = separatorMode;
		this.negativeMode = negativeMode;
		this.currencySymbol = currencySymbol;
		this.symbolPrepended = symbolPrepended;
	}

	@Override
	public boolean evaluateKeyStroke(String value, int selstart)
	{
		if (CollectionUtil.isEmpty(value)) return true;
		
		// Partial entries such as "-", "." or "12." pass so the user can keep typing, while a
		// second dot or a minus after the first character fails.
		return RegexUtil.testEquals(value, "^[-]?[0-9]*[.]?[0-9]*$");
	}
	
	@Override
	public String format(String value)
	{
		try{if (CollectionUtil.isEmpty(value)) return value;
		
		// The sign is read from the raw input because the negative step below may strip the minus
		// from the result.
		boolean isNegative = value.startsWith("-");
		String result;
		
		if(!LibConfiguration.ROUNDED_FORMAT_VALUE)
		{
			result = FormatUtil.numberDecimal(value, decimalPlaces);
		}else{
			// Example: value -1234.567 with decimalPlaces 2 gives pow 100. Math.round(-123456.7)
			// is -123457, and dividing back gives -1234.57. Printing with Locale.US keeps the
			// decimal point a dot whatever the device locale.
			double pow = decimalPlaces < 1 ? 1 : Math.pow(10, decimalPlaces);
			String pattern = "%." + decimalPlaces + "f";
			
			result = String.format(Locale.US, pattern, (double)Math.round(Double.parseDouble(value) * pow) / pow);
		}
		
		// 천단위 표시
		if (separatorMode == 0)
		{
			result = FormatUtil.numberSeparate(result, ",");
		}
		
		// 기호
		if (CollectionUtil.isAssigned(currencySymbol))
		{
			result = symbolPrepended ? currencySymbol + result : result + currencySymbol;
		}
		
		// 음수
		if (isNegative)
		{
			// Modes 1 to 3 drop every minus, and modes 2 and 3 also add parentheses. With no
			// separators and a prepended "$", "$-1234.57" becomes "($1234.57)" in mode 2 and stays
			// as is in mode 0.
			if (negativeMode != 0)
			{
				result = result.replaceAll("-", "");
			}
			
			if (negativeMode == 2 || negativeMode == 3)
			{
				result = "(" + result + ")";
			}
		}
		
		return result;
		}catch(Exception e){DebugLog.e(e);}return value;
	}
	
	@Override
	public boolean isRedText(String value)
	{
		// Tests the raw value rather than the formatted text, because modes 1 and 3 remove the
		// minus from the display.
		return useRedText() && value != null && value.startsWith("-");
	}

	@Override
	public boolean useRedText()
	{
		return negativeMode == 1 || negativeMode == 3;
	}
}
