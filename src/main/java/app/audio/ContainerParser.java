/*
 * Reads a container XML file from disk, decodes it as UTF-8 and runs a SAX parse with this object
 * as the content handler. During the parse, startElement stores the container element's version
 * attribute and appends one PackageFile per rootfile element, built from its full-path and
 * media-type attributes. Callers call Parse first and then read the results through GetFileCount,
 * GetItem and GetVersion. clear() empties the list and then sets it to null, so it has to be the
 * last call made on an instance.
 */
package app.audio;

import book.util.BookUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ContainerParser extends SaxHandlerBase
{
    public final String TAG = "BUILDBOOK";
    public final String CLASS = "BDBePubContainer";
    public final boolean D = false;

    /**
     <container
     xmlns="urn:oasis:names:tc:opendocument:xmlns:container"
     version="1.0"
     >

     <rootfiles>
     <rootfile
     full-path="OEBPS/content.opf"
     media-type="application/oebps-package+xml"
     />
     </rootfiles>
     </container>
     */

    public static final String TAG_CONTAINER = "container";
    /**
     * Read from the container element only; rootfile elements carry their own attributes.
     */
    public static final String ATTR_VERSION = "version";

    public static final String TAG_ROOT_FILE = "rootfile";
    public static final String ATTR_FULL_PATH = "full-path";
    public static final String ATTR_MEDIA_TYPE = "media-type";

    /**
     * Filled in document order, one entry per rootfile element; Parse does not empty it first, so
     * a second Parse appends to the entries from the first.
     */
    public List<PackageFile> RootFile = new ArrayList<PackageFile>();

    /**
     * Stays "" until a container element is seen, and becomes null if that element has no version
     * attribute, since SAX getValue returns null for a missing attribute.
     */
    public String Version= "";

    public ContainerParser()
    {
        super();
    }

    public int GetFileCount()
    {
        return RootFile.size();
    }

    public PackageFile GetItem(int index)
    {
        // Out-of-range indexes give null instead of throwing; for example, index 2 on a list of
        // two entries returns null.
        if (index >= 0 && index < RootFile.size())
        {
            return RootFile.get(index);
        }
        return null;
    }

    public String GetVersion()
    {
        return Version;
    }

    public boolean Parse(String Path)
    {
        String xml = "";
        byte[] buf = BookUtil.ReadFile(Path);
        try
        {
            // If the charset name were rejected, the trace is printed and xml stays "", so the
            // parse below fails on an empty document and Parse returns false.
            xml = new String(buf, "UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // startElement matches on the local name, which a parser fills only when namespace-aware.
        factory.setNamespaceAware(true);
        try
        {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            try
            {
                // Turning off both entity features stops the reader from loading external entity
                // content that the XML refers to.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                // the parser does not offer these switches; keep its defaults
            }
            // Results arrive only through the callbacks on this object, so RootFile and Version
            // are filled during this parse call.
            reader.setContentHandler(this);
            reader.parse(new InputSource(new StringReader(xml)));
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        // True only means the parse finished without an exception; RootFile can still be empty if
        // no rootfile element was present.
        return true;
    }

    public void clear()
    {
        RootFile.clear();
        // With the list now null, GetFileCount, GetItem or any later parse reaching a rootfile
        // element would throw NullPointerException.
        RootFile =null;
    }

    /**
     * Nothing is reset when a document starts, so Version and RootFile keep whatever an earlier
     * parse left.
     */
    @Override
    public void startDocument()
    {

    }

    @Override
    public void characters(char[] chars, int start, int length)
    {

    }

    @Override
    public void startElement(String url, String name, String element, Attributes attrs)
    {
        // name is the local name, so a prefixed element such as "ns:rootfile" still matches, and
        // the comparison ignores case.
        if(name.equalsIgnoreCase(TAG_CONTAINER)){
            Version = attrs.getValue(ATTR_VERSION);
        }else if(name.equalsIgnoreCase(TAG_ROOT_FILE)){
            // A missing attribute reaches SetValue as null rather than "".
            PackageFile based = new PackageFile();
            String type =  attrs.getValue(ATTR_MEDIA_TYPE);
            based.SetValue(attrs.getValue(ATTR_FULL_PATH),type);
            RootFile.add(based);
        }
    }

    @Override
    public void endElement(String ur, String name, String element)
    {

    }

}
