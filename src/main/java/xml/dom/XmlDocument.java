/*
 * Parses XML from a file, path, string, byte array or stream into a DOM Document kept in the
 * document field, then offers lookups, text extraction and serialization over that tree. Every
 * constructor funnels into the InputStream one, which builds a parser with the chosen namespace
 * awareness and both external-entity features switched off. The element helpers act on whatever
 * Element is passed in, while the root-based lookups, write and writeToString read the stored
 * document, which a constructor sets. A separate pair of text routines rewrites element names in
 * raw XML to and from an "H-" prefixed hex form, apart from the parsed tree.
 */
package xml.dom;

import java.io.ByteArrayInputStream;
import java.io.File;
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
import org.xml.sax.SAXException;

import app.util3.CollectionUtil;

import app.util.UtilsKt;

import udk.android.util.IOUtil;
import udk.android.util.RegexUtil;
import udk.android.util.enc.HexStringUtil;

public class XmlDocument {
	/**
	 * Set by the InputStream constructor; because it is public it can be replaced from outside,
	 * and every root-based method reads it afresh at call time.
	 */
	public Document document;

	/**
	 * 构造函数。
	 * 
	 * @param file 文件
	 * @param isNameSpaceAware 是否感知Name space
	 * @throws IOException, ParserConfigurationException, SAXException
	 */
	public XmlDocument( File file, boolean isNameSpaceAware ) throws IOException, ParserConfigurationException, SAXException {
		// Reads the whole file into memory first, so a read failure surfaces as IOException before
		// any parser exists; the bytes then go through the byte-array constructor.
		this( IOUtil.readBytesFromFile( file ), isNameSpaceAware );
	}

	/**
	 * 构造函数。
	 * 
	 * @param stream 输入流
	 * @param isNameSpaceAware 是否感知Name space
	 * @throws IOException, ParserConfigurationException, SAXException
	 */
	public XmlDocument( InputStream stream, boolean isNameSpaceAware ) throws IOException, ParserConfigurationException, SAXException {
		// Each instance builds its own factory and builder, so no parser state is shared between
		// documents.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		
		// Set before newDocumentBuilder because the builder takes its configuration from the
		// factory when created; without namespace awareness, elements carry no local name or
		// namespace URI, which the NS lookup methods match on.
		documentBuilderFactory.setNamespaceAware( isNameSpaceAware );
		// Applied before the builder is created for the same reason; a parser that rejects these
		// features still builds, with its own default entity handling.
		disableExternalEntities( documentBuilderFactory );
		
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		
		// Malformed XML raises SAXException and read errors IOException, so no object is produced;
		// this code does not close the stream, which stays with the caller.
		this.document = documentBuilder.parse( stream );
	}

	/**
	 * 构造函数。
	 * 
	 * @param content 内容
	 * @param encoding 编码
	 * @param isNameSpaceAware 是否感知Name space
	 * @throws IOException, ParserConfigurationException, SAXException
	 */
	public XmlDocument( String content, String encoding, boolean isNameSpaceAware ) throws IOException, ParserConfigurationException, SAXException {
		// The encoding name only drives String.getBytes, so an unknown name throws
		// UnsupportedEncodingException, an IOException, before parsing; the parser then works out
		// the text encoding from the bytes themselves.
		this( content.getBytes( encoding ), isNameSpaceAware );
	}

	/**
	 * 构造函数。
	 * 
	 * @param filePath 文件路径
	 * @param isNameSpaceAware 是否感知Name space
	 * @throws IOException, ParserConfigurationException, SAXException
	 */
	public XmlDocument( String filePath, boolean isNameSpaceAware ) throws IOException, ParserConfigurationException, SAXException {
		// The path is only wrapped in a File; a relative path resolves against the process working
		// directory.
		this( new File( filePath ), isNameSpaceAware );
	}

	/**
	 * 构造函数。
	 * 
	 * @param byteArray 字节数组
	 * @param isNameSpaceAware 是否感知Name space
	 * @throws IOException, ParserConfigurationException, SAXException
	 */
	public XmlDocument( byte[] byteArray, boolean isNameSpaceAware ) throws IOException, ParserConfigurationException, SAXException {
		// An in-memory stream over the array, so nothing needs releasing after the parse.
		this( new ByteArrayInputStream( byteArray ), isNameSpaceAware );
	}

	/**
	 * 禁止解析外部实体；解析器不支持这些特性时忽略。
	 * 
	 * @param documentBuilderFactory 工厂
	 */
	private static void disableExternalEntities( DocumentBuilderFactory documentBuilderFactory ) {
		// If the factory rejects the first feature the second is never tried, and the
		// ParserConfigurationException is dropped so construction goes on.
		try {
			documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		} catch ( ParserConfigurationException e ) {
			// 解析器不支持这些特性
		}
	}

