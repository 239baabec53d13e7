/*
 * Turns specially titled AcroForm fields of a PDF into quiz groups and items, grades and solves
 * them, and drives toggle-layer and line-drag annotations on pages. lookupQuiz parses titles into
 * ItemGroup and QuestionItem objects, reads type and scoring settings from each question field,
 * chains items that share a question-group name and caches the result under the PDF's state uid;
 * the page and whole-document grading methods start from it. Grading clears and then sets
 * QuizDrawingInfo on question and answer widgets, writes the group score text, requests linked
 * animations and fires an appearance-change event so the viewer redraws. dragStart, dragMove and
 * dragEnd share draggingAnnotation and are called in that order.
 */
package app.quiz.engine;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import annotation.AnnotationManager;
import annotation.Annotation2;
import annotation.AnnotationSelection;
import annotation.ButtonAnnotation;
import annotation.CheckBoxAnnotation;
import annotation.ComboBoxAnnotation;
import annotation.QuizDrawingInfo;
import annotation.RadioButtonAnnotation;

import app.collaboration.api.RectSelection;
import app.quiz.engine.QuestionItem.ItemType;
import app.quiz.engine.QuestionItem.Result;
import app.resources2.UiStrings;
import app.tts.TtsManager;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import form.field.ButtonField;
import form.field.ChoiceField;
import form.field.ChoiceOption;
import form.field.ComboField;
import form.field.FieldWidget;
import form.field.FormField;
import form.field.RadioField;
import form.field.TextField;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.RegexUtil;
import udk.android.util.ThreadUtil;

public class QuizManager {

	/**
	 * PDF 表單用來實作測驗資料的 Property Key 及資料內容定義
	 */
	public static final String QUIZ_FIELDTITLE_PREFIX = "EZPDFTEST_";
	/**
	 * A v1 field title is the quiz prefix, a group name, a dot, the rest of the item name and one
	 * of these suffixes. For example, prefix + "G1.3.Q" is the question of item "G1.3" in group
	 * "G1", and prefix + "G1.3.A" or prefix + "G1.3.A.2" are answers of that item.
	 */
	public static final String QUIZ_FIELDTITLE_QUESTION_SUFFIX = ".Q";
	public static final String QUIZ_FIELDTITLE_ANSWER_SUFFIX = ".A";
	public static final String QUIZ_FIELDTITLE_SCORE_SUFFIX = ".SCORE";
	public static final String QUIZ_FIELDTITLE_AREA_SUFFIX = ".AREA";
	/**
	 * Property keys read through FormService. lookupQuiz reads the item score, deduction, type,
	 * group, ignore-order, ignore-case and show-correct keys from an item's question field. It
	 * reads the perfect-score, independent-score and format keys from the group's .SCORE text
	 * field.
	 */
	public static final String QUIZ_KEY_SCORE_FOR_ITEM = QUIZ_FIELDTITLE_PREFIX + "SCORE";
	public static final String QUIZ_KEY_SCORE_FOR_PERFECT = QUIZ_FIELDTITLE_PREFIX + "PERFECT_SCORE";
	public static final String QUIZ_KEY_SCORE_OPTION_HAS_INDEPENDENT_SCORE = QUIZ_FIELDTITLE_PREFIX
			+ "QUESTION_HAS_SCORE";
	public static final String QUIZ_KEY_SCORE_FORMAT = QUIZ_FIELDTITLE_PREFIX + "SCORE_FORMAT";
	public static final String QUIZ_KEY_GROUP = QUIZ_FIELDTITLE_PREFIX + "GROUP";
	public static final String QUIZ_KEY_TYPE = QUIZ_FIELDTITLE_PREFIX + "TYPE";
	public static final String QUIZ_KEY_DEDUCTION_FOR_ITEM = QUIZ_FIELDTITLE_PREFIX + "DEDUCTION";
	public static final String QUIZ_KEY_ANSWER_OPTION_IGNORE_ORDER = QUIZ_FIELDTITLE_PREFIX + "ANSWER_IGNORE_ORDER";
	public static final String QUIZ_KEY_ANSWER_OPTION_IGNORE_CASE = QUIZ_FIELDTITLE_PREFIX + "ANSWER_IGNORE_CASE";
	/**
	 * 評分時是否顯示正解
	 */
	public static final String QUIZ_KEY_ANSWER_GRADETIME_SHOW_CORRECT = QUIZ_FIELDTITLE_PREFIX
			+ "SHOW_CORRECT_ANSWER";

	/**
	 * lookupQuiz compares only the Check, MultiText, Line and SpotDifference values against the
	 * question's TYPE property. Any other value, or none at all, makes the item type follow the
	 * class of the single answer field: text, radio or combo.
	 */
	public static final String QUIZ_TYPE_VALUE_CHECK = "Check";
	public static final String QUIZ_TYPE_VALUE_RADIO = "Radio";
	public static final String QUIZ_TYPE_VALUE_COMBO = "Combo";
	public static final String QUIZ_TYPE_VALUE_TEXT = "Text";
	public static final String QUIZ_TYPE_VALUE_LINE = "Line";
	public static final String QUIZ_TYPE_VALUE_MULTITEXT = "MultiText";
	public static final String QUIZ_TYPE_VALUE_SPOTDIFFERENCE = "SpotDifference";

	public static final String QUIZ_SCREEN_SUBTITLE_ON_SCREEN = "EEZPDF_SCREEN_SUBTILTE_ON_SCREEN";
	public static final String QUIZ_SCREEN_SUBTITLE_ZOOMBOX = "EZPDF_SCREEN_SUBTILTE_ZOOMBOX";

	public static final String QUIZ_TOGGLELAYER_INITIALOPEN_CHECK_KEY = "EZPDF_TOGGLELAYER.INITIALOPEN";
	public static final String QUIZ_TOGGLELAYER_MODAL_CHECK_KEY = "EZPDF_TOGGLELAYER.MODAL";
	public static final String QUIZ_TOGGLELAYER_INITIALHIDDEN_CHECK_KEY = "EZPDF_TOGGLELAYER.INITIALHIDDEN";
	public static final String QUIZ_TOGGLELAYER_CHECK_KEY = "EZPDF_TOGGLELAYER.ACTION";
	public static final String QUIZ_TOGGLELAYER_KNOWLEDGETAP_CHECK_VALUE = "Toggle";
	public static final String QUIZ_TOGGLELAYER_CLICKER_CHECK_VALUE = "Clicker";
	public static final String QUIZ_TOGGLELAYER_DISABLED_CHECK_KEY = "EZPDF_TOGGLELAYER.Disabled";
	public static final String QUIZ_TOGGLELAYER_GROUP_CHECK_KEY = "EZPDF_TOGGLELAYER.GROUP";
	public static final String QUIZ_TOGGLELAYER_GROUPTYPE_CHECK_KEY = "EZPDF_TOGGLELAYER.GROUPTYPE";
	public static final String QUIZ_TOGGLELAYER_GROUPTYPE_INUNISON_CHECK_VALUE = "InUnison";
	public static final String QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE = "MutuallyExclusive";
	public static final String QUIZ_TOGGLELAYER_GROUPINDEPENDENT_CHECK_KEY = "EZPDF_TOGGLELAYER.INDEPENDENT";
	public static final String QUIZ_TOGGLELAYER_RESET_GROUP = "EZPDF_TOGGLELAYER.RESETGROUP";
	public static final String QUIZ_TOGGLELAYER_TTS_CHECK_KEY = "EZPDF_TOGGLELAYER.TTS";
	public static final String QUIZ_TOGGLELAYER_TTS_CHECK_VALUE = "Yes";
	public static final String QUIZ_TOGGLELAYER_WORDBLOCK_CHECK_VALUE = "Puzzle";
	public static final String QUIZ_TOGGLELAYER_ANIMATION = "EZPDF_TOGGLELAYER.ANIMATION";
	public static final String QUIZ_TOGGLELAYER_COMPLETE_ANIMATION = "EZPDF_TOGGLELAYER.COMPLETE_ANIMATION";
	public static final String QUIZ_TOGGLELAYER_ZOOMBOX_CHECK_VALUE = "Zoom";

	/**
	 * Values tested by isIgnoreQuizToggleLayerState. STOP is ignored when the layer is already off
	 * and PLAY when it is already on. NONE is ignored only for an open mutually exclusive layer.
	 * RESET falls to the default case and is never ignored there.
	 */
	public static final int QUIZ_TOGGLELAYER_STATE_NONE = 0;
	public static final int QUIZ_TOGGLELAYER_STATE_STOP = 1;
	public static final int QUIZ_TOGGLELAYER_STATE_PLAY = 2;
	public static final int QUIZ_TOGGLELAYER_STATE_RESET = 3;

	public static final String QUIZ_URI_PREFIX = "ezpdftest:";

	/**
	 * Separates several correct answers inside one export value, for example "red^blue". Because
	 * '^' is a regex metacharacter, every split in this class escapes it with a backslash, while
	 * String.replace uses it literally.
	 */
	public static final String QUIZ_MULTIANSWER_DELIMITER = "^";

	// 拖拉物件常數
	public static final String QUIZ_DRAGNDROP_TYPE_CHECK_KEY = "EZPDF_DRAGNDROP.TYPE";
	public static final String QUIZ_DRAGNDROP_TYPE_DROP_CHECK_VALUE = "Drop";
	public static final String QUIZ_DRAGNDROP_TYPE_DRAG_CHECK_VALUE = "Drag";
	public static final String QUIZ_DRAGNDROP_TYPE_PATH_CHECK_VALUE = "Path";

	// 拖拉物件 拖 相關常數
	public static final String QUIZ_DRAGNDROP_CAPACITY_KEY = "EZPDF_DRAGNDROP.CAPACITY";
	public static final int QUIZ_DRAGNDROP_CAPACITY_DEFAULTVALUE_INFINITY = 0;

	public static final String QUIZ_DRAGNDROP_FLIP_X_CHECKKEY = "EZPDF_DRAGNDROP.FLIPX";
	public static final boolean QUIZ_DRAGNDROP_FLIP_X_DEFAULTVALUE = false;

	public static final String QUIZ_DRAGNDROP_FLIP_Y_CHECKKEY = "EZPDF_DRAGNDROP.FLIPY";
	public static final boolean QUIZ_DRAGNDROP_FLIP_Y_DEFAULTVALUE = false;

	public static final String QUIZ_DRAGNDROP_HOTSPOT_CHECKKEY = "EZPDF_DRAGNDROP.HOTSPOT";
	public static final int QUIZ_DRAGNDROP_HOTSPOT_DEFAULTVALUE = -1;

	public static final String QUIZ_DRAGNDROP_ROTATABLE_CHECKKEY = "EZPDF_DRAGNDROP.ROTATABLE";
	public static final boolean QUIZ_DRAGNDROP_ROTATABLE_DEFAULTVALUE = false;

	public static final String QUIZ_DRAGNDROP_FIT_TYPE_CHECKKEY = "EZPDF_DRAGNDROP.FIT";
	public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_NONE = "None";
	public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT = "Fit";
	public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT_H = "FitH";
	public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT_V = "FitV";
	public static final String QUIZ_DRAGNDROP_FIT_DEFAULTVALUE = QUIZ_DRAGNDROP_FIT_TYPE_VALUE_NONE;

	public static final String QUIZ_DRAGNDROP_DIRECTION_KEY = "EZPDF_DRAGNDROP.DIR";
	public static final int QUIZ_DRAGNDROP_DIRECTION_DEFAULTVALUE = 0;

	public static final String QUIZ_DRAGNDROP_SCALE_KEY = "EZPDF_DRAGNDROP.SCALE";
	public static final int QUIZ_DRAGNDROP_SCALE_DEFAULTVALUE = 100;

	public static final String QUIZ_DRAGNDROP_ROTATE_KEY = "EZPDF_DRAGNDROP.ROTATE";
	public static final int QUIZ_DRAGNDROP_ROTATE_DEFAULTVALUE = 0;

	public static final String QUIZ_DRAGNDROP_ALPHA_KEY = "EZPDF_DRAGNDROP.ALPHA";
	public static final int QUIZ_DRAGNDROP_ALPHA_DEFAULTVALUE = 100;

