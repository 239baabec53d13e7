/*
 * Turns the extracted text of a PDF page into a small standalone HTML page for reflowed reading.
 * The page's structured text comes as XML. Each TextBlock element becomes a styled div, and each
 * Paragraph inside it becomes an escaped line of text. The divs are then spliced into a fixed
 * template in place of the {content} placeholder. Night mode swaps the background and text colours
 * for values from LibConfiguration.
 */
package animation;

import org.w3c.dom.Element;

import android.text.TextUtils;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import xml.dom.XmlUtil;

public class ReflowHtml  {

    public PDF pdf;

    public ReflowHtml(PDF pdf) {
        this.pdf = pdf;
    }

    /**
     * Colour, size, weight and style for the div come from attributes on the block element. Every
     * Paragraph child is emitted in document order, each followed by a line break.
     */
    private String buildBlockHtml( XmlUtil parser, Element blockNode, boolean isNightMode, int lineSpacingPercent ){

        StringBuffer html;

        html = new StringBuffer();

        // Font Color
        String fontColor = LibConfiguration.NIGHTMODE_FONT_COLOR_R + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_G + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_B;
        // In day mode the block's own colour is used. White text is forced to black because the
        // page background is white, so white text would be invisible.
        if( !isNightMode ){
            fontColor = blockNode.getAttribute( "color" );
            if( "255,255,255".equals( fontColor ) ){
                fontColor = "0,0,0";
            }
        }

        // Font Size
        float fontSize;
        try {
            // The attribute is scaled by a tenth into em units, so a fontsize of 12 becomes 1.2em.
            // A non-numeric value is logged and falls back to 1em.
            fontSize = Float.parseFloat( blockNode.getAttribute( "fontsize" ) ) * 0.1f;
        }catch( Exception ignored ){
            DebugLog.e( ignored );
            fontSize = 1f;
        }

        // Block Style
        String blockStyle = "line-height:" + lineSpacingPercent + "%;";
        if( "yes".equalsIgnoreCase( blockNode.getAttribute( "fontbold" ) ) ){
            blockStyle = blockStyle + "font-weight:bold;";
        }
        if( "yes".equalsIgnoreCase( blockNode.getAttribute( "fontitalic" ) ) ){
            blockStyle = blockStyle + "font-style:italic;";
        }

        // The colour is HTML-encoded because it comes straight from the extracted XML and is
        // placed inside a style attribute.
        html.append( "<div style='padding-top:5pt;padding-bottom:5pt;color:rgb(" + TextUtils.htmlEncode( fontColor ) + ");font-size:" + fontSize + "em;" + blockStyle + "'>" );

        // Paragraph
        Element[] paragraphNodes;

        paragraphNodes = XmlUtil.getElementsByTagName( blockNode, "Paragraph" );
        for( Element paragraphNode : paragraphNodes ){

            // Paragraph Text
            String paragraphText = XmlUtil.getTextValue( paragraphNode );
            // A paragraph with no text still produces an empty line, which keeps the paragraph
            // count visible in the output.
            if( paragraphText == null ) paragraphText = "";

            html.append( TextUtils.htmlEncode( paragraphText ).replaceAll( "%", "%" ) + "<br>" );
        }

        html.append( "</div>" );

        return html.toString();
    }

    /**
     * Get Reflowed HTML of current page.
     *
     * @param scale - zoom scale
     * @param isNightMode - night mode
     * @return html
     */
    public String getReflowedHtml( float scale, boolean isNightMode, int lineSpacingPercent ){
        // Delegates using the PDF's current page.
        return getReflowedHtml( pdf.getPage(), scale, isNightMode, lineSpacingPercent );
    }

    /**
     * Get Reflowed HTML of specified page.
     *
     * @param pageNo - page number
     * @param scale - zoom scale
     * @param isNightMode - night mode
     * @return html
     */
    public String getReflowedHtml( int pageNo, float scale, boolean isNightMode, int lineSpacingPercent ){

        // Background Color
        String bgColor;

        // White is the day-mode background, and it matches the white-to-black text rule in
        // buildBlockHtml.
        bgColor = "255,255,255";
        if( isNightMode ){
            bgColor = LibConfiguration.NIGHTMODE_BG_COLOR_R + "," + LibConfiguration.NIGHTMODE_BG_COLOR_G + "," + LibConfiguration.NIGHTMODE_BG_COLOR_B;
        }

        // Base HTML Template
        StringBuffer html;

        // The body font size is scale times 75 percent, so a scale of 2 gives 150%. The zoom
        // script rescales that percentage by a ratio from the page.
        html = new StringBuffer()
            .append( "<html>" )
                .append( "<head>" )
                    .append( "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>" )
                    .append( "<style type=\"text/css\">" )
                        .append( "body {" )
                            .append( "background : rgb(" + bgColor + ");" )
                            .append( "text-align : left;" )
                        .append( "}" )
                    .append( "</style>" )
                    .append( "<script language='javascript'>function zoom( ratio ){ var z = document.body.style.fontSize.replace( '" + "%" + "', '' ); document.body.style.fontSize = ( z * ratio ) + '" + "%" + "'; }</script>" )
                .append( "</head>" )
                .append( "<body style=\"font-size:" + scale * 75 + "%;\">" )
                    .append( "{content}" )
                .append( "</body>" )
            .append( "</html>" );

        // Content
        StringBuffer content;

        content = new StringBuffer();

        try{

            // XML
            String plBody;

            // Page Text (SL)
            plBody = pdf.getPageTextAsXMLSL( pageNo );
            // An empty text result short-circuits to a single "no text" message, drawn in the same
            // foreground colour the blocks would use.
            if( CollectionUtil.isEmpty( plBody ) ){
                return html.toString().replace( "{content}", "<div style='color:rgb(" + (isNightMode ? LibConfiguration.NIGHTMODE_FONT_COLOR_R + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_G + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_B : "0,0,0") + ")'>" + UiStrings.THIS_PAGE_HAS_NO_TEXT + "</div>" );
            }

            // Enclose Paragraph with CDATA Block
            plBody = plBody.replaceAll( "<Paragraph>", "<Paragraph><![CDATA[" ).replaceAll( "</Paragraph>", "]]></Paragraph>" );

            // Parser
            XmlUtil parser;
            Element blockNodes[];

            parser = new XmlUtil( plBody, "UTF-8" );

            // TextBlock
            blockNodes = parser.getElementsByTagNameFromRootElement( "TextBlock" );
            // Blocks are appended in the order the parser returns them from the root element.
            for( Element blockNode : blockNodes ){
                content.append( buildBlockHtml( parser, blockNode, isNightMode, lineSpacingPercent ) );
            }

        }catch( Exception ignored ){
            // Any failure is logged, and whatever blocks were built before it are still returned
            // inside the template instead of an error.
            DebugLog.e( ignored );
        }

        return html.toString().replace( "{content}", content.toString() );
    }

    /**
     * Get Reflowed Text.
     *
     * @return text
     */
    public String getReflowedText(){
        // Returns the plain-text form of the current page rather than HTML, with no styling or
        // escaping.
        return pdf.getPageTextSL( pdf.getPage() );
    }

}
