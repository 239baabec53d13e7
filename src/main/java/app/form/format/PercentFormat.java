/*
 * Percent field format that uses the same signed-decimal keystroke check as NumberFormat2. format
 * multiplies by 100 and writes the result without exponent notation. It then fixes the decimals,
 * applies separatorMode and appends "%". No value is ever shown red.
 */
package app.form.format;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.FormatUtil;

import udk.android.util.RegexUtil;

public class PercentFormat extends FieldFormat
{
	public static final String FUNCNAME = "AFPercent_Format";
	
	public int decimalPlaces;
	public int separatorMode;
	
	public PercentFormat(int decimalPlaces, int separatorMode)
	{
		this.decimalPlaces = decimalPlaces;
		this.separatorMode = separatorMode;
	}

	@Override
	public boolean evaluateKeyStroke(String value, int selstart)
	{
		if (CollectionUtil.isEmpty(value)) return true;
		
		return RegexUtil.testEquals(value, "^[-]?[0-9]*[.]?[0-9]*$");
	}

	@Override
	public String format(String value)
	{
		try{if (CollectionUtil.isEmpty(value)) return value;
		
		String result = Double.valueOf(Double.parseDouble(value) * 100).toString();
		
		// 지수 표기(EX: 1.23E7)로 변환된 값은 소수점 위치를 옮겨 풀어서 표시
		int expIndex = result.indexOf("E");
		// Example: a product of 12345600 prints as "1.23456E7". The point index 1 plus exponent 7
		// gives end 8, and the digits "123456" are padded to "12345600" with no point put back. A
		// negative exponent instead prepends zeros until the point sits after a leading 0, so
		// "5.0E-4" becomes "0.00050".
		if (expIndex > -1) {
			int sepIndex = result.indexOf(".");
			int end = sepIndex + Integer.parseInt(result.substring(expIndex + 1));
			String sign = result.startsWith("-") ? "-" : "";
			result = result.substring(sign.length(), expIndex).replace(".", "");
			end -= sign.length();
			while (result.length() < end) result += "0";
			while (end < 1) { result = "0" + result; end++; }
			if (end < result.length()) {
				result = result.substring(0, end) + "." + result.substring(end);
			}
			result = sign + result;
		}
		
		// 천단위 표시
		boolean thousandsSeparator = separatorMode == 0 || separatorMode == 2;
		
		// 소수 구분자
		boolean commaSeparator = separatorMode == 2 || separatorMode == 3;
		
		// Decimals are fixed before separators are added, and the dot/comma swap comes last so it
		// sees both marks.
		result = FormatUtil.numberDecimal(result, decimalPlaces);
		if (thousandsSeparator)
		{
			result = FormatUtil.numberSeparate(result, ",");
		}
		if (commaSeparator)
		{
			// The "#" placeholder lets dots and commas trade places: "1,234.50" becomes
			// "1.234,50".
			result = result.replace(".", "#").replace(",", ".").replace("#", ",");
		}
		
		return result + "%";
		}catch(Exception e){DebugLog.e(e);}return value;
	}
	
	@Override
	public boolean isRedText(String value)
	{
		return false;
	}

	@Override
	public boolean useRedText()
	{
		return false;
	}
}
