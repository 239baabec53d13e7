package app.audio;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Redeclares four DefaultHandler callbacks as abstract so every subclass must implement them. The
 * redeclarations drop throws SAXException, so implementations cannot throw that checked exception.
 */
public abstract class SaxHandlerBase extends DefaultHandler {

	@Override
	public abstract void startElement(String uri, String localName, String name, Attributes attributes);

	@Override
	public abstract void endElement(String uri, String localName, String name);
	
    @Override
    public abstract void startDocument();
    
    @Override
	public abstract void characters(char[] ch, int start, int length);

}
