/*
 * Holds the metadata of an OPF package: a single Title string and one list per element type, since
 * each element may repeat, plus mMeta for meta elements. The constants give the tag and attribute
 * names, including attribute names written with the opf: prefix.
 */
package app.audio;

import java.util.ArrayList;
import java.util.List;

public class OpfMetadata
{
	public static final String TAG_TITLE = "title";
	public static final String TAG_CREATOR = "creator";
	public static final String TAG_SUBJECT = "subject";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_PUBLISHER = "publisher";
	public static final String TAG_CONTRIBUTOR = "contributor";
	public static final String TAG_DATE = "date";
	public static final String TAG_TYPE = "type";
	public static final String TAG_FORMAT = "format";
	public static final String TAG_IDENTIFIER = "identifier";
	public static final String TAG_SOURCE = "source";
	public static final String TAG_LANGUAGE = "language";
	public static final String TAG_RELATION = "relation";
	public static final String TAG_COVERAGE = "coverage";
	public static final String TAG_RIGHTS = "rights";

	public static final String TAG_META = "meta";
	public static final String TAG_METADATA = "metadata";

	public static final String ATTR_ID = "id";
	public static final String ATTR_PROPERTY = "property";
	public static final String ATTR_CONTENT = "content";
	public static final String ATTR_NAME = "name";

	public static final String ATTR_OPF_FILE_AS = "opf:file-as";
	public static final String ATTR_OPF_SCHEME = "opf:scheme";
	public static final String ATTR_OPF_ROLE = "opf:role";
	public static final String ATTR_OPF_EVENT = "opf:event";

	public String Title;
	/**
	 * Creators and contributors keep role and file-as data in ContributorEntry rather than in
	 * plain strings.
	 */
	public List<ContributorEntry> Creator;
	public List<String> Subject;
	public List<String> Description;
	public List<String> Publisher;
	public List<ContributorEntry> Contributor;
	/**
	 * Dates and identifiers use their own entry types, kept apart from the plain string lists.
	 */
	public List<DateEntry> Date;
	public List<String> Type;
	public List<String> Format;
	public List<IdentifierEntry> Identifier;
	public List<String> Source;
	public List<String> Language;
	public List<String> Relation;
	public List<String> Coverage;
	public List<String> Rights;

	/**
	 * Holds generic meta elements; each MetaEntry carries a name, property, value and GuideType.
	 */
	public List<MetaEntry> mMeta;

	/**
	 * Title and every list start empty, so parsers can add entries without null checks until clear
	 * runs.
	 */
	public OpfMetadata()
	{
		Title = "";
		Creator = new ArrayList<ContributorEntry>();
		Subject = new ArrayList<String>();
		Description = new ArrayList<String>();
		Publisher = new ArrayList<String>();
		Contributor = new ArrayList<ContributorEntry>();
		Date = new ArrayList<DateEntry>();
		Type = new ArrayList<String>();
		Format = new ArrayList<String>();
		Identifier = new ArrayList<IdentifierEntry>();
		Source = new ArrayList<String>();
		Language = new ArrayList<String>();
		Relation = new ArrayList<String>();
		Coverage = new ArrayList<String>();
		Rights = new ArrayList<String>();

		mMeta = new ArrayList<MetaEntry>();
		mMeta.clear();

		Date.clear();
	}

	/**
	 * Empties and nulls every list but leaves Title. After this, any list access on the object
	 * throws NullPointerException, so the object must not be reused.
	 */
	public void clear()
	{
		Creator.clear();
		Creator = null;
		Subject.clear();
		Subject = null;
		Description.clear();
		Description = null;
		Publisher.clear();
		Publisher = null;
		Contributor.clear();
		Contributor = null;
		Date.clear();
		Date = null;
		Type.clear();
		Type = null;
		Format.clear();
		Format = null;
		Identifier.clear();
		Identifier = null;
		Source.clear();
		Source = null;
		Language.clear();
		Language = null;
		Relation.clear();
		Relation = null;
		Coverage.clear();
		Coverage = null;
		Rights.clear();
		Rights = null;

		mMeta.clear();
		mMeta = null;
	}
}
