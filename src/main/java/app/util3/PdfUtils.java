/*
 * Builds a minimal one-page PDF filled with a solid colour, and converts between Dates and PDF
 * date strings. getEmptyPDFData fills a text template with the page size, fill colour, current
 * time and a random ID. It then replaces the xref placeholders with each object's byte position,
 * found with formatByteOffset in the filled text. toDate, toString and toStringWithTimezone share
 * the two static formats.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfUtils {
	// PDF date formats, with and without the time zone offset
	public final static SimpleDateFormat dateFormatWithZone = new SimpleDateFormat("'D:'yyyyMMddHHmmssZ");
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("'D:'yyyyMMddHHmmss");
	
	public static String getEmptyPDFData(final int widthInPoints, final int heightInPoints, final int fillRGB){
		final String emptyPdfTemplate = "%%PDF-1.4\r\n" + 
				"%%\u201a\u201e\u0153\u201d\r\n" + 
				"3 0 obj\r\n" + 
				"<</Type/Page /Parent 2 0 R /MediaBox[0 0 %06d %06d]/Contents 4 0 R /Resources 5 0 R >>\r\n" + 
				"endobj\r\n" + 
				"4 0 obj\r\n" + 
				"<</Length 47 >>\r\n" + 
				"stream\r\n" + 
				"%.3f %.3f %.3f rg\r\n" + 
				"0 0 %06d %06d re\r\n" + 
				"f\r\n" + 
				"endstream\r\n" + 
				"endobj\r\n" + 
				"5 0 obj\r\n" + 
				"<</ProcSet[/PDF ]>>\r\n" + 
				"endobj\r\n" + 
				"2 0 obj\r\n" + 
				"<</Type/Pages /Count 1 /Kids[3 0 R ]>>\r\n" + 
				"endobj\r\n" + 
				"1 0 obj\r\n" + 
				"<</Type/Catalog /Pages 2 0 R >>\r\n" + 
				"endobj\r\n" + 
				"6 0 obj\r\n" + 
				"<</Creator(ME)/ModDate(D:%s)/Producer(ME)/CreationDate(D:%s)>>\r\n" + 
				"endobj\r\n" + 
				"xref\r\n" + 
				"0 7\r\n" + 
				"0000000000 65535 f\r\n" + 
				"_1obj_ 00000 n\r\n" + 
				"_2obj_ 00000 n\r\n" + 
				"_3obj_ 00000 n\r\n" + 
				"_4obj_ 00000 n\r\n" + 
				"_5obj_ 00000 n\r\n" + 
				"_6obj_ 00000 n\r\n" + 
				"trailer\r\n" + 
				"<</Size 7 /Info 6 0 R /Root 1 0 R /ID[<%s><%s>]>>\r\n" + 
				"startxref\r\n" + 
				"_start_\r\n" + 				
		  		"%%EOF\r\n\r\n" ;
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		// Z prints the zone as a sign and four digits; the next step wraps the last two in quotes,
		// so +0130 becomes +01'30' as PDF dates expect.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
		String dateStr = sdf.format(date);
		if (!CollectionUtil.isEmpty(dateStr)){
			// Add the ' sign required by the PDF spec and the time zone
			dateStr = String.format("%s'%s'", dateStr.substring(0, dateStr.length() - 2), dateStr.substring(dateStr.length() - 2));
		}
		// A random UUID without dashes gives 32 hex digits, used for both halves of the trailer
		// ID.
		String guid = UUID.randomUUID()
				.toString()
				.replace("-", "");
		
		// Fill the template in
		float redPercent = GeometryUtil.getRed(fillRGB) / 255f;
		// Each channel is scaled by 1/255 so the rg operator gets a fraction from 0 to 1.
		float greenPercent = GeometryUtil.getGreen(fillRGB) / 255f;
		float bluePercent = GeometryUtil.getBlue(fillRGB) / 255f;
		// Arguments follow the placeholder order: MediaBox size, three colours, rectangle size,
		// two dates, two IDs. The fixed widths keep the stream at exactly 22+22+3 = 47 bytes,
		// matching Length 47, but only while sizes fit six digits and each fraction prints as
		// d.ddd.
		String filledTemplate = String.format(emptyPdfTemplate, widthInPoints, heightInPoints, 
				redPercent, greenPercent, bluePercent,
				widthInPoints, heightInPoints, 
				dateStr, dateStr, 
				guid, guid);
		// Every placeholder lies after all objects and the xref keyword, so growing a 6-character
		// placeholder into 10 digits never shifts an offset looked up afterwards. Each entry then
		// has the standard 20 bytes.
		filledTemplate = filledTemplate.replace("_1obj_", formatByteOffset(filledTemplate, "1 0 obj", true));
		filledTemplate = filledTemplate.replace("_2obj_", formatByteOffset(filledTemplate, "2 0 obj", true));
		filledTemplate = filledTemplate.replace("_3obj_", formatByteOffset(filledTemplate, "3 0 obj", true));
		filledTemplate = filledTemplate.replace("_4obj_", formatByteOffset(filledTemplate, "4 0 obj", true));
		filledTemplate = filledTemplate.replace("_5obj_", formatByteOffset(filledTemplate, "5 0 obj", true));
		filledTemplate = filledTemplate.replace("_6obj_", formatByteOffset(filledTemplate, "6 0 obj", true));
		// indexOf finds the table's xref keyword before the later startxref, and this offset is
		// written unpadded.
		filledTemplate = filledTemplate.replace("_start_", formatByteOffset(filledTemplate, "xref", false));
		return filledTemplate;
	}
	public static String formatByteOffset(final String fileContents, final String searchFor, final boolean padTo10){
		// Counts encoded bytes in the platform default charset, not chars, so non-ASCII header
		// characters count at their byte length. A missing searchFor gives -1, and substring
		// throws.
		int offset = fileContents.substring(0, fileContents.indexOf(searchFor)).getBytes().length;
		return String.format( padTo10 ? "%010d" : "%d", offset);
	}
	public static Date toDate(final String date) throws ParseException {
		String editedDate;
		SimpleDateFormat sdf;
		// A plus or minus sign marks a zone offset. Quotes are stripped so that +01'00' parses as
		// +0100; either way the text must begin with D:, which both patterns require literally.
		if(date.indexOf('+') > -1 || date.indexOf('-') > -1) {
			editedDate = date.replace("'","");
			sdf = dateFormatWithZone;
		}
		else {
			editedDate = date;
			sdf = dateFormat;			
		}
		return sdf.parse(editedDate);
	}
	public static String toString(final Date date) {
		return dateFormat.format(date);
	}
	public static String toStringWithTimezone(final Date date) {
		String d = dateFormatWithZone.format(date);
		// The regex changes only an offset ending in 00, turning +0100 into +01'00'; +0530 stays
		// unquoted.
		Pattern p = Pattern.compile("00$");
		Matcher m = p.matcher(d);
		return m.replaceAll("'00'");
	}
}