	// 拖拉物件 放 相關常數
	public static final String QUIZ_DRAGNDROP_DROPBOX_CAPACITY_KEY = "EZPDF_DRAGNDROP.CAPACITY";
	public static final int QUIZ_DRAGNDROP_DROPBOX_CAPACITY_DEFAULTVALUE_INFINITY = 0;

	public static final String QUIZ_DRAGNDROP_ALIGN_CHECKKEY = "EZPDF_DRAGNDROP.ALIGN";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_NONE = "None";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_CENTER = "Center";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_LEFT = "Left";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_RIGHT = "Right";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_TOP = "Top";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_BOTTOM = "Bottom";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_RANDOM = "Random";
	public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_ALIGNED = "Aligned";
	public static final String QUIZ_DRAGNDROP_ALIGN_DEFAULTVALUE = QUIZ_DRAGNDROP_ALIGN_VALUE_CENTER;

	// 動畫路徑線
	public static final String QUIZ_DRAGNDROP_PATH_WIDTH_CHECKKEY = "EZPDF_DRAGNDROP.PATH_WIDTH";
	public static final int QUIZ_DRAGNDROP_PATH_WIDTH_DEFAULTVALUE = 5;

	public static final String QUIZ_DRAGNDROP_PATH_COLOR_CHECKKEY = "EZPDF_DRAGNDROP.PATH_COLOR";
	public static final int QUIZ_DRAGNDROP_PATH_COLOR_DEFAULTVALUE = 0;

	public static final String QUIZ_DRAGNDROP_PATH_ALPHA_CHECKKEY = "EZPDF_DRAGNDROP.PATH_ALPHA";
	public static final int QUIZ_DRAGNDROP_PATH_ALPHA_DEFAULTVALUE = 80;

	public static final String QUIZ_DRAGNDROP_PATH_DRAW_CHECKKEY = "EZPDF_DRAGNDROP.PATH_DRAW";
	public static final boolean QUIZ_DRAGNDROP_PATH_DRAW_DEFAULTVALUE = false;

	// 動畫自動播放
	public static final String QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.AUTOPLAY";
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_NONE = 0;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_PAGEOPEN = 1;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_PAGEVISIBLE = 2;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_DEFAULTVALUE = QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_NONE;

	// 動畫自動重置
	public static final String QUIZ_DRAGNDROP_ANIMATION_AUTORESET_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.AUTORESET";
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_NONE = 0;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_PAGECLOSE = 1;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_PAGEINVISIBLE = 2;
	public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_DEFAULTVALUE = QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_NONE;

	// 設定物件初始隱藏
	public static final String QUIZ_DRAGNDROP_ANIMATION_INITIAL_HIDDEN_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.INITIAL_HIDDEN";
	public static final boolean QUIZ_DRAGNDROP_ANIMATION_INITIAL_HIDDEN_DEFAULTVALUE = false;
	// 動畫結束之後設定隱藏
	public static final String QUIZ_DRAGNDROP_ANIMATION_FINAL_HIDDEN_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.FINAL_HIDDEN";
	public static final boolean QUIZ_DRAGNDROP_ANIMATION_FINAL_HIDDEN_DEFAULTVALUE = false;
	// 單向或往復移動
	public static final String QUIZ_DRAGNDROP_ANIMATION_ONEWAY_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.ONEWAY";
	public static final boolean QUIZ_DRAGNDROP_ANIMATION_ONEWAY_DEFAULTVALUE = false;

	// 使用路徑
	public static final String QUIZ_DRAGNDROP_ANIMATION_USEPATH_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.USEPATH";
	public static final boolean QUIZ_DRAGNDROP_ANIMATION_USEPATH_DEFAULTVALUE = false;

	// 動畫重複設定
	public static final String QUIZ_DRAGNDROP_ANIMATION_REPEAT_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.REPEAT";
	// 動畫重複設定 - 無限循環
	public static final int QUIZ_DRAGNDROP_ANIMATION_REPEAT_VALUE_INFINITY = 0;
	public static final int QUIZ_DRAGNDROP_ANIMATION_REPEAT_DEFAULTVALUE = QUIZ_DRAGNDROP_ANIMATION_REPEAT_VALUE_INFINITY;

	// 動畫位移參考值-開始
	public static final String QUIZ_DRAGNDROP_ANIMATION_START_X_KEY = "EZPDF_DRAGNDROP.ANIMATION.DX0";
	public static final String QUIZ_DRAGNDROP_ANIMATION_START_Y_KEY = "EZPDF_DRAGNDROP.ANIMATION.DY0";
	// 動畫位移參考值-結束
	public static final String QUIZ_DRAGNDROP_ANIMATION_END_X_KEY = "EZPDF_DRAGNDROP.ANIMATION.DX1";
	public static final String QUIZ_DRAGNDROP_ANIMATION_END_Y_KEY = "EZPDF_DRAGNDROP.ANIMATION.DY1";
	// 動畫縮放參考值-開始
	public static final String QUIZ_DRAGNDROP_ANIMATION_START_SCALE_KEY = "EZPDF_DRAGNDROP.ANIMATION.S0";
	public static final int QUIZ_DRAGNDROP_ANIMATION_SCALE_DEFAULTVALUE = QUIZ_DRAGNDROP_SCALE_DEFAULTVALUE; // 相當於1倍
	// 動畫縮放參考值-結束
	public static final String QUIZ_DRAGNDROP_ANIMATION_END_SCALE_KEY = "EZPDF_DRAGNDROP.ANIMATION.S1";
	// 動畫旋轉參考值-開始
	public static final String QUIZ_DRAGNDROP_ANIMATION_START_ROTATE_KEY = "EZPDF_DRAGNDROP.ANIMATION.R0";
	public static final int QUIZ_DRAGNDROP_ANIMATION_ROTATE_DEFAULTVALUE = QUIZ_DRAGNDROP_ROTATE_DEFAULTVALUE;
	// 動畫旋轉參考值-結束
	public static final String QUIZ_DRAGNDROP_ANIMATION_END_ROTATE_KEY = "EZPDF_DRAGNDROP.ANIMATION.R1";
	// 動畫透明度參考值-開始
	public static final String QUIZ_DRAGNDROP_ANIMATION_START_ALPHA_KEY = "EZPDF_DRAGNDROP.ANIMATION.A0";
	// 動畫透明度參考值-結束
	public static final String QUIZ_DRAGNDROP_ANIMATION_END_ALPHA_KEY = "EZPDF_DRAGNDROP.ANIMATION.A1";
	// 動畫透明度參考值預設
	public static final int QUIZ_DRAGNDROP_ANIMATION_ALPHA_DEFAULTVALUE = QUIZ_DRAGNDROP_ALPHA_DEFAULTVALUE;

	// 動畫類型
	public static final String QUIZ_DRAGNDROP_ANIMATION_TYPE_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.TYPE";
	public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_NONE = 0;
	public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_SIMPLE = 1;
	public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_FRAME = 2;
	public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_DEFAULTVALUE = QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_NONE;

	// 動畫延遲
	public static final int QUIZ_DEFALUTVALUE_DRAGNDROP_ANIMATION_DELAY = 100;
	public static final String QUIZ_KEY_DRAGNDROP_ANIMATION_DELAY = "EZPDF_DRAGNDROP.ANIMATION.DELAY";
	// 動畫幀數
	public static final int QUIZ_DEFALUTVALUE_DRAGNDROP_ANIMATION_FRAMES = 6;
	public static final String QUIZ_KEY_DRAGNDROP_ANIMATION_FRAMES = "EZPDF_DRAGNDROP.ANIMATION.FRAMES";
	// 動畫使用的紀錄key
	public static final String QUIZ_KEY_DRAGNDROP_ID = "EZPDF_DRAGNDROP.ID";
	public static final String QUIZ_DRAGNDROP_ANIMATION_FRAME_RESOURCE_KEY = "EZPDF_DRAGNDROP";
	public static final String QUIZ_DRAGNDROP_ANIMATION_KEY = "EZPDF_DRAGNDROP.ANIMATION";
	public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_SOURCE_ID = "EZPDF_DRAGNDROP.SOURCE";
	public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_TARGET_ID = "EZPDF_DRAGNDROP.TARGET";
	public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_PATH_ID = "EZPDF_DRAGNDROP.PATH";
	public static final String QUIZ_DRAGNDROP_FAIL_ANIMATION_KEY = "EZPDF_DRAGNDROP.FAIL_ANIMATION";
	public static final String QUIZ_VIEWEROPTION_INFONAME = "ezPDFPlayer";
	public static final String QUIZ_VIEWEROPTION_CHECKONCLICK_CHECK_KEY = "QA.CheckOnClick";
	public static final String QUIZ_CORRECT_ANSWER_ANIMATION = "EZPDFTEST_CORRECT_ANSWER_ANIMATION";
	public static final String QUIZ_WRONG_ANSWER_ANIMATION = "EZPDFTEST_WRONG_ANSWER_ANIMATION";
	public static final String QUIZ_DRAGNDROP_COMPLETE_ANIMATION_OBJECT_REF_CHECKKEY = "EZPDF_DRAGNDROP.COMPLETE_ANIMATION";
	public static final String QUIZ_DRAGNDROP_PLAY_ANIMATION_OBJECT_REF_CHECKKEY = "EZPDF_DRAGNDROP.PLAY_ANIMATION";
	public static final String QUIZ_AUTO_CHECK_ANSWER = "EZPDFTEST_AUTO_CHECK_ANSWER";

	/**
	 * v2 測驗檔
	 */
	public final static String QUIZ_V2_FIELDTITLE_ITEM_PREFIX = QUIZ_FIELDTITLE_PREFIX + "QA_";

	/**
	 * Returns the widgets on one page of every LINE item's answer combo field, which are the lines
	 * the user can drag. It returns null rather than an empty list when the feature flag is off or
	 * the document has no quiz, so callers must check for null.
	 */
	public List<Annotation2> getDragables(int pageIndex) {
		if (!LibConfiguration.QUIZ_DRAGGABLE) {
			return null;
		}

		List<ItemGroup> groups = lookupQuiz();
		if (CollectionUtil.isEmpty(groups)) {
			return null;
		}

		// The cache key joins the group list's hashCode with the page index, for example
		// "<hash>@4" for page 4. A different page, or a group list with another hash, makes the
		// method rebuild and store a new list.
		if ((groups.hashCode() + "@" + pageIndex).equals(dragablesKey) && dragables != null) {
			return dragables;
		}

		List<Annotation2> result = new ArrayList<Annotation2>();
		for (ItemGroup g : groups) {
			for (int i = 0; i < g.getItemCount(); i++) {
				QuestionItem item = g.getItem(i);
				ItemType type = item.getItemType();
				// LINE is read through the instance, but it is a static enum constant, so this is
				// the same test as ItemType.LINE == type.
				if (item.getItemType().LINE == type) {
					result.addAll(formService.getFieldAnnotationsInPage(item.getSingleAnswer(), pageIndex));
				}
			}
		}
		dragables = result;
		dragablesKey = groups.hashCode() + "@" + pageIndex;
		return result;
	}

	/**
	 * 連線拖曳中
	 *
	 * @param zoom
	 * @param x
	 * @param y
	 */
	public void dragMove(float zoom, float x, float y) {
		if (draggingAnnotation == null) {
			return;
		}

		if (draggingAnnotation instanceof ComboBoxAnnotation) {
			ComboBoxAnnotation cbAnnotation = (ComboBoxAnnotation) draggingAnnotation;
			// The touch point is divided by zoom to get page units before being stored. For
			// example, x = 300 at zoom 1.5 becomes 200.
			cbAnnotation.setLineDragging(new PointF(x / zoom, y / zoom));
		}
	}

	/**
	 * 開始拖曳連線
	 *
	 * @param line
	 */
	public void dragStart(Annotation2 line) {
		// Only records the annotation. dragMove and dragEnd return at once until this has been
		// called with a non-null annotation.
		draggingAnnotation = line;
	}

