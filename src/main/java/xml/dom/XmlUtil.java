/*
 * Same parsing, lookup, text and serialization operations as a class whose constructors parse
 * without namespace awareness and let checked parser and IO exceptions escape undeclared. The tree
 * helpers, the name encoders and getAttributeValue are static and act on any Element or string,
 * while the root-based lookups, getDocument, write and writeToString read the instance's document
 * field. The stream and byte-array constructors parse directly; the file and path ones first read
 * the whole file into bytes through readFile, and the charset one converts the string to bytes.
 * Constructor failures are thrown back unchanged by rethrow, not wrapped.
 */
package xml.dom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.util3.CollectionUtil;
import app.util3.Closer;

import app.util.UtilsKt;

import udk.android.util.IOUtil;
import udk.android.util.RegexUtil;
import udk.android.util.enc.HexStringUtil;

public class XmlUtil {
	/**
	 * Assigned by the stream and byte-array constructors; any parse failure throws, so a
	 * constructed object has a document set.
	 */
	public Document document;

	/**
	 * 构造函数。
	 * 
	 * @param file 文件
	 */
	public XmlUtil( File file ) throws FileNotFoundException {
		// The file is opened outside the catch-all, so a missing file surfaces as the
		// declared FileNotFoundException.
		this( readFile( file ) );
	}

	/**
	 * 读取文件内容，读完后关闭文件。
	 * 
	 * @param file 文件
	 * @return 文件内容
	 */
	private static byte[] readFile( File file ) throws FileNotFoundException {
		// IOUtil reads the file into memory; its IOException goes through rethrow unchanged, so
		// FileNotFoundException keeps its declared type and other IO errors leave as undeclared
		// checked exceptions.
		try {
			return IOUtil.readBytesFromFile( file );
		} catch ( IOException e ) {
			// rethrow never returns; the throw keyword only lets the compiler see that the method
			// ends here.
			throw rethrow( e );
		}
	}

