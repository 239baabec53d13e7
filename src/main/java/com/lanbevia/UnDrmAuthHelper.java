/*
 * Holds the settings for an authorization and download session as public fields with setters and
 * getters, and hands the whole object to UnDrmLibrary.refuse from each of its three process
 * methods, returning that call's long result. setAuthUrl and setDownURL split a URL string into
 * host, port and page fields. setUUID derives DownloadBookPath from BookBasePath, so BookBasePath
 * must be set before the UUID. callbackProcess only logs progress.
 */
package com.lanbevia;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class UnDrmAuthHelper {

	public String Version;

	public char	PackagerType;

	public String 	BaseInfo;

	public String	AuthUrl;

	public String	AuthURLHost;
	public String	AuthURLPage;
	public int	 	AuthURLPort;
	public String	DownURLHost;
	public String	DownURLPage;

	public Context context;
	public String 	DeviceID;
	public String	BookBasePath;
	public String	DownloadPath;
	public String	DownloadFilePath;
	public String	DownloadBookPath;
	public String 	FileType;
	public String	OrderCD;
	public String	UUID;
	public String	DownURL;

	public String	RootContentPath;

	public final String TAG 		= "BUILDBOOK";
	public final String CLASS 		= "UnDrmAuthHelper";
	public final boolean D = false;

	public	int		DownloadBufferSize	= 8192;

 	public byte [] 	decFileKey 	= null;
 	
	public String			ErrorMessage = "";
	
	public final static String	BDB_S_XML_ERR_NONE = "1120C00";

	public UnDrmAuthHelper() {
	}

	public void close()	{
		if(null != decFileKey) decFileKey = null;
	}

	public void		setVersion(String temp) {			Version = temp; }

	/**
	 * Keeps the application context rather than the one passed in, so an Activity handed in is not
	 * held by this object; a null argument throws NullPointerException.
	 */
	public void     setContext(Context _context) { context = _context.getApplicationContext(); }

	public void		setBaseInfo(String temp) { BaseInfo = temp; }
	public void		setAuthUrl(String temp)
	{
		AuthUrl = temp;
		// A null URL throws NullPointerException here, and unescaping "&amp;" first leaves plain
		// query separators in AuthURLPage.
		AuthUrl = AuthUrl.replace("&amp;","&");

		AuthURLPort = 80;

		int 	posScheme = AuthUrl.indexOf("://");
		int 	posStart = (posScheme >= 0 && AuthUrl.indexOf('/') == posScheme + 1) ? posScheme + 3 : 0;
		int 	posEnd = AuthUrl.indexOf('/', posStart);
		int	posPort = AuthUrl.indexOf(':', posStart);

		// With no '/' after the host, or one at index 0, the host and page keep their earlier
		// values and only the port is reset to 80.
		if (posEnd > 0) {

			// A ':' counts as a port only if it comes before the path: in the example posPort 11
			// and posEnd 16 give host "host" and port 8080, and a non-numeric port makes parseInt
			// throw NumberFormatException.
			if (posPort > 0 && posEnd > posPort ) {
				AuthURLHost = AuthUrl.substring(posStart, posPort);
				AuthURLPort = Integer.parseInt(AuthUrl.substring(posPort + 1, posEnd));
			} else {
				AuthURLHost = AuthUrl.substring(posStart, posEnd);

				AuthURLPort = 80;
			}

			// The page keeps its leading '/' and the whole query, e.g. "/auth?a=1".
			AuthURLPage = AuthUrl.substring(posEnd);
		}
	}
	public void		setAuthURLHost(String temp) { AuthURLHost = temp; }
	public void		setAuthURLPort(int temp) { AuthURLPort = temp; }
	public void		setAuthURLPage(String temp) { AuthURLPage = temp; }

	public void		setDeviceID(String temp) { DeviceID = temp; }
	public void		setBookBasePath(String temp) { BookBasePath = temp; }
	public void		setDownloadPath(String temp) { DownloadPath = temp; }
	public void		setDownloadFilePath(String temp) { DownloadFilePath = temp; }
	public void		setDownloadBookPath(String temp) { DownloadBookPath = temp; }
	public void		setFileType(String temp) { FileType = temp; }
	public void		setOrderCD(String temp) { OrderCD = temp; }
	public void		setUUID(String temp)
	{
		UUID = temp;
		// Uses BookBasePath as it is now, so a later setBookBasePath does not update this path,
		// and an unset base yields "null" plus the separator and the UUID.
		DownloadBookPath = BookBasePath + File.separator + UUID;
	}

	public void		setDownURL(String temp) {
		DownURL = temp;
		DownURL = DownURL.replace("&amp;","&");

		// Same split as setAuthUrl but without a port, so any ":port" stays in DownURLHost.
		// "&amp;" is unescaped first so the page keeps plain query separators.
		int 	posStart = DownURL.indexOf("http://") + 7;
		int 	posEnd = DownURL.indexOf('/', posStart);

		if (posEnd > 0) {

			DownURLHost = DownURL.substring(posStart, posEnd);
			DownURLPage = DownURL.substring(posEnd);
		}
	}


	public void		setDownURLHost(String temp) { DownURLHost = temp; }
	public void		setDownURLPage(String temp) { DownURLPage = temp; }
	public void		setPackagerType(char temp) { PackagerType = temp; }
	public void		setErrorMessage(String temp) { ErrorMessage = temp; }
	public void		setDownloadBufferSize(int temp) { DownloadBufferSize = temp; }


	public String		getErrorMessage() { return ErrorMessage; }
	public String		getVersion() { return Version; }
	public char		getPackagerType() { return PackagerType; }
	public String		getBaseInfo() {	return BaseInfo; }
	public Context 	getContext() { return context; }
	public String		getAuthUrl() { return AuthUrl; }
	public String		getDeviceID() { return DeviceID; }
	public String		getBookBasePath() { return BookBasePath; }
	public String		getDownloadPath() { return DownloadPath; }
	public String		getDownloadFilePath() { return DownloadFilePath; }
	public String		getDownloadBookPath() { return DownloadBookPath; }
	public String		getFileType() { return FileType; }
	public String		getOrderCD() { return OrderCD; }
	public String		getUUID() { return UUID; }
	public String		getDownURL() { return DownURL; }

	public String		getAuthURLHost() { return AuthURLHost; }
	public String		getAuthURLPage() { return AuthURLPage; }
	public int			getAuthURLPort() { return AuthURLPort; }

	public String		getDownURLHost() { return DownURLHost; }
	public String		getDownURLPage() { return DownURLPage; }
	public int			getDownloadBufferSize() { return DownloadBufferSize; }


	/**
	 * All three process methods ignore their arguments and return whatever UnDrmLibrary.refuse
	 * gives for this object.
	 */
	public long initDRMProcess() { return UnDrmLibrary.refuse(this); }

	public long startAuthDRMProcess(String authUrl, String deviceId, boolean bProxy, boolean bProxyAuth ) { return UnDrmLibrary.refuse(this); }

	public long reNewAuthDRMProcess(String authUrl,  String strVersion) { return UnDrmLibrary.refuse(this); }

	public void callbackProcess(int current, int total, int type) {
		Log.i(TAG, "current : " + current + ", total : " + total  + ", step : " + type);
	}
	
	/**
	 * The vendor's native library, where the device has it. Without it (UnsatisfiedLinkError) the class
	 * still loads: the methods above hand their work to UnDrmLibrary, its stand-in.
	 */
	static  // Load the libraries
	{
		try
	    {
	      System.loadLibrary("yes24undrmclient"); 
	    }
	    catch (Exception | UnsatisfiedLinkError e)
	    {
	      // Load failure is only printed, so nothing here tells callers whether the native code is
	      // present.
	      e.printStackTrace();
	    }
	}


}
