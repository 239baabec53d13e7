/*
 * Implements a FreeText annotation that lays out, auto-fits and draws its text inside the
 * annotation rectangle, and supports direct typing with a cursor. Changes to contents, font size,
 * hint, formatter or input mode all go through fitTextToBounds, which rebuilds the TextBox layout
 * in textLayout from textPaint and, when auto-fit is on, shrinks or grows the text size. draw then
 * renders textLayout word by word, or character by character in comb mode, and places the cursor
 * with getEndCursorRect and charBounds. Those methods read textLayout, so a layout must have been
 * built first. The typeface cache is static and shared by every instance, and exportToXFDF writes
 * colour, alignment and font size as XFDF elements.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

import app.form.format.FieldFormat;
import app.form.format.KeyStrokeFilter;
import app.resources2.UiStrings;
import app.text.layout.TextBox;
import app.text.layout.TextLine;
import app.text.layout.TextWord;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import editor.input.TextInputHandler;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import xml.dom.XmlUtil;

/**
 * FreeText 주석
 */
public class FreeTextAnnotation extends ShapeAnnotation implements TextInputHandler {
	/**
	 * Single-line fitting multiplies the content height by this ratio when no font size is set: a
	 * content height of 25 gives 20.
	 */
	public static final float HEIGHT_FITTING_FONTSIZE_RATIO = 0.8f;
	public static final String TYPE = "FreeText";
	/**
	 * getTextAlign and exportToXFDF map these quadding codes to an alignment, and any other value
	 * falls back to left.
	 */
	public static final int QUADDING_LEFT_JUSTIFIED = 0;
	public static final int QUADDING_CENTERED = 1;
	public static final int QUADDING_RIGHT_JUSTIFIED = 2;
	public static final float DEFAULT_FONTSIZE = 12f;
	/**
	 * Static and shared by all instances: when true and the font size is 0, single-line fitting
	 * keeps the text size at or below DEFAULT_FONTSIZE.
	 */
	public static boolean USE_SINGLELINE_DEFAULT_FONTSIZE = false;
	/**
	 * Unscaled width times height of the area at the last draw, so the next draw can tell whether
	 * the box was resized.
	 */
	public float lastAreaSize;
	/**
	 * Null means no formatting. getFormattedContents and isRedTextInFormatteContents call it
	 * without a null check, so they need a formatter to be set.
	 */
	public FieldFormat formatter;
	// cursorPosition: 텍스트 끝에서부터 센 커서 위치
	public int cursorPosition;
	/**
	 * Advanced once per draw while blinking is enabled, and wraps to 0 instead of overflowing.
	 */
	public int cursorBlinkCounter;
	/**
	 * True between onDirectInputInitAfter and onDirectInputFinalizeBefore. While it is set, the
	 * hint and the formatter are bypassed so the raw text is edited, and the cursor is drawn.
	 */
	public boolean directInputActive;
	public int quadding;
	/**
	 * Fitting changes its size. Single-line fitting replaces this object with a fitted copy, so
	 * other code should not keep a reference to it.
	 */
	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// lineSpacing: 렌더링되는 텍스트 줄간격 배율
	public float lineSpacing;
	public boolean autoFitEnabled;
	/**
	 * Created only when ENABLE_DIRECT_USER_INPUT is set, and draw uses it only under the same
	 * flag.
	 */
	public Paint cursorPaint;
	/**
	 * Stays null until fitTextToBounds first runs.
	 */
	public TextBox textLayout;
	/**
	 * One path/typeface pair, shared across instances, that loadTypeface uses to skip reloading
	 * the same font file.
	 */
	public static String cachedFontPath = null;
	public static Typeface cachedTypeface = null;

	/**
	 * 주석 모양을 새로 생성할 때
	 * @param pdf
	 * @param pageIndex
	 * @param pgPts
	 */
	public FreeTextAnnotation(PDF pdf, int pageIndex, double[] pgPts) {
		super(pdf, pageIndex, pgPts);

		// If loading fails, textPaint keeps its default typeface. The text size is not set here;
		// setFontSize and fitting set it later.
		Typeface typeface = loadTypeface(LibConfiguration.FORM_FIELD_INPUT_FONT_PATH);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		// Multiplies the line positions that TextBox.getYPosition returns.
		lineSpacing = 1.3f;

		if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
			cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			cursorPaint.setColor(Color.GRAY);
		}

		quadding = QUADDING_LEFT_JUSTIFIED;
		autoFitEnabled = false;

