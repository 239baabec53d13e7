/*
 * Turns an XML string of search hits into SelectionRange objects appended to the public mResult
 * list. parse builds a DOM with external entities and DTD loading off, selects every item element
 * at any depth with XPath, and copies its start, end, page and text children into a range tagged
 * with the given spine index. Results accumulate over calls until reset empties the list.
 */
package app.audio;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.epub.annotation.SelectionRange;

public class SearchResultParser {
	
	public ArrayList<SelectionRange> mResult	= new ArrayList<SelectionRange>();  

	/**
	 * A parse, I/O, configuration or XPath error prints its stack trace and adds nothing, since
	 * each arises before the loop. Page text must be an integer; otherwise parseInt throws
	 * NumberFormatException out of this method, and ranges added before it stay in mResult.
	 */
	public void parse(String xParam, int spineIdx, int pageOffset) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		String str;
		try {
			InputSource inputSource = new InputSource( new StringReader( xParam ) );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// the parser may not support these features; parse with its defaults
			}
			try {
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			} catch (ParserConfigurationException e) {
				// the parser may not support this feature; parse with its defaults
			}
			// XInclude processing and entity expansion into the tree are also turned off.
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Any remaining entity request resolves to empty input rather than being fetched.
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			//get result
			NodeList nodes = (NodeList) xpath.evaluate("//item", builder.parse(inputSource), XPathConstants.NODESET);
			for(int i = 0; i < nodes.getLength(); i++) {
			    Node node = nodes.item(i);
			    // Items without children are skipped. An item holding only whitespace still has a
			    // child text node, so it yields a range with only SpineId set here.
			    if (node.hasChildNodes()) {
			    	SelectionRange range = new SelectionRange();
			    	range.SpineId = Integer.toString(spineIdx);
			    	NodeList list = node.getChildNodes();
			    	for(int j = 0; j < list.getLength(); j++) {
			    		Node ele = list.item(j);
			    		// Child names are compared ignoring case. Other children are ignored, and
			    		// a repeated child overwrites the earlier value.
			    		if (ele.getNodeName().equalsIgnoreCase("start")) {
			    			range.StartNo = ele.getTextContent();
			    		} else if (ele.getNodeName().equalsIgnoreCase("end")) {
			    			range.EndNo = ele.getTextContent();
			    		} else if (ele.getNodeName().equalsIgnoreCase("page")) {
			    			str = ele.getTextContent();
			    			// Page numbers are shifted by pageOffset: page "3" with offset 10
			    			// gives 13.
			    			range.PageNo = Integer.parseInt(str) + pageOffset;
			    		} else if (ele.getNodeName().equalsIgnoreCase("text")) {
			    			range.Text = ele.getTextContent();
			    		}
			    	}
			    	mResult.add(range);
			    }
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
	}
	
	public void reset() {
		mResult.clear();
	}

}