	/**
	 * 构造函数。
	 * 
	 * @param stream stream
	 */
	public XmlUtil( InputStream stream ) {
		// Catches every Throwable, Error included, and throws it back unchanged; since
		// SAXException and the others are undeclared, callers must catch a supertype such as
		// Exception, as the compiler rejects catching them by name.
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is never set, so the factory's default (off) applies.
			disableExternalEntities( documentBuilderFactory );
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
			// The stream is not closed here on success or failure.
			this.document = documentBuilder.parse( stream );
		} catch ( Throwable t ) {
			throw rethrow( t );
		}
	}

	/**
	 * 构造函数。
	 * 
	 * @param path 路径
	 */
	public XmlUtil( String path ) throws FileNotFoundException {
		this( new File( path ) );
	}

	/**
	 * 构造函数。
	 * 
	 * @param content 内容
	 * @param charset 编码
	 */
	public XmlUtil( String content, String charset ) throws UnsupportedEncodingException {
		// UnsupportedEncodingException from getBytes is declared, while parse errors from the
		// byte-array constructor escape undeclared.
		this( content.getBytes( charset ) );
	}

	/**
	 * 构造函数。
	 * 
	 * @param content 内容
	 */
	public XmlUtil( byte[] content ) {
		// Starting at null lets the finally block run even when stream creation throws.
		ByteArrayInputStream byteArrayInputStream = null;
		
		try {
			byteArrayInputStream = new ByteArrayInputStream( content );
			
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities( documentBuilderFactory );
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
			this.document = documentBuilder.parse( byteArrayInputStream );
		} catch ( Throwable t ) {
			throw rethrow( t );
		} finally {
			// Runs whether parsing succeeded or threw.
			Closer.close( byteArrayInputStream );
		}
	}

	/**
	 * 禁止解析外部实体；解析器不支持这些特性时忽略。
	 * 
	 * @param documentBuilderFactory 工厂
	 */
	private static void disableExternalEntities( DocumentBuilderFactory documentBuilderFactory ) {
		// Once the first feature is rejected the second is never tried; the exception is dropped
		// and construction proceeds.
		try {
			documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		} catch ( ParserConfigurationException e ) {
			// 解析器不支持这些特性
		}
	}

	/**
	 * 对所有的节点名字进行解码。
	 *  
	 * @param source 源XML
	 */
	public static String decodeAllElementsName( String source ) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// Same pattern as encodeAllElementsName: names led by ? or ! are skipped, and the
		// delimiter after each name is copied with the next segment.
		Matcher matcher = RegexUtil.getMatcher( "</?([^?!\\s/>]+)[\\s/>]+", source );
		int startPosition = 0;
		
		while ( matcher.find() ) {
			int elementTagNameStartIndex = matcher.start( 1 );
			int elementTagNameEndIndex = matcher.end( 1 );
			String tagname = matcher.group( 1 );
			
			sb.append( source.substring( startPosition, elementTagNameStartIndex ) );
			// Every matched name must be in encoded form, since each is decoded.
			sb.append( decodeElementName( tagname ) );
			
			startPosition = elementTagNameEndIndex;
		}
		
		sb.append( source.substring( startPosition, source.length() ) );
		
		RegexUtil.recycleMatcher( matcher );
		return sb.toString();
	}

	/**
	 * 解码。
	 * 
	 * @param name 名字
	 * @return 解码之后的结果
	 */
	public static String decodeElementName( String name ) throws UnsupportedEncodingException {
		// Drops the first two characters whatever they are; a name shorter than two characters
		// makes substring throw StringIndexOutOfBoundsException.
		return new String( HexStringUtil.HexStringToBinary( name.substring( "H-".length() ) ), "UTF-8" );
	}

	/**
	 * 对所有的节点名字进行编码。
	 * 
	 * @param source 源XML
	 */
	public static String encodeAllElementsName( String source ) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// Opening and closing tags are both rewritten, so "<a></a>" becomes "<", the encoded a,
		// "></", the encoded a, ">".
		Matcher matcher = RegexUtil.getMatcher( "</?([^?!\\s/>]+)[\\s/>]+", source );
		int startPosition = 0;
		
		while ( matcher.find() ) {
			int elementTagNameStartIndex = matcher.start( 1 );
			int elementTagNameEndIndex = matcher.end( 1 );
			String tagname = matcher.group( 1 );
			
			sb.append( source.substring( startPosition, elementTagNameStartIndex ) );
			sb.append( encodeElementName( tagname ) );
			
			startPosition = elementTagNameEndIndex;
		}
		
		sb.append( source.substring( startPosition, source.length() ) );
		
		RegexUtil.recycleMatcher( matcher );
		return sb.toString();
	}

	/**
	 * 编码。
	 * 
	 * @param name 名字
	 * @return 编码之后的结果
	 */
	public static String encodeElementName( String name ) throws UnsupportedEncodingException {
		// The hex part covers the UTF-8 bytes, so "a" contributes one byte and "中" three.
		return UtilsKt.newStringBuilder( "H-" ).append( HexStringUtil.BinaryToHexString( name.getBytes( "UTF-8" ) ) ).toString();
	}

	/**
	 * 取得指定Node的attribute属性值。若element为null，则返回""。
	 * 
	 * @param element 节点
	 * @param attributeName attribute属性
	 * @return 属性值
	 */
	public static String getAttributeValue( Element element, String attributeName ) {
		// DOM getAttribute also returns "" for an absent attribute, so a null element, a missing
		// attribute and an empty value all look the same.
		if ( element == null )
			return "";
		else
			return element.getAttribute( attributeName );
	}

	/**
	 * 取得指定节点的Element[]型子节点数組，节点順序至末尾。
	 * 
	 * @param element 节点
	 * @return Element子节点数組
	 */
	public static Element[] getChildElements( Element element ) {
		// A null tag name accepts every direct element child; none gives null, not an empty array.
		return getChildElementsByTagName( element, null );
	}

	/**
	 * 取得指定节点的Element[]型子节点数組，节点順序至末尾，条件是标签名字同tagName一致。
	 * 
	 * @param element 节点
	 * @param tagName tag 名
	 * @return Element子节点数組
	 */
	public static Element[] getChildElementsByTagName( Element element, String tagName ) {
		if ( element == null ) return null; 
			
		NodeList nodeList = element.getChildNodes();
		ArrayList<Node> childNodeList = new ArrayList<Node>();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			// Only direct element children; names compare with getNodeName, prefix included, so
			// "x:a" does not match "a".
			if ( node.getNodeType() == Node.ELEMENT_NODE && ( tagName == null || tagName.equals( node.getNodeName() ) ) ) 
				childNodeList.add( node );
		}
		
		if ( childNodeList.size() == 0 ) return null;
		
		Element[] elements = new Element[childNodeList.size()];
		
		for ( int index = 0; index < childNodeList.size(); index++ ) 
			elements[index] = ( Element ) childNodeList.get( index );
		
		return elements;
	}

	/**
	 * 由element节点中取得所有tagName名称的节点。
	 * 
	 * @param element 节点
	 * @param tagName tag 名
	 * @return 所有名字的节点
	 */
	public static Element[] getElementsByTagName( Element element, String tagName ) {
		if ( element == null ) return null; 
			
		// Searches all descendants in document order, excluding the element itself; "*" matches
		// every element. An empty list gives null.
		NodeList nodeList = element.getElementsByTagName( tagName );
		int elementCount = nodeList.getLength();
		
		if ( elementCount < 1 ) return null;
		
		Element[] elements = new Element[elementCount];
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) 
			elements[index] = ( Element ) nodeList.item( index );
		
		return elements;
	}

	/**
	 * 取得第一个标签名字为tagName的子节点。
	 * 
	 * @param element 节点
	 * @param tagName tag 名
	 * @return 第一个节点
	 */
	public static Element getFirstChildElementByTagName( Element element, String tagName ) {
		if ( element == null ) return null; 
			
		NodeList nodeList = element.getChildNodes();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			// A null tagName never matches, so the result is null.
			if ( node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals( tagName ) ) 
				return ( Element ) node;
		}
		
		return null;
	}	

	/**
	 * 取得element在xml树下同名兄弟节点中的排序序号。
	 * 以函数getChildElementsByTagName()为基础。
	 * 
	 * @param element 节点
	 * @return 排序序号，没有则返回 -1
	 */
	public static int getIndexInSameNameSiblings( Element element ) {
		// 如果这个节点没有兄弟节点，就返回 -1
		if ( element.getNextSibling() == null && element.getPreviousSibling() == null ) return -1;
		
		// For the root element the parent is the Document, getParentElement gives null, and the -1
		// below follows; a sibling seen earlier may be only whitespace text.
		Element[] elements = getChildElementsByTagName( getParentElement( element ), element.getTagName() );
		
		// 如果没有其他同名的兄弟节点，就返回 -1
		if ( elements == null || elements.length == 1 ) return -1;
		
		// In <p><a/><b/><a/></p> the second a gives 1 and b gives -1.
		for ( int index = 0; index < elements.length; index++ ) 
			if ( elements[index] == element ) return index;
		
		return -1;		
	}

	/**
	 * 傳回本節點的父节点，沒有或不是element型就傳回null。
	 * 
	 * @param element 节点
	 * @return 父节点
	 */
	public static Element getParentElement( Element element ) {
		// A null element throws NullPointerException; a Document parent or no parent gives null.
		Node parentNode = element.getParentNode();
		
		if ( parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE ) {
			return ( Element ) parentNode;
		}
		else {
			return null;
		}
	}

	/**
	 * 取得某個節點的值。
	 * 
	 * @param element 节点
	 * @return 值
	 */
	public static String getTextValue( Element element ) {
		// Unlike getParentElement, a null element is tolerated and gives "".
		if ( element == null ) return "";
		
		NodeList nodeList = element.getChildNodes();
		StringBuffer textValue = new StringBuffer();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			// Only direct text and CDATA children are joined, so <a>x<b>y</b>z</a> gives "xz".
			if ( node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE ) 
				textValue.append( node.getNodeValue() );
		}
		
		return textValue.toString();
	}

	/**
	 * 取得第一个标签名字为tagName的子节点的值。
	 * 
	 * @param element 节点
	 * @param tagName tag 名
	 * @return 值
	 */
	public static String getTextValueOfFirstChildElementByTagName( Element element, String tagName ) {
		if ( element == null ) return "";
		
		Element childElement = getFirstChildElementByTagName( element, tagName );
		
		// A null element gave "" above, but a missing child gives null, so the two cases differ.
		return ( childElement == null ) ? null : getTextValue( childElement );
	}

	/**
	 * 返回传入节点的值，包括其下所有后代节点的值。
	 * 
	 * @param element 节点
	 * @param separator 分隔符
	 * @return 值
	 */
	public static String getTextValuesIncludeAllDecendant( Element element, String separator ) {
		// Every appended piece is preceded by the separator; with "," and <r>x<c>y</c></r> the
		// result is "x,y" when CollectionUtil.isAssigned accepts both strings.
		StringBuffer text = new StringBuffer();

		if ( element != null ) {
			String textValue = getTextValue( element );

			if ( CollectionUtil.isAssigned( textValue ) ) {
				if ( separator != null ) text.append( separator );

				text.append( textValue );
			}

			Element[] childElements = getChildElements( element );
			
			if ( CollectionUtil.isAssigned( childElements ) ) {
				for ( int index = 0; index < childElements.length; index++ ) {
					String childValues = getTextValuesIncludeAllDecendant( childElements[index], separator );
					
					if ( CollectionUtil.isAssigned( childValues ) ) {
						if ( separator != null ) text.append( separator );
						text.append( childValues );
					}					
				}
			}
		}

		String textString = text.toString();

		// Removes only the leading separator; a null one was never added and an empty one adds
		// nothing.
		if ( textString.length() > 0 && separator != null && separator.length() > 0 ) {
			textString = textString.substring( separator.length() );
		}
		
		return textString;
	}

	/**
	 * 返回整个文档。
	 * 
	 * @return 返回整个文档
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * 返回文档根节点。
	 * 
	 * @return 文档根节点
	 */
	public Element getDocumentElement() {
		// Throws NullPointerException if document is null.
		return this.document.getDocumentElement();
	}

	/**
	 * 取得根节点下所有标签名字为localName的节点。若沒有，則返回null。
	 * 
	 * @param localName local name
	 * @return 节点
	 */
	public Element[] getElementsByTagNameFromRootElement( String localName ) {
		return getElementsByTagName( getDocumentElement(), localName );
	}

	/**
	 * 返回根节点下第一个标签名字为tagName的节点。
	 * 
	 * @param tagName tag 名
	 * @return 节点
	 */
	public Element getFirstElementByTagNameFromRootElement( String tagName ) {
		Element[] elements = getElementsByTagNameFromRootElement( tagName );
		
		// Index 0 is the first descendant of the root in document order.
		return ( elements == null ) ? null : elements[0];
	}

	/**
	 * 写入。
	 * 
	 * @param writer write
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void write( Writer writer ) throws IOException, TransformerException {
		// New factory and transformer per call; with no stylesheet the tree is copied unchanged to
		// the writer.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.transform( new DOMSource( this.getDocument() ), new StreamResult( writer ) );
		// Flushed, not closed; the writer stays the caller's.
		writer.flush();
	}

	/**
	 * 写入并输出。
	 * 
	 * @return 输出的字符串
	 * @throws IOException
	 * @throws TransformerException
	 */
	public String writeToString() throws IOException, TransformerException {
		StringWriter stringWriter = new StringWriter();
		
		this.write( stringWriter );
		
		return stringWriter.toString();
	}

	/**
	 * 原样抛出异常，受检异常也无需声明。
	 * 
	 * @param thrown 异常
	 * @return 从不返回
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged; at
		// call sites without a matching throws clause Java infers T as RuntimeException, so
		// checked types need not be declared.
		throw ( T ) thrown;
	}
}
