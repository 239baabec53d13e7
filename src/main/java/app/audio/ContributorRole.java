/*
 * Enumerates contributor roles, each pairing a three-letter relator code with a readable label.
 * GetType returns the code and GetName returns the label.
 */
package app.audio;

public enum ContributorRole
{
	/**
	 * Example: Narrator holds type "nrt" and Name "Narrator". Constant names swap spaces and
	 * punctuation for underscores, while Name keeps them.
	 */
	Adapter("adp", "Adapter"), Annotator("ann", "Annotator"), Arranger("arr", "Arranger"), Artist("art", "Artist"), Associated_name("asn", "Associated name"), Author("aut", "Author"), Author_in_quotations_or_text_extracts("aqt", "Author in quotations or text extracts"), Author_of_afterword_colophon_etc("aft", "Author of afterword, colophon, etc."), Author_of_introduction_etc(
			"aui", "Author of introduction, etc."), Bibliographic_antecedent("ant", "Bibliographic antecedent"), Book_producer("bkp", "Book producer"), Collaborator("clb", "Collaborator"), Commentator("cmm", "Commentator"), Designer("dsr", "Designer"), Editor("edt", "Editor"), Illustrator(
			"ill", "Illustrator"), Lyricist("lyr", "Lyricist"), Metadata_contact("mdc", "Metadata contact"), Musician("mus", "Musician"), Narrator("nrt", "Narrator"), Other("oth", "Other"), Photographer(
			"pht", "Photographer"), Printer("prt", "Printer"), Redactor("red", "Redactor"), Reviewer("rev", "Reviewer"), Sponsor("spn", "Sponsor"), Thesis_advisor("ths", "Thesis advisor"), Transcriber(
			"trc", "Transcriber"), Translator("trl", "Translator");

	/**
	 * These fields are public and not final, so assigning one changes the value for every use of
	 * that constant.
	 */
	public String type;
	public String Name;

	ContributorRole(String t, String n)
	{
		type = t;
		Name = n;
	}

	public String GetName()
	{
		return Name;
	}

	public String GetType()
	{
		return type;
	}
}