	/**
	 * 連線拖曳結束
	 *
	 * @param zoom
	 * @param x
	 * @param y
	 */
	public void dragEnd(float zoom, float x, float y) {
		if (draggingAnnotation == null) {
			return;
		}

		if (draggingAnnotation instanceof ComboBoxAnnotation) {
			ComboBoxAnnotation cbAnnotation = (ComboBoxAnnotation) draggingAnnotation;
			// The index of each destination rectangle is used as the option index of the combo
			// field. The first rectangle hit by the release point selects that option through
			// FormService.update, and later rectangles are not tested.
			List<RectSelection> dests = cbAnnotation.getLineDests();
			if (CollectionUtil.isAssigned(dests))
				for (int i = 0; i < dests.size(); i++) {
					RectSelection rectSelection = dests.get(i);
					if (rectSelection.hitTest(zoom, x, y)) {
						formService.update((ComboField) cbAnnotation.getField(), i);
						break;
					}
				}
			// The dragging line is cleared whether or not a destination was hit. A release outside
			// every rectangle therefore leaves the field value unchanged and removes the
			// rubber-band line.
			cbAnnotation.setLineDragging(null);
		}

		draggingAnnotation = null;
	}

	public Annotation2 getDragging() {
		return draggingAnnotation;
	}

	public List<ButtonAnnotation> getCorrectForMultiCheckQuiz(QuestionItem item) {
		// The correct answer is the export value of the question button. It is null when the item
		// has no question, and then the method returns null.
		String correctAnswer = getQuizCorrectAnswerInfo(item);
		if (item.getItemType() == ItemType.MULTI_CHECK && !CollectionUtil.isEmpty(correctAnswer)) {
			List<ButtonAnnotation> result = new ArrayList<ButtonAnnotation>();
			for (FormField field : item.getAnswers()) {
				List<Annotation2> annots = formService.getFieldAnnotations(field);
				if (CollectionUtil.isAssigned(annots)) {
					for (Annotation2 a : annots) {
						if (!(a instanceof CheckBoxAnnotation)) {
							continue;
						}
						ButtonAnnotation button = (CheckBoxAnnotation) a;
						// This is a substring test against the whole correct string, not a split.
						// With correct answer "A^C", boxes exporting "A" and "C" are returned and
						// a box exporting "B" is not.
						if (correctAnswer.indexOf(button.getExportValue()) > -1) {
							result.add(button);
						}
					}
				}
			}
			return result;
		}
		return null;
	}