		// Allow retrieving the appearance bitmap at predraw stage.
		setBitmapLookupTimePredraw(true);
	}

	/**
	 * Returns the box of the character at index in content-local coordinates (origin at the
	 * content top-left), from the line's top (baseline minus text size) to its baseline. An index
	 * in a gap before a line gives a 1-wide box at x 0, and an index past the last line gives one
	 * on the following line. The result is null only when the layout has no lines.
	 */
	private RectF charBounds(int index) {
		List<TextLine> textLines = textLayout.getLines();

		TextLine textLine;
		for (int i = 0; i < textLines.size(); i++) {
			// 줄별 렌더링하는 텍스트 하단 위치
			float baseline = textLayout.getYPosition(i, lineSpacing);
			// 줄별 렌더링하는 텍스트 상단 위치
			float top = baseline - textPaint.getTextSize();
			textLine = textLines.get(i);
			if (index >= textLine.getStart() && index < textLine.getEnd()) {
				List<TextWord> words = textLine.getWords();

				// A line without words is measured as a run of spaces: index 3 on a line starting
				// at 0 with a space width of 4 gives left 12.
				if (CollectionUtil.isEmpty(words)) {
					float[] textWidths = new float[1];

					GeometryUtil.getTextWidths(textPaint, " ", textWidths);

					float left = (index - textLine.getStart()) * textWidths[0];
					return new RectF(left, top, left + textWidths[0], baseline);
				} else {
					for (int j = 0; j < words.size(); j++) {
						TextWord word = words.get(j);
						if (index >= word.getStart() && index < word.getEnd()) {
							float left = word.getLeft();
							// Adds the widths of the word's characters before index to the word's
							// left edge.
							if (index - word.getStart() > 0) {
								float[] leadingWidths = new float[index - word.getStart()];
								int leadingCount = GeometryUtil.getTextWidths(textPaint, textLayout.getText(), word.getStart(), index, leadingWidths);
								for (int k = 0; k < leadingCount; k++) {
									left += leadingWidths[k];
								}
							}

							float[] charWidth = new float[1];
							GeometryUtil.getTextWidths(textPaint, textLayout.getText(), index, index + 1, charWidth);

							return new RectF(left, top, left + charWidth[0], baseline);
						} else if (index < word.getStart()) {
							float[] spaceWidth = new float[1];
							GeometryUtil.getTextWidths(textPaint, " ", spaceWidth);

							float left = word.getLeft() - (word.getStart() - index) * spaceWidth[0];
							return new RectF(left, top, left + spaceWidth[0], baseline);
						} else if (j >= words.size() - 1) {
							float left = word.getLeft();
							if (word.getEnd() - word.getStart() > 0) {
								float[] wordWidths = new float[index - word.getStart()];
								int wordWidthCount = GeometryUtil.getTextWidths(textPaint, textLayout.getText(), word.getStart(), word.getEnd(), wordWidths);
								for (int k = 0; k < wordWidthCount; k++) {
									left += wordWidths[k];
								}
							}

							float[] spaceWidth = new float[1];
							GeometryUtil.getTextWidths(textPaint, " ", spaceWidth);

							left += (index - word.getEnd()) * spaceWidth[0];
							return new RectF(left, top, left + spaceWidth[0], baseline);
						}
					}
				}
			} else if (index < textLine.getStart()) {
				return new RectF(0.0f, top, 1.0f, baseline);
			} else if (i >= textLines.size() - 1) {
				baseline = textLayout.getYPosition(i + 1, lineSpacing);
				top = baseline - textPaint.getTextSize();
				return new RectF(0.0f, top, 1.0f, baseline);
			}
		}

		return null;
	}

	/**
	 * 글꼴 파일에서 Typeface를 불러온다. 같은 경로면 캐시된 Typeface를 돌려준다.
	 * @param fontPath
	 * @return 파일이 없으면 null
	 */
	public static Typeface loadTypeface(final String fontPath) {
		// The same path returns the cached typeface without rereading the file. A load failure
		// clears the cache and returns null. An empty path or a missing file also clears the
		// cache.
		if (!CollectionUtil.isEmpty(fontPath)) {
			File file = new File(fontPath);
			if (file.exists()) {

				if (!fontPath.equals(cachedFontPath)) {
					cachedFontPath = fontPath;

					try {
						cachedTypeface = Typeface.createFromFile(file);
					} catch (Exception e) {
						DebugLog.e(e);
						cachedFontPath = null;
						cachedTypeface = null;
					}
				}
				return cachedTypeface;
			}
		}

		cachedFontPath = null;
		cachedTypeface = null;
		return null;
	}

	/**
	 * 테두리 두께를 반영한 세로 여백
	 * @param zoomLevel
	 * @return
	 */
	private float computeVerticalPadding(float zoomLevel) {
		// Border width times zoom, or one zoom unit without a border. It counts only for multiline
		// boxes or a non-zero font size, and the border is always added again. Border 2 at zoom
		// 1.5 gives 3 + 3 = 6; a borderless multiline box at zoom 2 gives 2.
		float verticalPadding = getBorderWidth();
		if (verticalPadding > 0.0f) {
			verticalPadding *= zoomLevel;
		} else {
			verticalPadding = zoomLevel;
		}
		return ((isMultiline() || getFontSize() != 0.0f) ? verticalPadding : 0) + getBorderWidth() * zoomLevel;
	}

	private void rebuildLayout(float textBoxWidth) {
		// Lays out the current display text with the current textPaint size and typeface, so
		// callers must set the paint before calling.
		textLayout = new TextBox(getDisplayText(), textPaint, textBoxWidth, getTextAlign());
	}

	private Paint.Align getTextAlign() {
		switch (quadding) {
			case QUADDING_LEFT_JUSTIFIED:
				return Paint.Align.LEFT;
			case QUADDING_RIGHT_JUSTIFIED:
				return Paint.Align.RIGHT;
			case QUADDING_CENTERED:
				return Paint.Align.CENTER;
			default:
				return Paint.Align.LEFT;
		}
	}

	/**
	 * Places a 1-wide cursor at the right edge of the character just before the cursor. With
	 * length 5 and cursorPosition 0, that is character 4. When the cursor is at the very start, it
	 * uses the first line at x 0.
	 */
	private RectF getEndCursorRect() {
		RectF cursorRect;
		if (getDisplayText().length() - getCursorFromLast() != 0) {
			cursorRect = charBounds(getDisplayText().length() - getCursorFromLast() - 1);
			cursorRect.left = cursorRect.right - 1.0f;
		} else {
			float baseline = textLayout.getYPosition(0, lineSpacing);
			float top = baseline - textPaint.getTextSize();
			cursorRect = new RectF(0.0f, top, 1.0f, baseline);
		}
		return cursorRect;
	}

	/**
	 * 화면에 표시할 텍스트: 내용이 비었으면 힌트, 서식이 있으면 서식을 적용한 내용
	 * @return
	 */
	private String getDisplayText() {
		// The hint replaces empty contents, and the formatter is applied, only outside direct
		// input. When contents are empty, the formatter therefore formats the hint.
		String contents = getContents();
		String hint;

		if (LibConfiguration.USE_FREE_TEXT_ANNOTATION_HINT && !directInputActive) {
			hint = getHint();
			if (TextUtils.isEmpty(contents) && !TextUtils.isEmpty(hint)) {
				contents = hint;
			}

		}

		return hasContentsFormatter() && !directInputActive ? formatter.format(contents) : contents;
	}

	/**
	 * Uses the same condition under which getDisplayText substitutes the hint; draw uses it to
	 * paint the text grey.
	 */
	private boolean showsHint() {
		return LibConfiguration.USE_FREE_TEXT_ANNOTATION_HINT && !directInputActive
				&& TextUtils.isEmpty(getContents())
				&& !TextUtils.isEmpty(getHint());
	}

	/**
	 * 텍스트 배치를 다시 만들고, 자동 맞춤이 켜져 있으면 영역에 맞게 글꼴 크기를 조절한다.
	 */
	private void fitTextToBounds() {
		// Does nothing while the annotation is hidden unless the configuration allows it. The
		// width is unbounded for horizontally expandable boxes, and 1 when there is no area.
		if (isVisible() || LibConfiguration.USE_ANNOTATION_FREETEXT_AUTOFIT_WHEN_INVISIBLE) {
			float width;

			if (isHorizontalExpandable()) {
				width = Float.MAX_VALUE;
			} else {
				RectF contentBounds = getContentBounds(1.0f);
				width = contentBounds == null ? 1.0f : contentBounds.width();
			}

			rebuildLayout(width);

			// Without auto-fit, the layout is rebuilt at the current size and fitting stops here.
			if (!autoFitEnabled) {
				return;
			}

			boolean widthChanged = false;

			RectF bounds = getContentBounds(1.0f);

			if ((bounds == null ? 1.0f : bounds.width()) > 0.0f) {
				float fontSize = getFontSize();

				// The multiline path changes textPaint in place: it shrinks by 10% while the text
				// overflows vertically. Only if no shrink was needed does it grow by 10%, capped
				// at the font size, while the text fits. The final shrink loop undoes a last
				// growth step that overflowed.
				if (isMultiline()) {
					while (isTextVerticalOverflow(1.0f)) {
						textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
						rebuildLayout(width);
						widthChanged = true;
					}

					if (!widthChanged) {
						while (!isTextVerticalOverflow(1.0f) && textPaint.getTextSize() < fontSize) {
							float size = textPaint.getTextSize() * 1.1f;
							if (size > fontSize) {
								size = fontSize;
							}

							textPaint.setTextSize(size);
							rebuildLayout(width);
						}

						while (isTextVerticalOverflow(1.0f)) {
							textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
							rebuildLayout(width);
						}
					}
				} else {
					// Single-line fitting works on a copy of the paint and only installs it at the
					// end. It shrinks by 10% while the text wraps, or while it exceeds the default
					// size under the flag, and stops once the size drops below 1.
					Paint.Align textAlign = getTextAlign();

					Paint paint = new Paint(textPaint);

					TextBox textBox = new TextBox(getDisplayText(), paint, width, textAlign);

					while (textBox.getLines().size() > 1||(USE_SINGLELINE_DEFAULT_FONTSIZE && fontSize==0 && paint.getTextSize() > DEFAULT_FONTSIZE) ) {
						paint.setTextSize(paint.getTextSize() * 0.9f);

						textBox = new TextBox(getDisplayText(), paint, width, textAlign);
						widthChanged = true;

						if (paint.getTextSize() < 1.0f) {
							width++;
						}

						if (paint.getTextSize() < 1.0f) {
							break;
						}
					}

					// When no shrink happened, the target is the font size, or 0.8 of the content
					// height if the font size is 0.
					if (!widthChanged) {
						if (fontSize == 0.0f) {
							fontSize = getContentBounds(1.0f).height() * HEIGHT_FITTING_FONTSIZE_RATIO;
						}

						float size = paint.getTextSize();

						// size holds the value before each step, so the final step is undone.
						// Starting at 10 with a target of 12, the loop tries 11 and 12, and the
						// paint ends at 11.
						while (textBox.getLines().size() < 2
								&& paint.getTextSize() < fontSize
								&& (!USE_SINGLELINE_DEFAULT_FONTSIZE || paint.getTextSize() < DEFAULT_FONTSIZE)) {
							size = paint.getTextSize();
							float newSize = paint.getTextSize() * 1.1f;
							if (newSize > fontSize) {
								newSize = fontSize;
							}

							paint.setTextSize(newSize);
							textBox = new TextBox(getDisplayText(), paint, width, textAlign);
						}

						paint.setTextSize(size);
						textBox = new TextBox(getDisplayText(), paint, width, textAlign);
					}

					// The copy keeps the original paint's colour and typeface with the fitted
					// size.
					textPaint = paint;
					textLayout = textBox;
				}
			}
		}
	}

	/**
	 * Insets the area horizontally by the border offset and vertically by computeVerticalPadding.
	 * An area 100 wide with border 1 at zoom 2 loses 2 + 2 on each side and ends up 92 wide.
	 * Returns null when there is no area.
	 */
	public RectF getContentBounds(float zoomLevel) {
		RectF bounds = area(zoomLevel);

		if (bounds == null) {
			return null;
		}

		// Compute border offset

		float borderOffset = getBorderWidth();
		if (borderOffset > 0.0f) {
			borderOffset *= zoomLevel;
		} else {
			borderOffset = zoomLevel;
		}
		borderOffset += getBorderWidth() * zoomLevel;

		// Compute vertical padding

		float verticalPadding = computeVerticalPadding(zoomLevel);

		// Compute content bounds

		bounds.left += borderOffset;
		bounds.right -= borderOffset;
		bounds.top += verticalPadding;
		bounds.bottom -= verticalPadding;

		return bounds;
	}

	/**
	 * @param mainCanvas
	 * @param scale
	 */
	@Override
	public void draw(Canvas mainCanvas, float scale){
		//cursorBlinkCounter는 int임: 0~Integer.Max_Value이며 그 이상은 0으로 다시 시작함
		boolean cursorBlinkState_on = false;
		// With a term of 20, counts whose remainder is 11 to 19 set the flag, and the cursor is
		// skipped while the flag is set.
		if (LibConfiguration.DIRECT_INPUT_CURSOR_BLINK) {
			// 한 주기의 후반부에는 커서를 그리지 않는다.
			cursorBlinkState_on = cursorBlinkCounter%LibConfiguration.DIRECT_INPUT_CURSOR_BLINK_TERM > LibConfiguration.DIRECT_INPUT_CURSOR_BLINK_TERM/2;
			cursorBlinkCounter = cursorBlinkCounter == Integer.MAX_VALUE ? 0 : cursorBlinkCounter + 1;
		}

		// The canvas is scaled below, so all drawing uses unscaled page units. Returning here,
		// before the first save, leaves nothing to restore.
		RectF fullScalePgPts = area(1.0f); // scale 적용안한 크기

		// 주석 영역을 못 찾게 된 경우 대상이 없음
		if (fullScalePgPts == null) {
			return;
		}

		mainCanvas.save();
		mainCanvas.scale(scale, scale);

		// Draw background

		if (isHasInnerArgb()) {
			// Insets the fill by the border width so it sits inside the border.
			RectF bgOutlineRect = getBorderWidth() > 0.0f ?
					GeometryUtil.expand(fullScalePgPts, 0.0f - getBorderWidth()) : fullScalePgPts;

			mainCanvas.drawRect(bgOutlineRect, getFillPaint());
		}

		// Draw border

		if (getBorderWidth() > 0.0f || getPgPts() == null) {
			// Insetting by half the stroke keeps the border line inside the area.
			RectF borderRect = GeometryUtil.expand(fullScalePgPts, 0.0f - getBorderWidth() / 2); //주석 테두리 선 위치 재설정
			mainCanvas.drawRect(borderRect, getStrokePaint());

			if (isComb()) {
				int maxLength = getMaxLength();

				// Draws maxLength - 1 column dividers: a maxLength of 4 on a width of 80 gives
				// lines at 20, 40 and 60 from the left.
				for (int i = 1; i < maxLength; i++) {
					float lineX = fullScalePgPts.left + (fullScalePgPts.width() * i / maxLength);
					mainCanvas.drawLine(lineX, borderRect.top, lineX, borderRect.bottom, getStrokePaint());
				}
			}
		}


		//-----------------------


		// Draw text

		String displayText = getDisplayText();
		RectF contentsBounds = getContentBounds(1.0f);

		boolean resized = false;

		float width = fullScalePgPts.width();
		float areaSize = width * fullScalePgPts.height();
		// A change of more than one square unit counts as a resize.
		if (Math.abs(areaSize - lastAreaSize) > 1.0f) {
			resized = true;
		}
		lastAreaSize = areaSize;

		if (isPassword()) {
			// The regex replaces every character except line terminators with an asterisk, and a
			// password box is always refitted.
			displayText = displayText.replaceAll(".", "*");
			resized = true;
		}

		if (resized) {
			// Only the annotation currently selected in the annotation service refits while
			// drawing.
			if (getPdf().getAnnotationService().getSelected() == this) {
				fitTextToBounds();
			}
		}

		mainCanvas.save();

		// Clipping is skipped when the box may grow while editing.
		if (!isVerticalExpandableWithEditing()) {
			mainCanvas.clipRect(fullScalePgPts);
		}

		RectF cursorRect = null;
		if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && directInputActive) {
			cursorRect = getEndCursorRect();
			// getEndCursorRect is content-local, so the offset moves it onto the page.
			cursorRect.bottom += cursorRect.height() / 6f; // Make the cursor a bit taller.
			cursorRect.offset(contentsBounds.left, contentsBounds.top);
		}

		// Single-line auto-fit text is centred vertically: a content height of 30 and a text
		// height of 18 shift it down by 6. Otherwise a cursor below the content bottom, say 120
		// against 100, shifts everything up by 20 so the cursor stays visible.
		if (isAutoFit() && !isMultiline()) {
			// Text is vertically centered.
			float textHeight = textLayout.getHeight(lineSpacing);
			float yOffset = (contentsBounds.height() - textHeight) / 2f;
			mainCanvas.translate(0, yOffset);
		} else if (cursorRect == null || isComb() || isVerticalExpandableWithEditing()) {

		} else if (cursorRect.bottom > contentsBounds.bottom) {
			float yOffset = contentsBounds.bottom - cursorRect.bottom;
			mainCanvas.translate(0, yOffset);
		}

		List<TextLine> textLines = textLayout.getLines();

		Paint paint;
		if (isComb()) {
			int maxLength = getMaxLength();
			int displayTextLength = displayText.length();

			float columnWidth = fullScalePgPts.width() / maxLength;

			int startIndex;
			if (getTextAlign() == Paint.Align.CENTER) {
				// Integer division centres the run: maxLength 10 and 3 characters start at column
				// 5 - 1 = 4, while right alignment starts at column 7.
				startIndex = maxLength / 2 - displayTextLength / 2;
			} else if (getTextAlign() == Paint.Align.RIGHT) {
				startIndex = maxLength - displayTextLength;
			} else {
				startIndex = 0;
			}

			// Comb text is placed from the area top rather than the content top, and each
			// character is centred in its column.
			float lineYPos = fullScalePgPts.top + textLayout.getYPosition(0, lineSpacing);
			for (int i = 0; i < displayTextLength; i++) {
				float charWidth = textPaint.measureText(displayText, i, i + 1);
				float startX = fullScalePgPts.left + ((startIndex + i) * columnWidth);
				paint = textPaint;
				if (showsHint()) {
					paint = new Paint(textPaint);
					paint.setColor(Color.DKGRAY);
				} else if (!directInputActive && hasContentsFormatter() && formatter.useRedText()) {
					paint = new Paint(textPaint);
					paint.setColor(formatter.isRedText(getContents()) ? Color.RED : Color.BLACK);
				}

				mainCanvas.drawText(displayText, i, i + 1, startX + (columnWidth - charWidth) / 2f, lineYPos, paint);
			}

			if (cursorRect != null) {
				// Moves the cursor to the column just after the last character.
				cursorRect.offsetTo(fullScalePgPts.left + (startIndex + displayTextLength) * columnWidth, cursorRect.top);
			}
		} else {
			for (int i = 0; i < textLines.size(); i++) {
				float lineXPos;
				float lineYPos = contentsBounds.top + textLayout.getYPosition(i, lineSpacing);
				TextLine textLine = textLines.get(i);

				boolean ltorLine = true;
				if (LibConfiguration.SUPPORT_HEBREW) {
					String lineText = textLine.getText().subSequence(textLine.getStart(), textLine.getEnd()).toString();
					// Lines with Hebrew are placed from the right edge: the x position is the
					// content right minus the word's left minus the word's measured width.
					ltorLine = !CollectionUtil.includeHebrew(lineText);
				}
				List<TextWord> words = textLine.getWords();
				for (TextWord word : words) {
					lineXPos = ltorLine ? (contentsBounds.left + word.getLeft()) : (contentsBounds.right - word.getLeft());
					if (!ltorLine) {
						float widths[] = new float[word.getEnd() - word.getStart()];
						GeometryUtil.getTextWidths(textPaint, word.getText(), word.getStart(), word.getEnd(), widths);
						for (int j = 0; j < widths.length; j++) {
							lineXPos -= widths[j];
						}
					}
					// Colour overrides go on copies of textPaint so that its own colour is not
					// changed. Hint text is grey, formatted text is red or black, and text
					// matching the fill colour is drawn black so it stays visible.
					paint = textPaint;
					if (showsHint()) {
						paint = new Paint(textPaint);
						paint.setColor(Color.DKGRAY);
					} else if (!directInputActive && hasContentsFormatter() && formatter.useRedText()) {
						paint = new Paint(textPaint);
						paint.setColor(formatter.isRedText(getContents()) ? Color.RED : Color.BLACK);
					} else if (isHasInnerArgb() && getFillPaint().getColor() == textPaint.getColor()) {
						paint = new Paint(textPaint);
						paint.setColor(Color.BLACK);
					}
					mainCanvas.drawText(displayText, word.getStart(), word.getEnd(), lineXPos, lineYPos, paint);
				}
			}
		}

		// The cursor is drawn only in the half of the blink cycle where the flag is false.
		if (cursorRect != null && !cursorBlinkState_on) {
			try {
				// Draw the cursor
				mainCanvas.drawRect(cursorRect, cursorPaint);

				if (!LibConfiguration.DIRECT_INPUT_CURSOR_BLINK) {
					// Caps are drawn only when blinking is disabled.

					float radius = cursorRect.height() / 5;
					float cursorHalfWidth = radius / 2;
					// Draw upper and lower center caps.
					mainCanvas.drawRect(new RectF(cursorRect.left - cursorHalfWidth, cursorRect.top, cursorRect.right + cursorHalfWidth, cursorRect.top + 1), cursorPaint);
					mainCanvas.drawRect(new RectF(cursorRect.left - cursorHalfWidth, cursorRect.bottom - 1, cursorRect.right + cursorHalfWidth, cursorRect.bottom), cursorPaint);
				}
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}

		mainCanvas.restore();
		mainCanvas.restore();
	}

	@Override
	public void exportToXFDF(AnnotationManager manager, Element parent) {
		// The fill goes into the "color" attribute instead of "interior-color". The value from
		// applyAlpha with 0 is written in lowercase hex and left-padded to six digits, so 0xff00
		// becomes #00ff00.
		super.exportToXFDF(manager, parent);
		parent.removeAttribute("interior-color");
		// Export the fill color
		if (isHasInnerArgb()) {
			String colorString = Integer.toString(GeometryUtil.applyAlpha(getInnerArgb(), 0), 16);
			while (colorString.length() < 6) {
				colorString = "0".concat(colorString);
			}
			colorString = "#" + colorString;
			parent.setAttribute("color", colorString);
		} else {
			parent.removeAttribute("color");
		}

		String colorString = Integer.toString(GeometryUtil.applyAlpha(getArgb(), 0), 16);
		while (colorString.length() < 6) {
			colorString = "0".concat(colorString);
		}

		String just = "left";
		switch (quadding) {
			case QUADDING_CENTERED:
				just = "center";
				break;
			case QUADDING_LEFT_JUSTIFIED:
				just = "left";
				break;
			case QUADDING_RIGHT_JUSTIFIED:
				just = "right";
				break;
		}

		// Reuses existing defaultstyle and defaultappearance children, so repeated exports
		// overwrite them instead of adding more.
		Element defaultStyle = XmlUtil.getFirstChildElementByTagName(parent, "defaultstyle");
		if (defaultStyle == null) {
			defaultStyle = parent.getOwnerDocument().createElement("defaultstyle");
			parent.appendChild(defaultStyle);
		}
		defaultStyle.setTextContent("font: Helvetica,sans-serif " +
				getFontSize() + "pt; text-align:" +
				just + "; color:" + "#" + colorString);

		Element defaultAppearance = XmlUtil.getFirstChildElementByTagName(parent, "defaultappearance");
		if (defaultAppearance == null) {
			defaultAppearance = parent.getOwnerDocument().createElement("defaultappearance");
			parent.appendChild(defaultAppearance);
		}
		// PDF text operators: rg sets the fill colour from the colour components and Tf sets
		// Helvetica at the font size.
		defaultAppearance.setTextContent("0 G " +
				getRedAsDouble() + " " + getGreenAsDouble() + " " + getBlueAsDouble() +
				" rg 0 Tc 0 Tw 100 Tz 0 TL 0 Ts 0 Tr /Helv " + getFontSize() + " Tf");

	}

	/**
	 * Returns the first character whose box, moved to the content origin and scaled by zoom,
	 * contains the point. Otherwise it returns the character whose centre is nearest, or -1 for
	 * empty text. With a hint showing, the indices refer to the hint.
	 */
	public int findTextIndex(float zoomLevel, float pageX, float pageY) {
		float nearestDistance = Float.MAX_VALUE;
		int rtn = -1;
		RectF contentBounds = getContentBounds(1.0f);
		int displayTextLength = getDisplayText().length();
		for (int i = 0; i < displayTextLength; i++) {
			RectF charBounds = charBounds(i);
			charBounds.offset(contentBounds.left, contentBounds.top);
			GeometryUtil.scale(charBounds, zoomLevel);
			if (charBounds.contains(pageX, pageY)) {
				return i;
			}
			float dist = GeometryUtil.distance(charBounds.centerX(), charBounds.centerY(), pageX, pageY);
			if (dist < nearestDistance) {
				nearestDistance = dist;
				rtn = i;
			}
		}
		return rtn;
	}

	@Override
	public String getCurrentInputString() {
		return getContents();
	}


	@Override
	public int getCursorFromLast() {
		return cursorPosition;
	}

	/**
	 * Keeps the area's full width and gives it the vertical span of the cursor line, measured from
	 * the area top.
	 */
	public RectF getCursorLineBounds(float zoomLevel) {
		RectF bounds = area(zoomLevel);
		RectF cursorRectInPage = getEndCursorRect();

		bounds.top += cursorRectInPage.top * zoomLevel;
		bounds.bottom = bounds.top + cursorRectInPage.height() * zoomLevel;

		return bounds;
	}

	@Override
	public String getDisplayedTypeName() {
		return UiStrings.TEXT_BOX;
	}

	/**
	 * Requires a formatter to be set.
	 */
	public String getFormattedContents() {
		return formatter.format(getContents());
	}

	public FieldFormat getFormatter() {
		return formatter;
	}

	@Override
	public int getMaxLength() {
		return 0;
	}

	public Paint getPaintForText() {
		return textPaint;
	}

	public int getQuadding() {
		return quadding;
	}

	/**
	 * 주석 텍스트 영역
	 * @param zoomLevel
	 * @param includingPaddings
	 * @return
	 */
	public RectF getTextBounds(float zoomLevel, boolean includingPaddings) {
		RectF textBounds = getContentBounds(zoomLevel);
		float verticalPadding = 0f;
		float borderOffset = 0;

		// The padding and offset are still 0 here, so the height comes from the layout alone.
		textBounds.bottom = textBounds.top + (textLayout.getHeight(lineSpacing) * zoomLevel + verticalPadding);

		if (isHorizontalExpandable()) {
			textBounds.right = textBounds.left + textLayout.getTextBoxWidth(textPaint) * zoomLevel + borderOffset;
		}

		// Adds back the insets that getContentBounds removed, giving the outer box the text needs.
		if (includingPaddings) {
			// Compute border offset

			borderOffset = getBorderWidth();
			if (borderOffset > 0.0f) {
				borderOffset *= zoomLevel;
			} else {
				borderOffset = zoomLevel;
			}
			borderOffset += getBorderWidth() * zoomLevel;

			verticalPadding = computeVerticalPadding(zoomLevel);

			textBounds.left -= borderOffset;
			textBounds.right += borderOffset;
			textBounds.top -= verticalPadding;
			textBounds.bottom += verticalPadding;
		}

		return textBounds;
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}

	public boolean hasContentsFormatter() {
		return formatter != null;
	}

	public boolean isAutoFit() {
		return autoFitEnabled;
	}

	/**
	 * Do decrease the bound size of this annotation during autofitting if needed.
	 */
	public boolean isBoundsDecreasableForTextFit() {
		return LibConfiguration.ANNOTATION_FREETEXT_BOUNDS_DECREASABLE_FOR_TEXT_FIT;
	}

	/**
	 * These fixed answers select the branches in draw and fitting: no comb, not horizontally
	 * expandable, multiline, no password.
	 */
	public boolean isComb() {
		return false;
	}

	public boolean isHorizontalExpandable() {
		return false;
	}

	@Override
	public boolean isMultiline() {
		return true;
	}

	public boolean isPassword() {
		return false;
	}

	public boolean isRedTextInFormatteContents() {
		return formatter.isRedText(getContents());
	}

	/**
	 * 주석 텍스트 영역 vs 주석 영역 비교
	 * @return boolean
	 */
	public boolean isTextVerticalOverflow(float zoomLevel) {
		// Overflow means the padded text height exceeds the area height; gap is 0.
		RectF textBounds = getTextBounds(zoomLevel, true);
		float areaHeight = area(zoomLevel).height();
		float gap = 0.0f;

		return textBounds.height() > areaHeight + gap;
	}

	@Override
	public boolean isUseTopLayer() {
		return true;
	}

	@Override
	public boolean isValidInputString(String str, int keyCode) {
		KeyStrokeFilter f = formatter;

		if (f == null) {
			return true;
		}

		// With no formatter, every keystroke is accepted; otherwise the key code is passed to the
		// filter minus one.
		return f.evaluateKeyStroke(str, keyCode - 1);
	}

	public boolean isVerticalExpandable() {
		return true;
	}

	public boolean isVerticalExpandableWithEditing() {
		return true;
	}

	@Override
	public void newDrawEnd(float px, float py, float zoomLevel) {
		super.newDrawEnd(px, py, zoomLevel);

		// Allow bitmap lookup at predraw stage again.
		setBitmapLookupTimePredraw(true);
	}

	@Override
	public void newDrawStart(float px, float py, float zoomLevel) {
		// Do not try to retrieve bitmap cache for in-progress annotation.
		setBitmapLookupTimePredraw(false);

		super.newDrawStart(px, py, zoomLevel);
	}

	@Override
	public void onDirectInputFinalizeBefore() {
		// Refits only when a formatter is set, because leaving input switches the display to
		// formatted text, whose length can differ.
		directInputActive = false;
		if (hasContentsFormatter()) {
			fitTextToBounds();
		}
	}

	@Override
	public void onDirectInputInitAfter() {
		// Entering input switches the display back to raw text, so the layout is rebuilt.
		directInputActive = true;
		if (hasContentsFormatter()) {
			fitTextToBounds();
		}
	}

	@Override
	public void setArgb(int color) {
		super.setArgb(color);
		// Keeps the text paint colour in step with the annotation colour.
		textPaint.setColor(color);
	}

	public void setAutoFit(boolean enable) {
		autoFitEnabled = enable;
	}

	@Override
	public void setContents(String contents) {
		// Null becomes an empty string, and every change refits the layout.
		if (contents == null) {
			contents = "";
		}

		super.setContents(contents);
		if (isPassword()) {
			contents.replaceAll(".", "*");
		}
		fitTextToBounds();
	}

	@Override
	public void setCurrentInputString(String str) {
		// Contents are set first so the layout reflects the new text before it is measured. The
		// rectangle then grows to the padded text bounds at the current zoom, plus 1 for the
		// stroke, and the viewer is asked to focus the cursor line.
		setContents(str);

		if (isHorizontalExpandable() || isVerticalExpandableWithEditing()) {
			// Expand rect
			float zoom = getPdf().getZoom();
			RectF textBounds = getTextBounds(zoom, true);
			textBounds.bottom += 1; // for stroking line width
			setPgPts(getPdf().pgPts(getPage(), zoom, textBounds));
			PDF.PDFListener viewerCtrl = getPdf().getViewer();
			if (viewerCtrl != null) {
				viewerCtrl.directFocusRectInPage(getCursorLineBounds(zoom));
			}
		}
	}

	@Override
	public void setCursorFromLast(int cursor) {
		cursorPosition = cursor;
	}

	@Override
	public void setFontSize(float fontSize) {
		// A positive size sets both the stored size and the paint. Otherwise a multiline box
		// stores 12 and leaves the paint alone. A single-line box stores the value as given and
		// sizes the paint to 0.8 of the content height, so a height of 25 gives 20.
		if (fontSize > 0) {
			super.setFontSize(fontSize);
			textPaint.setTextSize(fontSize);
		} else {
			super.setFontSize(isMultiline() ? DEFAULT_FONTSIZE : fontSize);
			if (!isMultiline()){
				textPaint.setTextSize(getContentBounds(1.0f).height() * HEIGHT_FITTING_FONTSIZE_RATIO);
			}
		}
		fitTextToBounds();
	}

	public void setFormatter(FieldFormat formatter) {
		this.formatter = formatter;
		// Reapplies the contents so the layout is rebuilt with the new formatter.
		setContents(getContents());
	}

	@Override
	public void setHint(String hint) {
		// Null becomes an empty string, and the layout is refitted because the hint may be what is
		// displayed.
		super.setHint(hint == null ? "" : hint);

		fitTextToBounds();
	}

	public void setQuadding(int quadding) {
		// Does not refit; the new alignment applies at the next layout rebuild.
		this.quadding = quadding;
	}

	@Override
	public void setTextArgb(int argb) {
		super.setTextArgb(argb);
		textPaint.setColor(argb);
	}

	@Override
	public void setVisible(boolean visible) {
		// Runs before the visibility flag is updated, so fitTextToBounds sees the previous
		// visibility.
		if (visible && textLayout == null) {// Build the text layout if it has not been built yet.
			fitTextToBounds();
		}
		super.setVisible(visible);
	}


}
