/*
 * Converts annotation records to and from XFDF XML text. makeXml writes a fixed header, then one
 * element per annotation built by makeAnnotation, all inside a single annots element. parse runs
 * the text through a namespace-aware SAX reader whose XfdfParseHandler builds one AnnotationData
 * per recognized start tag. The handler fills gesture strokes and contents text from child
 * elements and appends the record when the matching end tag arrives. The list exists only after an
 * annots element starts, so input without one parses to null, as does blank input.
 */
package pdf.xfdf

import android.graphics.PointF
import android.text.TextUtils
import com.google.common.io.CharSource
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import pdf.annotation.AnnotationData
import pdf.annotation.AnnotationData.QuadPoints
import pdf.annotation.AnnotationData.Rect2
import pdf.annotation.AnnotationType
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import kotlin.math.max

/**
 * XFDF注释 XML 的生成与解析。
 */
object XfdfCodec {
    /**
     * Produces a single string with no line breaks. Annotations whose type has no branch in
     * makeAnnotation add an empty string, so they are silently left out of the output.
     */
    fun makeXml(annotations: List<AnnotationData>): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        append("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">")
        append("<annots>")
        for (annotation in annotations) append(makeAnnotation(annotation))
        append("</annots>")
        append("<fields/>")
        append("</xfdf>")
    }

    /** 解析 XFDF 文本为注释列表；空输入返回 null。 */
    fun parse(xml: String): List<AnnotationData>? {
        // Whitespace-only input also returns null here, before any parser is created, rather than
        // an empty list.
        if (xml.trim().isEmpty()) return null
        val spf = SAXParserFactory.newInstance()
        spf.isNamespaceAware = true // the handler matches elements by their local name
        val sp = spf.newSAXParser()
        val xr = sp.xmlReader
        val handler = XfdfParseHandler()
        xr.contentHandler = handler
        // 不解析外部实体
        xr.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        // Parsing is synchronous, so the handler is fully populated when this returns. Malformed
        // XML makes the SAX parser throw, and that exception reaches the caller.
        xr.parse(InputSource(CharSource.wrap(xml).openStream()))
        return handler.annotations
    }