	public List<ButtonAnnotation> getCorrectForSingleRadioQuiz(QuestionItem item) {
		String correctAnswer = getQuizCorrectAnswerInfo(item);
		if (item.getItemType() == ItemType.SINGLE_RADIO && !CollectionUtil.isEmpty(correctAnswer)) {
			List<Annotation2> annots = formService.getFieldAnnotations(item.getSingleAnswer());
			List<ButtonAnnotation> result = new ArrayList<ButtonAnnotation>();
			if (CollectionUtil.isAssigned(annots)) {
				for (Annotation2 a : annots) {
					if (!(a instanceof RadioButtonAnnotation)) {
						continue;
					}
					ButtonAnnotation button = (RadioButtonAnnotation) a;
					// Unlike the multi-check variant, a radio widget counts only when its export
					// value equals the whole correct string.
					if (correctAnswer.equals(button.getExportValue())) {
						result.add(button);
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Cache of lookupQuiz. cachedKey is the PDF state uid that was current when cachedGroups was
	 * built.
	 */
	public List<ItemGroup> cachedGroups;
	public String cachedKey;

	/**
	 * Finds the item on the given page that owns this answer field. Matching uses ==, so the field
	 * must be the same instance that FormService handed to lookupQuiz, not an equal copy.
	 */
	public QuestionItem lookupQuizItemForAnswer(int pageIndex, FormField answer) {
		List<ItemGroup> groups = lookupQuiz(pageIndex);
		if (CollectionUtil.isAssigned(groups)) {
			for (ItemGroup group : groups) {
				for (int i = 0, s = group.getItemCount(); i < s; i++) {
					QuestionItem item = group.getItem(i);
					List<FormField> options = item.getAnswers();
					if (CollectionUtil.isAssigned(options)) {
						for (FormField option : options) {
							if (option == answer) {
								return item;
							}
						}
					}
				}
			}
		}
		return null;
	}

	public QuestionItem lookupQuizItemForQuestion(int pageIndex, FormField question) {
		List<ItemGroup> groups = lookupQuiz(pageIndex);
		if (CollectionUtil.isAssigned(groups)) {
			for (ItemGroup group : groups) {
				for (int i = 0, s = group.getItemCount(); i < s; i++) {
					QuestionItem item = group.getItem(i);
					if (item.getQuestion() == question) {
						return item;
					}
				}
			}
		}
		return null;
	}

	public List<ItemGroup> lookupQuiz() {
		// A cache hit needs a matching state uid and a non-empty list. An empty result is stored
		// but never served, so a document without quiz fields is rescanned on every call.
		if (pdf.getUnsafeUidForCurrentStateCaching().equals(cachedKey) && cachedGroups != null && cachedGroups.size() > 0) {
			return cachedGroups;
		}

		List<ItemGroup> result = new ArrayList<ItemGroup>();
		// Non-edu documents and documents without an AcroForm return a fresh empty list and leave
		// the cache untouched.
		if (!pdf.isEdupdf()) {
			return result;
		}

		FormField acroForm = formService.getAcroForm();
		if (acroForm == null) {
			return result;
		}

		List<FormField> quizFields = acroForm.getList(true);
		Map<String, ItemGroup> name2Group = new HashMap<String, ItemGroup>();

		// sort fields by index
		Collections.sort(quizFields, new Comparator<FormField>() {
			@Override
			public int compare(FormField lhs, FormField rhs) {
				return lhs.getIndex() - rhs.getIndex();
			}
		});

		for (FormField field : quizFields) {
			if (!isQuiz(field)) {
				continue;
			}

			// A group is created the first time one of its fields is seen. The result list keeps
			// groups in first-seen order, while the map makes later fields of the same name reuse
			// the group.
			String groupName = getQuizGroupName(field);
			ItemGroup group = name2Group.get(groupName);
			if (group == null) {
				group = new ItemGroup(groupName);
				name2Group.put(groupName, group);
				result.add(group);
			}

			// A group score field must be a TextField whose title ends in .SCORE. A perfect score
			// of 0 is kept as is; buildGroupMarks then treats it as "not set" and sums item scores
			// instead.
			if (isQuizScore(field)) {
				ScoreConfig config = new ScoreConfig();
				config.setScore(field);
				double perfectScore = formService.getFieldRealValue(field, QUIZ_KEY_SCORE_FOR_PERFECT);
				config.setPerfectScore(perfectScore);

				boolean hasScore = formService.getFieldBooleanValue(field, QUIZ_KEY_SCORE_OPTION_HAS_INDEPENDENT_SCORE, false);
				config.setQuestionHasIndependentScore(hasScore);

				String format = formService.getFieldStringValue(field, QUIZ_KEY_SCORE_FORMAT);
				config.setFormat(format);

				group.setGroupScore(config);
			} else if (isQuizArea(field)) {
				// An area field gives its group its own namespace for question-group chains when
				// lookupQuiz links items. It also lets instantLookupQuizGroup match a group from
				// the tapped widget.
				name2Group.get(groupName).setGroupArea(field);
			} else {
				// item
				String itemName;
				// The item name is parsed with the v2 rule when the title carries the v2 prefix,
				// and with the v1 rule otherwise.
				if (v2IsQuizItem(field)) {
					itemName = v2GetQuizItemName(field);

				} else {// v1
					itemName = getQuizItemName(field);
				}
				QuestionItem item = group.find(itemName);
				if (item == null) {
					item = new QuestionItem(itemName);
					group.addItem(item);
				}

				// A question field is cast to ButtonField, so a field titled as a question that is
				// of another class throws ClassCastException here. A quiz field that is neither
				// question nor answer still creates an item, which is later dropped for having no
				// answers.
				if (isQuizQuestion(field)) {
					item.setQuestion((ButtonField) field);
				} else if (isQuizAnswer(field)) {
					item.addAnswer(field);
				}
			}
		}

		// search for v2:
		for (ItemGroup group : result) {
			// Second pass: for each group found so far, the PDF is asked for the fields under
			// prefix + group name. Any v2 items among them are merged into the group by item name,
			// in the same way as in the first pass.
			String groupPrefix = QUIZ_FIELDTITLE_PREFIX + group.getGroupName();
			List<FormField> fields = pdf.getFormFieldsForQuizGroup(groupPrefix);
			for (FormField field : fields) {
				if (!v2IsQuizItem(field)) {
					continue;
				}

				String itemName = v2GetQuizItemName(field);
				QuestionItem item = group.find(itemName);
				if (item == null) {
					item = new QuestionItem(itemName);
					group.addItem(item);
				}

				if (isQuizQuestion(field)) {
					item.setQuestion((ButtonField) field);
				} else if (isQuizAnswer(field)) {
					item.addAnswer(field);
				}
			}
		}

		for (ItemGroup group : result) {
			// The loop walks backwards so that removeItem does not shift items that have not been
			// visited yet.
			for (int i = group.getItemCount() - 1; i > -1; i--) {
				QuestionItem item = group.getItem(i);

				if (CollectionUtil.isEmpty(item.getAnswers())) { // 沒有答案則移除
					group.removeItem(item);
					continue;
				}

				ItemType itemType = ItemType.UNKNOWN;
				double score;
				boolean checkCorrectAnswer;

				ButtonField question = item.getQuestion();
				// An item with answers but no question stays in the group, but its scores, options
				// and type are left unset.
				if (question == null) {
					continue;
				}

				score = formService.getFieldRealValue(question, QUIZ_KEY_SCORE_FOR_ITEM);
				item.setItemScore(score);

				double deductionScore = formService.getFieldRealValue(question, QUIZ_KEY_DEDUCTION_FOR_ITEM);
				item.setItemDeduction(deductionScore);

				// The defaults when a property is missing are: show the correct answer at grading
				// time true, ignore order false, ignore case true.
				checkCorrectAnswer = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_GRADETIME_SHOW_CORRECT, true);
				item.setGradetimeShowCorrect(checkCorrectAnswer);

				boolean ignoreOrder = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_OPTION_IGNORE_ORDER, false);
				item.setOptionAnswerIgnoreOrder(ignoreOrder);

				checkCorrectAnswer = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_OPTION_IGNORE_CASE, true);
				item.setOptionAnswerIgnoreCase(checkCorrectAnswer);

				// Example: TYPE "Check" gives MULTI_CHECK. With no TYPE, an item whose first
				// answer is a RadioField gives SINGLE_RADIO. A SpotDifference item keeps its type
				// even though it has no branch when answers are shown.
				String type = formService.getFieldNameValue(question, QUIZ_KEY_TYPE);
				if (QUIZ_TYPE_VALUE_CHECK.equals(type)) {
					itemType = ItemType.MULTI_CHECK;
				} else if (QUIZ_TYPE_VALUE_MULTITEXT.equals(type)) {
					itemType = ItemType.MULTI_TEXT;
				} else if (QUIZ_TYPE_VALUE_LINE.equals(type)) {
					itemType = ItemType.LINE;
				} else if (QUIZ_TYPE_VALUE_SPOTDIFFERENCE.equals(type)) {
					itemType = ItemType.SPOT_DIFFERENCE;
				} else {
					FormField anwser = item.getSingleAnswer();
					if (anwser instanceof TextField) {
						itemType = ItemType.SINGLE_TEXT;
					} else if (anwser instanceof RadioField) {
						itemType = ItemType.SINGLE_RADIO;
					} else if (anwser instanceof ComboField) {
						itemType = ItemType.SINGLE_COMBO;
					}
				}

				if (itemType == ItemType.UNKNOWN) { // Give up
					group.removeItem(item);
					continue;
				}

				item.setItemType(itemType);
			}
		}

		// link items of the same question group

		Map<String, ArrayList<QuestionItem>> globalName2Question = new HashMap<String, ArrayList<QuestionItem>>();
		for (ItemGroup group : result) {
			Map<String, ArrayList<QuestionItem>> currentName2Question;

			// check group area
			if (group.getGroupArea() != null) {
				// A group with an area field links only its own items. Groups without one share
				// globalName2Question, so items in different groups that carry the same GROUP
				// value join one chain. For example, X in group A and Y in group B, both with
				// GROUP "g1", become X -> Y.
				currentName2Question = new HashMap<String, ArrayList<QuestionItem>>();
			} else {
				currentName2Question = globalName2Question;
			}

			for (int i = 0; i < group.getItemCount(); i++) {
				QuestionItem item = group.getItem(i);
				if (item == null || item.getQuestion() == null) {
					continue;
				}
				ButtonField question = item.getQuestion();
				String groupName = formService.getFieldNameValue(question, QUIZ_KEY_GROUP);
				if (CollectionUtil.isEmpty(groupName)) {
					continue;
				}

				ArrayList<QuestionItem> currentList;
				if (currentName2Question.containsKey(groupName)) {
					currentList = currentName2Question.get(groupName);
				} else {
					currentList = new ArrayList<QuestionItem>();
					currentName2Question.put(groupName, currentList);
				}

				// Each new item is linked after the last item already in its list, which forms a
				// doubly linked chain in field-index order. The first item of the chain has no
				// previous link.
				if (currentList.size() > 0) {
					QuestionItem previous = currentList.get(currentList.size() - 1);
					item.setPrivousQuestionGroup(previous);
					previous.setNextQuestionGroup(item);
				}
				item.setQuestionGroupName(groupName);
				currentList.add(item);
			}
		}

		// The state uid is read again after the build, so the result is served for the state the
		// PDF is in when the method returns.
		cachedGroups = result;
		cachedKey = pdf.getUnsafeUidForCurrentStateCaching();

		return result;
	}

	/**
	 * Keeps, in lookupQuiz order, each group that has at least one question or answer widget on
	 * the page. Each break leaves the item loop after the group has been added, so a group appears
	 * at most once.
	 */
	public List<ItemGroup> lookupQuiz(int pageIndex) {
		List<ItemGroup> result = new ArrayList<ItemGroup>();

		List<ItemGroup> allGroups = lookupQuiz();
		if (CollectionUtil.isAssigned(allGroups)) {
			for (ItemGroup group : allGroups) {
				for (int i = 0, s = group.getItemCount(); i < s; i++) {
					QuestionItem item = group.getItem(i);
					ButtonField field = item.getQuestion();
					if (CollectionUtil.isAssigned(field)) {
						List<Annotation2> a = formService.getFieldAnnotationsInPage(field, pageIndex);
						if (CollectionUtil.isAssigned(a)) {
							result.add(group);
							break;
						}
					}

					List<FormField> options = item.getAnswers();
					if (CollectionUtil.isAssigned(options)) {
						boolean thisItemHasShow = false;
						for (FormField option : options) {
							List<Annotation2> a = formService.getFieldAnnotationsInPage(option, pageIndex);
							if (CollectionUtil.isAssigned(a)) {
								result.add(group);
								thisItemHasShow = true;
								break;
							}
						}
						if (thisItemHasShow) {
							break;
						}
					}

				}
			}
		}
		return result;
	}

	public boolean isQuiz(FormField f) {
		return f.getTitle().startsWith(QUIZ_FIELDTITLE_PREFIX);
	}

	public boolean isQuizQuestion(FormField f) {
		return isQuiz(f) && f.getTitle().endsWith(QUIZ_FIELDTITLE_QUESTION_SUFFIX);
	}

	public boolean isQuizAnswer(FormField f) {
		// 一般
		if (!isQuiz(f)) {
			return false;
		}
		// Besides the plain ".A" ending, any title with ".A." followed by more text counts as an
		// answer. This lets one item have several answer fields, such as ".A.1" and ".A.2".
		return f.getTitle().endsWith(QUIZ_FIELDTITLE_ANSWER_SUFFIX)
				|| RegexUtil.testInclude(f.getTitle(), "\\.A\\..+$");
	}

	public boolean isQuizScore(FormField f) {
		if (!isQuiz(f)) {
			return false;
		}
		// Only a TextField can be a score field; another field class ending in .SCORE is treated
		// as an item field.
		return f instanceof TextField && f.getTitle().endsWith(QUIZ_FIELDTITLE_SCORE_SUFFIX);
	}

	public boolean isQuizArea(FormField f) {
		if (!isQuiz(f)) {
			return false;
		}
		return f.getTitle().endsWith(QUIZ_FIELDTITLE_AREA_SUFFIX);
	}

	public String getQuizItemName(FormField f) {
		// Example: prefix + "G1.3.A.2" loses the prefix and then the ".A.2" tail, giving "G1.3".
		// String.replace removes every occurrence of the prefix, not only the leading one.
		String r = f.getTitle();
		r = r.replace(QUIZ_FIELDTITLE_PREFIX, "");
		r = r.replaceAll("\\.[QA]$", "");
		r = r.replaceAll("\\.A\\..+$", "");
		return r;
	}

	public String getQuizGroupName(FormField f) {
		if (v2IsQuizItem(f)) {//v2
			return v2GetQuizItemName(f);
		} else {//v1
			String itemName = getQuizItemName(f);
			// A v1 item name needs a dot. Without one, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException. With "G1.3" the group is "G1".
			return itemName.substring(0, itemName.indexOf('.'));
		}

	}

	/**
	 * 此表單欄位是否為 v2 的測驗項目
	 *
	 * @param f
	 * @return
	 */
	public boolean v2IsQuizItem(FormField f) {
		return f.getTitle().startsWith(QUIZ_V2_FIELDTITLE_ITEM_PREFIX);
	}

	/**
	 * v2 解答項目名稱
	 *
	 * @param f
	 * @return
	 */
	public String v2GetQuizItemName(FormField f) {
		String r = f.getTitle();
		// Example: the v2 prefix + "7.A.1" becomes "7", which lookupQuiz also uses as the group
		// name.
		r = r.replace(QUIZ_V2_FIELDTITLE_ITEM_PREFIX, "");
		r = r.replaceAll("\\.[QA]$", "");
		r = r.replaceAll("\\.A\\..+$", "");
		return r;
	}

	/**
	 * 給定 answer 推論 Question
	 *
	 * @param simpleAnswer 候選答案
	 * @return 返回其對應的問題表單欄位
	 */
	public FormField getQuizQuestionFromAnswer(FormField simpleAnswer) {
		String title = simpleAnswer.getTitle();

		// The first ".A" in the title must come after the prefix. For example, prefix + "G1.3.A.2"
		// is cut to prefix + "G1.3" and looked up as prefix + "G1.3.Q". A title without ".A" gives
		// -1 and returns null.
		int suffixIndex = title.indexOf(QUIZ_FIELDTITLE_ANSWER_SUFFIX);
		if (suffixIndex < QUIZ_FIELDTITLE_PREFIX.length()) {
			return null;
		}
		title = title.substring(0, suffixIndex);
		title += QUIZ_FIELDTITLE_QUESTION_SUFFIX;
		return formService.getAcroForm().findByTitle(title);
	}

	/**
	 * Taken from the PDF once, in the constructor, and used for every field value, property and
	 * widget lookup.
	 */
	public FormService formService;
	public PDF pdf;
	/**
	 * Last result of getDragables and the "<hash>@<page>" key it was built for.
	 */
	public List<Annotation2> dragables;
	public String dragablesKey;
	public Annotation2 draggingAnnotation;

	public QuizManager(PDF pdf) {
		this.pdf = pdf;
		this.formService = pdf.getFormService();
	}

	/**
	 * Builds one ItemRecord per question-group chain for export. Items whose question has no
	 * widget with a non-empty name are skipped. The grade stored in each record is the head item's
	 * result, which markItem sets for the whole chain.
	 */
	public List<ItemRecord> getQuizResults() {
		List<ItemRecord> result = new ArrayList<ItemRecord>();

		List<ItemGroup> allGroups = lookupQuiz();

		ArrayList<String> questionNameList = new ArrayList<String>();
		if (!CollectionUtil.isEmpty(allGroups)) {
			for (int i = 0; i < allGroups.size(); i++) {
				ItemGroup group = allGroups.get(i);
				for (int j = 0; j < group.getItemCount(); j++) {
					QuestionItem item = group.getItem(j);
					// Each chain member's name is added to questionNameList while its head is
					// collected, so later members are not reported again as heads.
					if (item.isFirstItemQuestionGroup() && !questionNameList.contains(item.getItemName())) {

						if (item.getQuestion() != null) {
							int pageNumber = 0;
							String questionReference = null;

							List<Annotation2> annots = formService.getFieldAnnotations(item.getQuestion());
							if (CollectionUtil.isAssigned(annots)) {
								// With several question widgets, the page and name of the last
								// widget win.
								for (Annotation2 annot : annots) {
									pageNumber = annot.getPage();
									questionReference = annot.getNm();
								}
							}

							if (!TextUtils.isEmpty(questionReference)) {
								List<String> answers = new ArrayList<String>();
								List<String> referenceAnswers = new ArrayList<String>();
								collectItemAnswers(answers, referenceAnswers, item, questionNameList);
								QuestionItem.Result grade = item.getResult();
								ItemRecord one = new ItemRecord(pageNumber, questionReference, answers,
										referenceAnswers, grade);
								result.add(one);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 收集答案
	 *
	 * @param userAnswers      使用者答案
	 * @param referenceAnswers 正確答案
	 * @param item             group內的item
	 * @param questionNameList 已收集的題目名稱
	 */
	private void collectItemAnswers(List<String> userAnswers, List<String> referenceAnswers, QuestionItem item,
			List<String> questionNameList) {

		if (userAnswers == null || referenceAnswers == null)
			return;

		if (item != null && CollectionUtil.isAssigned(item.getAnswers())) {
			// Only the first answer field's value is recorded, so a multi-field item contributes
			// one user answer. Null values become "", which keeps the two lists the same length.
			FormField formField = item.getSingleAnswer();
			String userAnswer = formField.getValue();
			if (userAnswer == null) {
				userAnswer = "";
			}
			userAnswers.add(userAnswer);

			String correctAnswer = getQuizCorrectAnswerInfo(item);
			if (correctAnswer == null) {
				correctAnswer = "";
			}
			referenceAnswers.add(correctAnswer);

			questionNameList.add(item.getItemName());

			// Recursion follows the chain, so the answers of a chain arrive in chain order in both
			// lists.
			if (item.hasNextQuestionGroupItem()) {
				collectItemAnswers(userAnswers, referenceAnswers, item.getNextQuestionGroup(), questionNameList);
			}
		}
	}

	/**
	 * Like unmarkGrade(int) for the page, but it also clears the value of every cleared widget's
	 * field. This erases the user's answers and score field before the redraw event is fired.
	 */
	public void resetGrade(int pageIndex) {

		List<ItemGroup> groups = lookupQuiz(pageIndex);
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		List<Annotation2> clearedMasks = new ArrayList<Annotation2>();
		List<Annotation2> tempMasks;
		for (ItemGroup g : groups) {
			tempMasks = clearGroupMarks(g);
			if (CollectionUtil.isAssigned(tempMasks)) {
				clearedMasks.addAll(tempMasks);
			}
		}

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		// The collected list is not used afterwards. The call is made for its animation requests,
		// which, because the results were just reset to NOT_READY, ask every linked correct and
		// wrong animation for state 1.
		collectGroupAnnotations(groups, instantColloctor);

		if (CollectionUtil.isAssigned(clearedMasks)) {

			for (Annotation2 annotation : clearedMasks) {
				if (annotation instanceof FieldWidget) {
					FormField field = ((FieldWidget) annotation).getField();
					if (field != null) {
						formService.setValue(field, null, false);
					}
				}

			}
			// refresh annotation
			AnnotationSelection selection = new AnnotationSelection();
			selection.currents = clearedMasks;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(selection);
		}
	}

	/**
	 * Grades every group that has a widget on the page, requests the linked animations for the new
	 * results, and redraws the changed widgets and score fields.
	 */
	public void markGrade(int pageIndex) {
		List<ItemGroup> groups = lookupQuiz(pageIndex);
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		List<Annotation2> drawingAnnotations = new ArrayList<Annotation2>();
		List<Annotation2> tempDrawingAnnotations;
		for (ItemGroup g : groups) {
			tempDrawingAnnotations = buildGroupMarks(g);
			if (CollectionUtil.isAssigned(tempDrawingAnnotations)) {
				drawingAnnotations.addAll(tempDrawingAnnotations);
			}
		}

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectGroupAnnotations(groups, instantColloctor);

		if (CollectionUtil.isAssigned(drawingAnnotations)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = drawingAnnotations;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}

	}

	/**
	 * The same as the page version, but over every quiz group in the document.
	 */
	public void markGrade() {

		List<ItemGroup> groups = lookupQuiz();
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		List<Annotation2> drawingAnnotations = new ArrayList<Annotation2>();
		List<Annotation2> tempDrawingAnnotations;
		for (ItemGroup g : groups) {
			tempDrawingAnnotations = buildGroupMarks(g);
			if (CollectionUtil.isAssigned(tempDrawingAnnotations)) {
				drawingAnnotations.addAll(tempDrawingAnnotations);
			}
		}

		// Retrieve all item
		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectGroupAnnotations(groups, instantColloctor);

		if (CollectionUtil.isAssigned(drawingAnnotations)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = drawingAnnotations;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}

	}

	/**
	 * Grades one item and the rest of its chain. drawing controls whether the head's question
	 * widgets get a correct or incorrect mark, but correct answers are prepared in either case.
	 */
	public void markGrade(QuestionItem item, boolean drawing) {

		List<Annotation2> drawingAnnotations = markItem(item, drawing);

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectItemAnnotations(item, instantColloctor);

		if (CollectionUtil.isAssigned(drawingAnnotations)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = drawingAnnotations;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}
	}

	/**
	 * Runs markGrade for the page in a task padded to at least 100 ms. For example, work that
	 * takes 30 ms is followed by a 70 ms sleep. The callback comes afterwards, through the
	 * progress-dialog helper or a RunAndPost thread.
	 */
	public void uiMarkGrade(Context ctx, int pageIndex, final Runnable callback) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				markGrade(pageIndex);
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
			}
		};

		if (LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG) {
			ThreadUtil.uiBackgroundExecuteWithProgressDialog(ctx, UiStrings.PROCESSING, task, callback);
		} else {
			new RunAndPost(this, task, callback).start();
		}
	}

	/**
	 * The whole-document variant. Without the progress dialog it runs on a RunThenPost thread,
	 * which behaves the same as RunAndPost.
	 */
	public void uiMarkGrade(Context ctx, final Runnable callback) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				markGrade();
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
			}
		};

		if (LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG) {
			ThreadUtil.uiBackgroundExecuteWithProgressDialog(ctx, UiStrings.PROCESSING, task, callback);
		} else {
			new RunThenPost(this, task, callback).start();
		}
	}

	public void uiUnmarkGrade(Context ctx, int pageIndex, final Runnable callback) {

		// When enabled, the dialog is shown on the calling thread before the worker starts. It is
		// dismissed on the UI thread just before the callback.
		final ProgressDialog progress = LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG
				? ProgressDialog.show(ctx, null, UiStrings.PROCESSING, true, false, null)
				: null;

		new Thread() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				unmarkGrade(pageIndex);
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}

				ThreadUtil.checkAndRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}

						if (callback != null)
							callback.run();
					}
				});
			}
		}.start();
	}

	public void uiUnmarkGrade(Context ctx, final Runnable callback) {
		final ProgressDialog progress = LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG
				? ProgressDialog.show(ctx, null, UiStrings.PROCESSING, true, false, null)
				: null;

		new Thread() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				unmarkGrade();
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}

				ThreadUtil.checkAndRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}

						if (callback != null)
							callback.run();
					}
				});
			}
		}.start();
	}

	/**
	 * Clears the marks and score text of the groups on the page and redraws them. Unlike
	 * resetGrade, the users' field values are kept.
	 */
	public void unmarkGrade(int pageIndex) {
		List<ItemGroup> groups = lookupQuiz(pageIndex);
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		List<Annotation2> clearedMasks = new ArrayList<Annotation2>();
		List<Annotation2> tempMasks;
		for (ItemGroup g : groups) {
			tempMasks = clearGroupMarks(g);
			if (CollectionUtil.isAssigned(tempMasks)) {
				clearedMasks.addAll(tempMasks);
			}
		}

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectGroupAnnotations(groups, instantColloctor);

		if (CollectionUtil.isAssigned(clearedMasks)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = clearedMasks;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}

	}

	/**
	 * Whole-document variant of unmarkGrade. The clearing and redraw steps are the same.
	 */
	public void unmarkGrade() {
		List<ItemGroup> groups = lookupQuiz();
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		List<Annotation2> clearedMasks = new ArrayList<Annotation2>();
		List<Annotation2> tempMasks;
		for (ItemGroup g : groups) {
			tempMasks = clearGroupMarks(g);
			if (CollectionUtil.isAssigned(tempMasks)) {
				clearedMasks.addAll(tempMasks);
			}
		}

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectGroupAnnotations(groups, instantColloctor);

		// remove mark
		if (CollectionUtil.isAssigned(clearedMasks)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = clearedMasks;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}

	}

	/**
	 * Builds a temporary group holding the items that a tap or a set of changed fields belongs to.
	 * groupName only names the temporary group, and an empty quiz gives an empty group.
	 */
	public ItemGroup instantLookupQuizGroup(String groupName, Annotation2 triggeringAnnotation, List<FormField> usedFields) {

		List<ItemGroup> allQuizGroups = lookupQuiz();
		ItemGroup instantGroup = new ItemGroup(groupName);
		if (CollectionUtil.isEmpty(allQuizGroups)) {
			return instantGroup;
		}

		List<ItemGroup> matchedGroups = new ArrayList<ItemGroup>();

		// do/while(false) lets the area-based match skip the used-field search with break when it
		// found any item.
		do { // try retrieve group from annotaion
			if (triggeringAnnotation instanceof FieldWidget) {
				FieldWidget w = (FieldWidget) triggeringAnnotation;
				FormField f = w.getField();
				String gname = getQuizGroupName(f);
				for (ItemGroup g : allQuizGroups) {
					FormField area = g.getGroupArea();
					// The tapped field's group name is compared with the group name parsed from
					// each area field's title. Every item of each matching group is copied in.
					if (CollectionUtil.isAssigned(area) && gname.equals(getQuizGroupName(area))) {
						for (int k = 0; k < g.getItemCount(); k++) {
							instantGroup.addItem(g.getItem(k));
						}
						matchedGroups.add(g);
					}
				}
			}

			if (instantGroup.getItemCount() != 0) {
				break;
			}

			// Retrieve group from used fields
			for (FormField f : usedFields) {
				for (ItemGroup g : allQuizGroups) {
					// Each used field's item name is tried first in the v1 form and then in the v2
					// form. contains keeps an item from being added twice when several of its
					// fields were used.
					QuestionItem item = g.find(getQuizItemName(f));
					if (item == null) {
						item = g.find(v2GetQuizItemName(f));
					}

					if (item != null && !instantGroup.contains(item)) {
						instantGroup.addItem(item);
						if (!matchedGroups.contains(g)) {
							matchedGroups.add(g);
						}
					}
				}
			}

		} while (false);

		if (matchedGroups.size() == 1) { // only certain
			// The score config is copied only when exactly one source group matched. For example,
			// fields from groups G1 and G2 give an instant group with no score, so buildGroupMarks
			// writes no score text.
			instantGroup.setGroupScore(matchedGroups.get(0).getGroupScore());
		}

		return instantGroup;
	}

	public void instantMarkGrade(String groupName, Annotation2 triggeringAnnotation, List<FormField> usedFields) {
		List<Annotation2> markedAnnotations = new ArrayList<Annotation2>();

		ItemGroup instantGroup = instantLookupQuizGroup(groupName, triggeringAnnotation, usedFields);
		// buildGroupMarks grades and marks the annotations. No appearance-change event is fired
		// here.
		markedAnnotations = buildGroupMarks(instantGroup);

		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		// Called for its animation requests; the collector is discarded.
		collectGroupItems(instantGroup, instantColloctor);
	}

	/**
	 * 取消標記
	 *
	 * @param triggeringAnnotation
	 * @param usedFields
	 */
	public List<Annotation2> instantUnmarkGrade(Annotation2 triggeringAnnotation, List<FormField> usedFields) {

		// The name is irrelevant here because the group is only used to clear marks. The returned
		// widgets let the caller clear their field values.
		ItemGroup instantGroup = instantLookupQuizGroup("", triggeringAnnotation, usedFields);

		List<Annotation2> markedAnnotations = clearGroupMarks(instantGroup);
		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		collectGroupItems(instantGroup, instantColloctor);

		return markedAnnotations;
	}

	/**
	 * Runs instantMarkGrade on a new thread padded to at least 100 ms, then dismisses the optional
	 * dialog and runs the callback on the UI thread.
	 */
	public void uiInstantMarkGrade(final Context ctx, final Annotation2 triggeringAnnotation, final String groupName,
			final List<FormField> usedFields, final Runnable callback) {
		final ProgressDialog progress = LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG
				? ProgressDialog.show(ctx, null, UiStrings.PROCESSING, true, false, null)
				: null;

		new Thread() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				instantMarkGrade(groupName, triggeringAnnotation, usedFields);
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}

				ThreadUtil.checkAndRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}

						if (callback != null)
							callback.run();
					}
				});
			}
		}.start();
	}

	public void uiInstantUnmarkGrade(final Context ctx, final Annotation2 triggeringAnnotation,
			final List<FormField> usedFields, final Runnable callback) {
		final ProgressDialog progress = LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG
				? ProgressDialog.show(ctx, null, UiStrings.PROCESSING, true, false, null)
				: null;

		new Thread() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				List<Annotation2> unmarkedAnnotations = instantUnmarkGrade(triggeringAnnotation, usedFields);
				// Each cleared widget's field value is set to null without further event handling,
				// through the static accessor.
				if (CollectionUtil.isAssigned(unmarkedAnnotations)) {
					for (Annotation2 annotationToBeUnmarked : unmarkedAnnotations) {
						if (annotationToBeUnmarked instanceof FieldWidget) {
							FormField field = ((FieldWidget) annotationToBeUnmarked).getField();
							if (field != null) {
								getFormService(QuizManager.this).setValue(field, null, false);
							}
						}

					}
				}
				long dt = System.currentTimeMillis() - current;
				if (dt < 100) {
					try {
						Thread.sleep(100 - dt);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}

				ThreadUtil.checkAndRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}

						if (callback != null)
							callback.run();
					}
				});
			}
		}.start();
	}

	/**
	 * Switches every matching layer on the page to on. The result lists only the annotations whose
	 * state actually changed.
	 */
	public List<Annotation2> openQuizToggleLayer(Context ctx, int pageIndex, boolean taped, boolean clicker) {
		return changeStateQuizToggleLayer(ctx, pageIndex, taped, clicker, false);
	}

	/**
	 * Returns matching layers to their starting state: a knowledge-tap layer to its initial-open
	 * setting, and a clicker-only layer to off.
	 */
	public List<Annotation2> resetQuizToggleLayer(Context ctx, int pageIndex, boolean taped, boolean clicker) {
		return changeStateQuizToggleLayer(ctx, pageIndex, taped, clicker, true);
	}

	public List<Annotation2> changeStateQuizToggleLayer(Context ctx, int pageIndex, boolean knowledgeTap, boolean clicker,
			boolean reset) {

		AnnotationManager annotationService = pdf.getAnnotationService();
		// Annotations for the page are loaded before the cache is read, so the cached list is
		// filled on the first call for a page.
		if (!annotationService.isAnnotationsLookupProcessed(pageIndex)) {
			annotationService.lookupAnnotations(pageIndex);
		}

		List<Annotation2> result = null;
		List<Annotation2> annots = annotationService.getAnnotationsFromCached(pageIndex);
		// A page without annotations returns null, while a page with annotations but no changes
		// returns an empty list.
		if (CollectionUtil.isEmpty(annots)) {
			return result;
		}

		result = new ArrayList<Annotation2>();
		for (Annotation2 a : annots) {

			boolean dirty = false;

			boolean doAction = false;
			boolean doOpen = false;
			if (clicker && a.isQuizToggleLayerClicker()) {
				doAction = true;
			}

			if (knowledgeTap && a.isQuizToggleLayerKnowledgeTap()) {
				doAction = true;
				// When an annotation is both a clicker and a knowledge tap and both flags are
				// passed, the knowledge-tap initial-open value decides the reset state.
				doOpen = a.isQuizToggleLayerInitialOpen();
			}

			if (!doAction) {
				continue;
			}

			if (reset) {
				dirty = setToggleLayerState(ctx, a, doOpen);
			} else {
				dirty = setToggleLayerState(ctx, a, true);
			}

			if (dirty) {
				result.add(a);
			}
		}

		return result;
	}

	/**
	 * Returns false and changes nothing when the layer is already in the requested state.
	 * Otherwise it sets alpha, may start speech, stores the new on-state and returns true.
	 */
	private boolean setToggleLayerState(Context ctx, Annotation2 a, boolean on) {
		if (a.isQuizToggleLayerOnState() == on) {
			return false;
		}

		boolean initialHidden = a.isQuizToggleLayerInitialHidden();
		int alpha = 0;

		// An initially hidden layer becomes opaque (255) when switched on. Any other layer becomes
		// transparent (0) when on, which uncovers what lies under it, and opaque again when off.
		if (initialHidden) {
			alpha = on ? 255 : 0;
		} else {
			alpha = on ? 0 : 255;
		}
		//openOrclose
		if (LibConfiguration.QUIZ_SAVE_TOGGLELAYER_STATE) {
			// With the save flag the transparency goes through the annotation service with the
			// context; otherwise only the in-memory alpha changes.
			pdf.getAnnotationService().updateAnnotationTransparency(ctx, a, alpha);
		} else {
			a.setAlpha(alpha);
		}
		// tts by itself
		if (!on && a.isQuizTTSTarget() && CollectionUtil.isAssigned(a.getContents())) {
			// Only switching a TTS layer off, and only when it has contents, creates a TtsManager
			// for the default locale with a PlayRunnable for this annotation.
			TtsManager ttsMgr = new TtsManager();
			ttsMgr.init(ctx, Locale.getDefault(), new PlayRunnable(this, ttsMgr, ctx, a));
		}

		a.setQuizToggleLayerOnState(on);
		return true;
	}

	/**
	 * For each question widget of the item, asks the viewer to run its linked correct-answer and
	 * wrong-answer animations. The item's answer widgets are not visited, and neither are later
	 * chain items.
	 */
	private void collectItemAnnotations(QuestionItem item, List<Annotation2> collector) {
		if (!CollectionUtil.isAssigned(item))
			return;

		List<Annotation2> annotations = collector;
		if (annotations == null) {
			annotations = new ArrayList<Annotation2>();
		}

		// The state passed is 2 for the animation matching the result and 1 otherwise. For
		// example, a WRONG item sends 1 to its correct-answer animation and 2 to its wrong-answer
		// animation, while NOT_READY sends 1 to both.
		boolean success = item.getResult() == Result.CORRECT;
		boolean fail = item.getResult() == Result.WRONG;

		// deal with question

		ButtonField question = item.getQuestion();
		if (CollectionUtil.isAssigned(question)) {
			List<Annotation2> aForQuestions = formService.getFieldAnnotations(question);

			// A question with no widgets ends the method; there is nothing to animate.
			if (!CollectionUtil.isAssigned(aForQuestions)) {
				return;
			}

			for (Annotation2 a : aForQuestions) {
				// The shared collector keeps a widget that is reached through several items from
				// requesting its animations twice in one pass.
				if (annotations.contains(a)) {
					continue;
				}

				if (a instanceof FieldWidget) {
					FieldWidget fieldWidget = (FieldWidget) a;
					if (fieldWidget.getCorrectAnswerAnimationRef() > 0) {
						PDF.PDFListener listener = pdf.getViewer();
						if (listener != null) {
							listener.requestInvokeLinkedAnimationObject(a.getPage(),
									(fieldWidget.getCorrectAnswerAnimationRef()), success ? 2 : 1);
						}

					}
					if (fieldWidget.getWrongAnswerAnimationRef() > 0) {
						PDF.PDFListener listener = pdf.getViewer();
						if (listener != null) {
							listener.requestInvokeLinkedAnimationObject(a.getPage(),
									(fieldWidget.getWrongAnswerAnimationRef()), fail ? 2 : 1);
						}
					}
					annotations.add(a);
				}
			}
		}

	}

	/**
	 * Runs collectGroupItems on each group with one shared list, so duplicate widgets across
	 * groups are handled once.
	 */
	private void collectGroupAnnotations(List<ItemGroup> groups, List<Annotation2> collector) {
		if (!CollectionUtil.isAssigned(groups)) {
			return;
		}
		List<Annotation2> annotations = collector;
		if (annotations == null) {
			annotations = new ArrayList<Annotation2>();
		}

		for (ItemGroup g : groups) {
			collectGroupItems(g, annotations);
		}
	}

	private void collectGroupItems(ItemGroup group, List<Annotation2> collector) {
		if (!CollectionUtil.isAssigned(group)) {
			return;
		}
		List<Annotation2> annotations = collector;
		if (annotations == null) {
			annotations = new ArrayList<Annotation2>();
		}

		for (int i = 0; i < group.getItemCount(); i++) {
			collectItemAnnotations(group.getItem(i), annotations);
		}
	}

	/**
	 * Clears the drawing info of every item and chain member in the group and blanks the score
	 * widgets' contents. It returns every touched annotation for the redraw.
	 */
	private List<Annotation2> clearGroupMarks(ItemGroup g) {
		List<Annotation2> masks = new ArrayList<Annotation2>();
		List<Annotation2> subMasks;
		for (int i = 0; i < g.getItemCount(); i++) {
			subMasks = resetItemAnnotations(g.getItem(i));
			if (CollectionUtil.isAssigned(subMasks)) {
				masks.addAll(subMasks);
			}
		}

		ScoreConfig config = g.getGroupScore();
		if (config != null) {
			FormField score = config.getScore();
			if (score != null) {
				List<Annotation2> scoreAnnotations = formService.getFieldAnnotations(score);
				if (CollectionUtil.isAssigned(scoreAnnotations)) {
					for (Annotation2 scoreAnnot : scoreAnnotations) {
						scoreAnnot.setContents("");
					}
					masks.addAll(scoreAnnotations);
				}
			}
		}
		return masks;
	}

	private List<Annotation2> resetItemAnnotations(QuestionItem item) {
		// Results go back to NOT_READY before the marks are cleared, so later scoring or animation
		// requests do not see a stale result.
		item.setResult(Result.NOT_READY);
		List<Annotation2> masks = new ArrayList<Annotation2>();
		if (CollectionUtil.isAssigned(item.getQuestion())) {
			List<Annotation2> annos = formService.getFieldAnnotations(item.getQuestion());
			if (CollectionUtil.isAssigned(annos)) {
				masks.addAll(annos);
			}
		}

		List<FormField> anwsers = item.getAnswers();
		for (FormField field : anwsers) {
			List<Annotation2> annos = formService.getFieldAnnotations(field);
			if (CollectionUtil.isAssigned(annos)) {
				masks.addAll(annos);
			}
		}

		for (Annotation2 a : masks) {
			a.setQuizDrawingInfo(null);
		}

		// The reset follows the chain, so clearing a head also clears the items linked after it,
		// even when they are in other groups.
		if (item.hasNextQuestionGroupItem()) {
			List<Annotation2> subMasks = resetItemAnnotations(item.getNextQuestionGroup());
			if (!subMasks.isEmpty()) {
				masks.addAll(subMasks);
			}
		}

		return masks;
	}

	/**
	 * 評分並建立題目及正解的標記
	 *
	 * @param item    題目
	 * @param drawing 是否標記題目的對錯
	 * @return 需要更新的註記
	 */
	private List<Annotation2> markItem(QuestionItem item, boolean drawing) {
		// Clearing first keeps the marks from an earlier grading from remaining on the widgets of
		// this item.
		resetItemAnnotations(item);
		List<Annotation2> annotations = new ArrayList<Annotation2>();
		ButtonField question = item.getQuestion();
		if (CollectionUtil.isEmpty(question)) {
			return annotations;
		}

		// With the chain included, the item counts as correct only when it and every later chain
		// item are correct. Example: head right, second item wrong gives WRONG for the head.
		boolean correct = isCorrect(item, true);
		item.setResult(correct ? Result.CORRECT : Result.WRONG);
		// Only the chain head's question gets a right or wrong mark, so a chain shows a single
		// mark.
		if (drawing && item.isFirstItemQuestionGroup()) {
			List<Annotation2> questionAnnotations = formService.getFieldAnnotations(question);
			if (CollectionUtil.isAssigned(questionAnnotations)) {
				QuizDrawingInfo info = new QuizDrawingInfo();
				if (correct) {
					info.setCorrect(true);
				} else {
					info.setIncorrct(true);
				}
				for (Annotation2 a : questionAnnotations) {
					a.setQuizDrawingInfo(info);
				}
				annotations.addAll(questionAnnotations);
			}
		}

		// When the configuration limits answers to incorrect items, the item's own answer is
		// checked without the chain. This decides per item whether its correct answer is drawn.
		if (item.isGradetimeShowCorrect()
				&& (!LibConfiguration.QUIZ_SHOW_ANSWER_FOR_ONLY_INCORRECT || !isCorrect(item, false))) {
			ItemType type = item.getItemType();
			if (type == ItemType.MULTI_CHECK || type == ItemType.SINGLE_RADIO) {
				List<ButtonAnnotation> correctOptions = null;
				if (type == ItemType.MULTI_CHECK) {
					correctOptions = getCorrectForMultiCheckQuiz(item);
				} else if (type == ItemType.SINGLE_RADIO) {
					correctOptions = getCorrectForSingleRadioQuiz(item);
				}
				if (CollectionUtil.isAssigned(correctOptions)) {
					for (ButtonAnnotation option : correctOptions) {
						QuizDrawingInfo info = new QuizDrawingInfo();
						info.setCorrectOption(true);
						option.setQuizDrawingInfo(info);
						annotations.add(option);
					}
				}
			} else if (type == ItemType.LINE) {
				// The answer field is cast to ComboField, and the correct export value is matched
				// against its options. The position of the match is stored so the widgets can show
				// the correct line; a value that matches no option draws nothing.
				ChoiceField answer = (ComboField) item.getSingleAnswer();
				String correctAnswer = getQuizCorrectAnswerInfo(item);
				List<ChoiceOption> options = answer.getOptions();
				int index = -1;
				for (int i = 0; i < options.size(); i++) {
					if (options.get(i).getValue().equals(correctAnswer)) {
						index = i;
						break;
					}
				}
				if (index > -1) {
					List<Annotation2> answerAnnotations = formService.getFieldAnnotations(answer);
					if (CollectionUtil.isAssigned(answerAnnotations)) {
						for (Annotation2 a : answerAnnotations) {
							QuizDrawingInfo info = new QuizDrawingInfo();
							info.setIndex(index);
							a.setQuizDrawingInfo(info);
							annotations.add(a);
						}
					}
				}
			} else {
				// The correct string must have at least as many '^' parts as the item has answer
				// fields, for example "cat^dog" for two fields. split drops trailing empty parts
				// ("a^" has one part), and too few parts throw ArrayIndexOutOfBoundsException.
				String[] correctAnswers = getQuizCorrectAnswerInfo(item).split("\\" + QUIZ_MULTIANSWER_DELIMITER);
				List<FormField> fields = item.getAnswers();
				for (int i = 0; i < fields.size(); i++) {
					List<Annotation2> answerAnnotations = formService.getFieldAnnotations(fields.get(i));
					if (CollectionUtil.isAssigned(answerAnnotations)) {
						for (Annotation2 a : answerAnnotations) {
							QuizDrawingInfo info = new QuizDrawingInfo();
							info.setText(correctAnswers[i]);
							a.setQuizDrawingInfo(info);
							annotations.add(a);
						}
					}
				}
			}
		}

		// Chain members are graded and marked recursively, with the same drawing flag, after their
		// head.
		if (item.hasNextQuestionGroupItem()) {
			List<Annotation2> nextAnnotations = markItem(item.getNextQuestionGroup(), drawing);
			if (!CollectionUtil.isEmpty(nextAnnotations)) {
				annotations.addAll(nextAnnotations);
			}
		}
		return annotations;
	}

	private List<Annotation2> buildGroupMarks(ItemGroup g) {
		List<Annotation2> annotations = new ArrayList<Annotation2>();
		for (int i = 0; i < g.getItemCount(); i++) {
			List<Annotation2> annos = markItem(g.getItem(i),
					true);
			if (CollectionUtil.isAssigned(annos)) {
				annotations.addAll(annos);
			}
		}

		ScoreConfig config = g.getGroupScore();
		if (config != null) {
			double perfectScore = config.getPerfectScore();
			int itemCount = g.getItemCount();
			double itemScore = 1d;
			// True when no perfect score is configured. The total is then built up from the item
			// scores instead of being split evenly.
			boolean hasPerfectScore = perfectScore == 0d;
			if (!hasPerfectScore) {
				itemScore = perfectScore / itemCount;
			}

			double currentScore = 0;
			int correctCount = 0;
			int wrongCount = 0;
			double deductionTotal = 0;
			for (int i = 0; i < itemCount; i++) {

				QuestionItem item = g.getItem(i);
				// Only chain heads are scored, and the head's result already covers its whole
				// chain. itemCount, and so the even split and <T>, still include every item.
				if (!item.isFirstItemQuestionGroup()) {
					continue;
				}

				double thisItemScore = item.getItemScore();
				// An item score of 0 means "use the even share". Example: perfect score 100 over 4
				// items gives 25 per item, unless an item sets its own score.
				if (thisItemScore == 0) {
					thisItemScore = itemScore;
				}

				if (item.getResult() == Result.CORRECT) {
					currentScore += thisItemScore;
					correctCount++;
				} else {
					// A wrong head adds its deduction, which only the <S> and <SW> placeholders
					// use. currentScore itself is not reduced.
					deductionTotal += item.getItemDeduction();
					wrongCount++;
				}

				if (hasPerfectScore) {
					perfectScore += thisItemScore;
				}
			}

			// With no perfect score and no heads, this is 0/0, which is NaN, and the cast used for
			// <R> turns it into 0.
			double scoreRate = (currentScore / perfectScore) * 100d;

			String form = config.getFormat();
			String scoreFormat;
			if (CollectionUtil.isAssigned(form)) {

				// Placeholders are truncated to int. Example: perfect 100, 4 heads, 3 correct, the
				// wrong one deducting 5: <P>=100, <SC>=75, <SW>=5, <S>=70, <C>=3, <W>=1, <R>=75.
				scoreFormat = form.replace("<P>", "" + (int) perfectScore)
						.replace("<S>", "" + (int) (currentScore - deductionTotal))
						.replace("<SC>", "" + (int) currentScore)
						.replace("<SW>", "" + (int) deductionTotal)
						.replace("<C>", correctCount + "").replace("<W>", wrongCount + "").replace("<T>", itemCount + "")
						.replace("<R>", "" + (int) scoreRate);
			} else {
				// Without a format the doubles are printed as they are. The example above gives
				// "75.0/100.0(75.0%)".
				scoreFormat = currentScore + "/" + perfectScore + "(" + scoreRate + "%)";
			}

			FormField score = config.getScore();
			if (score != null) {
				List<Annotation2> scoreAnnotations = formService.getFieldAnnotations(score);
				if (CollectionUtil.isAssigned(scoreAnnotations)) {
					for (Annotation2 scoreAnnot : scoreAnnotations) {
						scoreAnnot.setContents(scoreFormat);
					}
					annotations.addAll(scoreAnnotations);
				}
			}
		}

		return annotations;
	}

	/**
	 * Applies a tap on a toggle layer to it and its same-page group members, following the group
	 * type and reset-group rules. It returns only the annotations whose state changed.
	 */
	public List<Annotation2> onQuizToggleLayerTapped(Context ctx, Annotation2 a) {
		List<Annotation2> updatedAnnotations = new ArrayList<Annotation2>();
		List<Annotation2> siblings = getToggleLayerGroupOtherMembers(a);
		boolean hasSibling = CollectionUtil.isAssigned(siblings);

		boolean independent = a.isQuizToggleLayerGroupIndependent();
		boolean unison = QUIZ_TOGGLELAYER_GROUPTYPE_INUNISON_CHECK_VALUE.equals(a.getQuizToggleLayerGroupType());
		boolean mutuallyExclusive = QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE
				.equals(a.getQuizToggleLayerGroupType());
		int resetGroup = a.getQuizToggleLayerResetGroup();

		// A word-block layer changes nothing on tap, so an empty list is returned.
		if (a.isQuizToggleLayerWordBlock()) {

		} else {
			if (hasSibling && unison) {// unison
				if (independent) { // Has siblings, group setting in unison but selected to be independent
					// The tapped layer is toggled. Dependent members then follow it only when no
					// independent member can still be opened. For example, with three independent
					// layers and one dependent layer, the dependent layer opens after the third
					// independent layer is opened.
					boolean finalState = true;
					if (setToggleLayerState(ctx, a, !a.isQuizToggleLayerOnState())) {
						updatedAnnotations.add(a);
						finalState = !canAutoToggle(a);
					}

					for (Annotation2 p : siblings) {
						if (canAutoToggle(p)) {
							finalState = false;
							break;
						}
					}

					// Members that have a reset group, are invisible or are independent are left
					// as they are; only the others take finalState.
					for (Annotation2 p : siblings) {
						if (p.getQuizToggleLayerResetGroup() > 0 || !p.isVisible() || p.isQuizToggleLayerGroupIndependent()) {
							continue;
						}
						if (setToggleLayerState(ctx, p, finalState)) {
							updatedAnnotations.add(p);
						}
					}
					return updatedAnnotations;// 後面沒有再需要處理了
				} else if (resetGroup == 1) {
					for (Annotation2 p : siblings) {
						if (p.getQuizToggleLayerResetGroup() == 2) {
							continue;
						}
						if (setToggleLayerState(ctx, p, true)) {
							updatedAnnotations.add(p);
						}
					}
				} else if (resetGroup == 2) {
					// A tap on a reset-group-2 layer switches every member off except those with
					// reset group 1.
					for (Annotation2 p : siblings) {
						if (p.getQuizToggleLayerResetGroup() == 1) {
							continue;
						}
						if (setToggleLayerState(ctx, p, false)) {
							updatedAnnotations.add(p);
						}
					}
				} else { // Default toggle
					// Plain unison: the tapped layer always flips, and each member is set to its
					// new state.
					if (setToggleLayerState(ctx, a, !a.isQuizToggleLayerOnState())) {
						updatedAnnotations.add(a);
					}

					for (Annotation2 p : siblings) {
						if (setToggleLayerState(ctx, p, a.isQuizToggleLayerOnState())) {
							updatedAnnotations.add(p);
						}
					}
				}
			} else if (hasSibling && !independent && mutuallyExclusive) {// mutual
				// Mutually exclusive: opening a closed layer closes all other members, while
				// closing an open layer leaves the other members alone.
				if (!a.isQuizToggleLayerOnState()) {
					if (setToggleLayerState(ctx, a, true)) {
						updatedAnnotations.add(a);
					}
					for (Annotation2 p : siblings) {
						if (setToggleLayerState(ctx, p, false)) {
							updatedAnnotations.add(p);
						}
					}
				} else {
					if (!setToggleLayerState(ctx, a, false)) {
						return updatedAnnotations;
					}
					updatedAnnotations.add(a);
				}
			} else {
				// With no group, an independent layer or another group type, only the tapped layer
				// flips.
				if (!setToggleLayerState(ctx, a, !a.isQuizToggleLayerOnState())) {
					return updatedAnnotations;
				}
				updatedAnnotations.add(a);
			}

		}
		return updatedAnnotations;
	}

	/**
	 * Returns the distinct group names of clicker layers on the page, in annotation order.
	 */
	public List<String> getQuizClickerGroups(int pageIndex) {
		List<String> result = new ArrayList<String>();

		AnnotationManager annotationService = pdf.getAnnotationService();

		if (!annotationService.isAnnotationsLookupProcessed(pageIndex)) {
			annotationService.lookupAnnotations(pageIndex);
		}

		List<Annotation2> allAnnots = annotationService.getAnnotationsFromCached(pageIndex);
		if (CollectionUtil.isAssigned(allAnnots)) {
			for (Annotation2 a : allAnnots) {
				if (a.isQuizToggleLayerClicker()) {
					String groupName = a.getQuizToggleLayerGroupName();
					if (!result.contains(groupName)) {
						result.add(groupName);
					}
				}
			}
		}

		return result;
	}

	public List<String> getQuizClickerGroupContents(int pageIndex, String groupName) {
		List<String> result = new ArrayList<String>();

		AnnotationManager annotationService = pdf.getAnnotationService();

		if (!annotationService.isAnnotationsLookupProcessed(pageIndex)) {
			annotationService.lookupAnnotations(pageIndex);
		}

		List<Annotation2> allAnnots = annotationService.getAnnotationsFromCached(pageIndex);
		if (CollectionUtil.isAssigned(allAnnots)) {
			for (Annotation2 a : allAnnots) {
				if (a.isQuizToggleLayerClicker() && a.getQuizToggleLayerGroupName().equals(groupName)) {
					// Contents are read only after the annotation's details are loaded. Duplicate
					// texts are listed once.
					annotationService.lookupAnnotationDetail(a);
					String contents = a.getContents();
					if (!result.contains(contents)) {
						result.add(contents);
					}
				}
			}
		}

		return result;
	}

	public boolean hasQuizClicker(int pageIndex) {
		AnnotationManager annotationService = pdf.getAnnotationService();

		if (!annotationService.isAnnotationsLookupProcessed(pageIndex)) {
			annotationService.lookupAnnotations(pageIndex);
		}

		List<Annotation2> allAnnots = annotationService.getAnnotationsFromCached(pageIndex);
		if (CollectionUtil.isAssigned(allAnnots)) {
			for (Annotation2 a : allAnnots) {
				if (a.isQuizToggleLayerClicker()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 是否為未設定重置群組、可見、群組獨立且尚未開啟的圖層
	 *
	 * @param a
	 * @return
	 */
	private boolean canAutoToggle(Annotation2 a) {

		if (a.getQuizToggleLayerResetGroup() > 0) {
			return false;
		}
		if (!a.isVisible()) {
			return false;
		}
		if (!a.isQuizToggleLayerGroupIndependent()) {
			return false;
		}
		return !a.isQuizToggleLayerOnState();
	}

	/**
	 * 收集葉片成員
	 *
	 * @param a
	 * @return
	 */
	public List<Annotation2> getToggleLayerGroupOtherMembers(Annotation2 a) {
		// Members are searched only on the annotation's own page. A layer without a group name
		// returns null rather than an empty list.
		int index = a.getPage();
		String groupName = a.getQuizToggleLayerGroupName();
		List<Annotation2> members = null;

		if (CollectionUtil.isEmpty(groupName)) {
			return members;
		}

		members = new ArrayList<Annotation2>();
		AnnotationManager annotationMgr = pdf.getAnnotationService();
		if (!annotationMgr.isAnnotationsLookupProcessed(index)) {
			annotationMgr.lookupAnnotations(index);
		}

		List<Annotation2> pageAnnots = annotationMgr.getAnnotationsFromCached(index);// current page
		for (Annotation2 pageAnnot : pageAnnots) {
			// The tapped annotation is left out by comparing reference numbers, not by identity.
			if (pageAnnot.getRefNo() == a.getRefNo()) {
				continue;
			}
			// 葉片和互動測驗同組的成員

			if (pageAnnot.isQuizToggleLayer() && groupName.equals(pageAnnot.getQuizToggleLayerGroupName())) {
				members.add(pageAnnot);
			}
		}

		return members;
	}

	/**
	 * 供內部類別取得 FormService
	 */
	public static FormService getFormService(QuizManager quizMgr) {
		return quizMgr.formService;
	}

	/**
	 * Writes the correct answers into the item's fields, redraws the widgets that changed, and
	 * then solves the rest of the chain.
	 */
	public void solve(QuestionItem item) {

		String correctAnswer = getQuizCorrectAnswerInfo(item);
		ItemType type = item.getItemType();
		List<Annotation2> instantColloctor = new ArrayList<Annotation2>();
		if (type == ItemType.MULTI_TEXT) {
			List<FormField> fields = item.getAnswers();
			// Field i receives part i of the '^'-split correct answer, so the same part-count rule
			// as in markItem applies.
			String[] answers = correctAnswer.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
			for (int i = 0; i < fields.size(); i++) {

				FormField field = fields.get(i);
				String text = answers[i];
				List<Annotation2> annotationFromField = formService.setValue(field, text, false);
				if (CollectionUtil.isAssigned(annotationFromField)) {
					instantColloctor.addAll(annotationFromField);
				}
			}
		} else if (type == ItemType.MULTI_CHECK) {
			List<FormField> fields = item.getAnswers();
			String[] answers = correctAnswer.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
			for (int i = 0; i < fields.size(); i++) {
				FormField field = fields.get(i);
				String title = field.getTitle();
				// Each box is checked through the export value of widget 0 for its title. Boxes
				// whose value is not among the answers are left as they are.
				String exportValue = formService.getExportValue(title, 0);

				if (CollectionUtil.inSilently(exportValue, answers)) {
					List<Annotation2> annotationFromField = formService.setValue(field, exportValue, false);
					if (CollectionUtil.isAssigned(annotationFromField)) {
						instantColloctor.addAll(annotationFromField);
					}
				}

			}

		} else {
			{
				// Single-field types store the whole correct string, which for a LINE item is the
				// export value of the option.
				List<Annotation2> annotationFromField = formService.setValue(item.getSingleAnswer(), correctAnswer, false);
				if (CollectionUtil.isAssigned(annotationFromField)) {
					instantColloctor.addAll(annotationFromField);
				}
			}
		}

		if (CollectionUtil.isAssigned(instantColloctor)) {

			AnnotationSelection s = new AnnotationSelection();
			s.currents = instantColloctor;
			pdf.getAnnotationService().fireAnnotationAppearenceChanged(s);
		}

		if (item.hasNextQuestionGroupItem()) {
			solve(item.getNextQuestionGroup());
		}
	}

	/**
	 * True when this item or any later chain item has a value. For multi types any non-empty
	 * answer field counts, and for single types the first answer field is checked.
	 */
	public boolean isTryed(QuestionItem item) {
		ItemType type = item.getItemType();
		boolean pass = item.hasNextQuestionGroupItem();
		if (pass) {
			pass = isTryed(item.getNextQuestionGroup());
		}
		if (type == ItemType.MULTI_TEXT || type == ItemType.MULTI_CHECK) {
			List<FormField> fields = item.getAnswers();
			for (FormField f : fields) {
				String value = f.getValue();
				if (CollectionUtil.isAssigned(value)) {
					pass = true;
					break;
				}
			}
		} else {
			if (!pass) {
				String value = item.getSingleAnswer().getValue();
				if (CollectionUtil.isAssigned(value)) {
					pass = true;
				}
			}
		}

		return pass;

	}

	public boolean isCorrect(QuestionItem item) {
		return isCorrect(item, true);
	}

	/**
	 * withMiddleware adds the rest of the chain: the recursive call always includes the chain, so
	 * the result is true only if every later item is correct too.
	 */
	public boolean isCorrect(QuestionItem q, boolean withMiddleware) {
		boolean correct = true;

		String correctAnswer = getQuizCorrectAnswerInfo(q);
		if (withMiddleware && q.hasNextQuestionGroupItem()) {
			correct = isCorrect(q.getNextQuestionGroup());
		}

		ItemType type = q.getItemType();
		if (type == ItemType.MULTI_TEXT) {
			List<FormField> fields = q.getAnswers();
			// Without order, each entered text is removed from the correct string as a substring,
			// then the delimiters are removed, and the remainder must be blank. Example:
			// "red^blue" with entries "blue" and "red" leaves "^", then "", so the answer is
			// correct.
			if (q.isOptionAnswerIgnoreOrder()) {

				if (q.isOptionAnswerIgnoreCase()) {
					correctAnswer = correctAnswer.toLowerCase();
				}

				for (FormField field : fields) {

					String text = field.getValue();
					if (CollectionUtil.isEmpty(text)) {
						continue;
					}

					if (q.isOptionAnswerIgnoreCase()) {
						text = text.toLowerCase();
					}

					correctAnswer = correctAnswer.replace(text, "");
				}

				String delimiter = QUIZ_MULTIANSWER_DELIMITER;
				if (q.isOptionAnswerIgnoreCase()) {
					delimiter = delimiter.toLowerCase();
				}

				correctAnswer = correctAnswer.replace(delimiter, "");

				correct = correct && CollectionUtil.isEmpty(correctAnswer.trim());
				return correct;
			} else {
				// With order, field i must equal part i of the correct answer. A null field value
				// never equals a part, so an empty field is wrong.
				String[] answers = correctAnswer.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
				for (int i = 0; i < fields.size(); i++) {
					FormField field = fields.get(i);

					String text = field.getValue();
					String a = answers[i];

					if (q.isOptionAnswerIgnoreCase()) {

						if (text != null)
							text = text.toLowerCase();
						if (a != null)
							a = a.toLowerCase();
					}

					if (!a.equals(text)) {
						correct = false;
						break;
					}
				}
			}
		} else if (type == ItemType.MULTI_CHECK) {
			// Non-empty box values must match the answer parts one to one, with no case folding.
			// Example: "A^C" with values A, empty, C gives [A, C]; both removals succeed, so the
			// answer is correct.
			String[] answers = correctAnswer.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
			List<FormField> fields = q.getAnswers();
			ArrayList<String> answerList = new ArrayList<String>();
			for (FormField f : fields) {
				String text = f.getValue();
				if (CollectionUtil.isAssigned(text)) {
					answerList.add(text);
				}
			}
			// Checking the count first rejects extra or missing ticks before the parts are
			// matched.
			if (answers.length != answerList.size()) {
				return false;
			}

			for (String a : answers) {
				if (!answerList.remove(a)) {
					correct = false;
					break;
				}
			}

			correct = correct && CollectionUtil.isEmpty(answerList);

		} else {

			FormField answer = q.getSingleAnswer();
			String text = answer.getValue();

			// lowercase answer ?
			if (correct && text != null) {
				if (q.isOptionAnswerIgnoreCase()) {
					correct = text.equalsIgnoreCase(correctAnswer);
				} else {
					correct = text.equals(correctAnswer);
				}
			} else {
				correct = false;
			}
		}

		return correct;
	}

	public String getQuizCorrectAnswerInfo(QuestionItem item) {// question's info
		if (CollectionUtil.isEmpty(item.getQuestion())) {// 題目還沒設定時回傳值為null
			return null;
		}
		// The correct answer is stored as the export value of the question's single-widget button
		// field.
		return pdf.getSingleAnnotButtonFieldExportValue(item.getQuestion());
	}

	public boolean hasQuiz() {
		return CollectionUtil.isAssigned(lookupQuiz());
	}

	/**
	 * Builds a plain-text tally per group. Every item, including chain members, is judged on its
	 * own answer. Example: "Group G1\n\n3 / 4\n\nTotal 3 / 4".
	 */
	public String grade() {
		StringBuffer info = new StringBuffer();

		List<ItemGroup> groups = lookupQuiz();

		int total = 0;
		int score = 0;

		for (ItemGroup g : groups) {
			int itemCount = g.getItemCount();
			int correctCount = 0;
			for (int j = 0; j < itemCount; j++) {
				QuestionItem q = g.getItem(j);
				if (isCorrect(q, false)) {
					correctCount++;
				}
			}

			info.append("Group " + g.getGroupName() + "\n\n");
			info.append(correctCount + " / " + itemCount + "\n\n");

			total += itemCount;
			score += correctCount;
		}

		info.append("Total " + score + " / " + total);

		return info.toString();
	}

	/**
	 * 頁範圍中是否有互動測驗
	 *
	 * @param pageIndex 頁碼
	 * @return
	 */
	public boolean hasQuiz(int pageIndex) {
		// Stops at the first question or answer widget found on the page, without building the
		// list that lookupQuiz(int) builds.
		List<ItemGroup> groups = lookupQuiz();
		if (CollectionUtil.isEmpty(groups)) {
			return false;
		}

		for (ItemGroup group : groups) {
			int count = group.getItemCount();
			for (int i = 0; i < count; i++) {
				QuestionItem item = group.getItem(i);
				ButtonField question = item.getQuestion();
				if (CollectionUtil.isAssigned(question)) {
					List<Annotation2> a = formService.getFieldAnnotationsInPage(question, pageIndex);
					if (CollectionUtil.isAssigned(a)) {
						return true;
					}
				}

				List<FormField> fields = item.getAnswers();
				for (FormField option : fields) {
					List<Annotation2> a = formService.getFieldAnnotationsInPage(option, pageIndex);
					if (CollectionUtil.isAssigned(a)) {
						return true;
					}
				}

			}
		}

		return false;
	}

	/**
	 * True when the layer itself was invoked. A dependent layer is also true when any dependent
	 * member of its group was invoked.
	 */
	public boolean isQuizToggleLayerGorupInvoked(Annotation2 a) {
		if (a.isQuizToggleLayerInvoked()) {
			return true;
		}

		if (a.isQuizToggleLayerGroupIndependent()) {
			return false;
		}

		List<Annotation2> slibings = getToggleLayerGroupOtherMembers(a);
		if (CollectionUtil.isAssigned(slibings)) {
			for (Annotation2 sibling : slibings) {
				if (sibling.isQuizToggleLayerInvoked() && !sibling.isQuizToggleLayerGroupIndependent()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Handed to TtsManager.init by setToggleLayerState. It keeps the manager, context and
	 * annotation it was created for.
	 */
	public static class PlayRunnable implements Runnable {

		private TtsManager ttsMgr;
		private Context ctx;
		private Annotation2 annotationData;
		private QuizManager manager;

		PlayRunnable(QuizManager manager, TtsManager ttsMgr, Context ctx, Annotation2 annotationData) {
			this.manager = manager;
			this.ttsMgr = ttsMgr;
			this.ctx = ctx;
			this.annotationData = annotationData;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * 執行工作後在 UI 執行緒執行 callback
	 */
	public static class RunAndPost extends Thread {

		private Runnable callback;
		private Runnable task;

		RunAndPost(QuizManager manager, Runnable task, Runnable callback) {
			super();
			this.callback = callback;
			this.task = task;
		}

		@Override
		public void run() {
			// The task runs on this thread. If it throws, the thread ends before the callback is
			// posted.
			task.run();

			ThreadUtil.checkAndRunOnUiThread(callback);
		}
	}

	/**
	 * 執行工作後在 UI 執行緒執行 callback
	 */
	public static class RunThenPost extends Thread {

		private Runnable callback;
		private Runnable task;

		RunThenPost(QuizManager manager, Runnable task, Runnable callback) {
			super();
			this.callback = callback;
			this.task = task;
		}

		@Override
		public void run() {
			task.run();

			ThreadUtil.checkAndRunOnUiThread(callback);
		}
	}

	public boolean isViewerOptionCheckOnClick() {
		// Reads the check-on-click option from page 0's piece info for the player name. A missing
		// value counts as true.
		return pdf.pagePieceInfoGetBooleanValue(0, QUIZ_VIEWEROPTION_INFONAME,
				QUIZ_VIEWEROPTION_CHECKONCLICK_CHECK_KEY, true);
	}

	/**
	 * 根據遮色片註記狀態檢查是否忽略
	 *
	 * @param a     主要是mask
	 * @param state 狀態 OR 開關
	 */
	public boolean isIgnoreQuizToggleLayerState(Annotation2 a, int state) {

		// STOP and PLAY are ignored when the layer is already in the target state. NONE is ignored
		// only for an open mutually exclusive layer.
		switch (state) {
		case QUIZ_TOGGLELAYER_STATE_NONE:
			if (QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE.equals(a.getQuizToggleLayerGroupType())
					&& a.isQuizToggleLayerOnState()) {
				return true;
			}
			break;
		case QUIZ_TOGGLELAYER_STATE_STOP:
			if (!a.isQuizToggleLayerOnState()) {
				return true;
			}
			break;
		case QUIZ_TOGGLELAYER_STATE_PLAY:
			if (a.isQuizToggleLayerOnState()) {
				return true;
			}
			break;
		default:
		}
		return false;
	}
}
