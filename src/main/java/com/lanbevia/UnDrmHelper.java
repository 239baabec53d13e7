/*
 * Holds the paths, URLs, a decryption key copy and an abort flag for work that UnDrmLibrary does
 * on book files, all as public fields with setters and getters. initBook and unInitBook pass this
 * object and the content path to UnDrmLibrary, the other file methods pass only the file name, and
 * each returns that call's result. setAuthUrl and setDownURL split URLs into host, port and page
 * fields, and setUUID derives DownloadBookPath from BookBasePath, so the base must be set first.
 * Once setContext has been called, callbackProcess turns progress reports into broadcasts.
 */
package com.lanbevia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class UnDrmHelper
{
	public String Version;

	/**
	 * Set to 'N' both here and in the constructor, until setPackagerType changes it.
	 */
	public char	PackagerType = 'N';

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
	public final String CLASS 		= "UnDrmHelper";
	public final boolean D = false;

	/**
	 * Set by setAbortDownload and read back by checkAbortProcess; only that setter changes it, so
	 * it stays true until set false again.
	 */
	public boolean isAbortDownload = false;
	public  int		DownloadBufferSize	= 8192;
 	public byte [] 	decFileKey 			= null;
	/**
	 * Starts as null until setErrorMessage is called.
	 */
	public String			ErrorMessage;
	
	/**
	 * Action of the progress broadcast; the three keys below name its int extras.
	 */
	public final static String			BROADCAST_UNDRM_FILTER = "BR_UNDRM_FILTER";
	public final static String			BROADCAST_UNDRM_CURRENT = "BR_UNDRM_FILTER_CURRENT";
	public final static String			BROADCAST_UNDRM_TOTAL		= "BR_UNDRM_FILTER_TOTAL";
	public final static String			BROADCAST_UNDRM_TYPE						= "BR_UNDRM_TYPE";

	public UnDrmHelper()
	{
		PackagerType = 'N';
	}

	public void close()	{
		if(null != decFileKey) decFileKey = null;
	}
	
	/**
	 * Keeps the application context, which callbackProcess needs for broadcasting; a null argument
	 * throws NullPointerException.
	 */
	public void		setContext(Context _context) { context = _context.getApplicationContext(); }
	public void		setDecFileKey(final byte [] value) {
		if(null != decFileKey) decFileKey = null;

		if(null != value) {
			// Stores a copy, so later writes to the caller's array do not change the key; a null
			// value leaves the key null.
			decFileKey = value.clone();
		}
	}
	
	/**
	 * Returns the stored array itself, so a caller that writes to it changes the key this object
	 * holds.
	 */
	public byte []		getDecFileKey() { return decFileKey; }
	
	public void		setAbortDownload(boolean temp) { isAbortDownload = temp; }
	public boolean	checkAbortProcess() { return isAbortDownload; }
	public void		setBaseInfo(String temp) { BaseInfo = temp; }
	public void		setAuthUrl(String temp) {
		AuthUrl = temp;
		AuthUrl = AuthUrl.replace("&amp;","&");

		AuthURLPort = 80;

		int 	posScheme = AuthUrl.indexOf("://");
		int 	posStart = (posScheme >= 0 && AuthUrl.indexOf('/') == posScheme + 1) ? posScheme + 3 : 0;
		int 	posEnd = AuthUrl.indexOf('/', posStart);
		int	posPort = AuthUrl.indexOf(':', posStart);

		// With no '/' after the host, the host and page keep their earlier values while the port
		// falls back to 80; a non-numeric port makes parseInt throw NumberFormatException.
		if (posEnd > 0) {

			if (posPort > 0 && posEnd > posPort ) {
				AuthURLHost = AuthUrl.substring(posStart, posPort);
				AuthURLPort = Integer.parseInt(AuthUrl.substring(posPort + 1, posEnd));
			} else {
				AuthURLHost = AuthUrl.substring(posStart, posEnd);
				AuthURLPort = 80;
			}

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
	public void		setRootContentPath(String temp) { RootContentPath = temp; }
	public void		setDownloadBookPath(String temp) {
		DownloadBookPath = temp;
	}

	public void		setFileType(String temp) { FileType = temp; }
	public void		setOrderCD(String temp) { OrderCD = temp; }
	public void		setUUID(String temp)
	{
		UUID = temp;
		// Uses BookBasePath as it is now and overwrites any value from setDownloadBookPath; an
		// unset base yields "null" plus the separator and the UUID.
		DownloadBookPath = BookBasePath + File.separator + UUID;
	}
	
	public void		setDownURL(String temp) {
		DownURL = temp;
		DownURL = DownURL.replace("&amp;","&");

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
	public void		setVersion(String temp) { Version = temp; }
	public void		setDownloadBufferSize(int temp) { DownloadBufferSize = temp; }	
	public String		getErrorMessage() { return ErrorMessage; }
	public String		getVersion() { return Version; }
	public String		getBaseInfo() {	return BaseInfo; }
	public Context 	getContext() { return context; }
	public char		getPackagerType() { return PackagerType; }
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
	public String		getRootContentPath() { return RootContentPath; }

	public String		getAuthURLHost() { return AuthURLHost; }
	public String		getAuthURLPage() { return AuthURLPage; }
	public int			getAuthURLPort() { return AuthURLPort; }

	public String		getDownURLHost() { return DownURLHost; }
	public String		getDownURLPage() { return DownURLPage; }
	public int			getDownloadBufferSize() { return DownloadBufferSize; }

	/**
	 * startDrmProcess and IsReadable make the same call; IsReadable ignores its tag and flag, and
	 * initBook and unInitBook use only the content path besides this object.
	 */
	public  long	startDrmProcess(String  strFile) { return UnDrmLibrary.isReadable(strFile); }
	public  byte[]	getFileContent(String  strFile) { return UnDrmLibrary.getFileContent(strFile); }
	public  String	GetEncInfo(String  strFile) { return UnDrmLibrary.encInfo(strFile); }
	public  long	initBook(String strContentPath,String strBookListPath,boolean bExtractPictures,boolean bCheckPackaging,boolean bParsing) { return UnDrmLibrary.initBook(this, strContentPath); }
	public  long	unInitBook(String strContentPath,String strBookListPath,boolean bCheckPackaging) { return UnDrmLibrary.unInitBook(this, strContentPath); }
	public  long	IsReadable(String strFileName,String strTag,boolean bIs1120CSDK) { return UnDrmLibrary.isReadable(strFileName); }

	public void callbackProcess(int current, int total, int type) {

		Log.i(TAG, "current : " + current + ", total : " + total  + ", step : " + type);
		
		// With no context set, progress is only logged and no broadcast is sent.
		if (null != context){
			Intent intent = new Intent (BROADCAST_UNDRM_FILTER);
			intent.putExtra (BROADCAST_UNDRM_TYPE,type);
			intent.putExtra (BROADCAST_UNDRM_CURRENT,current);

			intent.putExtra (BROADCAST_UNDRM_TOTAL,total);

			// Receivers registered for BROADCAST_UNDRM_FILTER read the step, current and total
			// counts from the int extras set above.
			context.sendBroadcast(intent);
		}		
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
	      // Failure is only printed, so callers cannot tell here whether the native library
	      // loaded.
	      e.printStackTrace();
	    }
	}
}