    /**
     * Shared attribute strings are computed once, then the type-specific branch lays them out. A
     * negative page is clamped, so page -3 is written as 0, and a missing color becomes black.
     */
    private fun makeAnnotation(annotation: AnnotationData): String {
        val page = max(annotation.page, 0)
        val color = escapeAttr(annotation.color ?: "#000000")
        // When interior_color is absent this is empty, which only leaves extra spaces between
        // attributes; XML accepts these.
        val interiorColor = annotation.interior_color?.let { "interior-color=\"${escapeAttr(it)}\"" } ?: ""
        val name = escapeAttr(annotation.name)
        // Writes left, top, right, bottom in that order. setAnnotation reads the four values back
        // by position into Rect2 in the same order.
        val rectStr = annotation.rect?.let { r ->
            buildString {
                append("rect=\"")
                append(r.left); append(',')
                append(r.top); append(',')
                append(r.right); append(',')
                append(r.bottom)
                append('"')
            }
        } ?: ""
        val creationDate = escapeAttr(annotation.creationdate)
        val date = escapeAttr(annotation.date)
        val opacity = annotation.opacity
        val width = annotation.width
        val contentWidth = annotation.contentWidth
        val contentHeight = annotation.contentHeight
        // Carries its own leading space. All quads are flattened into one comma list of eight
        // numbers each, so two quads give sixteen numbers, which parseCoords regroups by eight.
        val coords = annotation.coords?.let { " coords=\"${it.joinToString(",", transform = QuadFormatter)}\"" } ?: ""
        // Every branch writes contentWidth and contentHeight so the parser can restore them; any
        // type not listed falls to the else branch and yields an empty string.
        return when (annotation.annotationType) {
            AnnotationType.ink -> {
                val gestureXml = StringBuilder()
                // Each stroke becomes one gesture element of x,y pairs joined by semicolons;
                // points (1,2) and (3,4) give "1.0,2.0;3.0,4.0", which parsePoints splits back.
                annotation.gesture?.forEach { gestureValue ->
                    gestureXml.append("<gesture>${gestureValue.joinToString(";", transform = PointFormatter)}</gesture>")
                }
                buildString {
                    append("<ink width=\"").append(width)
                    append("\" color=\"").append(color)
                    append("\" opacity=\"").append(opacity)
                    append("\" creationdate=\"").append(creationDate)
                    append("\" ")
                    append("date=\"").append(date)
                    append("\" name=\"").append(name)
                    append("\" page=\"").append(page).append("\" ").append(rectStr)
                    append(" subject=\"Freehand\" ")
                    append("contentWidth=\"").append(contentWidth)
                    append("\" contentHeight=\"").append(contentHeight).append("\">")
                    append("<inklist>")
                    append(gestureXml)
                    append("</inklist></ink>")
                }
            }
            AnnotationType.line -> {
                // A missing start or end point is written as "0,0", so after a round trip it reads
                // back as a point at the origin, not as absent.
                val s = annotation.start?.let { "${it.x},${it.y}" } ?: "0,0"
                val e = annotation.end?.let { "${it.x},${it.y}" } ?: "0,0"
                buildString {
                    append("<line width=\"").append(width)
                    append("\" color=\"").append(color)
                    append("\" opacity=\"").append(opacity)
                    append("\" creationdate=\"").append(creationDate)
                    append("\" ")
                    append("start=\"").append(s).append("\" end=\"").append(e).append("\" ")
                    append("date=\"").append(date).append("\" ")
                    append("name=\"").append(name).append("\" page=\"").append(page).append("\" ").append(rectStr)
                    append(" subject=\"Line\" ")
                    append("contentWidth=\"").append(contentWidth)
                    append("\" contentHeight=\"").append(contentHeight).append("\"></line>")
                }
            }
            // Square and circle differ only in tag and subject; both carry width and the optional
            // interior color.
            AnnotationType.square -> buildString {
                append("<square width=\"").append(width)
                append("\" color=\"").append(color)
                append("\" opacity=\"").append(opacity)
                append("\" creationdate=\"").append(creationDate)
                append("\" ")
                append(interiorColor).append(" ").append("date=\"").append(date).append("\" ")
                append("name=\"").append(name).append("\" page=\"").append(page).append("\" ").append(rectStr)
                append(" subject=\"Square\" ")
                append("contentWidth=\"").append(contentWidth)
                append("\" contentHeight=\"").append(contentHeight).append("\"></square>")
            }
            AnnotationType.circle -> buildString {
                append("<circle width=\"").append(width)
                append("\" color=\"").append(color)
                append("\" opacity=\"").append(opacity)
                append("\" creationdate=\"").append(creationDate)
                append("\" ")
                append(interiorColor).append(" ").append("date=\"").append(date).append("\" ")
                append("name=\"").append(name).append("\" page=\"").append(page).append("\" ").append(rectStr)
                append(" subject=\"Circle\" ")
                append("contentWidth=\"").append(contentWidth)
                append("\" contentHeight=\"").append(contentHeight).append("\"></circle>")
            }
            AnnotationType.text -> {
                // 文本中的 "]]>" 需拆开，避免提前结束 CDATA
                val contentsXml = annotation.contentsText
                    ?.let { "<contents><![CDATA[${it.replace("]]>", "]]]]><![CDATA[>")}]]></contents>" } ?: ""
                buildString {
                    append("<text color=\"").append(color)
                    append("\" opacity=\"").append(opacity)
                    append("\" creationdate=\"").append(creationDate)
                    append("\" ").append(coords).append(' ')
                    append(interiorColor).append(" date=\"").append(date).append("\" name=\"").append(name)
                    append("\" page=\"").append(page).append("\" ").append(rectStr)
                    append(' ')
                    append("subject=\"Text\" contentWidth=\"").append(contentWidth)
                    append("\" contentHeight=\"").append(contentHeight).append("\">")
                    // The spaces around contents are not captured on parsing, because the handler
                    // collects only the contents element's own text.
                    append(' ').append(contentsXml)
                    append(" </text>")
                }
            }
            // Highlight, underline and strikeout differ only in tag and subject. They write no
            // width attribute, so a parsed one gets the default width 1.0.
            AnnotationType.highlight -> buildString {
                append("<highlight color=\"").append(color)
                append("\" opacity=\"").append(opacity)
                append("\" creationdate=\"").append(creationDate)
                append("\" ").append(coords).append(' ')
                append(interiorColor).append(" date=\"").append(date).append("\" name=\"").append(name)
                append("\" page=\"").append(page).append("\" ").append(rectStr)
                append(' ')
                append("subject=\"Highlight\" contentWidth=\"").append(contentWidth)
                append("\" contentHeight=\"").append(contentHeight).append("\"></highlight>")
            }
            AnnotationType.underline -> buildString {
                append("<underline color=\"").append(color)
                append("\" opacity=\"").append(opacity)
                append("\" creationdate=\"").append(creationDate)
                append("\" ").append(coords).append(' ')
                append(interiorColor).append(" date=\"").append(date).append("\" name=\"").append(name)
                append("\" page=\"").append(page).append("\" ").append(rectStr)
                append(' ')
                append("subject=\"Underline\" contentWidth=\"").append(contentWidth)
                append("\" contentHeight=\"").append(contentHeight).append("\"></underline>")
            }
            AnnotationType.strikeout -> buildString {
                append("<strikeout color=\"").append(color)
                append("\" opacity=\"").append(opacity)
                append("\" creationdate=\"").append(creationDate)
                append("\" ").append(coords).append(' ')
                append(interiorColor).append(" date=\"").append(date).append("\" name=\"").append(name)
                append("\" page=\"").append(page).append("\" ").append(rectStr)
                append(' ')
                append("subject=\"StrikeOut\" contentWidth=\"").append(contentWidth)
                append("\" contentHeight=\"").append(contentHeight).append("\"></strikeout>")
            }
            else -> ""
        }
    }

    /**
     * htmlEncode escapes characters such as quotes, ampersands and angle brackets so a value
     * cannot close the attribute early. A null input stays null.
     */
    private fun escapeAttr(s: String?): String? = s?.let(TextUtils::htmlEncode)

    /**
     * Reads through Double so any decimal form is accepted. Text that is not a number gives null,
     * and callers replace that with their defaults.
     */
    private fun String?.parseFloat(): Float? = this?.trim()?.toDoubleOrNull()?.toFloat()

    /**
     * Truncates toward zero after parsing as Double, so "3.7" gives 3 and " 2 " gives 2.
     */
    private fun String?.parseInt(): Int? = this?.trim()?.toDoubleOrNull()?.toInt()

    private val PointFormatter: (PointF) -> String = { "${it.x},${it.y}" }
    /**
     * Order is left-top, right-top, left-bottom, right-bottom, the same order parseCoords reads.
     */
    private val QuadFormatter: (QuadPoints) -> String = {
        "${it.leftTop.x},${it.leftTop.y},${it.rightTop.x},${it.rightTop.y}," +
            "${it.leftBottom.x},${it.leftBottom.y},${it.rightBottom.x},${it.rightBottom.y}"
    }

    // ---- SAX 解析内部类 ----
    class XfdfParseHandler : DefaultHandler() {
        /**
         * Stays null until an annots element starts. Annotations seen before that are built but
         * never stored, and a second annots element replaces the list with a new empty one.
         */
        var annotations: MutableList<AnnotationData>? = null
        /**
         * Holds the one open annotation between its start and end tags. A new annotation start tag
         * replaces it unless it has already been added.
         */
        var currentAnnotation: AnnotationData? = null
        /**
         * isInk and isText make gesture and contents children count only inside an ink or text
         * element.
         */
        var isInk = false
        var isText = false
        /**
         * Holds the text gathered since the last tag boundary. It is cleared at every start and
         * end tag, so a parent's text after a child element is dropped.
         */
        var elementValue: String = ""
        var elementOn = false

        // 每 8 个数值为一组四边形坐标，不足 8 个时返回 null
        private fun parseCoords(value: String?): List<QuadPoints>? {
            // Fewer than eight values yields null rather than an empty list; the caller stores
            // that null as the coords.
            value ?: return null
            val coords = value.trim().split(",")
            if (coords.size < 8) return null
            val result = ArrayList<QuadPoints>()
            var i = 0
            // Each full group of eight moves i by 8. Leftover values are stepped over one at a
            // time, so ten values give one quad and ignore the last two.
            while (i < coords.size) {
                if (i + 7 < coords.size) {
                    // A value that fails to parse becomes 0f instead of dropping the quad.
                    val leftTopX = coords[i].parseFloat() ?: 0f
                    val leftTopY = coords[i + 1].parseFloat() ?: 0f
                    i += 2
                    val rightTopX = coords[i].parseFloat() ?: 0f
                    val rightTopY = coords[i + 1].parseFloat() ?: 0f
                    i += 2
                    val leftBottomX = coords[i].parseFloat() ?: 0f
                    val leftBottomY = coords[i + 1].parseFloat() ?: 0f
                    i += 2
                    val rightBottomX = coords[i].parseFloat() ?: 0f
                    val rightBottomY = coords[i + 1].parseFloat() ?: 0f
                    i += 2
                    result.add(
                        QuadPoints(
                            PointF(leftTopX, leftTopY),
                            PointF(rightTopX, rightTopY),
                            PointF(leftBottomX, leftBottomY),
                            PointF(rightBottomX, rightBottomY),
                        ),
                    )
                } else {
                    i++
                }
            }
            return result
        }

        private fun parsePoints(value: String?): List<PointF> {
            val result = ArrayList<PointF>()
            if (value != null) {
                // Only pieces with exactly two values count, so "1,2;3;4,5" gives (1,2) and (4,5).
                // An empty string yields an empty list.
                value.trim().split(";").forEach { point ->
                    val coords = point.trim().split(",")
                    if (coords.size == 2) {
                        result.add(PointF(coords[0].parseFloat() ?: 0f, coords[1].parseFloat() ?: 0f))
                    }
                }
            }
            return result
        }

        /**
         * Missing attributes take defaults: page 0, width and opacity 1.0, and -1 for the content
         * sizes. rect, start and end are set only when present with enough parts.
         */
        private fun setAnnotation(attributes: Attributes, annotationType: AnnotationType) {
            val annotation = AnnotationData()
            annotation.name = attributes.getValue("name") ?: ""
            annotation.page = attributes.getValue("page").parseInt() ?: 0
            annotation.width = attributes.getValue("width").parseFloat() ?: 1.0f
            annotation.annotationType = annotationType
            annotation.opacity = attributes.getValue("opacity").parseFloat() ?: 1.0f
            annotation.color = attributes.getValue("color")
            annotation.interior_color = attributes.getValue("interior-color")
            annotation.creationdate = attributes.getValue("creationdate") ?: ""
            annotation.date = attributes.getValue("date") ?: ""
            annotation.subject = attributes.getValue("subject") ?: ""
            annotation.title = attributes.getValue("title") ?: ""
            annotation.contentWidth = attributes.getValue("contentWidth").parseInt() ?: -1
            annotation.contentHeight = attributes.getValue("contentHeight").parseInt() ?: -1
            // Needs at least four comma parts; any extra parts are ignored.
            attributes.getValue("rect")?.split(",")?.let { r ->
                if (r.size >= 4) {
                    annotation.rect = Rect2(
                        r[0].parseFloat() ?: 0f,
                        r[1].parseFloat() ?: 0f,
                        r[2].parseFloat() ?: 0f,
                        r[3].parseFloat() ?: 0f,
                    )
                }
            }
            attributes.getValue("start")?.split(",")?.let { s ->
                if (s.size >= 2) {
                    annotation.start = PointF(s[0].parseFloat() ?: 0f, s[1].parseFloat() ?: 0f)
                }
            }
            attributes.getValue("end")?.split(",")?.let { e ->
                if (e.size >= 2) {
                    annotation.end = PointF(e[0].parseFloat() ?: 0f, e[1].parseFloat() ?: 0f)
                }
            }
            // coords may end up null when the attribute has fewer than eight values.
            attributes.getValue("coords")?.let { coords ->
                annotation.coords = parseCoords(coords)
            }
            currentAnnotation = annotation
        }

        private fun addCurrentAnnotation() {
            // The record is kept only when an annots list exists. Clearing it afterwards stops a
            // later end tag from adding the same record twice.
            currentAnnotation?.let { annotations?.add(it) }
            currentAnnotation = null
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            // SAX may split one text node into several calls, so chunks are appended rather than
            // assigned.
            if (elementOn) elementValue += String(ch, start, length)
        }

        override fun endElement(uri: String, localName: String, qName: String) {
            // Set off first, so text after this end tag and before the parent's end tag is not
            // collected.
            elementOn = false
            // Matches on the local name because the factory is namespace-aware. Several listed end
            // tags have no matching start branch, and addCurrentAnnotation does nothing for them
            // when no annotation is open.
            when (localName) {
                "contents" -> if (isText) currentAnnotation?.contentsText = elementValue
                "gesture" -> if (isInk) {
                    val annotation = currentAnnotation
                    if (annotation != null) {
                        // The gesture list is created on the first stroke, so an ink element
                        // without gestures keeps its gesture field unset.
                        if (annotation.gesture == null) annotation.gesture = ArrayList()
                        annotation.gesture?.add(parsePoints(elementValue))
                    }
                }
                "ink" -> {
                    // The flag is cleared so a later gesture element outside ink is ignored.
                    isInk = false
                    addCurrentAnnotation()
                }
                "text" -> {
                    isText = false
                    addCurrentAnnotation()
                }
                "freetext", "circle", "underline", "square", "squiggly",
                "highlight", "polygon", "strikeout", "line", "link", "caret",
                "sound", "stamp", "polyline", "fileattachment",
                -> addCurrentAnnotation()
            }
            // Reset after every end tag so the next element starts with empty text.
            elementValue = ""
        }

        override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
            // Starts collecting text for this element, discarding anything gathered before it.
            elementOn = true
            elementValue = ""
            when (localName) {
                "annots" -> annotations = ArrayList()
                "circle" -> setAnnotation(attributes, AnnotationType.circle)
                "underline" -> setAnnotation(attributes, AnnotationType.underline)
                "square" -> setAnnotation(attributes, AnnotationType.square)
                "highlight" -> setAnnotation(attributes, AnnotationType.highlight)
                "strikeout" -> setAnnotation(attributes, AnnotationType.strikeout)
                "ink" -> {
                    isInk = true
                    setAnnotation(attributes, AnnotationType.ink)
                }
                "line" -> setAnnotation(attributes, AnnotationType.line)
                "text" -> {
                    isText = true
                    setAnnotation(attributes, AnnotationType.text)
                }
            }
        }
    }
}