	/**
	 * 解码所有节点的name。
	 * 
	 * @param source 源XML
	 * @return 解码完的源XML
	 */
	public String decodeAllElementsName( String source ) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// The pattern is '<', an optional '/', then a name of characters other than ?, !,
		// whitespace, '/' and '>', followed by one or more of whitespace, '/' or '>'; declarations
		// such as <?xml and <!-- are skipped because their first character is excluded.
		Matcher matcher = RegexUtil.getMatcher( "</?([^?!\\s/>]+)[\\s/>]+", source );
		int startPosition = 0;
		
		// Each match copies the text from the previous end up to the name, appends the decoded
		// name and resumes after the name, so the delimiter after it is copied with the next
		// segment; for "<N a='1'/>" the output is "<", the decoded N, then " a='1'/>".
		while ( matcher.find() ) {
			int elementTagNameStartIndex = matcher.start( 1 );
			int elementTagNameEndIndex = matcher.end( 1 );
			String tagName = matcher.group( 1 );
			
			sb.append( source.substring( startPosition, elementTagNameStartIndex ) );
			// Every matched name, opening and closing tags alike, must be in encoded form, since
			// each one is decoded.
			sb.append( decodeElementName( tagName ) );
			
			startPosition = elementTagNameEndIndex;
		}
		
		// Copies the tail after the last name; with no match the source comes back unchanged.
		sb.append( source.substring( startPosition, source.length() ) );
		
