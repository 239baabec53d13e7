package udk.android.reader.pdf.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.config.InfoLog;
import animation.DocumentErrors;
import animation.DocumentListener;
import animation.PageState;
import animation.PdfException;
import annotation.Annotation2;
import annotation.AnnotationSelection;
import annotation.ComboBoxAnnotation;
import annotation.ImageAnnotation;
import annotation.QuizMarkAnnotation;
import annotation.QuizMarkCustom;
import annotation.QuizMarkPlain;
import annotation.TextFieldWidgetAnnotation;
import form.field.AcroForm;
import form.field.ButtonField;
import form.field.ChoiceField;
import form.field.ChoiceOption;
import form.field.ComboField;
import form.field.FieldFilter;
import form.field.FieldWidget;
import form.field.FormActionInfo;
import form.field.FormActionListener;
import form.field.FormField;
import form.field.OverlayProvider;
import form.field.PenField;
import form.field.PushButtonField;
import form.field.RadioField;
import form.field.SignField;
import form.field.SignatureInfo;
import form.field.TextField;
import form.field.VirtualField;
import app.collaboration.api.RectSelection;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.GraphicsUtil;
import app.util3.KeyValuePair;
import xml.dom.XmlUtil;

import udk.android.reader.JavaScriptService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.RegexUtil;

/**
 * PDF Form 컨트롤.
 * 폼 파싱 및 데이터 핸들링 서비스
 */
public class FormService implements DocumentListener
{
	public PDF pdf;
	public AcroForm acroForm;
	public FieldFilter formLookupFilter;
	public XmlUtil xmlData;
	public List<FormActionListener> listeners;
	public List<KeyValuePair<String, String>> calcurationOrder;
	public String nowWorkingImageFieldTag;
	
	/**
	 * 생성자.
	 * @param pdf	PDF 문서
	 */
	public FormService(PDF pdf)
	{
		this.pdf = pdf;
		// Registered as a document listener so that opening and closing reset the form state.
		this.pdf.addListener(this);
	}
	
