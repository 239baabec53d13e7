package annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import app.annotation.quiz.PageItem;
import app.util3.PdfUtils;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;

/**
 * The base of every annotation: its document, page, area in page points (x,y pairs), and the
 * appearance and state that the subclasses, the annotation manager and the viewer share.
 * The transform adjustments (position in zoom-1 units, scale factors) hold an edit in progress
 * until the manager writes it into the document.
 */
public abstract class Annotation2 extends app.collaboration.api.Selection implements PageItem {

	/** The transform handles; AnnotationDragger tells the resize handles apart by their order. */
	public enum TransformCursor {
		MOVE, LEFT_TOP, LEFT, LEFT_BOTTOM, TOP, BOTTOM, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, START_HEAD, END_HEAD, ROTATION
	}

	/** Border styles as the manager sets them (an XFDF style "cloudy" gives 6, any other 1). */
	public static final int BORDER_STYLE_SOLID = 1;
	public static final int BORDER_STYLE_CLOUDY = 6;

	/** Size of a transform handle, in screen pixels. */
	private static final float TRANSFORM_CURSOR_SIZE = 24f;

	private PDF pdf;

	private int refNo;
	private String nm;
	private String author;
	private String subject;
	private String contents;
	private String hint;
	private String creationDate;
	private String m;
	private String apperanceName;

	private int argb = Color.BLACK;
	private int textArgb = Color.BLACK;
	private int innerArgb = Color.TRANSPARENT;
	private boolean hasInnerArgb;
	private float borderWidth = 1f;
	private int borderStyle = BORDER_STYLE_SOLID;
	private double borderEffectIntensity;
	private double[] lineDashPattern;
	private float fontSize = 12f;

	private boolean visible = true;
	private boolean locked;
	private boolean readonly;
	private boolean detailLookuped;
	private boolean bitmapLookupTimePredraw;
	private boolean bitmapLookupTimePredrawing;
	private boolean bitmapLookupTimePredrawProhibited;
	private boolean predrawnBitmapInvalidated;
	private int highlightColor;
	private int initialHidden;
	private int replaceIndex;

	private float positionXAdj;
	private float positionYAdj;
	private float scaleXAdj = 1f;
	private float scaleYAdj = 1f;

	private final Map<String, Object> userData = new LinkedHashMap<>();
	private QuizDrawingInfo quizDrawingInfo;
	private boolean quizToggleLayer;
	private boolean quizToggleLayerKnowledgeTap;
	private boolean quizToggleLayerWordBlock;
	private boolean quizToggleLayerZoomBox;
	private String quizDragndropId;
	private boolean screenTogglePoster;
	private boolean quizTTSTarget;
	private boolean quizToggleLayerOnState;
	private boolean quizToggleLayerInvoked;
	private boolean quizToggleLayerDisabled;
	private boolean quizToggleLayerClicker;
	private boolean quizToggleLayerModal;
	private boolean quizToggleLayerInitialHidden;
	private boolean quizToggleLayerInitialOpen;
	private boolean quizToggleLayerGroupIndependent;
	private String quizToggleLayerGroupName;
	private String quizToggleLayerGroupType;
	private int quizToggleLayerResetGroup;
	private int quizToggleLayerAnimation;
	private int quizToggleLayerCompleteAnimation;

	public Annotation2(PDF pdf, int page, double[] pgPts) {
		this.pdf = pdf;
		this.page = page;
		this.pgPts = pgPts;
	}

	// ------------------------------------------------------------------ identity

