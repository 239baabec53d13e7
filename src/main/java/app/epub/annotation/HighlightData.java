/*
 * Holds one annotation record and moves it through Android Parcels. The record carries ids, start
 * and end positions, selected text, memo, type, colour, page and XPath data. Rectangles live in
 * two parallel list sets. The field constructors store the caller's lists in the
 * underscore-prefixed set and give the unprefixed set fresh empty lists, and clearPosition empties
 * both. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR links
 * them into Android's Parcelable mechanism.
 */
package app.epub.annotation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HighlightData implements Parcelable {
	/**
	 * Constructors treat this differently: the two XPath-offset constructors set "0", the
	 * constructor without a version argument keeps this default "1", and the version constructor
	 * stores the caller's value.
	 */
	public String Version = "1";
	public String AnnotationId = "";
	public String SpineId = "";
	public String StartPosition = "";
	public String EndPosition = "";
	public String SelectedText = "";
	public String Memo = "";
	public AnnotationType type = AnnotationType.NONE;
	/**
	 * Stays -1 unless assigned directly or read from a Parcel, because no constructor sets it.
	 */
	public int PageNo = -1;
	public String Color = "";
	/**
	 * Every field constructor replaces these unprefixed lists with new empty ones, so only direct
	 * assignment or a Parcel fills them.
	 */
	public ArrayList<Integer> Top = new ArrayList<Integer>();
	public ArrayList<Integer> Left = new ArrayList<Integer>();
	public ArrayList<Integer> Width = new ArrayList<Integer>();
	public ArrayList<Integer> Height = new ArrayList<Integer>();
	/**
	 * Carried through the Parcel as a single byte; no constructor sets it.
	 */
	public byte _ReMakeInfo = 0;
	/**
	 * The constructors store the caller's list references here as they are, not copies, so any
	 * change to these lists, clearPosition included, shows in the lists that were passed in.
	 */
	public ArrayList<Integer> _Left = new ArrayList<Integer>();
	public ArrayList<Integer> _Top = new ArrayList<Integer>();
	public ArrayList<Integer> _Width = new ArrayList<Integer>();
	public ArrayList<Integer> _Height = new ArrayList<Integer>();
	
	/**
	 * Starts empty in every constructor and is filled only from a Parcel or by direct assignment.
	 */
	public ArrayList<Integer> _PageNo = new ArrayList<Integer>();
	
	public int StartXPathOffset = 0;
	public int EndXPathOffset = 0;
	public String StartXPath = "";
	public String EndXPath = "";
	
	/**
	 * Leaves every field at its declared default.
	 */
	public HighlightData(){
		
	}
	
	/**
	 * Stores the XPath offsets, sets Version to "0" and leaves both XPath strings empty.
	 */
	public HighlightData(String annoId, String spineId, AnnotationType type, String startpos, 
			String endpos, int startXPathOffset, int endXPathOffset, String color,
			ArrayList<Integer> left, ArrayList<Integer> top, ArrayList<Integer> width, ArrayList<Integer> height,
			String text, String memo){
		Version = "0";
		AnnotationId = annoId;
		SpineId = spineId;
		StartPosition = startpos;
		EndPosition = endpos;
		Color = color;
		Left = new ArrayList<Integer>();
		Top = new ArrayList<Integer>();
		Width = new ArrayList<Integer>();
		Height = new ArrayList<Integer>();
		SelectedText = text;
		Memo = memo;
		this.type = type;
		
		StartXPathOffset = startXPathOffset;
		EndXPathOffset = endXPathOffset;
		
		_Left = left;
		_Top = top;
		_Width = width;
		_Height = height;
		_PageNo = new ArrayList<Integer>();
	}
	
	/**
	 * Same as the constructor above, but also stores the start and end XPath strings.
	 */
	public HighlightData(String annoId, String spineId, AnnotationType type, String startpos,
			String endpos, String startXPath, String endXPath, int startXPathOffset, int endXPathOffset, String color,
			ArrayList<Integer> left, ArrayList<Integer> top, ArrayList<Integer> width, ArrayList<Integer> height,
			String text, String memo){
		Version = "0";
		AnnotationId = annoId;
		SpineId = spineId;
		StartPosition = startpos;
		EndPosition = endpos;
		Color = color;
		Left = new ArrayList<Integer>();
		Top = new ArrayList<Integer>();
		Width = new ArrayList<Integer>();
		Height = new ArrayList<Integer>();
		SelectedText = text;
		Memo = memo;
		this.type = type;
		
		StartXPath = startXPath;
		EndXPath = endXPath;
		StartXPathOffset = startXPathOffset;
		EndXPathOffset = endXPathOffset;
		
		_Left = left;
		_Top = top;
		_Width = width;
		_Height = height;
		_PageNo = new ArrayList<Integer>();
	}
	
	/**
	 * Without a version argument, Version keeps its default "1". XPath strings and offsets are
	 * reset to empty and 0.
	 */
	public HighlightData(String annoId, String spineId, AnnotationType type, String startpos, 
			String endpos, String color,
			ArrayList<Integer> left, ArrayList<Integer> top, ArrayList<Integer> width, ArrayList<Integer> height,
			String text, String memo)
	{
		AnnotationId = annoId;
		SpineId = spineId;
		StartPosition = startpos;
		EndPosition = endpos;
		Color = color;
		Left = new ArrayList<Integer>();
		Top = new ArrayList<Integer>();
		Width = new ArrayList<Integer>();
		Height = new ArrayList<Integer>();
		SelectedText = text;
		Memo = memo;
		this.type = type;
		
		StartXPathOffset = 0;
		EndXPathOffset = 0;
		
		StartXPath = "";
		EndXPath = "";
		
		_Left = left;
		_Top = top;
		_Width = width;
		_Height = height;
		_PageNo = new ArrayList<Integer>();
	}

	/**
	 * Takes the version explicitly, while the XPath strings keep their declared empty defaults.
	 */
	public HighlightData(String version, String annoId, String spineId, AnnotationType type, String startpos, 
					String endpos, String color,
					ArrayList<Integer> left, ArrayList<Integer> top, ArrayList<Integer> width, ArrayList<Integer> height,
					String text, String memo)
	{
		Version = version;
		AnnotationId = annoId;
		SpineId = spineId;
		StartPosition = startpos;
		EndPosition = endpos;
		Color = color;
		Left = new ArrayList<Integer>();
		Top = new ArrayList<Integer>();
		Width = new ArrayList<Integer>();
		Height = new ArrayList<Integer>();
		SelectedText = text;
		Memo = memo;
		this.type = type;
		
		StartXPathOffset = 0;
		EndXPathOffset = 0;
		
		_Left = left;
		_Top = top;
		_Width = width;
		_Height = height;
		_PageNo = new ArrayList<Integer>();
	}
	
	/**
	 * Empties both rectangle sets. Because the underscore lists are the very lists handed to a
	 * constructor, the caller's lists are emptied too.
	 */
	public void clearPosition(){
		_Top.clear();
		Top.clear();
		
		_Left.clear();
		Left.clear();
		
		_Width.clear();
		Width.clear();
		
		_Height.clear();
		Height.clear();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A Parcel is read sequentially,
	 * so reordering either side shifts every later value.
	 */
	public HighlightData(Parcel source){
		Version = source.readString();
		AnnotationId = source.readString();
		SpineId = source.readString();
		StartPosition = source.readString();
		EndPosition = source.readString();
		SelectedText = source.readString();
		Memo = source.readString();
		// The type travels as the int from AnnotationType.toInteger and is mapped back with
		// fromInteger.
		type = AnnotationType.fromInteger(source.readInt());
		PageNo = source.readInt();
		Color = source.readString();
		// The Integer class loader is used to rebuild the boxed values, and the unchecked cast
		// relies on writeToParcel having written Integer lists.
		Top = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		Left = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		Width = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		Height = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		// _PageNo and the _ReMakeInfo byte sit between the two rectangle sets, matching the write
		// order.
		_PageNo = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		_ReMakeInfo = source.readByte();
		_Top = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		_Left = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		_Width = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
		_Height = (ArrayList<Integer>) source.readArrayList(Integer.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		// 0 declares that the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Version);
		dest.writeString(AnnotationId);
		dest.writeString(SpineId);
		dest.writeString(StartPosition);
		dest.writeString(EndPosition);
		dest.writeString(SelectedText);
		dest.writeString(Memo);
		dest.writeInt(AnnotationType.toInteger(type));
		dest.writeInt(PageNo);
		dest.writeString(Color);
		
		dest.writeList(Top);
		dest.writeList(Left);
		dest.writeList(Width);
		dest.writeList(Height);
		
		dest.writeList(_PageNo);
		dest.writeByte(_ReMakeInfo);
		
		dest.writeList(_Top);
		dest.writeList(_Left);
		dest.writeList(_Width);
		dest.writeList(_Height);
	}
	
	/**
	 * Android's Parcelable mechanism needs this public static CREATOR to rebuild single instances
	 * and arrays.
	 */
	public static final Parcelable.Creator<HighlightData> CREATOR = new Parcelable.Creator<HighlightData>() {
		
		@Override
		public HighlightData[] newArray(int size) {
			return new HighlightData[size];
		}
		
		@Override
		public HighlightData createFromParcel(Parcel source) {
			return new HighlightData(source);
		}
	};
}
