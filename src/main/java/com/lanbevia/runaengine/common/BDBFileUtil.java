/*
 * Static file helpers: splitting paths into directory, name and extension; choosing a free file
 * name by probing name(0), name(1) and so on; copying a file or stream to a file; recursive
 * deletion; a regex check on path characters; and native permission and status calls that use the
 * octal mode constants and FileStat. Several helpers catch exceptions, print the trace and return
 * null, an empty string or false instead of throwing.
 */
package com.lanbevia.runaengine.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class BDBFileUtil {
    /**
     * isFilenameSafe needs the whole path to match, so a single space or any character other than
     * letters, digits, underscore and % + , . / = - rejects it.
     */
    public static final Pattern SAFE_FILENAME_PATTERN = Pattern.compile("[\\w%+,./=_-]+");

	public static final int S_IRUSR = 0400;
	public static final int S_IWUSR = 0200;
	public static final int S_IXUSR = 0100;
	public static final int S_IRWXU = 0700;
	public static final int S_IRGRP = 0040;
	public static final int S_IWGRP = 0020;
	public static final int S_IXGRP = 0010;
	public static final int S_IRWXG = 0070;
	public static final int S_IROTH = 0004;
	public static final int S_IWOTH = 0002;
	public static final int S_IXOTH = 0001;
	public static final int S_IRWXO = 0007;

	public static final class FileStat {
		public int dev;
		public int ino;
		public int mode;
		public int nlink;
		public int uid;
		public int gid;
		public int rdev;
		public long size;
		public long atime;
		public long mtime;
		public long ctime;
		public int blksize;
		public long blocks;
	}

	/**
	 * Yields null when the path is not a readable directory, because listFiles returns null then,
	 * so check before iterating.
	 */
	public static File[] getFileList(String path, FilenameFilter filter)
	{
		File[] file_list = null;
		
		try
		{
			File rdir = new File(path);
			file_list = rdir.listFiles(filter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return file_list;
	}
	
	/**
	 * Keeps the text before the first dot: "archive.tar.gz" gives "archive", and ".hidden" gives
	 * an empty string.
	 */
	public static String GetNameByFileName( String strFileName )
	{
		String[] arrFilePath = strFileName.split("\\.");
		if(arrFilePath != null)
		{
			String fileName = arrFilePath[0];
			return fileName;
		}
		return "";
	}
	
	public static String GetFileNameFromPath(String path)
	{
		String[] dir_list = path.split("\\/");
		
		return dir_list[dir_list.length - 1];
	}
	
	/**
	 * Any directory part comes back with a trailing slash, and a leading one only if fullPath
	 * has it. "/a/b/c.txt" gives "/a/b/", "a/b/c.txt" gives "a/b/", "/c.txt" gives "/", and
	 * "c.txt" gives "".
	 */
	public static String GetPathFromFullFilePath(String fullPath)
	{
		String[] dir_list = fullPath.split("\\/");
		String strPath = "";
		for(int i = 0; i < dir_list.length - 1; i++){
			if(i > 0) strPath += "/";
			strPath += dir_list[i];
		}
		if(dir_list.length > 1)
		{
			strPath += "/";
		}
		// Collapses the empty segment left by a doubled slash: "a//b/c.txt" builds "a//b/" and
		// becomes "a/b/".
		strPath = strPath.replace("//", "/");
		return strPath;
	}
	
	/**
	 * Returns the absolute path for fullPath if nothing exists there, otherwise the first free
	 * name(count) in the same directory, or an empty string if an exception is caught.
	 */
	public static String GetUniqueFileName(String fullPath)
	{
		String fileName = "";
		String tempURL = "";

		String[] dir_list = fullPath.split("\\/");
		String fileNameWithExt = dir_list[dir_list.length - 1];
		
		String[] arFilePath = fileNameWithExt.split("\\.");
	    String nFileExt = arFilePath[arFilePath.length - 1];
	    
		// The base joins every dot-separated part except the last, without the dots, so
		// "my.report.pdf" probes "myreport(0).pdf", then "myreport(1).pdf", and so on; with no
		// dot, "README" becomes "README(0)".
		for(int i = 1; i < arFilePath.length; i++){
			tempURL += arFilePath[i-1];
		}

		if(arFilePath.length == 1){
			tempURL = fileNameWithExt;
		}
		String path = null;
		// Rebuilds the directory with File.separator. With no slash, path stays null and File
		// resolves the name against the working directory; a leading slash yields an empty first
		// part, which keeps the root.
		for(int i = 1; i < dir_list.length; i++){
			path = (path == null ? "" : path + File.separator) + dir_list[i-1];
		}
		try
		{
			File file_name = new File(path, fileNameWithExt);
			if(file_name.exists()){
				int count = 0;
				String newfileName = "";
				while(true){
					newfileName = tempURL + "(" + Integer.toString(count) + ")";
					if(arFilePath.length > 1){
						newfileName += "." + nFileExt;
					}
					File check_name = new File(path, newfileName);
					if(!check_name.exists()){
						fileName = check_name.getAbsolutePath();
						break;
					}
					count++;
				}
			}
			else{
				fileName = file_name.getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return fileName;
	}
	
	/**
	 * Same probing as the one-argument form with an explicit directory, but returns null instead
	 * of an empty string on an exception.
	 */
	public static String GetUniqueFileName(String path, String fileNameWithExt)
	{
		String fileName = null;
		String tempURL = "";
		String[] arFilePath = fileNameWithExt.split("\\.");
	    String nFileExt = arFilePath[arFilePath.length - 1];
		for(int i = 1; i < arFilePath.length; i++){
			tempURL += arFilePath[i-1];
		}
		if(arFilePath.length == 1){
			tempURL = fileNameWithExt;
		}
		try
		{
			File file_name = new File(path, fileNameWithExt);
			if(file_name.exists()){
				int count = 0;
				String newfileName = "";
				while(true){
					newfileName = tempURL + "(" + Integer.toString(count) + ")";
					if(arFilePath.length > 1){
						newfileName += "." + nFileExt;
					}
					File check_name = new File(path, newfileName);
					if(!check_name.exists()){
						fileName = check_name.getAbsolutePath();
						break;
					}
					count++;
				}
			}
			else{
				fileName = file_name.getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return fileName;
	}
	
	public static String GetExtensionByFileName(String filename)
	{
		String[] arFilePath = filename.split("\\.");
	    String nFileExt = arFilePath[arFilePath.length - 1];
		return nFileExt;
	}

	/**
	 * Opens inFile, delegates the copy and closes the input. A failure to open or close yields
	 * false, and a close failure overrides a successful copy.
	 */
	public static boolean copyFile(File inFile, File outFile, boolean overwrite) {
        InputStream is = null;
        try {
            is = new FileInputStream(inFile);
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            return copyToFile(is, outFile, overwrite);
        } finally {
            try {
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the output is closed in finally, while the
     * input stays open for the caller to close.
     */
    public static boolean copyToFile(InputStream inputStream,
                                     File destFile, boolean overwrite) {
        OutputStream out = null;
        try {
            if (overwrite && destFile.exists()) destFile.delete();
            out = new FileOutputStream(destFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes children depth-first, then the directory itself. At the first file that fails to
     * delete it skips the remaining entries, so the directory stays. A plain file path deletes
     * nothing.
     */
    public static void delRecursive(String path)
    {
        try{
            File empty_dir = new File(path);
            if(empty_dir.isDirectory()){
                String[] toBeDeleted = empty_dir.list();
                for(int i=0;i<toBeDeleted.length;i++){
                    File tmp_file = new File(empty_dir, toBeDeleted[i]);
                    if(tmp_file.isDirectory()){
                        delRecursive(tmp_file.getAbsolutePath());
                    }
                    else{
                        if(!tmp_file.delete())
                        {
                            break;
                        }
                    }
                }
                empty_dir.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isFilenameSafe(File file) {
        return SAFE_FILENAME_PATTERN.matcher(file.getPath()).matches();
    }

    /**
     * Native methods: the library that provides them must be loaded before any call, or the JVM
     * throws UnsatisfiedLinkError. Mode arguments take the S_ bit constants.
     */
    public static native int setPermissions(String file, int mode, int uid, int gid);
    public static native int getPermissions(String path, int[] outPermissions);
    public static native boolean getFileStatus(String path, FileStat status);
    public static native int getFatVolumeId(String path);
}
