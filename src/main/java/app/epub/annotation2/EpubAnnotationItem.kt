/*
 * Holds one EPUB annotation: its type, IDs, text range as markers and XPath offsets, on-screen
 * rectangle, color and memo.
 */
package app.epub.annotation2

import app.epub.annotation.AnnotationType

data class EpubAnnotationItem(
	var type: AnnotationType,
	val annotationId: String,
	val spineId: Int,

	val start: String,
	val end: String,
	val startXPath: String,
	val startXPathOffset: Int,
	val endXPath: String,
	val endXPathOffset: Int,
	val text: String,

	val left: Int,
	val top: Int,
	val width: Int,
	val height: Int,

	var color: String,
	var memo: String
)