	public void addChoiceFieldItem(String fieldName, String option, String optionString, final int index)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			this.addItem((ChoiceField)field, option, optionString, index);
	}
	
	public void addListener(FormActionListener listener)
	{
		if(this.listeners == null)
			this.listeners = new ArrayList<FormActionListener>();
		// A listener is registered at most once.
		if(this.listeners.contains(listener) == false)
			this.listeners.add(listener);
	}
	
	public void choice(ComboBoxAnnotation comboAnnotation, Context context)
	{
		final ComboField comboField = (ComboField)comboAnnotation.getField();
		final List<ChoiceOption> options = comboField.getOptions();
		// A combo without options shows no dialog.
		if(CollectionUtil.isEmpty(options) == true)
			return;

		final int optCount = options.size();
		final String[] optStrs = new String[optCount];
		for(int i=0; i<optCount; i++)
			optStrs[i] = options.get(i).getString();

		// The dialog lists display strings, and the chosen position maps back to the option's
		// export value. update runs only when that value differs from the current one.
		new AlertDialog.Builder(context).setItems(optStrs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int status)
			{
				String newValue = options.get(status).getValue();
				if(newValue.equals(comboField.getValue()) == false)
					update(comboField, status, newValue);
			}
		}).show();
	}
	
	/**
	 * PDF Document Close 작업. 각종 객체를 해제한다.
	 */
	private void clearAll()
	{
		// Dropping xmlData makes the next export start a fresh document. The calculation order is
		// reloaded on next use.
		this.acroForm = null;
		this.calcurationOrder = null;
		this.xmlData = null;
	}
	
	public void clearAcroForm()
	{
		// Replaces the field tree with a new AcroForm for the same PDF and drops cached widgets so
		// they are rebuilt.
		this.acroForm = new AcroForm(this.pdf);
		this.pdf.getAnnotationService().clearCachedAnnotations(true);
	}
	
	public void clearChoiceFieldItems(String fieldName)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			this.clearItems((ChoiceField)field);
	}
	
	/**
	 * PDF의 각종 Form field들을 초기화 (처음 가중치 / 선택 등으로) 한다.
	 * @return	초기화 된 FormField들.
	 */
	public List<FormField> clearFormFieldValues()
	{
		if(this.acroForm == null)
			return null;

		List<String>	fieldTitles = new ArrayList<String>();
		List<FormField>	formFields = this.acroForm.getList(true);
		
		for(FormField currField : formFields)
			fieldTitles.add(currField.getTitle());
		
		// Resets every field from getList(true) and notifies listeners for each value that
		// changed.
		List<FormField> changes = this.clearFormFieldValues(fieldTitles.toArray(new String[0]), true);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();

		return changes;
	}
	
	/**
	 * PDF의 특정 페이지 범위의 각종 Form field들을 초기화 (처음 가중치 / 선택 등으로) 한다.
	 * @param fromPage	초기화 시작할 페이지
	 * @param toPage	초기화 끝낼 페이지
	 * @return			초기화 된 FormField들.
	 */
	public List<FormField> clearFormFieldValues(int fromPage, int toPage)
	{
		if(this.acroForm == null)
			return null;

		List<String>	fieldTitles = new ArrayList<String>();
		List<FormField>	formFields = this.acroForm.getList(true);
		
		for(FormField currField : formFields)
		{
			List<Annotation2> annotations  =this.getFieldAnnotations(currField);
			// A field is in range if any of its widgets lies on a page from fromPage to toPage
			// inclusive.
			boolean inRange = false;
			for(Annotation2 currAnnotation : annotations)
			{
				if(currAnnotation.getPage() >= fromPage && currAnnotation.getPage() <= toPage)
				{
					inRange = true;
					break;
				}
			}
			if(inRange)
				fieldTitles.add(currField.getTitle());
		}
		
		List<FormField> changes = this.clearFormFieldValues(fieldTitles.toArray(new String[0]), true);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();

		return changes;
	}

	/**
	 * PDF의 각종 Form field들을 초기화 (처음 가중치 / 선택 등으로) 한다.
	 * @param fieldTitles		초기화 할 FormField명들
	 * @param notifyListeners	변경된 FormField들을 FormActionListener들에게 알림여부
	 * @return					초기화 된 FormField들.
	 */
	public List<FormField> clearFormFieldValues(String[] fieldTitles, boolean notifyListeners)
	{
		if(this.acroForm == null)
			return null;
		
		Map<String, String> values = new HashMap<String, String>();
		
		// Each title maps to an empty value, which setValue applies as a reset. Duplicate titles
		// collapse into one map entry.
		for(String currTitle : fieldTitles)
			values.put(currTitle, "");
		
		return this.setValue(values, notifyListeners);
	}

	/**
	 * PDF의 각종 Form field들 중 파라미터로 주어진 필드를 제외한 필드들을 초기화 (처음 가중치 / 선택 등으로) 한다.
	 * @param exceptFieldTitles	초기화 하지 않을 FormField명들
	 * @param notifyListeners	변경된 FormField들을 FormActionListener들에게 알림여부
	 * @return					초기화 된 FormField들.
	 */
	public List<FormField> clearFormFieldValuesExcept(String[] exceptFieldTitles, boolean notifyListeners)
	{
		if(this.acroForm == null)
			return null;

		List<String>	fieldTitles = new ArrayList<String>();
		List<FormField>	formFields = this.acroForm.getList(true);
		
		for(FormField currField : formFields)
		{
			if(CollectionUtil.inSilently(currField.getTitle(), exceptFieldTitles, true) == false)
				fieldTitles.add(currField.getTitle());
		}
		
		return this.clearFormFieldValues(fieldTitles.toArray(new String[0]), notifyListeners);
	}
	
	/**
	 * PDF의 각종 Form field들의 데이터를 XML로 export한다.
	 * @param overlayProvider	서명 / 이미지 필드 잘라오기 용 current 현재 페이지 캔버스 제공자
	 * @return					XML String
	 */
	public String exportFormDataToXML(OverlayProvider overlayProvider)
	{
		// Page bounds 0,0 turn page filtering off, so every field is exported.
		return this.exportFormDataToXML(overlayProvider, 0, 0);
	}
	
	/**
	 * PDF의 각종 Form field들의 데이터를 XML로 export한다.
	 * @param overlayProvider	서명 / 이미지 필드 잘라오기 용 current 현재 페이지 캔버스 제공자
	 * @param fromPage			페이지 export 시작
	 * @param toPage			페이지 export 종료
	 * @return					XML String
	 */
	@SuppressWarnings("resource")
	public String exportFormDataToXML(OverlayProvider overlayProvider, int fromPage, int toPage)
	{	
		try
		{
			StringWriter buffer = new StringWriter();
			
			// Names are encoded while the DOM is built and decoded again in the final string.
			// Field titles that are not valid XML element names can still pass through the
			// transformer this way.
			if(this.exportFormDataToXML(buffer, overlayProvider, fromPage, toPage, true) == false)
				return null;
			
			buffer.flush();
			
			return XmlUtil.decodeAllElementsName(buffer.toString());
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		
		return null;
	}

	/**
	 * 파라미터로 제공된 빈 XFDF에 PDF의 FormField value들을 출력한다.
	 * @param xmlUtil		XFDF XML Wrapper
	 * @param exportFilters	출력할 필드 타입 필터
	 */
	public void exportToXFDF(XmlUtil xmlUtil, Class<?>[] exportFilters)
	{
		this.exportToXFDF(xmlUtil, exportFilters, null);
	}
	
	/**
	 * 파라미터로 제공된 빈 XFDF에 PDF의 FormField value들을 출력한다.
	 * @param xmlUtil		XFDF XML Wrapper
	 * @param exportFilters	출력할 필드 타입 필터
	 * @param pages			출력할 페이지
	 */
	public void exportToXFDF(XmlUtil xmlUtil, Class<?>[] exportFilters, int[] pages)
	{
		// 1. find tag
		if(this.hasFormFields() == false)
			return;
		
		// The existing fields element is swapped for an empty one at the same position, so field
		// data already in the XFDF is discarded. The document must already contain a fields
		// element.
		Element fromElement = xmlUtil.getFirstElementByTagNameFromRootElement("fields");
		Element toElement = null;
		Node from = fromElement.getParentNode();
		Node then = fromElement.getNextSibling();
		from.removeChild(fromElement);
		toElement = xmlUtil.getDocument().createElement("fields");
		if(then != null)
			from.insertBefore(toElement, then);
		else
			from.appendChild(toElement);
		
		// 2. write fields
		for(FormField currField : this.acroForm.getChildren())
			this.exportToXFDF(xmlUtil, currField, toElement, exportFilters, pages, false);
	}

	/**
	 * PDF의 각종 Form field들의 데이터를 XML로 export한다.
	 * 필드명 디코딩을 하지 않는다.
	 * @param buffer			XML String 저장 버퍼
	 * @param overlayProvider	서명 / 이미지 필드 잘라오기 용 current 현재 페이지 캔버스 제공자
	 * @return					성공 여부
	 */
	public boolean exportUnidocsFormDataToXML(Writer buffer, OverlayProvider overlayProvider)
	{	
		return this.exportUnidocsFormDataToXML(buffer, overlayProvider, 0, 0);
	}
	
	/**
	 * PDF의 각종 Form field들의 데이터를 XML로 export한다.
	 * 필드명 디코딩을 하지 않는다.
	 * @param buffer			XML String 저장 버퍼
	 * @param overlayProvider	서명 / 이미지 필드 잘라오기 용 current 현재 페이지 캔버스 제공자
	 * @param fromPage			페이지 export 시작
	 * @param toPage			페이지 export 종료
	 * @return					성공 여부
	 */
	@SuppressWarnings("resource")
	public boolean exportUnidocsFormDataToXML(Writer buffer, OverlayProvider overlayProvider, int fromPage, int toPage)
	{	
		try
		{
			// Names are written without encoding. A title that is not a legal XML element name
			// makes the export fail and return false.
			boolean ret =this.exportFormDataToXML(buffer, overlayProvider, fromPage, toPage, false);
			buffer.flush();
			return ret;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		
		return false;
	}
	
	/**
	 * PDF의 각종 Form field들의 '현재 적용된' 데이터를 XML로 export한다.
	 * 필드명 디코딩을 하지 않는다.
	 * @param buffer			XML String 저장 버퍼
	 * @param overlayProvider	서명 / 이미지 필드 잘라오기 용 current 현재 페이지 캔버스 제공자
	 * @param fromPage			페이지 export 시작
	 * @param toPage			페이지 export 종료
	 * @return					성공 여부
	 */
	@SuppressWarnings("resource")
	public boolean exportUnidocsFormDataToXMLInstantly(Writer buffer, OverlayProvider overlayProvider, int fromPage, int toPage)
	{	
		try
		{
			boolean ret =this.exportFormDataToXMLInstantly(buffer, overlayProvider, fromPage, toPage, false);
			buffer.flush();
			return ret;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		
		return false;
	}

	/**
	 * 파라미터로 제공된 fieldIndex로 Native API 상의 acroform form field index가 동일한 FormField를 탐색해준다.
	 */
	public FormField findFieldByFieldIndex(int fieldIndex)
	{
		return this.acroForm.findByFieldIndex(fieldIndex);
	}

	public void fireActionFormReset(FormActionInfo actionInfo)
	{
		if(this.listeners == null)
			return;
		
		for(FormActionListener currListener : this.listeners)
			currListener.onActionFormReset(actionInfo);
	}

	public void fireActionFormSubmit(final FormActionInfo actionInfo)
	{
		if(this.listeners == null)
			return;
		
		for(FormActionListener currListener : this.listeners)
			currListener.onActionFormSubmit(actionInfo);
	}
	
	public void fireFieldValueUpdated(FormActionInfo actionInfo)
	{
		if(this.listeners == null)
			return;
		
		for(FormActionListener currListener : this.listeners)
			currListener.onFieldValueUpdated(actionInfo);
	}
	
	public FormField getAcroForm()
	{
		return this.acroForm;
	}
	
	/**
	 * PDF 내 userData dictionary 데이터 중 AddData 키의 데이터를 받아온다.
	 * (파라미터는 바이트 출력 스트림)
	 */
	public boolean getAddData(OutputStream contentsStream)
	{
		return this.getUserData("AddData", contentsStream);
	}
	
	public boolean getBooleanAttribute(String fieldName, String attrKey, boolean defaultValue)
	{
		FormField field = this.getField(fieldName);
		
		return (field != null) ? this.getFieldBooleanValue(field, attrKey, defaultValue) : defaultValue;
	}
	
	public boolean getButtonFieldState(String fieldName, int index)
	{
		final FormField quizGroup = this.getField(fieldName);
		if(quizGroup == null)
			return false;		

		// 그룹 중 index 위치의 어노테이션 획득
		Annotation2 quizMark = this.getFieldAnnotation(quizGroup, index);
		if(quizMark == null || quizMark instanceof QuizMarkAnnotation == false)
			return false;
			
		// State 1 means the mark is on. Any other state reads as off.
		return ((QuizMarkAnnotation)quizMark).getState() == 1;
	}

	public String getChoiceFieldOptionString(String fieldName, int index)
	{
		FormField field = this.getField(fieldName);
		String ret = null;
		
		if(field != null && field instanceof ChoiceField)
		{
			ChoiceField current = (ChoiceField)field;
			List<ChoiceOption> options = current.getOptions();
			// An out-of-range index returns null.
			if(index > -1 && index < options.size())
				ret = options.get(index).getString();
		}
		
		return ret;
	}
	
	public String getChoiceFieldOptionValue(String fieldName, int index)
	{
		FormField field = this.getField(fieldName);
		String ret = null;
		
		if(field != null && field instanceof ChoiceField)
		{
			ChoiceField current = (ChoiceField)field;
			List<ChoiceOption> options = current.getOptions();
			if(index > -1 && index < options.size())
				ret = options.get(index).getValue();
		}
		
		return ret;
	}
	
	public int[] getChoiceFieldSelection(String fieldName)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			return this.pdf.getSelection((ChoiceField)field);
		
		return null;
	}

	/**
	 * 현재 작업중인 이미지 필드의 어노테이션 태그를 제거하고 리턴한다.
	 */
	public ImageAnnotation getClearNowWorkingImageField(final int page)
	{
		// The tag is cleared first, so the first call consumes it even when the page does not
		// match or the lookup fails.
		final String nowWorkingImageFieldTag = this.nowWorkingImageFieldTag;
		this.nowWorkingImageFieldTag = null;
		
		if(CollectionUtil.isEmpty(nowWorkingImageFieldTag) == true)
			return null;
		
		// The tag has the form page#refNo, as written by registNowWorkingImageField. For example,
		// "3#57" means page 3, reference 57.
		final String[] tags = nowWorkingImageFieldTag.split("#");
		final int taggedPage;
		final int taggedRefNo;
		
		try
		{
			taggedPage = Integer.parseInt(tags[0]);
			taggedRefNo = Integer.parseInt(tags[1]);
			
			if(taggedPage != page)
				return null;
			
			Annotation2 queried = this.pdf.getAnnotationService().findFromLookuped(taggedPage, taggedRefNo);
			
			return (queried != null && queried instanceof ImageAnnotation) ? (ImageAnnotation)queried : null;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		
		return null;
	}
	
	public String getExportValue(String fieldName, int index)
	{
		FormField quizGroup = this.getField(fieldName);
		if(quizGroup == null)
			return null;
			
		// 그룹 중 index 위치의 어노테이션 획득
		Annotation2 quizMark = this.getFieldAnnotation(quizGroup, index);
		if(quizMark == null || quizMark instanceof QuizMarkAnnotation == false)
			return null;
			
		return ((QuizMarkAnnotation)quizMark).getExportValue();
	}
	
	/**
	 * 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드를 리턴한다.
	 * @param title 필드 이름
	 * @return 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드
	 */
	public FormField getField(String title)
	{
		return (this.acroForm != null) ? this.acroForm.findByTitle(title): null;
	}

	public Annotation2 getFieldAnnotation(final FormField field, final int index)
	{
		return this.pdf.getFieldAnnotation(field, index);
	}
	
	public int getFieldAnnotationCount(String fieldName)
	{
		FormField field = this.getField(fieldName);
		
		return (field != null) ? this.pdf.getFieldAnnotationCount(field) : 0;
	}

	public int getFieldAnnotationCount(FormField field)
	{
		return this.pdf.getFieldAnnotationCount(field);
	}
	
	public List<Annotation2> getFieldAnnotations(FormField field)
	{
		return this.pdf.getFieldAnnotations(field);
	}

	public List<Annotation2> getFieldAnnotationsInPage(FormField field, int page)
	{
		return this.pdf.getFieldAnnotations(field, page);
	}
	
	public boolean getFieldBooleanValue(FormField field, String attrKey, boolean defaultValue)
	{
		int fieldIndex = field.getIndex();
		return this.pdf.fieldGetBooleanValue(fieldIndex, attrKey, defaultValue);
	}
	
	/**
	 * 해당 타이틀에 대한 FormField가 그리고 있는 
	 * 모든 위젯의 RectSelection 을 반환
	 */
	public List<RectSelection> getFieldBounds(String fieldTitle)
	{
		FormField field = this.acroForm.findByTitle(fieldTitle);
		if(field == null)
			return null;
		
		List<Annotation2> widgets = this.getFieldAnnotations(field);
		if(CollectionUtil.isEmpty(widgets) == true)
			return null;
		
		final List<RectSelection> ret = new ArrayList<RectSelection>();
		
		for(Annotation2 currWidget : widgets)
		{
			RectSelection currRect = new RectSelection(
				this.pdf, currWidget.getPage(), currWidget.getPgPts());
			ret.add(currRect);
		}
		
		return ret;
	}
	
	public Annotation2 getFieldFirstAnnotation(FormField field)
	{
		List<Annotation2> widgets = this.getFieldAnnotations(field);
		
		return (CollectionUtil.isAssigned(widgets) == true) ? widgets.get(0) : null;
	}
	
	public String getFieldJavaScript(String fieldName, String eventName)
	{
		FormField field = this.acroForm.findByTitle(fieldName);
		if(field == null)
			return null;
		
		List<Annotation2> widgets = this.getFieldAnnotations(field);
		if(CollectionUtil.isEmpty(widgets) == true)
			return null;
		
		String ret = null;
		// The first widget with a non-empty script for eventName wins.
		for(Annotation2 currWidget : widgets)
		{
			ret = this.pdf.getAnnotationJavaScript(currWidget, eventName);
			if(CollectionUtil.isAssigned(ret) == true)
				return ret;
		}
		
		return null;
	}
	
	public String getFieldNameValue(FormField field, String attrKey)
	{
		int fieldIndex = field.getIndex();
		return this.pdf.fieldGetNameValue(fieldIndex, attrKey);
	}
	
	public double getFieldRealValue(FormField field, String attrKey)
	{
		int fieldIndex = field.getIndex();
		return this.pdf.fieldGetRealValue(fieldIndex, attrKey);
	}
	
	public String getFieldStringValue(FormField field, String attrKey)
	{
		int fieldIndex = field.getIndex();
		return this.pdf.fieldGetStringValue(fieldIndex, attrKey);
	}
	
	public String getFieldTip(String fieldName, int index)
	{
		final FormField field = this.getField(fieldName);
		if(field == null)
			return null;

		Annotation2 widget = this.getFieldAnnotation(field, index);
		if(widget instanceof FieldWidget == false)
			return null;
			
		return this.pdf.getFieldTip((FieldWidget)widget);
	}
	
	/**
	 * 파라미터로 넘겨진 FieldIndex와 부합하는 FormField 필드 이름을 리턴한다.
	 * @param FieldIndex 폼 필드의 인덱스
	 * @return 파라미터로 넘겨진  FieldIndex와 부합하는 폼 필드 이름
	 */
	public String getFieldTitle(final int FieldIndex)
	{
		return this.pdf.fieldGetTitle(FieldIndex);
	}
	
	/**
	 * PDF의 FormField 목록 중 FormField 명 목록을 리턴한다.
	 * @return PDF의 FormField 목록 중 FormField 명 목록
	 */
	public String[] getFieldTitles()
	{
		if(this.acroForm == null)
			return null;
		
		List<String>	fields = new ArrayList<String>();
		List<FormField>	applicables = this.acroForm.getList(true);
		
		for(FormField currField : applicables)
			fields.add(currField.getTitle());

		// Returns null rather than an empty array when there are no fields.
		return CollectionUtil.isAssigned(fields) ? fields.toArray(new String[0]) : null;
	}
	
	public String getFieldTypeName(String fieldName)
	{
		final FormField field =  this.acroForm.findByTitle(fieldName);
		if(field == null)
			return null;
		
		return field.getTypeName();
	}

	/**
	 * formFieldName에 해당하는 formField Data를 xml에 추가
	 * @param xmlUtil
	 * @param formFieldName : fieldName 에 '.' 표시가 포함되어있으면 splite 하여 trace하며, parent에 해당하는 field 생성
	 */
	public void getFormFieldDataToXfdf(XmlUtil xmlUtil, String formFieldName){

		// 1. find tag
		if(this.hasFormFields() == false)
			return;

		Document document = xmlUtil.getDocument();
		Element fromElement = xmlUtil.getFirstElementByTagNameFromRootElement("fields");
		Element toElement = null;
		Node from = fromElement.getParentNode();
		Node then = fromElement.getNextSibling();
		from.removeChild(fromElement);
		toElement = document.createElement("fields");
		if(then != null)
			from.insertBefore(toElement, then);
		else
			from.appendChild(toElement);

		// create virtual field
		FormField currField  =acroForm.findByTitle(formFieldName);
		// The fields element has already been emptied here, so an unknown name leaves the XFDF
		// with no fields.
		if(!CollectionUtil.isAssigned(currField))
		{
			return;
		}
		// Every dot-separated segment except the last becomes a nested field element:
		// "form1.sub.name" yields form1 > sub. The leaf is then written by exportToXFDF under its
		// short title.
		String[] virtualFields = formFieldName.split("\\.");
		Element virtualElement = null;
		for(int i = 0; i < virtualFields.length-1; i++)
		{
			virtualElement = document.createElement("field");
			virtualElement.setAttribute("name",virtualFields[i]);
			toElement.appendChild(virtualElement);
			toElement = virtualElement;
		}
		// export field data
		this.exportToXFDF(xmlUtil, currField, toElement, null,null, false);
	}

	public FieldFilter getFormLookupFilter()
	{
		return this.formLookupFilter;
	}
	
	/**
	 * 파라미터로 받은 이름과 일치하는 폼 필드의 Default value를 반환한다.
	 * @param fieldName 폼 필드 이름
	 */
	@Deprecated
	public String getLegacyDefaultValue(String fieldName)
	{
		if(this.acroForm == null)
			return null;
		
		final FormField field =  this.acroForm.findByTitle(fieldName);
		
		return (field != null) ? field.getLegacyDefaultValue() : null;
	}
	
	public int getNumFields()
	{
		return this.pdf.fieldGetNumFields();
	}

	/**
	 * AcroForm의 Field 중 첫번째 Annotation의 이미지 데이터를 파라미터로 주어진 Stream에 write한다.
	 * @param fieldName		AcroForm FormField의 title.
	 * @param dest			이미지 데이터를 write할 Stream
	 * @return				성공 여부
	 */
	public boolean getPushButtonFieldFirstAnnotationImageData(final String fieldName, OutputStream dest) throws IOException
	{
		FormField quizGroup = this.getField(fieldName);
		if(quizGroup == null)
			return false;

		List<Annotation2> annotations = this.getFieldAnnotations(quizGroup);
		if(CollectionUtil.isEmpty(annotations) == true)
			return false;
		
		// push button의 보유 이미지 어노테이션 중 첫번째 어노테이션 이미지만 획득
		return this.pdf.getAnnotationImageData(annotations.get(0), dest);
	}

	/**
	 * fieldName에 해당하는 AcroForm 서명필드의 서명 데이터를 얻어옴
	 * @param fieldName		AcroForm SignField의 title
	 * @return				SignatureInfo 리턴
	 */
	public SignatureInfo getSignedFieldData(String fieldName)
	{
		if(this.acroForm == null)
			return null;

		final FormField field =  this.acroForm.findByTitle(fieldName);
		if(field != null && field instanceof SignField)
			return this.pdf.getSignData((SignField)field);
		else
			return null;
	}

	/**
	 * AcroForm SignField 중 서명된 필드의 이름목록을 리턴
	 */
	public String[] getSignedFieldTitles()
	{
		if(this.acroForm == null)
			return null;

		final List<String> fields = new ArrayList<String>();
		final List<FormField> applicables = this.acroForm.getList(true);
		
		for(FormField currField : applicables)
		{
			if(currField instanceof SignField &&
			   this.pdf.isSigned((SignField)currField) == true)
			{
				fields.add(currField.getTitle());
			}
		}

		// Returns null rather than an empty array when nothing is signed.
		return CollectionUtil.isAssigned(fields) ? fields.toArray(new String[0]) : null;
	}

	public String getStringAttribute(String fieldName, String attrKey)
	{
		FormField field = this.getField(fieldName);
		
		return (field != null) ? this.getFieldStringValue(field, attrKey) : null;
	}

	/**
	 * PDF 내 userData dictionary 의 데이터를 출력스트림으로 받아온다.
	 * (파라미터는 바이트 출력 스트림)
	 */
	public boolean getUserData(String refName, OutputStream contentsStream)
	{
		try
		{
			// No contents name is passed, so the data is addressed by refName alone.
			String contentsName = null;
			return this.pdf.getUserData(refName, contentsName, contentsStream);
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}

		return false;
	}
	
	/**
	 * PDF 파일에 포함된 각종 Form field들의 유효성 설정값이 정의된 Validation XML을 반환한다.
	 * @return	XML String
	 */
	public String getValidationXML()
	{
		if(this.hasFormFields() == false)
			return null;
		
		return this.acroForm.toXML();
	}
	
	/**
	 * 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드의 값을 리턴한다.
	 * @param title 필드 이름
	 * @return 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드의 값
	 */
	public String getValue(String title)
	{
		FormField field = this.getField(title);
		
		return (field != null) ? field.getValue() : null;
	}

	public void handleActionReset(Annotation2 caller)
	{
		final FormField acroForm = this.getAcroForm();
		
		if(acroForm == null)
			return;
		
		// With the exclude flag, the target names are the fields to keep and all others are reset.
		// Without it, only the named fields are reset.
		boolean excludes = this.pdf.isAnnotationResetFormFlagsExclude(caller);
		String[] target = this.pdf.getAnnotationActionTargetNames(caller);
		FormActionInfo actionInfo = new FormActionInfo();
		actionInfo.caller = caller;
		// Resets run without per-field notifications. Listeners get one reset event carrying the
		// reset fields.
		actionInfo.currents = (excludes == true) ?
			this.clearFormFieldValuesExcept(target, false) :
			this.clearFormFieldValues(target, false);
		
		this.fireActionFormReset(actionInfo);
	}
	
	public void handleActionSubmit(Annotation2 caller)
	{
		final FormField acroForm = this.getAcroForm();
		
		if(acroForm == null)
			return;
		
		// Only collects the fields to submit and the destination URI. The submission itself is
		// left to the listeners.
		boolean excludes = this.pdf.isAnnotationSubmitFormFlagsExclude(caller);
		String[] target = this.pdf.getAnnotationActionTargetNames(caller);
		FormActionInfo actionInfo = new FormActionInfo();
		actionInfo.uri = this.pdf.getAnnotationActionDestURI(caller);
		actionInfo.currents = new ArrayList<FormField>();
		actionInfo.caller = caller;
		
		// With the exclude flag, every field not named in the target list is collected. Otherwise
		// the named fields that exist are collected, in target order.
		if(excludes == true)
		{
			List<FormField> toCaptures = acroForm.getList(true);
		
			if(CollectionUtil.isAssigned(toCaptures) == true)
			{
				for(FormField currField : toCaptures)
				{
					if(CollectionUtil.inSilently(currField.getTitle(), target, true) == false)
						actionInfo.currents.add(currField);
				}
			}
		}
		else if(CollectionUtil.isAssigned(target) == true)
		{
			FormField	field;
			for(int i=0,count=target.length; i<count; i++)
			{
				field = acroForm.findByTitle(target[i]);
				if(field != null)
					actionInfo.currents.add(field);
			}
		}

		this.fireActionFormSubmit(actionInfo);
	}
	
	public boolean hasFormFields()
	{
		return (this.acroForm != null && this.acroForm.hasChildren() == true);
	}
	
	/**
	 * XML 데이터를 기반으로 PDF의 각종 Form field들을 세팅한다.<br />
	 * XML StartTag는 반드시 PDF 내에 정의된 FormField중 root명과 일치해야 한다.
	 * @param xml			XML Data String
	 * @param encode		XML Data String Encoding
	 * @return				성공 여부
	 */
	@SuppressWarnings("resource")
	public boolean importFormDataFromXML(final String xml, String encode)
	{
		return this.importFormDataFromXML(xml, encode, false);
	}
	
	/**
	 * XML 데이터를 기반으로 PDF의 각종 Form field들을 세팅한다.<br />
	 * XML StartTag는 반드시 PDF 내에 정의된 FormField중 root명과 일치해야 한다.
	 * @param xml			XML Data String
	 * @param encode		XML Data String Encoding
	 * @param createVirtual	없는 FormField명일 경우 가상리프 노드 생성 여부
	 * @return				성공 여부
	 */
	@SuppressWarnings("resource")
	public boolean importFormDataFromXML(final String xml, String encode, final boolean createVirtual)
	{
		if(this.hasFormFields() == false)
			return false;
		
		boolean ret = false;
		List<Annotation2> changed = null;
		Element docElement;
		Object importWork = new Object();
		// Registered so rendering yields to the import while it runs. The finally block always
		// unregisters it, even when parsing throws.
		this.pdf.registerHighPriorityWorkingThanRender(importWork);
		
		try
		{
			// Element names are encoded before parsing so titles that are not legal XML names
			// still parse, and they are decoded again for matching. The parsed document stays in
			// xmlData, and later exports write into it.
			this.xmlData = new XmlUtil(XmlUtil.encodeAllElementsName(xml), encode);
			
			docElement = this.xmlData.getDocumentElement();
			
			// The XML root tag must equal the title of the first top-level field. Otherwise
			// nothing is imported and false is returned.
			if(this.acroForm.getChildren().get(0).getTitle().equals(
					XmlUtil.decodeElementName(docElement.getTagName())) == true)
			{
				changed = this.importFormDataFromXML(docElement, this.acroForm, createVirtual, true);
				ret = true;
			}
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		finally
		{
			this.pdf.unregisterHighPriorityWorkingThanRender(importWork);
		}
		
		// Listeners hear about the import only after it succeeded and after the render
		// registration is released.
		if(ret == true)
			this.notifyImportFormData(changed);
		
		return ret;
	}
	
	/**
	 * 파라미터로 제공된 XFDF로 기존의 AcroForm 필드를 교체한다.
	 * @param xmlUtil		XFDF XML Wrapper
	 */
	public void importFromXFDF(XmlUtil xmlUtil)
	{
		if(this.hasFormFields() == false)
			return;
		
		Element fromElement = xmlUtil.getFirstElementByTagNameFromRootElement("fields");
		Element[] fieldElements;
		boolean changed = false;
		
		if(fromElement != null)
		{
			fieldElements = XmlUtil.getChildElements(fromElement);
			if(CollectionUtil.isAssigned(fieldElements) == true)
			{
				for(Element current : fieldElements)
				{
					this.importFromXFDF(current, this.acroForm);
					changed = true;
				}
			}
		}
		
		// changed is set for any top-level field element, whether or not it matched a field. The
		// annotation cache is then cleared so widgets redraw from the new values.
		if(changed == true)
			this.pdf.getAnnotationService().clearCachedAnnotations(true);
	}
	
	/**
	 * XML 데이터를 기반으로 PDF의 각종 Form field들을 세팅한다.
	 * 여러개의 XML에 대한 import를 모두 진행한 후 마지막에 한 번에 변경을 알린다.
	 * @param dataStreams	XML Data String을 담고 있는 stream list
	 * @param createVirtual	없는 FormField명일 경우 가상리프 노드 생성 여부
	 * @return				성공 여부
	 */
	public boolean importUnidocsFormDataFromXML(InputStream[] dataStreams, final boolean createVirtual)
	{
		if(this.hasFormFields() == false || CollectionUtil.isEmpty(dataStreams) == true)
			return false;
		
		boolean ret = false;
		boolean submitted = false;
		List<Annotation2> fullChanged = new ArrayList<Annotation2>();
		List<Annotation2> changed;
		Element docElement;
		final Object importWork = new Object();
		this.pdf.registerHighPriorityWorkingThanRender(importWork);
		
		try
		{
			for(int i=0, streamLen=dataStreams.length; i<streamLen; i++)
			{
				InputStream dataStream = dataStreams[i];
				// Each stream replaces xmlData, so after the loop it holds the last stream's
				// document.
				this.xmlData = new XmlUtil(dataStream);
			
				docElement = this.xmlData.getDocumentElement();
				
				// The root tag is compared as-is here, without decoding. Streams whose root
				// differs are skipped silently.
				if(this.acroForm.getChildren().get(0).getTitle().equals(docElement.getTagName()) == true)
				{
					DebugLog.d("## IMPORT REQ STREAM " + i);
					// Per-stream notification is off. Changed annotations are collected and
					// announced once after the loop.
					changed = this.importFormDataFromXML(docElement, this.acroForm, createVirtual, false);
					submitted = true;
					if(CollectionUtil.isAssigned(changed) == true)
						fullChanged.addAll(changed);
					DebugLog.d("## IMPORT REQ STREAM " + i + " DONE");
				}
			}
			
			// Reached only when every stream was processed. An exception stops the remaining
			// streams and returns false, but changes already applied are still notified below.
			ret = true;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		finally
		{
			this.pdf.unregisterHighPriorityWorkingThanRender(importWork);
		}

		if(submitted == true)
			this.notifyImportFormData(fullChanged);
		
		return ret;
	}
	
	/**
	 * PDF의 PushButtonField 이미지 어노테이션이 이미지를 설정하는 용도의 필드인지 여부를 리턴한다.
	 * @param annotation	PDF PushButton 이미지 어노테이션
	 */
	public boolean isBtnFieldCommandSetImage(ImageAnnotation annotation)
	{
		return this.pdf.isBtnFieldCommandSetImage(annotation);
	}

	/**
	 * 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드가 hidden 형식인지 체크한다.
	 * 어노테이션이 없거나 첫번째 어노테이션이 보이지 않으면 hidden으로 본다.
	 * @param title 필드 이름
	 * @return 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드가 hidden 형식인지 여부
	 */
	public boolean isHidden(String title)
	{
		if(this.acroForm == null)
			return false;
		
		FormField formField = this.acroForm.findByTitle(title);
		List<Annotation2> annotations = this.pdf.getFieldAnnotations(formField);
		// A field with no widgets counts as hidden. Otherwise only the first widget's visibility
		// decides.
		if(annotations.isEmpty())
			return true;
		Annotation2 annot = annotations.get(0);
		return !annot.isVisible();
	}
	
	/**
	 * PDF에 AcroForm으로 정의된 특정 pushbutton field의 모든 어노테이션에 이미지 필드가 설정되어 있는지 여부
	 * @param title AcroForm 필드의 이름
	 */
	public boolean isPushButtonFieldHasImageData(String title)
	{		
		final FormField quizGroup = this.getField(title);
		if(quizGroup == null)
			return false;

		final List<Annotation2> annotations = this.getFieldAnnotations(quizGroup);
		if(CollectionUtil.isEmpty(annotations) == true)
			return false;
		
		for(Annotation2 currAnnotation : annotations)
		{
			if(this.pdf.isAnnotationHasImageData(currAnnotation) == false)
				return false;
		}
		
		return true;
	}
	
	/**
	 * 폼 필드가 읽기 전용 형식인지 여부를 체크한다.
	 * @param title 폼 필드의 이름
	 * @return 폼 필드가 읽기 전용 형식인지 여부
	 */	
	/** Whether the named form field is a text field shown as a password. */
	public boolean isPassword(String title)
	{
		if(this.acroForm == null)
			return false;
		FormField formField = this.acroForm.findByTitle(title);
		return formField instanceof TextField && ((TextField)formField).isPassword();
	}

	public boolean isReadOnly(String title)
	{	
		if(this.acroForm == null)
			return false;
		
		FormField formField = this.acroForm.findByTitle(title);
		return (formField != null) ? formField.isReadOnly() : false;
	}
	
	/**
	 * 폼 필드가 기입이 필수적인 폼 필드인지 여부를 체크한다.
	 * @param title 폼 필드의 이름
	 * @return 폼 필드가 기입이 필수적인 폼 필드인지 여부
	 */	
	public boolean isRequired(String title)
	{
		if(this.acroForm == null)
			return false;
		
		FormField formField = this.acroForm.findByTitle(title);
		return (formField != null) ? formField.isRequired() : false;
	}
	
	/**
	 * 대상 폼 필드가 서명 필드인지, 그리고 서명 필드의 유형이 서명된 서명 필드인지 논리 값을 받아온다.
	 * @param title	대상 서명 필드의 이름
	 * @return 파라미터로 넘겨진 제목과 일치하는 폼 필드가 이미 서명된 서명 필드인지 논리 값
	 */
	public boolean isSignedSignField(String title)
	{
		if(this.acroForm == null)
			return false;

		final FormField field =  this.acroForm.findByTitle(title);
		
		return (field != null && field instanceof SignField &&
				this.pdf.isSigned((SignField)field) == true);
	}
	
	/**
	 * 대상 폼 필드가 서명 필드인지, 그리고 서명 필드의 유형이 아직 서명되어 있지 않은 서명 필드인지 논리 값을 받아온다.
	 * @param title	대상 서명 필드의 이름
	 * @return 파라미터로 넘겨진 제목과 일치하는 폼 필드가 아직 서명되어 있지 않은 서명 필드인지 논리 값
	 */
	public boolean isUnsignedSignField(String title)
	{
		if(this.acroForm == null)
			return false;
		
		return this.isUnsignedSignField(this.acroForm.findByTitle(title));
	}

	/**
	 * 대상 폼 필드가 서명 필드인지, 그리고 서명 필드의 유형이 아직 서명되어 있지 않은 서명 필드인지 논리 값을 받아온다.
	 * @param field	대상 서명 필드
	 * @return 파라미터로 넘겨진 제목과 일치하는 폼 필드가 아직 서명되어 있지 않은 서명 필드인지 논리 값
	 */
	public boolean isUnsignedSignField(FormField field)
	{
		return (field != null && field instanceof SignField && (this.pdf.isSigned((SignField)field) == false));
	}
	
	/**
	 * PDF에 포함된 각종 Form field들을 Lookup하여 AcroForm에 채워넣는다.
	 */
	public void lookupAcroForm()
	{
		AcroForm unfiltered = this.pdf.getAcroFormTree();
		// When a lookup filter is set, only the filtered tree is kept in acroForm.
		this.acroForm = (this.formLookupFilter != null) ?
			this.formLookupFilter.filter(unfiltered) :
			unfiltered;
		DebugLog.d("## FORM SERVICE - AcroForm LOOKUPED");
	}

	@Override
	public void onClose(PageState curr)
	{
		this.clearAll();
	}

	@Override
	public void onMemoryLack(PageState curr)
	{	
	}

	@Override
	public void onOpen(PageState curr)
	{
		// A pending image-field tag from a previous document must not carry over.
		this.nowWorkingImageFieldTag = null;
	}

	@Override
	public void onPDFReady(PageState curr)
	{
	}

	@Override
	public void onStatusChanged(PageState curr)
	{
	}

	@Override
	public void onStatusChanging(PageState next)
	{
	}
	
	/**
	 * 파라미터로 받은 QuizMarkAnnotation의 값을 기억했다가 업데이트하며 다른 관련 어노테이션을 업데이트한다.
	 * @param quizMark QuizMarkAnnotation 인터페이스를 구현한 어노테이션
	 */
	public void push(QuizMarkAnnotation quizMark)
	{
		final FormField quizField = quizMark.getField();
		// The old value is taken before any native update, so the notification below fires only on
		// a real change.
		final String quizFieldOldValue = quizField.getNullSafeValue();
		AnnotationSelection changed = new AnnotationSelection();
		
		// When enabled, sibling marks are set before the native push updates the field.
		if(LibConfiguration.FORM_PUSH_PRE_AFFECT == true)
			this.pushPreAffect(quizMark, quizMark.getState());
		
		changed.currents = this.pdf.updateButtonFieldPush(quizMark);
		
		// field change notify
		if(this.listeners != null && quizField.getNullSafeValue().equals(quizFieldOldValue) == false)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = quizField;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(quizField);
		}
		
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		
		// Image marks never trigger the automatic save.
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true && (quizMark instanceof ImageAnnotation) == false)
			this.save();
	}
	
	/**
	 * PDF 내 userData dictionary 에 데이터를 입력 스트림으로부터 받아와 저장한다.
	 * (파라미터는 바이트 입력 스트림)
	 */
	@SuppressWarnings("resource")
	public boolean putAddData(InputStream contentsStream)
	{
		return this.putUserData("AddData", contentsStream);
	}
	
	/**
	 * PDF 내 userData dictionary 에 데이터를 입력 스트림으로부터 받아와 저장한다.
	 * (파라미터는 바이트 입력 스트림)
	 */
	@SuppressWarnings("resource")
	public boolean putUserData(String refName, InputStream contentsStream)
	{
		try
		{
			String contentsName = null;
			
			InfoLog.infoFormUserData("PUT START - " + this.pdf.describeRemainNativeCall());
			final boolean ret = this.pdf.putUserData(refName, contentsName, contentsStream, true, true);
			InfoLog.infoFormUserData("PUT DONE : " + ret);
			return ret;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
			InfoLog.infoFormUserData("PUT FAILURE : " + e);
		}

		return false;
	}

	/**
	 * 현재 보여지고 있는 페이지에 pushbutton field의 이미지 삽입 작업을 등록해둔다.
	 * @param fieldName	AcroForm PushButtonField Title
	 */
	public void registNowWorkingImageField(String fieldName)
	{
		if(this.hasFormFields() == false)
			return;
		
		FormField pushButtonField = this.acroForm.findByTitle(fieldName);
		if((pushButtonField instanceof PushButtonField) == false)
			return;

		final List<Annotation2> annotations = this.pdf.getFieldAnnotations(pushButtonField);
		if(CollectionUtil.isEmpty(annotations) == true)
			return;
		
		// push button의 보유 이미지 어노테이션 중 첫번째 어노테이션만으로 우선 한정
		final Annotation2 annotation = annotations.get(0);
		
		// Only the first widget is considered, and only if it is an image annotation configured as
		// a set-image command. Otherwise nothing is registered.
		if((annotation instanceof ImageAnnotation) == false)
			return;
		
		ImageAnnotation imageAnnotation = (ImageAnnotation)annotation;
		if(this.isBtnFieldCommandSetImage(imageAnnotation) == false)
			return;
		
		this.registNowWorkingImageField(imageAnnotation);
	}
	
	/**
	 * 현재 보여지고 있는 페이지에 pushbutton field의 이미지 삽입 작업을 등록해둔다.
	 * @param imageAnnotation	통제할 대상 이미지 필드 어노테이션
	 */
	public void registNowWorkingImageField(final ImageAnnotation imageAnnotation)
	{		
		// Overwrites any earlier registration, so at most one image field is pending.
		this.nowWorkingImageFieldTag = imageAnnotation.getPage() + "#" + imageAnnotation.getRefNo();
	}

	public void releaseSignData(final SignatureInfo signInfo)
	{
		this.pdf.releaseSignData(signInfo);
	}

	/**
	 * PDF Document 재오픈 없이 AcroForm 정보를 리로드한다.
	 * 어플리케이션 측에서 임의로 각종 AcroForm 설정을 변경한 경우 사용할 수 있다.
	 */
	public void reloadAcroForm(boolean clearCache)
	{
		this.lookupAcroForm();
		this.pdf.getAnnotationService().clearCachedAnnotations(clearCache);
	}
	
	public void removeChoiceFieldItem(String fieldName, int index)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			this.removeItem((ChoiceField)field, index);
	}
	
	public void removeListener(FormActionListener listener)
	{
		if(this.listeners == null)
			return;

		this.listeners.remove(listener);
	}
	
	public void setBooleanAttribute(String fieldName, String attrKey, boolean value)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null)
			this.setFieldBooleanValue(field, attrKey, value);
	}
	
	/**
	 * 대상 pushbutton field 타이틀에 해당하는 field 의 어노테이션에 파라미터로 받은 이미지 파일을 삽입한다.
	 * @param fieldTitle		AcroForm FormField의 title.
	 * @param imageFilePath		삽입할 이미지 파일 패쓰. 반드시 해당 플랫폼에 존재해야 하는 이미지여야 한다.
	 */
	public void setBtnFieldImage(final String fieldTitle, final String imageFilePath) throws PdfException
	{
		if(this.acroForm == null)
			throw new PdfException("AcroForm is null");
		
		final FormField formField = this.acroForm.findByTitle(fieldTitle);
		if(formField == null)
			throw new PdfException("Target Field is invaild");

		// The path is checked only for existence here.
		File file = new File(imageFilePath);
		if(file.exists() == false)
			throw new PdfException("File not exists");
		
		final List<Annotation2> annotations = this.getFieldAnnotations(formField);
		
		boolean applied = false;
		if(CollectionUtil.isAssigned(annotations) == true)
		{
			for(Annotation2 currAnnotation : annotations)
			{
				if(currAnnotation instanceof ImageAnnotation == false)
					continue;

				this.setBtnFieldImage((ImageAnnotation)currAnnotation, file.getAbsolutePath(), true);
				applied = true;
			}
		}
		
		// Throws when the field has no ImageAnnotation widget at all.
		if(applied == false)
			throw new PdfException("Target Field has no appearence");
	}
	
	/**
	 * BtnField에 여러개의 타이틀-이미지 파일패쓰 tuple을 한번에 삽입한다.
	 * 반드시 main thread 가 아닌 non-UI Thread 에서 수행해야 한다.
	 * @param fieldTitleToImageFilePathMap AcroForm FormField title - image 파일패쓰 tuple
	 */
	public void setBtnFieldImage(final Map<String, String> fieldTitleToImageFilePathMap) throws PdfException
	{
		// Refuses to run on the main thread.
		if(Looper.getMainLooper() == Looper.myLooper())
			throw new PdfException("You must do not call this method on UI Thread");
		
		if(this.acroForm == null)
			throw new PdfException("AcroForm is null");
		
		final List<Annotation2> changed = new ArrayList<Annotation2>();
		final Set<String> keys = fieldTitleToImageFilePathMap.keySet();
		
		if(CollectionUtil.isEmpty(keys) == true)
			throw new PdfException("Empty Request");
		
		boolean applied;
		
		// Entries are applied one after another. The first bad title, missing file or field
		// without an image widget throws. Earlier entries then stay applied, without the batched
		// appearance event below.
		for(String fieldTitle : keys)
		{
			final String imageFilePath = fieldTitleToImageFilePathMap.get(fieldTitle);
			final FormField formField = this.acroForm.findByTitle(fieldTitle);
			
			if(formField == null)
				throw new PdfException("Target Field is invaild : " + fieldTitle);
			
			File file = new File(imageFilePath);
			
			if(file.exists() == false)
				throw new PdfException("File not exists");
			
			final List<Annotation2> annotations = this.getFieldAnnotations(formField);
			
			applied = false;
			if(CollectionUtil.isAssigned(annotations) == true)
			{
				for(Annotation2 currAnnotation : annotations)
				{
					if(currAnnotation instanceof ImageAnnotation == false)
						continue;
					
					applied = true;
					this.setBtnFieldImage((ImageAnnotation)currAnnotation, file.getAbsolutePath(), false);
					changed.add(currAnnotation);
				}
			}
	
			if(applied == false)
				throw new PdfException("Target Field has no appearence");
		}
		

		if(CollectionUtil.isAssigned(changed) == true)
		{
			AnnotationSelection selection = new AnnotationSelection();
			selection.currents = changed;
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(selection);
		}
		
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}
	
	/**
	 * 대상 Form Field의 기존 어노테이션에 파라미터로 받은 이미지 파일을 삽입한다.
	 * @param currAnnotation		AcroForm FormField.
	 * @param imageFilePath			삽입할 이미지 파일 패쓰. 반드시 해당 플랫폼에 존재해야 하는 이미지여야 한다.
	 */
	public void setBtnFieldImage(final ImageAnnotation currAnnotation, final String imageFilePath, boolean save) throws PdfException
	{
		currAnnotation.setImageIconPath(imageFilePath);
		
		// Both the native insertion and a follow-up check for stored image data must succeed, or
		// PdfException is thrown.
		if(this.pdf.setBtnFieldImage(currAnnotation) == false)
			throw new PdfException("Insertion Failure");
		if(this.pdf.isAnnotationHasImageData(currAnnotation) == false)
			throw new PdfException("Insertion Failure");

		AnnotationSelection changed = new AnnotationSelection();
		changed.current = currAnnotation;
		this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		
		if(save == true && LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}

	public void setButtonFieldState(String fieldName, final int selectedIndex, boolean apply)
	{
		final FormField quizGroup = this.getField(fieldName);
		if(quizGroup == null)
			return;		

		// 그룹 중 index 위치의 어노테이션 획득
		Annotation2 quizMark = this.getFieldAnnotation(quizGroup, selectedIndex);
		if(quizMark == null || quizMark instanceof QuizMarkAnnotation == false)
			return;
		
		this.updateButtonFieldState((QuizMarkAnnotation)quizMark, apply);
	}
	
	public void setChoiceFieldItems(String fieldName, String[] options, String[] optionStrings)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			this.setItems((ChoiceField)field, options, optionStrings);
	}
	
	public void setChoiceFieldSelection(String fieldName, int[] selection)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null && field instanceof ChoiceField)
			this.setSelection((ChoiceField)field, selection);
	}
	
	/**
	 * 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드의 Export Validation 정규표현식을 세팅한다.
	 * 이 값은 exportFormDataToXML() 등 외부 출력 시 필드 값의 유효성 검토에 사용된다.
	 * @param fieldTitles	폼 필드들의 이름
	 * @param regExp		정규표현식
	 */
	public void setExportValidationRegex(String[] fieldTitles, String regExp)
	{
		if(this.acroForm == null)
			return;
		
		FormField formField;
		
		for(String currTitle : fieldTitles)
		{
			formField = this.acroForm.findByTitle(currTitle);
			
			if(formField != null)
				formField.setExportValidationRegex(regExp);
		}
	}
	
	public void setFieldBooleanValue(FormField field, String attrName, boolean value)
	{
		int index = field.getIndex();
		if(this.pdf.fieldSetBooleanValue(index, attrName, value) == false)
			throw new DocumentErrors("pdf failure");
	}
	
	public void setFieldStringValue(FormField field, String attrName, String value)
	{
		int index = field.getIndex();
		if(this.pdf.fieldSetStringValue(index, attrName, value) == false)
			throw new DocumentErrors("pdf failure");
	}

	/**
	 * 파라미터로 받은 이름의 필드가 현재 페이지에 있으면 첫번째 위젯을 선택하고 그 영역으로 포커스를 이동한다.
	 */
	public void setFocus(String fieldName)
	{
		final PDF.PDFListener viewer = this.pdf.getViewer();
		
		if(viewer == null)
			return;

		FormField field = this.getField(fieldName);
		
		if(field == null)
			return;
		
		Annotation2 widget = this.getFieldFirstAnnotation(field);
		
		// Focus moves only if the first widget is on the page currently shown.
		if(widget == null || widget.getPage() != this.pdf.getPage())
			return;
		
		this.pdf.getAnnotationService().select(widget);
		// The widget area is taken at the current zoom, so the viewer focuses the on-screen
		// rectangle.
		viewer.directFocusRectInPage(widget.area(this.pdf.getZoom()));
	}
	
	public void setFormLookupFilter(FieldFilter filter)
	{
		this.formLookupFilter = filter;
	}
	
	/**
	 * 파라미터로 넘겨진 이름들과 제목이 일치하는 폼 필드들을 hidden 처리한다.
	 * @param titles	폼 필드들의 이름
	 * @param isHidden
	 */
	public void setHidden(String[] titles, boolean isHidden)
	{
		if(this.acroForm == null)
			return;
		// A selected widget is deselected first, so none stays selected while its flags change.
		if(this.pdf.getAnnotationService().isSelected())
			this.pdf.getAnnotationService().deselect();
		
		final List<Annotation2> toUpdate = new ArrayList<Annotation2>();
		List<Annotation2> updated;
		FormField formField;
		
		for(String currTitle : titles)
		{
			formField = this.acroForm.findByTitle(currTitle);
			
			if(formField != null)
			{
				updated = this.pdf.updateFieldFlagHidden(formField, isHidden, false);
				if(updated != null)
					toUpdate.addAll(updated);
			}
		}
		
		if(CollectionUtil.isAssigned(toUpdate) == true)
		{
			AnnotationSelection changed = new AnnotationSelection();
			changed.currents = toUpdate;
			// Flag changes alter the predrawn bitmaps, so those are invalidated rather than an
			// appearance-change event being fired.
			this.pdf.getAnnotationService().firePredrawnAnnotationBitmapInvalidated(changed);
		}
	}
	
	public void setHighlightArgb(String[] titles, int argb, boolean exceptParents)
	{
		if(this.acroForm == null)
			return;
		
		final List<Annotation2> changed = new ArrayList<Annotation2>();
		final List<FormField> toSets = this.acroForm.getList(true);
		
		if(CollectionUtil.isAssigned(toSets) == true)
		{
			List<Annotation2> bounds;
			String findKey;
			for(FormField currField : toSets)
			{
				// With exceptParents, matching uses the short title without parent prefix. One
				// entry can then hit same-named fields under different parents.
				findKey = exceptParents ?
					currField.getTitleExceptParents() :
					currField.getTitle();
					
				if(CollectionUtil.inSilently(findKey, titles, true) == false)
					continue;
				
				bounds = this.getFieldAnnotations(currField);
				if(CollectionUtil.isAssigned(bounds) == false)
					continue;

				for(Annotation2 annotation : bounds)
					annotation.setHighlightColor(argb);

				changed.addAll(bounds);
			}
		}
		
		if(CollectionUtil.isAssigned(changed) == true)
		{
			AnnotationSelection selection = new AnnotationSelection();
			selection.currents = changed;
			this.pdf.getAnnotationService().firePredrawnAnnotationBitmapInvalidated(selection);
		}
	}

	/**
	 * 파라미터로 넘겨진 이름들과 제목이 일치하는 폼 필드들을 하이라이트 처리한다.
	 * @param titles		하이라이트 처리할 폼 필드들의 이름
	 * @param rgb			하이라이트 색상 RGB integer
	 * @param exceptParents	parent 명 제외 Form field Title 검출 여부
	 */
	public void setHighlightRgb(String[] titles, int rgb, boolean exceptParents)
	{
		// Applies alpha 0xFF to the RGB value, so the highlight is fully opaque.
		this.setHighlightArgb(titles, GeometryUtil.applyAlpha(rgb, 0xFF), exceptParents);
	}

	/**
	 * 파라미터로 받은 이름과 일치하는 폼 필드의 Default value를 설정한다.
	 * @param fieldTitle			폼 필드 이름
	 * @param defaultValueString	새 값
	 */
	@Deprecated
	public void setLegacyDefaultValue(String fieldTitle, String defaultValueString)
	{
		if(this.acroForm == null)
			return;
		
		final FormField field =  this.acroForm.findByTitle(fieldTitle);
		
		if(field == null)
			return;
		
		field.setLegacyDefaultValue(defaultValueString);
	}
	
	/**
	 * 파라미터로 넘겨진 이름들과 제목이 일치하는 텍스트 필드들을 비밀번호 처리한다.
	 * @param titles	폼 필드들의 이름
	 * @param isPassword
	 */
	public void setPassword(String[] titles, boolean isPassword)
	{
		if(this.acroForm == null)
			return;
		
		final List<Annotation2> toUpdate = new ArrayList<Annotation2>();
		List<Annotation2> updated;
		FormField formField;
		
		for(String currTitle : titles)
		{
			formField = this.acroForm.findByTitle(currTitle);
			
			// Only text fields can switch to password display. Other types are skipped.
			if(formField != null && formField instanceof TextField)
			{
				updated = this.pdf.updateFieldFlagPassword((TextField)formField, isPassword);
				if(updated != null)
					toUpdate.addAll(updated);
			}
		}
		
		if(CollectionUtil.isAssigned(toUpdate) == true)
		{
			AnnotationSelection changed = new AnnotationSelection();
			changed.currents = toUpdate;
			this.pdf.getAnnotationService().firePredrawnAnnotationBitmapInvalidated(changed);
		}
	}
	
	public void setReadOnly(String title, boolean readOnly)
	{
		this.setReadOnly(new String[]{title}, readOnly);
	}
	
	/**
	 * 파라미터로 넘겨진 이름들과 제목이 일치하는 폼 필드들을 읽기 전용 처리한다.
	 * @param titles	폼 필드들의 이름
	 */
	public void setReadOnly(String[] titles, boolean readOnly)
	{
		if(this.acroForm == null)
			return;
		if(this.pdf.getAnnotationService().isSelected())
			this.pdf.getAnnotationService().deselect();
		
		final List<Annotation2> toUpdate = new ArrayList<Annotation2>();
		List<Annotation2> updated;
		FormField formField;
		
		for(String currTitle : titles)
		{
			formField = this.acroForm.findByTitle(currTitle);
			
			if(formField != null)
			{
				 updated = this.pdf.updateFieldFlagReadOnly(formField, readOnly);
				 if(updated != null)
					 toUpdate.addAll(updated);
			}
		}
		
		// Invalidation happens only when DONT_HIGHLIGHT_READ_ONLY_FIELD is set. Otherwise no
		// redraw is requested for read-only changes.
		if(LibConfiguration.DONT_HIGHLIGHT_READ_ONLY_FIELD == true &&
		   CollectionUtil.isAssigned(toUpdate) == true)
		{
			AnnotationSelection changed = new AnnotationSelection();
			changed.currents = toUpdate;
			this.pdf.getAnnotationService().firePredrawnAnnotationBitmapInvalidated(changed);
		}
	}
	
	public void setRequired(String title, boolean required)
	{
		this.setRequired(new String[]{title}, required);
	}
	
	/**
	 * 파라미터로 넘겨진 이름들과 제목이 일치하는 폼 필드들을 (fill-in이) 필수 폼 처리한다.
	 * @param titles	폼 필드들의 이름
	 */
	public void setRequired(String[] titles, boolean required)
	{
		if(this.acroForm == null)
			return;
		
		final List<Annotation2> toUpdate = new ArrayList<Annotation2>();
		List<Annotation2> updated;
		FormField formField;
		
		for(String currTitle : titles)
		{
			formField = this.acroForm.findByTitle(currTitle);
			
			if(formField != null)
			{
				 updated = this.pdf.updateFieldFlagRequired(formField, required);
				 if(updated != null)
					 toUpdate.addAll(updated);
			}
		}
		
		if(CollectionUtil.isAssigned(toUpdate) == true)
		{
			AnnotationSelection changed = new AnnotationSelection();
			changed.currents = toUpdate;
			this.pdf.getAnnotationService().firePredrawnAnnotationBitmapInvalidated(changed);
		}
	}

	public void setStringAttribute(String fieldName, String attrKey, String value)
	{
		FormField field = this.getField(fieldName);
		
		if(field != null)
			this.setFieldStringValue(field, attrKey, value);
	}

	/**
	 * 파라미터로 넘겨진 Map의 FormField명/value로 PDF의 각종 Form field들의 값을 설정한다.
	 * @param changes			변경할 폼필드명 - 값 Map
	 * @param notifyListeners	변경된 FormField들을 FormActionListener들에게 알림여부
	 * @return					수정된 FormField들
	 */
	public List<FormField> setValue(Map<String, String> changes, boolean notifyListeners)
	{
		if(this.acroForm == null)
			return null;
		
		final List<Annotation2> toNotifyApparenceChangedAnnotations = new ArrayList<Annotation2>();
		final List<FormField> changedFields = new ArrayList<FormField>(); 
		String currTitle;
		FormField currField;
		List<Annotation2> changed;
		
		for(Iterator<String> it=changes.keySet().iterator(); it.hasNext();)
		{
			currTitle = it.next();
			currField = this.acroForm.findByTitle(currTitle);
			
			if(currField == null)
				continue;
			
			// A found field is reported as changed even when its value stays the same. Unknown
			// titles are skipped.
			changedFields.add(currField);
			changed = this.setValue(currField, changes.get(currTitle), notifyListeners);
			if(CollectionUtil.isAssigned(changed) == true)
				toNotifyApparenceChangedAnnotations.addAll(changed);
		}

		// field value change apparence update
		if(this.pdf.isOpened() && CollectionUtil.isAssigned(toNotifyApparenceChangedAnnotations) == true)
		{
			// Reached only while the document is open. The values themselves are applied either
			// way.
			AnnotationSelection appearenceChanged = new AnnotationSelection();
			appearenceChanged.currents = toNotifyApparenceChangedAnnotations;
			
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(appearenceChanged);
		}
		
		return (CollectionUtil.isAssigned(changedFields)) ? changedFields : null;
	}
	
	/**
	 * 폼 필드의 값을 설정한다.
	 * @param field				설정할 대상 formField
	 * @param value				설정할 값
	 * @param notifyListeners	적용 후 FormActionListener들에게 알릴지 여부
	 * @return					설정 시 발생된 apparence stream 변경 어노테이션 리스트
	 */
	public List<Annotation2> setValue(FormField field, String value, boolean notifyListeners)
	{
		// A null value is treated as empty, which clears the field.
		if(value == null)
			value = "";

		final String oldValue = field.getNullSafeValue();
		List<Annotation2> changed = null;
		
		// Only text, button and choice fields are written. Any other type is left unchanged, and
		// null is returned.
		if(field instanceof TextField)
			changed = this.pdf.updateTextField((TextField)field, value);
		else if(field instanceof ButtonField)
			changed = this.pdf.updateButtonField((ButtonField)field, value);
		else if(field instanceof ChoiceField)
			changed = this.pdf.updateChoiceField((ChoiceField)field, value);
		
		// Listeners hear about the field only when its null-safe value actually changed.
		if(notifyListeners == true && this.listeners != null &&
		   field.getNullSafeValue().equals(oldValue) == false)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
		}
		
		return changed;
	}

	/**
	 * 파라미터로 넘겨진 이름과 제목이 일치하는 폼 필드의 값을 파라미터 값으로 설정한다.
	 * @param fieldName	폼 필드 이름
	 * @param value		설정할 값
	 */
	public void setValue(String fieldName, String value)
	{
		if(this.acroForm == null)
			return;

		List<Annotation2> changed;

		if(LibConfiguration.USE_FORMFIELD_SAME_TITLE == true)
		{
			changed = new ArrayList<Annotation2>();
			
			List<FormField> exclude = new ArrayList<FormField>();
			
			FormField currField;
			for(;(currField = this.acroForm.findByTitle(fieldName, exclude)) != null;)
			{
				List<Annotation2> forTitle =
					this.setValue(currField, value, true);
				if(CollectionUtil.isAssigned(forTitle) == true)
					changed.addAll(forTitle);
			}
		}
		else
		{
			FormField field = this.acroForm.findByTitle(fieldName);
			
			if(field == null)
				return;
			
			changed = this.setValue(field, value, true);
		}

		// field value change apparence update
		if(this.pdf.isOpened() && CollectionUtil.isAssigned(changed) == true)
		{
			AnnotationSelection appearenceChanged = new AnnotationSelection();
			appearenceChanged.currents = changed;
			
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(appearenceChanged);
		}
	}

	private void addItem(ChoiceField field, String option,
			String optString, final int index)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.addChoiceFieldItem(field, option, optString, index);
		// Choice item edits notify listeners whenever any are registered, without comparing old
		// and new values.
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(field);
		}
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}
	
	private void appendChildCDATASection(Document document, Element element, String data)
	{
		// Only the first existing child is removed before the new CDATA is appended. An empty
		// value adds no CDATA section.
		if(element.hasChildNodes() == true)
			element.removeChild(element.getFirstChild());
		if(TextUtils.isEmpty(data) == false)
			element.appendChild(document.createCDATASection(data));
	}

	/**
	 * 페이지가 지정된 경우, 필드의 첫번째 어노테이션이 정의된 페이지가 지정된 페이지들에 포함되는지 테스트한다.
	 */
	private boolean checkPageAccepts(final FormField field, int[] currPages)
	{
		// No page list, virtual fields and fields without a native index always pass. Otherwise
		// only the first widget's page is tested, by binary search, so currPages must be sorted
		// ascending.
		if(CollectionUtil.isAssigned(currPages) == false ||
		   field instanceof VirtualField ||
		   field.getIndex() <= -1)
			return true;
		
		List<Integer> pages = this.pdf.getFieldAnnotationPages(field);
		if(CollectionUtil.isAssigned(pages) == true)
		{
			int fPage = pages.get(0);
			if(Arrays.binarySearch(currPages, fPage) < 0)
				return false;
		}

		return true;
	}
	
	private void clearItems(ChoiceField field)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.clearChoiceFieldItems(field);
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(field);
		}
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}
	
	private void exportFormDataToXML(final FormField field, final Document doc,
			   final Element parentElement, final OverlayProvider overlayProvider, int fromPage, int toPage, boolean encodeName, boolean removeParent)
	throws IOException, PdfException
	{
		
		// 부분 페이지 export를 위한 필드별 페이지 등장때문에, 페이지 범위가 지정된 필드에 대해 현재 페이지의 포함 여부를 테스트한다.
		if(fromPage > 0 && toPage > 0 && (field instanceof VirtualField) == false &&
		   field.getIndex() > -1 )
		{
			// Only the page of the field's first widget counts. A field whose first widget lies
			// outside fromPage..toPage is skipped entirely, children included. Passing 0 for
			// either bound turns the test off.
			List<Integer> pages = this.pdf.getFieldAnnotationPages(field);
			if(CollectionUtil.isAssigned(pages) == true)
			{
				int fPage = pages.get(0);
				if(fPage < fromPage || fPage > toPage)
					return;
			}
		}
		
		// 자식 개체들의 value를 읽어 넣어준다
		Element		element = null;

		String originFieldTitle = field.getTitleExceptParents();
		// Strips every bracketed numeric index from the short title, so "row[2]" becomes element
		// name "row". hasIndex then records that the title carried an index.
		String newFieldName = originFieldTitle.replaceAll("\\[[0-9]+\\]", "");
		boolean hasIndex = (originFieldTitle.equals(newFieldName) == false);
		
		if(encodeName == true)
			newFieldName = XmlUtil.encodeElementName(newFieldName);
		
		if(hasIndex == false)
		{
			// 1. 동일 FormField명 노드가 존재하면 재사용한다
			Element[] priorSameElement =
				XmlUtil.getChildElementsByTagName(parentElement, newFieldName);
			// Without an index, the first same-named element is reused. Exporting again into the
			// same document overwrites values instead of duplicating nodes.
			if(CollectionUtil.isAssigned(priorSameElement) == true)
				element = priorSameElement[0];
		}
		else
		{
			// 1. 동일 FormField명 노드가 존재하면 Index에 맞는 노드를 재사용한다
			int index = Integer.parseInt(originFieldTitle.replaceAll("^.*\\[", "").replaceAll("\\].*$", ""));
			
			// The index is the text between the last '[' and the following ']'. For example,
			// "row[2]" gives 2, which picks the third same-named sibling already under
			// parentElement.
			Element[] priorSameElement =
				XmlUtil.getChildElementsByTagName(parentElement, newFieldName);

			// If there are fewer same-named siblings than index+1, a new element is appended
			// instead. Indexed titles therefore land in their position only when lower indices
			// were exported first.
			if(CollectionUtil.isAssigned(priorSameElement) == true && priorSameElement.length > index)
				element = priorSameElement[index];
		}
		
		if(element == null)
		{
			// 2. 새 FormField명 노드 제작
			element = doc.createElement(newFieldName);
			parentElement.appendChild(element);
		}
		
		List<FormField> children = field.getChildren();
		final boolean appendCDATA = LibConfiguration.USE_EXPORT_CDATA_ONOFF_IMAGE == true;
		
		if(CollectionUtil.isAssigned(children) == true)
		{
			// Sorting before the loop makes pageN children come out in numeric page order.
			this.sortPageChildren(field);
			
			// 3. 자식 개체들을 출력
			for(FormField curr : children)
				this.exportFormDataToXML(curr, doc, element, overlayProvider, fromPage, toPage, encodeName, removeParent);
			
			// 4. empty 가 남으면 자식 출력이 없는 경우 날려버린다.
			// 부분 export가 아닌 경우 이 로직이 동작하지 않음.
			if(removeParent == true && fromPage > 0 && toPage > 0 && 
			   CollectionUtil.isEmpty(XmlUtil.getChildElements(element)) == true)
			{
				// The element is dropped only when no child produced output and this is a partial
				// export with removeParent set. With page bounds 0, empty containers stay in the
				// XML.
				parentElement.removeChild(element);
			}
		}
		else if(field instanceof PenField)
		{			
			// 4. export 수행
			if(LibConfiguration.USE_EXPORT_CDATA_ONOFF_IMAGE == true &&
			   TextUtils.isEmpty(field.getValue()) == false)
			{
				// In the on/off image mode, a stored non-empty value wins and is written as-is,
				// without reading the overlay.
				this.appendChildCDATASection(doc, element, field.getValue());
				return;
			}
			
			// Every early exit below still writes an empty value, so the element is present but
			// blank.
			if(overlayProvider == null)
			{
				if(appendCDATA == true)
					this.appendChildCDATASection(doc, element, "");
				else
					element.setTextContent("");
				return;
			}

			final List<Annotation2> annotations = this.getFieldAnnotations(field);
			if(CollectionUtil.isEmpty(annotations) == true)
			{
				if(appendCDATA == true)
					this.appendChildCDATASection(doc, element, "");
				else
					element.setTextContent("");
				return;
			}
			
			Bitmap screenBuffer;
			RectF targetRect;
			Annotation2 targetAnnotation;
			int pageIndex;
			
			targetAnnotation = annotations.get(0);
			pageIndex = targetAnnotation.getPage();
			
			// The overlay bitmap comes from the page of the first widget. Widgets on other pages
			// are not captured.
			if((screenBuffer = overlayProvider.getOverlayBitmap(pageIndex)) == null)
			{
				if(appendCDATA == true)
					this.appendChildCDATASection(doc, element, "");
				else
					element.setTextContent("");
				return;
			}
			
			// 표시 영역 설정
			targetRect = targetAnnotation.area(1.0F);

			// 전체 area 설정
			if(annotations.size() > 1)
			{
				// Widgets on the same page are merged into one rectangle, so a pen field spread
				// over several widgets is cut out in one piece.
				for(int i=1; i<annotations.size(); i++)
				{
					Annotation2 each = annotations.get(i);
					if(each.getPage() == targetAnnotation.getPage())
						targetRect.union(each.area(1.0F));
				}
			}
			
			// 페이지 사이즈 반영
			RectF mappedBounds = GeometryUtil.calcurateRectForOutboundsTransform(
				targetRect,
				new PointF(this.pdf.getPageWidth(pageIndex, 1.0F), this.pdf.getPageHeight(pageIndex, 1.0F)),
				new PointF(screenBuffer.getWidth(), screenBuffer.getHeight())
			);
			
			// 화면 버퍼에서 해당 필드가 차지하는 부분 모사 (출력시에는 모사된 버퍼 전체를 이미지로 출력한다)
			Bitmap original = Bitmap.createBitmap(screenBuffer,
					(int)mappedBounds.left, (int)mappedBounds.top,
					(int)mappedBounds.width(), (int)mappedBounds.height(),
					null, false);
			
			// The crop taken above maps the page-point rectangle at zoom 1.0 onto the overlay
			// bitmap's pixel size. In the on/off mode, any pixel that is not fully transparent
			// makes the value "on", else empty.
			if(LibConfiguration.USE_EXPORT_CDATA_ONOFF_IMAGE == true)
			{
				// 펜 데이터가 있으면 on, 없으면 빈 값으로 출력한다.
				this.appendChildCDATASection(doc, element, (this.hasPixel(original, 0, 0,
				original.getWidth(), original.getHeight()) == true) ? "on" : "");
			}
			else if(LibConfiguration.PEN_MAX_CONTENTS_LENGTH_BYTE > 0)
			{
				// max length byte 값을 준수하도록 compress오퍼레이션을 적절히 제어한다.
				// 마진 retouch 된 펜 데이터에 흰 배경을 덧씌워 jpg로 압축 출력한다.
				final Bitmap result = Bitmap.createBitmap(
					(int)mappedBounds.width(), (int)mappedBounds.height(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(result);
				canvas.save();
				
				// JPEG carries no alpha, so the crop is drawn over an opaque white fill. That fill
				// decides what the transparent background around the strokes becomes.
				final Paint fillPaint = new Paint();
				fillPaint.setColor(Color.WHITE);
				fillPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0F, 0F, mappedBounds.width(), mappedBounds.height(), fillPaint);
				
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawBitmap(original, 0, 0, paint);
				
				canvas.restore();
				original.recycle();

				if(LibConfiguration.USE_EXPORT_CDATA_IMAGE == true)
				{
					// The requested width is the field width in points scaled to 300 per inch at
					// 72 points per inch. A 144 pt wide field asks for 144 * 300 / 72 = 600
					// pixels. PEN_MAX_CONTENTS_LENGTH_BYTE is passed as the size limit for the
					// Base64 JPEG.
					final int targetMM = 300;
					element.appendChild(
						doc.createCDATASection(
							GraphicsUtil.getCompressImageDataToBase64JPG(result, LibConfiguration.PEN_MAX_CONTENTS_LENGTH_BYTE,
								(targetRect.width() * targetMM / 72F)
							)
						)
					);
				}
				else
				{
					// Same width rule as above, written as plain text instead of CDATA.
					element.setTextContent(
						GraphicsUtil.getCompressImageDataToBase64JPG(result, LibConfiguration.PEN_MAX_CONTENTS_LENGTH_BYTE,
							(targetRect.width() * 300 / 72F)
						)
					);
				}
				
				// original now refers to the white-backed bitmap, which the shared recycle call
				// below releases. The first crop was already recycled above.
				original = result;
			}
			else
			{
				// max length byte 값에 관련없이 일반적인 compress오퍼레이션을 수행한다.
				// 투명 배경이 포함된 펜 데이터를 png로 압축 출력한다.
				if(LibConfiguration.USE_EXPORT_CDATA_IMAGE == true)
				{
					// PNG keeps the transparent background of the strokes. No size limit applies
					// in this mode.
					this.appendChildCDATASection(doc, element,
						GraphicsUtil.compressToBase64PNG(original, 100)
					);
				}
				else
				{
					element.setTextContent(
						GraphicsUtil.compressToBase64PNG(original, 100)
					);
				}
			}

			original.recycle();
		}
		else if(LibConfiguration.FORMDATA_XML_INCLUDE_IMAGE_BUTTON_FIELD_DATA == true && field instanceof PushButtonField)
		{
			// An image push button exports its image as Base64 only when its first widget is an
			// ImageAnnotation set up as a set-image command. Every other case falls back to the
			// field's XML value.
			final List<Annotation2> annotations = this.getFieldAnnotations(field);
			if(CollectionUtil.isEmpty(annotations) == true)
			{
				element.setTextContent(field.getValueForXML());
				return;
			}
			
			Annotation2 targetAnnotation;
			targetAnnotation = annotations.get(0);
			if((targetAnnotation instanceof ImageAnnotation) == false)
			{
				element.setTextContent(field.getValueForXML());
				return;
			}
			
			ImageAnnotation targetImage = (ImageAnnotation)targetAnnotation;
			if(this.isBtnFieldCommandSetImage(targetImage) == false)
			{
				element.setTextContent(field.getValueForXML());
				return;
			}
			
			ByteArrayOutputStream imageDataBuffer = new ByteArrayOutputStream();
			// NO_WRAP keeps the Base64 text on one line, so the element holds no line breaks.
			Base64OutputStream base64encoding = new Base64OutputStream(imageDataBuffer, Base64.NO_WRAP);
			if(this.pdf.getAnnotationImageData(targetImage, base64encoding) == false)
			{
				element.setTextContent(field.getValueForXML());
				return;
			}
			
			base64encoding.close();
			if(LibConfiguration.USE_EXPORT_CDATA_IMAGE == true)
				element.appendChild(doc.createCDATASection(imageDataBuffer.toString("UTF-8")));
			else
				element.setTextContent(imageDataBuffer.toString("UTF-8"));
		}
		else
		{
			// CDATA export uses the raw null-safe value. Plain-text export uses getValueForXML
			// instead.
			String value = (LibConfiguration.USE_EXPORT_CDATA_IMAGE == true) ?
				field.getNullSafeValue() :
				field.getValueForXML();
				
			// A radio field with no selection reports "-1". This option writes that case as an
			// empty value.
			if(LibConfiguration.USE_EXPORT_EMPTY_VALUE_FOR_NONE == true &&
			   field instanceof RadioField &&
			   value.equals("-1"))
				value = "";
			
			if(LibConfiguration.USE_EXPORT_CDATA_IMAGE == true)
				this.appendChildCDATASection(doc, element, value);
			else
				element.setTextContent(value);
			
			// check field text validation
			String escapePattern = field.getExportValidationRegex();
			// When a validation regex is set, the value is read back from the element. It must
			// survive the round trip unchanged and also fully match the pattern. Either failure
			// throws and aborts the whole export, which the caller reports as false.
			if(escapePattern != null)
			{
				String elementValue = XmlUtil.getTextValue(element);
				if(elementValue.equals(value) == false)
					throw new PdfException("Not valid field text : " + elementValue + " - for " + value);
				if(RegexUtil.testEquals(elementValue, escapePattern) == false)
					throw new PdfException("Not valid field text : " + elementValue + " - for pattern " + escapePattern);
			}
		}
	}
	
	private void exportFormDataToXML(FormField currField, Document doc,
			   OverlayProvider overlayProvider, int fromPage, int toPage, boolean encodeName, boolean removeParent)
	throws IOException, PdfException
	{
		final Element docElement = doc.getDocumentElement();
		String totalPageTag;
		
		if(LibConfiguration.USE_EXPORT_TOTAL_PAGE == true)
		{
			totalPageTag =  "totalpage";
			if(encodeName == true)
				totalPageTag = XmlUtil.encodeElementName(totalPageTag);
			
			// The totalpage element is added at most once, so repeated exports into a kept
			// document add no duplicates.
			if(CollectionUtil.isAssigned(XmlUtil.getChildElementsByTagName(docElement, totalPageTag)) == false)
			{
				Element totalPageElement = doc.createElement(totalPageTag);
				totalPageElement.setTextContent(Integer.toString(this.pdf.getPageCount()));
				docElement.appendChild(totalPageElement);
			}
		}
		
		this.sortPageChildren(currField);
		
		List<FormField> rootFields = currField.getChildren();
		for(FormField rootField : rootFields)
			this.exportFormDataToXML(rootField, doc, docElement, overlayProvider, fromPage, toPage, encodeName, removeParent);
	}
	
	/**
	 * Exports into this.xmlData, which outlives the call. A document left by an earlier import or
	 * export is reused, and its nodes are matched and overwritten rather than rebuilt. A new
	 * document is made only when none exists.
	 */
	private boolean exportFormDataToXML(Writer buffer, OverlayProvider overlayProvider, int fromPage, int toPage, boolean encodeName)
	{
		InfoLog.infoFormXML("EXPORT START");
		if(this.hasFormFields() == false)
		{
			InfoLog.infoFormXML("EXPORT FAILURE : NO FORM FIELD");
			return false;
		}

		try
		{
			String fieldName;
			// The root element is named after the last top-level child of acroForm.
			FormField rootField = this.acroForm.getChildren().get(this.acroForm.getChildren().size() - 1); 

			if(this.xmlData == null)
			{
				if(this.hasFormFields() == false)
				{
					InfoLog.infoFormXML("EXPORT FAILURE : NO FORM FIELD");
					return false;
				}

				fieldName = (encodeName == true) ?
					XmlUtil.encodeElementName(rootField.getTitleExceptParents()) :
					rootField.getTitleExceptParents();

				// The root tag is built by string concatenation. With encodeName false, the title
				// must already be a valid XML element name or parsing throws.
				this.xmlData = new XmlUtil("<?xml version=\"1.0\" encoding=\"utf-8\"?><" +
					fieldName + "></" +
					fieldName + ">", "utf-8");
			}

			// export
			this.exportFormDataToXML(rootField, this.xmlData.getDocument(), overlayProvider, fromPage, toPage, encodeName, false);
			// The transformer serializes the whole DOM into buffer.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(this.xmlData.getDocument()),
				new StreamResult(buffer));
			InfoLog.infoFormXML("EXPORT DONE");

			return true;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
			InfoLog.infoFormXML("EXPORT FAILURE : " + e);
		}

		return false;
	}

	/**
	 * Unlike the method above, this builds a fresh document on each call, so values come only from
	 * the current field state. It passes removeParent true, so containers left empty by the page
	 * range are dropped.
	 */
	private boolean exportFormDataToXMLInstantly(Writer buffer,
			OverlayProvider overlayProvider, int fromPage, int toPage,
			boolean encodeName)
	{
		if(this.hasFormFields() == false)
		{
			return false;
		}

		try
		{
			String fieldName;
			FormField rootField = this.acroForm.getChildren().get(this.acroForm.getChildren().size() - 1); 

			fieldName = (encodeName == true) ?
				XmlUtil.encodeElementName(rootField.getTitleExceptParents()) :
				rootField.getTitleExceptParents();

			final XmlUtil xmlData = new XmlUtil("<?xml version=\"1.0\" encoding=\"utf-8\"?><" +
				fieldName + "></" +
				fieldName + ">", "utf-8");

			// export
			this.exportFormDataToXML(rootField, xmlData.getDocument(), overlayProvider, fromPage, toPage, encodeName, true);
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xmlData.getDocument()),
				new StreamResult(buffer));

			return true;
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}

		return false;
	}
	
	private void exportRollbackFromXFDF(Element element)
	{
		Element parent = XmlUtil.getParentElement(element);
		if(parent == null || element.getTagName().equals("fields") == true)
			return;
		
		// Stops at the first ancestor that still has other child elements.
		if(XmlUtil.getChildElements(element).length < 1)
		{
			parent.removeChild(element);
			this.exportRollbackFromXFDF(parent);
		}
	}
	
	private void exportToXFDF(XmlUtil xmlUtil, FormField current,
			Element parent, Class<?>[] filters, int[] currPages, boolean freezed)
	{
		// 부분 페이지 export를 위한 필드별 페이지 등장때문에, 페이지 범위가 지정된 필드에 대해 현재 페이지의 포함 여부를 테스트한다.
		if(this.checkPageAccepts(current, currPages) == false)
			return;
		
		String title = current.getTitleExceptParents();
		Element currNode = null;
		
		// 1. 동일 명 노드가 존재하는지 검색
		Element[] childs = XmlUtil.getChildElements(parent);
		// An existing field node with the same name attribute is reused. With several matches, the
		// last one wins.
		if(CollectionUtil.isAssigned(childs) == true)
		{
			for(Element currChild : childs)
			{
				if(currChild.getTagName().equals("field") == true &&
				   currChild.getAttribute("name").equals(title))
				   currNode = currChild;			
			}
		}
		
		if(currNode == null)
		{
			currNode = xmlUtil.getDocument().createElement("field");
			currNode.setAttribute("name", title);
			parent.appendChild(currNode);
		}
		
		if(current.hasChildren() == true)
		{
			List<FormField> children = current.getChildren();
			
			for(FormField child : children)
				this.exportToXFDF(xmlUtil, child, currNode, filters, currPages, freezed);
			
			// With a page list, a container whose children were all filtered out is removed again.
			if(currPages != null && currPages.length > 0 && CollectionUtil.isEmpty(XmlUtil.getChildElements(currNode)))
				parent.removeChild(currNode);
		}
		else
		{
			// filter out (VirtualField 타입은 항상 제외한다)
			if(current instanceof VirtualField ||
			   (CollectionUtil.isAssigned(filters) == true &&
				CollectionUtil.in(current.getClass(), filters) == false))
			{
				// A filtered leaf removes its own node and any ancestors that this leaves empty,
				// stopping at the fields element.
				this.exportRollbackFromXFDF(currNode);
				return;
			}
			
			// 2. value 노드 삽입
			Element valueField = xmlUtil.getDocument().createElement("value");
			valueField.setTextContent(current.getValueForXFDF());
			currNode.appendChild(valueField);
		}
	}

	private List<KeyValuePair<String,String>> getCalcurationOrder()
	{
		// Loaded once on first use and kept until clearAll resets it on close.
		if(this.calcurationOrder == null)
			this.calcurationOrder = this.pdf.getCalcurationOrder();
		
		return this.calcurationOrder;
	}

	private boolean hasPixel(Bitmap bitmap, int left, int top, int width, int height)
	{
		if(bitmap == null)
			return false;

		// Any pixel not equal to 0, meaning not fully transparent black, counts as pen ink. Called
		// with left and top 0, so the whole bitmap is scanned.
		for(int i=left; i<width; i++)
		{
			for(int j=top; j<height; j++)
			{
				if(bitmap.getPixel(i, j) != 0)
					return true;
			}
		}

		return false;
	}

	private List<Annotation2> importFormDataFromXML(Element xmlElement,
			FormField tree, boolean createVirtual, final boolean decodeName)
	throws UnsupportedEncodingException
	{
		DebugLog.d("## IMPORT FIELD : " + xmlElement.getTagName());
		
		// The candidate title is the parent's full title plus "." plus this tag, with no prefix
		// directly under acroForm. For example, tag "name" under "form1" gives "form1.name".
		String fieldName =
			((tree == this.acroForm) ? "" : (tree.getTitle() + ".")) +
			(decodeName == true ?
				XmlUtil.decodeElementName(xmlElement.getTagName()) :
				xmlElement.getTagName());
		
		// 동일 이름 형제 노드 중의 index를 붙인다
		int index = XmlUtil.getIndexInSameNameSiblings(xmlElement);
		// When the element has same-named siblings, its position is appended. The element at
		// position 1 becomes "form1.row[1]", matching indexed field titles.
		if(index > -1)
			fieldName += "[" + index + "]";
		
		FormField current = tree.findByTitle(fieldName);
		
		if(current == null)
		{
			if(createVirtual == false)
				return null;
			// Unknown names become VirtualField leaves only when createVirtual is set. Otherwise
			// the element's whole subtree is ignored.
			current = new VirtualField(this.pdf, fieldName);
			tree.addChild(current);
		}
		
		List<Annotation2> fullChanged = new ArrayList<Annotation2>();
		List<Annotation2> changed;
		Element[] childElements = XmlUtil.getChildElements(xmlElement);
		
		// xml 내 자식 태그가 없다면 text content로 텍스트 폼 필드 값에 설정한다.
		// 자식 태그가 있다면 계속 탐색한다.
		if(CollectionUtil.isAssigned(childElements) == true)
		{
			for(Element curr : childElements)
			{
				changed = this.importFormDataFromXML(curr, current, createVirtual, decodeName);
				if(CollectionUtil.isAssigned(changed) == true)
					fullChanged.addAll(changed);
			}
		}
		else
		{
			final String value = XmlUtil.getTextValue(xmlElement);
			// 빈 값은 빈 문자열로 설정한다.
			current.setValue(CollectionUtil.isEmpty(value) ? "" : value);
			// The value is first stored on the field object. Only real fields are pushed to the
			// document, and their appearance changes are returned for a single notification by the
			// caller.
			if((current instanceof VirtualField) == false)
			{
				changed = this.setValue(current, current.getValue(), false);
				if(CollectionUtil.isAssigned(changed) == true)
					fullChanged.addAll(changed);
			}
		}
		
		return fullChanged;
	}

	private void importFromXFDF(Element element, FormField tree)
	{
		// Titles are rebuilt from the name attributes the same way: parent title, ".", then the
		// name.
		String fieldName =
			((tree == this.acroForm) ? "" : (tree.getTitle() + ".")) +
			element.getAttribute("name");
		
		FormField current = tree.findByTitle(fieldName);
		// Unknown names are skipped together with their subtree. XFDF import never creates virtual
		// fields.
		if(current == null)
			return;

		Element valueElement;
		Element[] childElements = XmlUtil.getChildElementsByTagName(element, "field");
		
		// xml 내 자식 태그가 없다면 text content로 텍스트 폼 필드 값에 설정한다.
		// 자식 태그가 있다면 계속 탐색한다.
		if(CollectionUtil.isAssigned(childElements) == true)
		{
			for(Element curr : childElements)
			{
				this.importFromXFDF(curr, current);
			}
		}
		else
		{
			// value 태그가 없으면 value-richtext 태그를 사용한다
			valueElement = XmlUtil.getFirstChildElementByTagName(element, "value");
			// Falls back to value-richtext when there is no value child.
			if(valueElement == null)
				valueElement = XmlUtil.getFirstChildElementByTagName(element, "value-richtext");

			final String value = XmlUtil.getTextValue(valueElement);
			// 빈 값은 빈 문자열로 설정한다.
			final String newValue = CollectionUtil.isEmpty(value) ? "" : value;
			current.setValue(newValue);
			if((current instanceof VirtualField) == false)
				this.setValue(current, newValue, false);
		}
	}

	private void notifyImportFormData(List<Annotation2> notifyChanged)
	{
		// With ADVANCED_FORMDATA_IMPORT_NOTIFY, only the changed annotations are redrawn.
		// Otherwise the whole annotation cache is cleared.
		if(LibConfiguration.ADVANCED_FORMDATA_IMPORT_NOTIFY == true)
		{
			final AnnotationSelection changed = new AnnotationSelection();
			changed.currents = notifyChanged;
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		}
		else
			this.pdf.getAnnotationService().clearCachedAnnotations(true);
	}
	
	private void pushPreAffect(QuizMarkAnnotation quizMark, int apply)
	{
		// Only custom and plain quiz marks share state across the widgets of their field.
		if(quizMark instanceof QuizMarkCustom == false &&
		   quizMark instanceof QuizMarkPlain == false)
			return;
		
		// custom 필드된 라디오버튼 / check 필드에 대한 공유.state 속성 전방적용.
		synchronized(quizMark)
		{
			// Runs under the mark's lock, and only while its state still equals the value passed
			// in.
			if(apply != quizMark.getState())
				return;

			// With toggling disabled, a plain mark that is already on is left as it is.
			if(LibConfiguration.FORM_RADIOFIELD_TOGGLE_ENABLE == false &&
			   quizMark instanceof QuizMarkPlain &&
			   quizMark.getState() > 0)
				return;

			List<Annotation2> relatedAnnotations = this.getFieldAnnotations(quizMark.getField());
			if(CollectionUtil.isAssigned(relatedAnnotations) == true)
			{
				QuizMarkAnnotation relatedQuiz;
				boolean isSame;
				
				for(Annotation2 currRelated : relatedAnnotations)
				{
					// Every widget of the field is cast to QuizMarkAnnotation, so all widgets of
					// the field must be quiz marks.
					relatedQuiz = (QuizMarkAnnotation)currRelated;
					isSame = quizMark.getExportValue().equals(relatedQuiz.getExportValue());

					// Widgets sharing the pushed mark's export value turn on, and all others turn
					// off. With toggling enabled, a same-valued widget that is already on turns
					// off instead, so pushing an active choice clears it.
					relatedQuiz.setState((
							isSame &&
							(
									LibConfiguration.FORM_RADIOFIELD_TOGGLE_ENABLE == false ||
											relatedQuiz.getState() <= 0
							)
					) ? 1 : 0);
				}

				AnnotationSelection relatedChanged = new AnnotationSelection();
				relatedChanged.currents = relatedAnnotations;
				this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(relatedChanged);
			}
		}
	}
	
	private void removeItem(ChoiceField field, final int index)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.removeChoiceFieldItem(field, index);
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(field);
		}
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}
	
	private void save()
	{
		// Each call starts its own thread for pdf.save, so quick successive edits can start
		// several saves.
		new Thread()
		{
			public void run()
			{
				pdf.save();
			}
		}.start();
	}
	
	private void setItems(ChoiceField field, String[] options, String[] optionStrings)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.setChoiceFieldItems(field, options, optionStrings);
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(field);
		}
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}

	private void setSelection(ChoiceField field, int[] selection)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.setChoiceFieldSelection(field, selection);
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = field;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(field);
		}
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}

	/**
	 * page[0-9]+ 꼴로 짜여진 폼에 대해서는 페이지 순으로 소팅해놓는다.
	 */
	private void sortPageChildren(FormField currField)
	{
		if(LibConfiguration.USE_FORMFILD_LOOKUP_SORT == false)
			return;
		
		List<FormField> children = currField.getChildren();
		if(CollectionUtil.isAssigned(children) == false)
			return;
		
		for(FormField currChild : children)
		{
			// Sorting applies only when every child title is "page" followed by digits. A single
			// other title leaves the order untouched.
			if(RegexUtil.testEquals(currChild.getTitleExceptParents(), "page[0-9]+") == false)
				return;
		}
		
		// Sorts the field's own child list in place, so the new order stays in the tree.
		Collections.sort(children, new Comparator()
		{
			@Override
			public int compare(Object first, Object second)
			{
				FormField field0 = (FormField)first;
				FormField field1 = (FormField)second;
				
				String page0 = field0.getTitleExceptParents();
				String page1 = field1.getTitleExceptParents();
				
				// substring(4) drops the "page" prefix so numbers are compared. page2 therefore
				// comes before page10 (2 - 10 = -8), unlike in a string compare.
				return Integer.parseInt(page0.substring(4, page0.length())) -
					   Integer.parseInt(page1.substring(4, page1.length()));
			}
			
		});
	}
	
	/**
	 * 
	 * @param quizMark
	 * @param check
	 */
	private void updateButtonFieldState(QuizMarkAnnotation quizMark, boolean check)
	{
		final FormField quizField = quizMark.getField();
		final String quizFieldOldValue = quizField.getNullSafeValue();
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.updateButtonFieldState(quizMark, check);
		
		// field change notify
		if(this.listeners != null && quizField.getNullSafeValue().equals(quizFieldOldValue) == false)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = quizField;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(quizField);
		}

		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);

		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true && (quizMark instanceof ImageAnnotation) == false)
			this.save();
	}

	/**
	 * 텍스트 필드 위젯의 변경사항을 적용하고 변경을 알린다.
	 */
	public void update(TextFieldWidgetAnnotation widget)
	{
		final FormField changedField = widget.getField();
		// The old value is captured before the native update so that only an actual change is
		// reported.
		final String changedOldValue = changedField.getNullSafeValue();
		
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.updateTextField(widget);
		
		// field change notify
		if(this.listeners != null && changedField.getNullSafeValue().equals(changedOldValue) == false)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = changedField;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(changedField);
		}
		
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}

	public void update(final ComboField comboField, final int newSelection)
	{
		final List<ChoiceOption> options = comboField.getOptions();
		// newSelection must be a valid index into the options list.
		this.update(comboField, newSelection, options.get(newSelection).getValue());
	}

	public void update(final ComboField comboField, final int newSelection, String value)
	{
		AnnotationSelection changed = new AnnotationSelection();
		changed.currents = this.pdf.updateChoiceField(comboField, newSelection, value);
		if(this.listeners != null)
		{
			FormActionInfo actionInfo = new FormActionInfo();
			actionInfo.current = comboField;
			this.fireFieldValueUpdated(actionInfo);
			if(LibConfiguration.USE_JAVASCRIPT == true)
				this.threatCalculate(comboField);
		}
		
		if(CollectionUtil.isAssigned(changed.currents) == true)
			this.pdf.getAnnotationService().fireAnnotationAppearenceChanged(changed);
		
		if(LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY == true)
			this.save();
	}

	public void threatCalculate(FormField field)
	{
		if(LibConfiguration.USE_JAVASCRIPT == false)
		{
			return;
		}
		
		List<KeyValuePair<String,String>> calcurationOrder = this.getCalcurationOrder();

		if(CollectionUtil.isAssigned(calcurationOrder) == true)
		{
			// Every entry of the document's calculation order is dispatched, each with the changed
			// field's title.
			for(int i=0; i<calcurationOrder.size(); i++)
			{
				KeyValuePair<String, String> currCalc = calcurationOrder.get(i);
				JavaScriptService javaScriptService =
					ReaderAppContext.getInstance().getJavaScriptService();
				if(javaScriptService != null)
				{
					javaScriptService.dispatchEventCalculate(field.getTitle(), currCalc.getKey(), currCalc.getValue());
				}
			}
		}
	}
}