		RegexUtil.recycleMatcher( matcher );
		return sb.toString();
	}

	/**
	 * 解码。
	 * 
	 * @param name 名称
	 * @return 解码之后的结果
	 * @throws UnsupportedEncodingException
	 */
	public String decodeElementName( String name ) throws UnsupportedEncodingException {
		// Drops the first two characters whatever they are and turns the remaining hex text into
		// bytes read as UTF-8; a name shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException.
		return new String( HexStringUtil.HexStringToBinary( name.substring( "H-".length() ) ), "UTF-8" );
	}

	/**
	 * 编码所有节点的name。
	 * 
	 * @param source 源XML
	 * @return 编码完之后的XML代码
	 */
	public String encodeAllElementsName( String source ) throws UnsupportedEncodingException {
		// Same scan and copy steps as decodeAllElementsName with encodeElementName applied, so
		// "<a></a>" becomes "<", the encoded a, "></", the encoded a, ">"; a prefixed name such as
		// x:a is encoded whole, colon included.
		StringBuffer sb = new StringBuffer();
		Matcher matcher = RegexUtil.getMatcher( "</?([^?!\\s/>]+)[\\s/>]+", source );
		int startPosition = 0;

		while ( matcher.find() ) {
			int elementTagNameStartIndex = matcher.start( 1 );
			int elementTagNameEndIndex = matcher.end( 1 );
			String tagName = matcher.group( 1 );
			
			sb.append( source.substring( startPosition, elementTagNameStartIndex ) );
			sb.append( encodeElementName( tagName ) );
			
			startPosition = elementTagNameEndIndex;
		}

		sb.append( source.substring( startPosition, source.length() ) );
		
		RegexUtil.recycleMatcher( matcher );
		return sb.toString();
	}

	/**
	 * 编码。
	 * 
	 * @param name 名称
	 * @return 编码之后的结果
	 * @throws UnsupportedEncodingException
	 */
	public String encodeElementName( String name ) throws UnsupportedEncodingException {
		// The hex part covers the name's UTF-8 bytes, so its length follows the byte count: "a" is
		// one byte, "中" three; decodeElementName removes the two prefix characters and reverses
		// the hex step.
		return UtilsKt.newStringBuilder( "H-" ).append( HexStringUtil.BinaryToHexString( name.getBytes( "UTF-8" ) ) ).toString();
	}

	/**
	 * 取得指定节点的Element[]型子节点数組，节点順序至末尾。
	 * 
	 * @param element 节点
	 * @return Element子节点数組
	 */
	public Element[] getChildElements( Element element ) {
		// A null tag name lets the filter accept every direct element child; like the callee, this
		// gives null rather than an empty array when there are none.
		return getChildElementsByTagName( element, null );
	}

	/**
	 * 取得指定节点的Element[]型子节点数組，节点順序至末尾，条件是标签名字同tagName一致。
	 * 
	 * @param element 节点
	 * @param tagName 节点标签名
	 * @return Element子节点数組
	 */
	public Element[] getChildElementsByTagName( Element element, String tagName ) {
		// A null element yields null, so a missing parent from an earlier lookup passes straight
		// through.
		if ( element == null )
			return null;
		
		NodeList nodeList = element.getChildNodes();
		ArrayList<Node> childNodeList = new ArrayList<Node>();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			// Only direct children that are elements count (text, comments and CDATA are skipped);
			// names compare with getNodeName, which keeps any prefix, so "x:a" does not match "a".
			if ( node.getNodeType() == Node.ELEMENT_NODE && ( tagName == null || tagName.equals( node.getNodeName() ) ) )
				childNodeList.add( node );
		}

		// An empty result is reported as null, so callers must check for null before reading
		// length.
		if ( childNodeList.size() == 0 )
			return null;
		
		Element[] elements = new Element[childNodeList.size()];
		
		for ( int index = 0; index < childNodeList.size(); index++ )
			elements[index] = ( Element ) childNodeList.get( index );
		
		return elements;
	}

	/**
	 * 取得整个文档。
	 * 
	 * @return 文件
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * 取得文档根节点。
	 * 
	 * @return 根节点
	 */
	public Element getDocumentElement() {
		// Throws NullPointerException if document is null.
		return this.document.getDocumentElement();
	}

	/**
	 * 取得节点element下所有标签名字为tagName的节点。若没有，则返回null。
	 * 
	 * @param element 节点
	 * @param tagName 标签名字
	 * @return 节点
	 */
	public Element[] getElementsByTagName( Element element, String tagName ) {
		if ( element == null )
			return null;
		
		// DOM getElementsByTagName searches all descendants in document order, not the element
		// itself, and "*" matches every element.
		NodeList nodeList = element.getElementsByTagName( tagName );
		int elementCount = nodeList.getLength();

		// No match gives null, never an empty array; getFirstElementByTagNameFromRootElement
		// depends on this before reading index 0.
		if ( elementCount < 1 )
			return null;
		
		Element[] elements = new Element[elementCount];
		
		for ( int index = 0; index < nodeList.getLength(); index++ )
			elements[index] = ( Element ) nodeList.item( index );
		
		return elements;
	}

	/**
	 * 取得根节点下所有标签名字为localName的节点。若没有，则返回null。
	 * 
	 * @param localName Local Name
	 * @return 节点
	 */
	public Element[] getElementsByTagNameFromRootElement( String localName ) {
		return getElementsByTagName( getDocumentElement(), localName );
	}

	/**
	 * 取得根节点下所有Name Space为namespaceURI且名称为localName的节点。若没有，则返回null。
	 * 
	 * @param namespaceURI URI
	 * @param localName Local Name
	 * @return 节点
	 */
	public Element[] getElementsByTagNameFromRootElementNS( String namespaceURI, String localName ) {
		return getElementsByTagNameNS( getDocumentElement(), namespaceURI, localName );
	}

	/**
	 * 由element节点中取得所有localName名称的节点，当Name Space指定的URI为namespaceURI时。
	 * 
	 * @param element 节点
	 * @param namespaceURI URI
	 * @param localName Local Name
	 * @return 节点
	 */
	public Element[] getElementsByTagNameNS( Element element, String namespaceURI, String localName ) {
		if ( element == null ) 
			return null; 
		
		// Matches by namespace URI and local name, where "*" is a wildcard for either; the same
		// null-on-empty rule follows.
		NodeList nodeList = element.getElementsByTagNameNS( namespaceURI, localName );
		int elementCount = nodeList.getLength();
		
		if ( elementCount < 1 )
			return null;
		
		Element[] elements = new Element[elementCount];
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) 
			elements[index] = ( Element ) nodeList.item( index );
		
		return elements;
	}

	/**
	 * 取得第一个标签名字为tagName的子节点。
	 * 
	 * @param element 节点
	 * @param tagName 标签名
	 * @return 节点
	 */
	public Element getFirstChildElementByTagName( Element element, String tagName ) {
		if ( element == null )
			return null;

		NodeList nodeList = element.getChildNodes();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			// Gives the first direct element child in document order with that node name; a null
			// tagName never matches, since equals(null) is false.
			if ( node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals( tagName ) )
				return ( Element ) node;
		}
		
		return null;
	}

	/**
	 * 取得根节点下第一个标签名字为tagName的节点。
	 * 
	 * @param tagName 标签名
	 * @return 节点
	 */
	public Element getFirstElementByTagNameFromRootElement( String tagName ) {
		// The first match in document order among all descendants of the root, not only its direct
		// children.
		Element[] elements = getElementsByTagNameFromRootElement( tagName );
		
		if ( elements != null )
			return elements[0];
		else
			return null;
	}

	/**
	 * 取得根节点下第一个名称为localName的节点。
	 * @param namespaceURI URI
	 * @param localName Local Name
	 * @return 节点
	 */
	public Element getFirstElementByTagNameFromRootElementNS( String namespaceURI, String localName ) {
		Element[] elements = getElementsByTagNameFromRootElementNS( namespaceURI, localName );
		
		if ( elements != null ) 
			return elements[0];
		else
			return null;
	}

	/**
	 * 取得element在xml树下同名兄弟节点中的排序序号。
	 * 以函数getChildElementsByTagName()为基础。
	 * 
	 * @param element 节点
	 * @return 排序序号，没有则返回 -1
	 */
	public int getIndexInSameNameSiblings( Element element ) {
		// 如果节点没有兄弟节点返回 -1
		if ( element.getNextSibling() == null && element.getPreviousSibling() == null )
			return -1;
		
		// Reaching here means some sibling node exists, possibly only whitespace text; for the
		// root element the parent is the Document, getParentElement gives null, the lookup then
		// returns null, and the result is -1.
		Element[] elements = this.getChildElementsByTagName( getParentElement( element ), element.getTagName() );
		
		// 如果没有其它同名标签的节点返回 -1
		if ( elements == null || elements.length == 1 )
			return -1;
		
		// Identity comparison finds the position among same-name siblings: in <p><a/><b/><a/></p>
		// the first a gives 0, the second 1, and b gives -1 as the only b.
		for ( int index = 0; index < elements.length; index++ )
			if ( elements[index] == element )
				return index;

		return -1;
	}

	/**
	 * 传回本节点的父节点，沒有或不是Element型返回null。
	 * 
	 * @param element 节点
	 * @return 父节点
	 */
	public Element getParentElement( Element element ) {
		// A null element throws NullPointerException; a Document parent and a missing parent both
		// give null.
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
	public String getTextValue( Element element ){
		
		// A null element throws NullPointerException here; only direct text and CDATA children are
		// joined, so <a>x<b>y</b>z</a> gives "xz", whitespace kept.
		NodeList nodeList = element.getChildNodes();
		StringBuffer textValue = new StringBuffer();
		
		for ( int index = 0; index < nodeList.getLength(); index++ ) {
			Node node = nodeList.item( index );
			
			if ( node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE )
				textValue.append( node.getNodeValue() );
		}
		
		return textValue.toString();
	}

	/**
	 * 取得第一个标签名字为tagName的子节点的值。
	 * 
	 * @param element 节点
	 * @param tagName 节点标签名
	 * @return 值
	 */
	public String getTextValueOfFirstChildElementByTagName( Element element, String tagName ) {
		Element childElement = getFirstChildElementByTagName( element, tagName );
		
		// Null means no matching child, while a child without text gives "".
		return ( childElement == null ) ? null : getTextValue( childElement );
	}

	/**
	 * 返回传入节点的值，包括其下所有后代节点的值。
	 * @param element 节点
	 * @param separator 分隔符
	 * @return 节点值
	 */
	public String getTextValuesIncludeAllDecendant( Element element, String separator ) {
		// Each piece appended is preceded by the separator, so a non-empty result starts with one,
		// which the end removes; with "," and <r>x<c>y</c></r>, c returns "y", r builds ",x,y" and
		// returns "x,y", when CollectionUtil.isAssigned accepts both strings.
		StringBuffer text = new StringBuffer();

		if ( element != null ) {
			String textValue = getTextValue( element );

			if ( CollectionUtil.isAssigned( textValue ) ) {
				if ( separator != null )
					text.append( separator );

				text.append( textValue );
			}

			// Depth-first: the element's own joined direct text comes first, then each child
			// subtree in document order.
			Element[] childElements = getChildElements( element );
			
			if ( CollectionUtil.isAssigned( childElements ) ) {
				for ( int index = 0; index < childElements.length; index++ ) {
					String childValues = getTextValuesIncludeAllDecendant( childElements[index], separator );
					
					if ( CollectionUtil.isAssigned( childValues ) ) {
						if ( separator != null )
							text.append( separator );
					
						text.append( childValues );
					}					
				}
			}
		}

		String textString = text.toString();

		// A null separator was never appended and an empty one adds nothing, so neither needs
		// stripping.
		if ( textString.length() > 0 && separator != null && separator.length() > 0 ) {
			textString = textString.substring( separator.length() );
		}
		
		return textString;
	}

	/**
	 * 写出。
	 * 
	 * @param writer 写入
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void write( Writer writer ) throws IOException, TransformerException {
		// A new factory and transformer per call; newTransformer with no stylesheet copies the
		// tree unchanged to the writer using the implementation's default output settings.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		
		transformer.transform( new DOMSource( this.getDocument() ), new StreamResult( writer ) );

		// The writer is flushed but not closed; it stays the caller's.
		writer.flush();
	}

	/**
	 * 写出到字符串。
	 * @return 字符串
	 * @throws IOException
	 * @throws TransformerException
	 */
	public String writeToString() throws IOException, TransformerException {
		// A StringWriter holds no resource, so it is not closed.
		StringWriter stringWriter = new StringWriter();
		this.write( stringWriter );
		
		return stringWriter.toString();
	}
}
