/*
 * Holds one contributor record; strings start empty and the role defaults to Author.
 */
package app.audio;

public class ContributorEntry
{
	public String ROLE;
	public String FileAS;
	public ContributorRole type;
	public String Value;

	public ContributorEntry()
	{
		ROLE = "";
		FileAS = "";
		type = ContributorRole.Author;
		Value = "";
	}
}
