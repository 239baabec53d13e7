/*
 * Lists guide and reference types plus rendition property names, each mapped to the string that
 * toString returns; for example, COVERIMAGE prints "cover-image" and LAYOUT prints
 * "rendition:layout".
 */
package app.audio;

public enum GuideType
{
	COVER("cover"), COVERIMAGE("cover-image"), TITLE("title"), TITLE_PAGE("title-page"), AUTHOR("author"), PUBLISHER("publisher"), TOC("toc"), INDEX("index"), GLOSSARY("glossary"), ACKNOWLEDGEMENTS(
			"acknowledgements"), BIBLIOGRAPHY("bibliography"), COLOPHON("colophon"), COPYRIGHT_PAGE("copyright-page"), DEDICATION("dedication"), EPIGRAPH("epigraph"), FOREWORD("foreword"), LOI("loi"), LOT(
			"lot"), NOTES("notes"), PREFACE("preface"), TEXT("text"),

	/**
	 * These entries hold NCX and rendition property names.
	 */
	NCX("ncx"), LAYOUT("rendition:layout"), ORIENTATION("rendition:orientation"), SPREAD("rendition:spread");

	public String type;

	GuideType(String t)
	{
		type = t;
	}

	@Override
	public String toString()
	{
		return type;
	}
}
