/*
 * Validates and formats ZIP, ZIP+4, phone, SSN or e-mail input according to type.
 * evaluateKeyStroke accepts a partly typed value that fits a pattern for that type. format strips
 * everything but digits and puts brackets and dashes back at fixed digit positions. Both switch to
 * Korean layouts when FIELD_FORMATTING_WITH_KOREAN_STYLE is set or the current language is Korean,
 * and both size the phone area code from its leading digits.
 */
package app.form.format;

import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.RegexUtil;

/**
 * ZIP Code, ZIP Code + 4, Phone Number, Social Security Number, E-mail
 * 
 * ZIP : 00000
 * 한국식은 000-000
 * 
 * ZIP_PLUS_4 : 00000-0000
 * 한국식은 000-000
 * 
 * PHONE : (000)000-0000
 * 
 * SSN : 000-00-0000
 * 한국식은 000000-0000000
 * 
 */
public class SpecialFormat extends FieldFormat
{
	public static final String FUNCNAME = "AFSpecial_Format";
	
	public static final int TYPE_ZIP = 0;
	public static final int TYPE_ZIP_PLUS_4 = 1;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_SSN = 3;
	public static final int TYPE_EMAIL = 100;
	
	public int type;
	
	public SpecialFormat(int type)
	{
		this.type = type;
	}

	@Override
	public boolean evaluateKeyStroke(String value, int selstart)
	{
		// Empty input is always accepted, so clearing the field is never blocked.
		if (value == null || value.length() < 1) return true;
		
		String regularExpresstion = "";
		switch(type)
		{
			case TYPE_ZIP:
				if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
				{
					// Counts of {0,n} and optional dashes let partly typed entries such as "123-"
					// still match.
					regularExpresstion = "[0-9]{0,3}[-]?[0-9]{0,3}";
				}
				else
					regularExpresstion = "[0-9]{0,5}";
				break;
			case TYPE_ZIP_PLUS_4:
				if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
				{
					regularExpresstion = "[0-9]{0,3}[-]?[0-9]{0,3}";
				}
				else
					regularExpresstion = "[0-9]{0,5}[-]?[0-9]{0,4}";
				break;
			case TYPE_PHONE:
				if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
				{
					/* 국번 길이
					 * 02 로 시작하면 2자리
					 * 0505 0303 0502 0503 0504 0506 으로 시작하면 4자리
					 * 그 외는 3자리
					 */
					String[] leadingDigits = { "02" };
					String[] leadingLateDigits = { "0505", "0303", "0502", "0503", "0504", "0506" };
					// The area code is 2 digits after "02", 4 after one of the listed prefixes and
					// 3 otherwise. The second list is checked only when "02" did not match.
					int maxLength = 3;
					for (int i=0; i<leadingDigits.length; i++)
						if(value.startsWith(leadingDigits[i]))
							maxLength = 2;
					if(maxLength == 3) 
						for (int i=0; i<leadingLateDigits.length; i++)
							if(value.startsWith(leadingLateDigits[i]))
								maxLength = 4;
					String tmp = value.replaceAll("[^0-9]+", "");
					// Example: "0212345678" has area length 2 and 10 digits, within the limit 2 +
					// 8, so an 11th digit is rejected.
					if(tmp.length() > maxLength + 8)
						return false;
					regularExpresstion = "[(]?[0-9]{0,4}[)]?[0-9]{0,4}[-]?[0-9]{0,4}";
					
				}
				else
				{
					regularExpresstion = "[(]?[0-9]{0,3}[)]?[0-9]{0,4}[-]?[0-9]{0,4}";
				}
				
				break;
			case TYPE_SSN:
				if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
				{
					// 앞 6자리 + 성별 1자리(1~6) + 뒤 6자리
					regularExpresstion = "[0-9]{0,6}[1-6]{0,1}[0-9]{0,6}";
				}
				else
				{
					regularExpresstion = "[0-9]{0,3}[-]?[0-9]{0,2}[-]?[0-9]{0,4}";
				}
				break;
			case TYPE_EMAIL:
				regularExpresstion = "([0-9a-zA-Z]*)@?([0-9a-zA-Z]*)([\\.]?([0-9a-zA-Z]*)){0,2}";
				break;
			default:
				// Unknown types reject all non-empty input.
				return false;
		}
		
		return RegexUtil.testEquals(value, regularExpresstion);
	}

	@Override
	public String format(String value)
	{
		if (type == TYPE_EMAIL)
		{
			// 이메일은 변환하지 않음
			return value;
		}

		try {
			// Each separator is appended just before the digit at index i, so positions count
			// digits only, and input with no digits yields "". A null value throws here, is
			// logged, and null is returned.
			String digits = value.replaceAll("[^0-9]+", "");
			StringBuffer sb = new StringBuffer();
			for(int i=0, size=digits.length(); i<size; i++) {
				// A plain ZIP gets a dash only in Korean style, so "123456" becomes "123-456".
				// Otherwise the digits are left unseparated.
				if(this.type == TYPE_ZIP)
				{
					if( (LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO)) && i == 3) {
						sb.append("-");
					}
				}
				else if(this.type == TYPE_ZIP_PLUS_4)
				{
					if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE ||  LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO))
					{
						if (i == 3) sb.append("-");
					}
					else
					{
						// Example: "123456789" becomes "12345-6789".
						if (i == 5) sb.append("-");
					}
				}
				else if(this.type == TYPE_PHONE) {
					if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
					{
						String[] leadingDigits = { "02" };
						String[] leadingLateDigits = { "0505", "0303", "0502", "0503", "0504", "0506" };
						int maxLength = 3;
						for (int j=0; j<leadingDigits.length; j++)
							if(digits.startsWith(leadingDigits[j]))
								maxLength = 2;
						if(maxLength == 3) 
							for (int j=0; j<leadingLateDigits.length; j++)
								if(digits.startsWith(leadingLateDigits[j]))
									maxLength = 4;
						// Example: "0212345678" has area length 2 and 10 digits, equal to 2 + 8,
						// so it becomes "(02)1234-5678". The shorter "021234567" takes its dash
						// one digit earlier: "(02)123-4567".
						if (i == 0) sb.append("(");
						else if (i == maxLength) sb.append(")");
						else if (i == (maxLength+4) && digits.length() == (maxLength+8)) {sb.append("-");}
						else
						if (i == (maxLength+3) && digits.length() < maxLength+8) {
							sb.append("-");
						}
					}
					else
					{
						// Example: "5551234567" becomes "(555)123-4567". With 11 or more digits
						// the dash moves to just before index 7.
						if (i == 0) sb.append("(");
						else if (i == 3) sb.append(")");
						else if (digits.length() < 11 && i == 6) {sb.append("-");}
						else if (digits.length() >= 11 && i == 7) {sb.append("-");}
					}
				}
				else if(this.type == TYPE_SSN) {
					if( LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE || LibConfiguration.CURRENT_LANGUAGE.equals(LibConfiguration.LANGUAGE_KO) )
					{
						// Korean style puts a dash after 6 digits. Otherwise "123456789" becomes
						// "123-45-6789".
						if (i == 6) sb.append("-");
					}
					else
					{
						if (i == 3) sb.append("-");
						else if (i == 5) sb.append("-");
					}
				}

				sb.append( digits.charAt(i) );
			}
			
			return sb.toString();
		} catch (Exception e) {
			DebugLog.e(e);
		}
		
		return value;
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
	
	public int getType()
	{
		return type;
	}
}
