/*
 * Picks a FieldFormat subclass by matching the start of the format string against each class's
 * FUNCNAME. It then takes the comma-separated text inside the first pair of parentheses as the
 * arguments for that class's constructor.
 */
package app.form.format;

import app.util3.CollectionUtil;
import app.util3.StringDecoder;

import udk.android.util.RegexUtil;

public class FormatParser
{
	public FormatParser()
	{
		
	}
	
	/**
	 * 주어진 format 문자열을 파싱할 수 있는 적절한 FieldFormat 을 반환한다. 
	 */
	public static FieldFormat parse(String format)
	{
		FieldFormat documentFormat = null;
		
		if (CollectionUtil.isEmpty(format)) return null;
		
		if (format.startsWith(NumberFormat2.FUNCNAME))
		{
			// Wrong or missing arguments make parseInt or the array index throw, and parse does
			// not catch that.
			String[] arg = RegexUtil.findFirst(format, NumberFormat2.FUNCNAME + "\\(([^)]+)\\)", 1).split(","); 
			
			documentFormat = new NumberFormat2(Integer.parseInt(arg[0].trim()), Integer.parseInt(arg[1].trim()), Integer.parseInt(arg[2].trim()), Integer.parseInt(arg[3].trim()), StringDecoder.decode(arg[4].replaceAll("\\\"", "").trim()), Boolean.parseBoolean(arg[5].trim()));
		}
		else if (format.startsWith(PercentFormat.FUNCNAME))
		{
			// Example: "AFPercent_Format(2, 0)" yields "2, 0", which splits and trims to
			// PercentFormat(2, 0).
			String[] arg = RegexUtil.findFirst(format, PercentFormat.FUNCNAME + "\\(([^)]+)\\)", 1).split(",");
			
			documentFormat = new PercentFormat(Integer.parseInt(arg[0].trim()), Integer.parseInt(arg[1].trim()));
		}
		else if (format.startsWith(SpecialFormat.FUNCNAME))
		{
			String arg = RegexUtil.findFirst(format, SpecialFormat.FUNCNAME + "\\(([^)]+)\\)", 1).trim();
			
			documentFormat = new SpecialFormat(Integer.parseInt(arg));
		}
		
		// Null when the string is empty or starts with no known FUNCNAME.
		return documentFormat;
	}
}