	public PDF getPdf() {
		return pdf;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public double[] getPgPts() {
		return pgPts;
	}

	public void setPgPts(double[] pgPts) {
		this.pgPts = pgPts;
	}

	public int getRefNo() {
		return refNo;
	}

	public void setRefNo(int refNo) {
		this.refNo = refNo;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	/** The annotation's subtype name as the document writes it (Square, Ink, ...). */
	public abstract String getTypeName();

	/** The name shown to the reader; the subtype name unless a subclass says otherwise. */
	public String getDisplayedTypeName() {
		return getTypeName();
	}

	/**
	 * The action the document attaches to this annotation: its own action when additionalAction is
	 * null, else the additional action under that name; null when it has none.
	 */
	public Action getAction(String additionalAction) {
		return Action.fromAnnotation(pdf, this, additionalAction);
	}

	/** The document that holds and manages this annotation (its annotation service, page geometry). */
	public PDF getAnnotationManager() {
		return pdf;
	}

	// ------------------------------------------------------------------ text properties

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getFormattedCreationDate() {
		return formatDate(creationDate);
	}

	public String getFormattedModDate() {
		return formatDate(m);
	}

	/** A PDF date (D:YYYYMMDDHHmmSS...) in the device's date and time format; as given when unreadable. */
	private static String formatDate(String pdfDate) {
		if (pdfDate == null || pdfDate.isEmpty()) {
			return "";
		}
		try {
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(PdfUtils.toDate(pdfDate));
		} catch (ParseException | RuntimeException e) {
			return pdfDate;
		}
	}

	/** The modification date (the /M entry). */
	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getApperanceName() {
		return apperanceName;
	}

	public void setApperanceName(String apperanceName) {
		this.apperanceName = apperanceName;
	}

	// ------------------------------------------------------------------ colour and border

	public int getArgb() {
		return argb;
	}

	public void setArgb(int argb) {
		this.argb = argb;
	}

	/** Sets the colour from an alpha and colour components, each 0..1 (RGB; one component is gray). */
	public void setArgb(double alpha, double[] components) {
		int a = (int) Math.round(alpha * 255);
		int r, g, b;
		if (components == null || components.length == 0) {
			r = g = b = 0;
		} else if (components.length < 3) {
			r = g = b = (int) Math.round(components[0] * 255);
		} else {
			r = (int) Math.round(components[0] * 255);
			g = (int) Math.round(components[1] * 255);
			b = (int) Math.round(components[2] * 255);
		}
		setArgb(Color.argb(a, r, g, b));
	}

	public int getAlpha() {
		return Color.alpha(argb);
	}

	/** Sets the transparency of the stroke and, when it has one, the fill colour. */
	public void setAlpha(int alpha) {
		this.argb = (argb & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
		if (hasInnerArgb) {
			this.innerArgb = (innerArgb & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
		}
	}

	public double getRedAsDouble() {
		return Color.red(argb) / 255.0;
	}

	public double getGreenAsDouble() {
		return Color.green(argb) / 255.0;
	}

	public double getBlueAsDouble() {
		return Color.blue(argb) / 255.0;
	}

	public int getTextArgb() {
		return textArgb;
	}

	public void setTextArgb(int textArgb) {
		this.textArgb = textArgb;
	}

	public int getInnerArgb() {
		return innerArgb;
	}

	public void setInnerArgb(int innerArgb) {
		this.innerArgb = innerArgb;
	}

	public boolean isHasInnerArgb() {
		return hasInnerArgb;
	}

	public void setHasInnerArgb(boolean hasInnerArgb) {
		this.hasInnerArgb = hasInnerArgb;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/** A border of width 0 is drawn as the thinnest line the device has. */
	public boolean isBorderHairline() {
		return borderWidth <= 0f;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public boolean isBorderStyleCloudy() {
		return borderStyle == BORDER_STYLE_CLOUDY;
	}

	public double getBorderEffectIntensity() {
		return borderEffectIntensity;
	}

	public void setBorderEffectIntensity(double borderEffectIntensity) {
		this.borderEffectIntensity = borderEffectIntensity;
	}

	public void setLineDashPattern(double[] lineDashPattern) {
		this.lineDashPattern = lineDashPattern;
	}

	public double[] getLineDashPattern() {
		return lineDashPattern;
	}

	/**
	 * The dash pattern as floats for a DashPathEffect, which needs an even count of at least two:
	 * one value is repeated (3 gives 3,3), an odd count is doubled.
	 */
	public float[] getLineDashPatternF() {
		double[] p = lineDashPattern;
		if (p == null || p.length == 0) {
			return new float[]{3f, 3f};
		}
		int n = p.length % 2 == 0 ? p.length : p.length * 2;
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			out[i] = (float) p[i % p.length];
		}
		return out;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	// what the property panel offers for this kind of annotation
	public boolean isColorUsable() {
		return true;
	}

	public boolean isInnerColorUsable() {
		return false;
	}

	public boolean isBorderWidthUsable() {
		return false;
	}

	public boolean isBorderStyleUsable() {
		return false;
	}

	public boolean isBorderDashUsable() {
		return isBorderStyleUsable();
	}

	// ------------------------------------------------------------------ state

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isRemovable() {
		return !locked && !readonly;
	}

	/** 0 leaves visibility as it is on reset, 1 hides, any other value shows. */
	public int getInitialHidden() {
		return initialHidden;
	}

	public void setInitialHidden(int initialHidden) {
		this.initialHidden = initialHidden;
	}

	public int getReplaceIndex() {
		return replaceIndex;
	}

	public void setReplaceIndex(int replaceIndex) {
		this.replaceIndex = replaceIndex;
	}

	/** True once the details (contents, replies, appearance data) have been read from the document. */
	public boolean isDetailLookuped() {
		return detailLookuped;
	}

	public void setDetailLookuped(boolean detailLookuped) {
		this.detailLookuped = detailLookuped;
	}

	/** True when the page renderer draws this annotation into the page bitmap ahead of time. */
	public boolean isBitmapLookupTimePredraw() {
		return bitmapLookupTimePredraw && !bitmapLookupTimePredrawProhibited;
	}

	public void setBitmapLookupTimePredraw(boolean bitmapLookupTimePredraw) {
		this.bitmapLookupTimePredraw = bitmapLookupTimePredraw;
	}

	/** True while its predrawing is under way (the renderer skips a predraw annotation otherwise). */
	public boolean isBitmapLookupTimePredrawing() {
		return bitmapLookupTimePredrawing;
	}

	public void setBitmapLookupTimePredrawing(boolean bitmapLookupTimePredrawing) {
		this.bitmapLookupTimePredrawing = bitmapLookupTimePredrawing;
	}

	/** Stops predrawing until tempRestoreBitmapLookupTimePredraw; true when it was predrawn before. */
	public boolean tempForceProhibitBitmapLookupTimePredraw() {
		if (bitmapLookupTimePredraw && !bitmapLookupTimePredrawProhibited) {
			bitmapLookupTimePredrawProhibited = true;
			return true;
		}
		return false;
	}

	/** Ends tempForceProhibitBitmapLookupTimePredraw; true when a prohibition was lifted. */
	public boolean tempRestoreBitmapLookupTimePredraw() {
		if (bitmapLookupTimePredrawProhibited) {
			bitmapLookupTimePredrawProhibited = false;
			return true;
		}
		return false;
	}

	/** True when the bitmap drawn ahead of time no longer matches the annotation. */
	public boolean isPredrawnBitmapInvalidated() {
		return predrawnBitmapInvalidated;
	}

	public void setPredrawnBitmapInvalidated(boolean predrawnBitmapInvalidated) {
		this.predrawnBitmapInvalidated = predrawnBitmapInvalidated;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	/** True when the document renders this annotation and the view need not draw it itself. */
	public boolean isDelegatedDraw() {
		return true;
	}

	/** True when a hit must fall on the drawn content, not just anywhere in the area. */
	public boolean isCheckHitArea() {
		return false;
	}

	/** True when the view draws this annotation itself at once while it is selected. */
	public boolean isForceDirectImmediateDrawOnSelected() {
		return false;
	}

	public boolean isUseTopLayer() {
		return false;
	}

	public boolean isPositionAdjustable() {
		return true;
	}

	public boolean isScaleAdjustable() {
		return true;
	}

	// ------------------------------------------------------------------ user data

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		if (value == null) {
			userData.remove(key);
		} else {
			userData.put(key, value);
		}
	}

	public Map<String, Object> getUserDataList() {
		return userData;
	}

	// ------------------------------------------------------------------ quiz

	public QuizDrawingInfo getQuizDrawingInfo() {
		return quizDrawingInfo;
	}

	public void setQuizDrawingInfo(QuizDrawingInfo quizDrawingInfo) {
		this.quizDrawingInfo = quizDrawingInfo;
	}

	/** A layer that a tap shows and hides (Edu documents). */
	public boolean isQuizToggleLayer() {
		return quizToggleLayer;
	}

	public void setQuizToggleLayer(boolean quizToggleLayer) {
		this.quizToggleLayer = quizToggleLayer;
	}

	public boolean isQuizToggleLayerKnowledgeTap() {
		return quizToggleLayerKnowledgeTap;
	}

	public void setQuizToggleLayerKnowledgeTap(boolean quizToggleLayerKnowledgeTap) {
		this.quizToggleLayerKnowledgeTap = quizToggleLayerKnowledgeTap;
	}

	/** A toggle layer that covers a word (a word-block quiz). */
	public boolean isQuizToggleLayerWordBlock() {
		return quizToggleLayerWordBlock;
	}

	public void setQuizToggleLayerWordBlock(boolean quizToggleLayerWordBlock) {
		this.quizToggleLayerWordBlock = quizToggleLayerWordBlock;
	}

	/** A toggle layer that opens a zoom box. */
	public boolean isQuizToggleLayerZoomBox() {
		return quizToggleLayerZoomBox;
	}

	public void setQuizToggleLayerZoomBox(boolean quizToggleLayerZoomBox) {
		this.quizToggleLayerZoomBox = quizToggleLayerZoomBox;
	}

	/** The id that drag-and-drop quiz paths and drop boxes name this annotation by. */
	public String getQuizDragndropId() {
		return quizDragndropId;
	}

	public void setQuizDragndropId(String quizDragndropId) {
		this.quizDragndropId = quizDragndropId;
	}

	public boolean isQuizTTSTarget() {
		return quizTTSTarget;
	}

	public void setQuizTTSTarget(boolean quizTTSTarget) {
		this.quizTTSTarget = quizTTSTarget;
	}

	/** True while the toggle layer is shown (on). */
	public boolean isQuizToggleLayerOnState() {
		return quizToggleLayerOnState;
	}

	public void setQuizToggleLayerOnState(boolean quizToggleLayerOnState) {
		this.quizToggleLayerOnState = quizToggleLayerOnState;
	}

	/** True once the reader has tapped the toggle layer. */
	public boolean isQuizToggleLayerInvoked() {
		return quizToggleLayerInvoked;
	}

	public void setQuizToggleLayerInvoked(boolean quizToggleLayerInvoked) {
		this.quizToggleLayerInvoked = quizToggleLayerInvoked;
	}

	public boolean isQuizToggleLayerDisabled() {
		return quizToggleLayerDisabled;
	}

	public void setQuizToggleLayerDisabled(boolean quizToggleLayerDisabled) {
		this.quizToggleLayerDisabled = quizToggleLayerDisabled;
	}

	public boolean isQuizToggleLayerClicker() {
		return quizToggleLayerClicker;
	}

	public void setQuizToggleLayerClicker(boolean quizToggleLayerClicker) {
		this.quizToggleLayerClicker = quizToggleLayerClicker;
	}

	public boolean isQuizToggleLayerModal() {
		return quizToggleLayerModal;
	}

	public void setQuizToggleLayerModal(boolean quizToggleLayerModal) {
		this.quizToggleLayerModal = quizToggleLayerModal;
	}

	public boolean isQuizToggleLayerInitialHidden() {
		return quizToggleLayerInitialHidden;
	}

	public void setQuizToggleLayerInitialHidden(boolean quizToggleLayerInitialHidden) {
		this.quizToggleLayerInitialHidden = quizToggleLayerInitialHidden;
	}

	public boolean isQuizToggleLayerInitialOpen() {
		return quizToggleLayerInitialOpen;
	}

	public void setQuizToggleLayerInitialOpen(boolean quizToggleLayerInitialOpen) {
		this.quizToggleLayerInitialOpen = quizToggleLayerInitialOpen;
	}

	/** True when the layer toggles on its own, apart from its group. */
	public boolean isQuizToggleLayerGroupIndependent() {
		return quizToggleLayerGroupIndependent;
	}

	public void setQuizToggleLayerGroupIndependent(boolean quizToggleLayerGroupIndependent) {
		this.quizToggleLayerGroupIndependent = quizToggleLayerGroupIndependent;
	}

	public String getQuizToggleLayerGroupName() {
		return quizToggleLayerGroupName;
	}

	public void setQuizToggleLayerGroupName(String quizToggleLayerGroupName) {
		this.quizToggleLayerGroupName = quizToggleLayerGroupName;
	}

	/** How the group's layers toggle together ("MutuallyExclusive", in unison...). */
	public String getQuizToggleLayerGroupType() {
		return quizToggleLayerGroupType;
	}

	public void setQuizToggleLayerGroupType(String quizToggleLayerGroupType) {
		this.quizToggleLayerGroupType = quizToggleLayerGroupType;
	}

	/** 0: no reset; greater: the group is reset (2: every layer of it). */
	public int getQuizToggleLayerResetGroup() {
		return quizToggleLayerResetGroup;
	}

	public void setQuizToggleLayerResetGroup(int quizToggleLayerResetGroup) {
		this.quizToggleLayerResetGroup = quizToggleLayerResetGroup;
	}

	/** The reference number of the animation object a tap plays; 0 for none. */
	public int getQuizToggleLayerAnimation() {
		return quizToggleLayerAnimation;
	}

	public void setQuizToggleLayerAnimation(int quizToggleLayerAnimation) {
		this.quizToggleLayerAnimation = quizToggleLayerAnimation;
	}

	/** The reference number of the animation object played when the layer completes; 0 for none. */
	public int getQuizToggleLayerCompleteAnimation() {
		return quizToggleLayerCompleteAnimation;
	}

	public void setQuizToggleLayerCompleteAnimation(int quizToggleLayerCompleteAnimation) {
		this.quizToggleLayerCompleteAnimation = quizToggleLayerCompleteAnimation;
	}

	/** A screen whose poster switches between its normal and complete image (LockedAnnotation.SCREEN_TOGGLE_POSTER). */
	public boolean isScreenTogglePoster() {
		return screenTogglePoster;
	}

	public void setScreenTogglePoster(boolean screenTogglePoster) {
		this.screenTogglePoster = screenTogglePoster;
	}

	// ------------------------------------------------------------------ transform adjustments

	public float getPositionXAdj() {
		return positionXAdj;
	}

	public void setPositionXAdj(float positionXAdj) {
		this.positionXAdj = positionXAdj;
	}

	public float getPositionYAdj() {
		return positionYAdj;
	}

	public void setPositionYAdj(float positionYAdj) {
		this.positionYAdj = positionYAdj;
	}

	public float getScaleXAdj() {
		return scaleXAdj;
	}

	public void setScaleXAdj(float scaleXAdj) {
		this.scaleXAdj = scaleXAdj;
	}

	public float getScaleYAdj() {
		return scaleYAdj;
	}

	public void setScaleYAdj(float scaleYAdj) {
		this.scaleYAdj = scaleYAdj;
	}

	public void resetAdj() {
		positionXAdj = 0f;
		positionYAdj = 0f;
		scaleXAdj = 1f;
		scaleYAdj = 1f;
	}

	// ------------------------------------------------------------------ geometry

	/** The bounds of the page points in device pixels at the zoom; null when it has no points. */
	/** The outline of the annotation's area at the zoom. */
	public android.graphics.Path getPath(float zoom) {
		android.graphics.Path path = new android.graphics.Path();
		RectF area = area(zoom);
		if (area != null) {
			path.addRect(area, android.graphics.Path.Direction.CW);
		}
		return path;
	}

	public RectF area(float zoom) {
		if (pgPts == null || pgPts.length < 2 || pdf == null) {
			return null;
		}
		int[] dev = pdf.devPts(page, zoom, pgPts);
		RectF r = new RectF(dev[0], dev[1], dev[0], dev[1]);
		for (int i = 2; i + 1 < dev.length; i += 2) {
			r.union(dev[i], dev[i + 1]);
		}
		r.sort();
		return r;
	}

	/** The area's corners in drawing order, closed back to the first; subclasses with a path give its points. */
	public List<PointF> getPathPoints(float zoom) {
		RectF r = area(zoom);
		List<PointF> points = new java.util.ArrayList<>();
		if (r != null) {
			points.add(new PointF(r.left, r.top));
			points.add(new PointF(r.right, r.top));
			points.add(new PointF(r.right, r.bottom));
			points.add(new PointF(r.left, r.bottom));
			points.add(new PointF(r.left, r.top));
		}
		return points;
	}

	public boolean hitTest(float zoom, float x, float y) {
		RectF r = area(zoom);
		return r != null && r.contains(x, y);
	}

	/**
	 * True when the point lies within the hit tolerance of the polygon's outline (or, with no
	 * polygon given, of this annotation's path points).
	 */
	public boolean hitDistance(float zoom, PointF point, List<PointF> polygon) {
		List<PointF> pts = polygon != null ? polygon : getPathPoints(zoom);
		if (pts == null || pts.isEmpty()) {
			return false;
		}
		float tolerance = Math.max(getTransformCursorSize() / 2f, getBorderWidth() * zoom / 2f);
		if (pts.size() == 1) {
			return Math.hypot(point.x - pts.get(0).x, point.y - pts.get(0).y) <= tolerance;
		}
		for (int i = 0; i + 1 < pts.size(); i++) {
			if (segmentDistance(point, pts.get(i), pts.get(i + 1)) <= tolerance) {
				return true;
			}
		}
		return false;
	}

	private static double segmentDistance(PointF p, PointF a, PointF b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
	}

	/** Distance from the point to the area at the zoom; 0 inside it, MAX_VALUE without an area. */
	public float distance(float zoom, float x, float y) {
		RectF r = area(zoom);
		if (r == null) {
			return Float.MAX_VALUE;
		}
		float dx = Math.max(Math.max(r.left - x, 0f), x - r.right);
		float dy = Math.max(Math.max(r.top - y, 0f), y - r.bottom);
		return (float) Math.hypot(dx, dy);
	}

	public float getTransformCursorSize() {
		return TRANSFORM_CURSOR_SIZE;
	}

	/** How near (in screen pixels) a touch must come to a handle to take it. */
	public float getHandleSize() {
		return getTransformCursorSize();
	}

	public float getTransformCursorRadius() {
		return TRANSFORM_CURSOR_SIZE / 2f;
	}

	/**
	 * The handle under the point (device pixels at the zoom): a corner or edge handle when the
	 * annotation can be scaled, else MOVE inside the area; null when locked or missed.
	 */
	public TransformCursor hitTestTransformCursor(PointF point, float zoom) {
		if (isLocked() || isReadonly()) {
			return null;
		}
		RectF r = area(zoom);
		if (r == null) {
			return null;
		}
		float h = getTransformCursorRadius();
		if (isScaleAdjustable()) {
			float cx = r.centerX(), cy = r.centerY();
			float[][] handles = {
					{r.left, r.top}, {r.left, cy}, {r.left, r.bottom}, {cx, r.top},
					{cx, r.bottom}, {r.right, r.top}, {r.right, cy}, {r.right, r.bottom}};
			TransformCursor[] cursors = {
					TransformCursor.LEFT_TOP, TransformCursor.LEFT, TransformCursor.LEFT_BOTTOM, TransformCursor.TOP,
					TransformCursor.BOTTOM, TransformCursor.RIGHT_TOP, TransformCursor.RIGHT, TransformCursor.RIGHT_BOTTOM};
			for (int i = 0; i < handles.length; i++) {
				if (Math.abs(point.x - handles[i][0]) <= h && Math.abs(point.y - handles[i][1]) <= h) {
					return cursors[i];
				}
			}
		}
		if (isPositionAdjustable() && r.contains(point.x, point.y)) {
			return TransformCursor.MOVE;
		}
		return null;
	}

	// ------------------------------------------------------------------ drawing and export

	/** Draws what the view paints itself; annotations the document renders draw nothing here. */
	public void draw(Canvas canvas, float zoom) {
	}

	/** Writes the properties every annotation has as XFDF attributes of the element. */
	public void exportToXFDF(AnnotationManager annotationManager, Element element) {
		element.setAttribute("page", String.valueOf(page - 1));
		if (nm != null) element.setAttribute("name", nm);
		if (author != null) element.setAttribute("title", author);
		if (subject != null) element.setAttribute("subject", subject);
		if (creationDate != null) element.setAttribute("creationdate", creationDate);
		if (m != null) element.setAttribute("date", m);
		element.setAttribute("color", String.format("#%06X", argb & 0xFFFFFF));
		element.setAttribute("opacity", String.valueOf(getAlpha() / 255.0));
		if (hasInnerArgb) element.setAttribute("interior-color", String.format("#%06X", innerArgb & 0xFFFFFF));
		if (pgPts != null && pgPts.length >= 4) {
			double l = pgPts[0], b = pgPts[1], r = pgPts[0], t = pgPts[1];
			for (int i = 2; i + 1 < pgPts.length; i += 2) {
				l = Math.min(l, pgPts[i]); r = Math.max(r, pgPts[i]);
				b = Math.min(b, pgPts[i + 1]); t = Math.max(t, pgPts[i + 1]);
			}
			element.setAttribute("rect", l + "," + b + "," + r + "," + t);
		}
		if (isBorderWidthUsable()) {
			element.setAttribute("width", String.valueOf(borderWidth));
			if (lineDashPattern != null && lineDashPattern.length > 0) {
				StringBuilder dashes = new StringBuilder();
				for (double d : lineDashPattern) {
					dashes.append(dashes.length() > 0 ? "," : "").append(d);
				}
				element.setAttribute("dashes", dashes.toString());
			}
			if (isBorderStyleCloudy()) {
				element.setAttribute("style", "cloudy");
				element.setAttribute("intensity", String.valueOf(borderEffectIntensity));
			}
		}
		StringBuilder flags = new StringBuilder();
		if (!visible) flags.append("hidden");
		if (locked) flags.append(flags.length() > 0 ? "," : "").append("locked");
		if (readonly) flags.append(flags.length() > 0 ? "," : "").append("readonly");
		if (flags.length() > 0) element.setAttribute("flags", flags.toString());
		if (contents != null && !contents.isEmpty()) {
			Element contentsElement = element.getOwnerDocument().createElement("contents");
			contentsElement.setTextContent(contents);
			element.appendChild(contentsElement);
		}
	}
}
