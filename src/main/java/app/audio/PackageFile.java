/*
 * Pairs a package file path with its media type, which starts as OEBPS_PACKAGE and is otherwise
 * resolved from text through MediaType.Find.
 */
package app.audio;

public class PackageFile {
	
	public String		FilePath = "";
	public MediaType	Type;
	
	public PackageFile() {
		Type = MediaType.OEBPS_PACKAGE;
		FilePath = "";
	}
	
	public String GetOPFFilePath() {
		return FilePath;
	}

	public MediaType GetType() {
		return Type;
	}

	public String GetTypeByText() {
		return Type.toString();
	}

	public void SetValue(String path, String mediaType) {
		FilePath = path;
		Type = MediaType.Find(mediaType);
	}

}
