/*
 * File-system helpers built on java.io.File. They cover copying with parent-directory creation,
 * recursive deletion, name lookup in a directory tree, extension parsing and touching a file. Copy
 * and delete report failure through a boolean instead of throwing.
 */
package app.util3;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import udk.android.util.IOUtil;

public class FileUtil2 {

	/**
	 * Creates the target's parent directories first. Returns false after printing the message if
	 * any step throws, and true otherwise.
	 */
	public static boolean copyFileSimply(File source, File target) {
		InputStream is = null;
		OutputStream os = null;

		try {
			File targetParentDir = target.getParentFile();

			if (!targetParentDir.exists()) {
				targetParentDir.mkdirs();
			}

			is = new FileInputStream(source);
			os = new FileOutputStream(target);

			IOUtil.streamBytes(is, os);
		}
		catch (Exception e) {

			System.out.println("FILE COPY FAILURE : " + e.getMessage());

			return false;
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
			catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		return true;
	}

	public static boolean copyFileSimply(String sourcePath, String targetPath) {
		File source = new File(sourcePath);
		File target = new File(targetPath);

		return copyFileSimply(source, target);
	}

	/**
	 * 하위파일이 있는 폴더도 지운다.
	 */
	public static boolean deleteFileWithSub(File path) {
		if (path.exists()) {
			// Descends from path through the first child of each directory until it reaches a file
			// or an empty directory, deletes that, then starts over until path itself is gone.
			// Example: for a/b/c.txt it deletes c.txt, then b, then a. A failed delete returns
			// false at once and leaves the rest in place.
			while (true) {
				File p = path;
				while (true) {
					File[] cs = p.listFiles();
					if (cs != null && cs.length > 0) {
						p = cs[0];
					}
					else {
						break;
					}
				}

				if (!p.delete()) {
					return false;
				}
				if (p.equals(path)) {
					break;
				}
			}
		}

		return true;
	}

	/**
	 * dir에서 name에 해당하는 파일을 찾아 리턴한다. recursive=true이면 하위 폴더까지 검색한다.
	 */
	public static File find(File dir, final String name, boolean recursive) {
		// 1. 현재 디렉토리의 파일 검색

		File[] filteredFiles = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return (!file.isDirectory());
			}
		});

		// Files in this directory are checked before any subdirectory, so a shallower match wins.
		// Subdirectories are then searched depth-first in listFiles order.
		if (CollectionUtil.isAssigned(filteredFiles)) {
			for (File f : filteredFiles) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
		}

		if (!recursive) {
			return null;
		}

		// 2. 하위 디렉토리의 파일 검색

		File[] allDirs = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return (file.isDirectory());
			}
		});

		if (CollectionUtil.isAssigned(allDirs)) {
			for (File d : allDirs) {
				File f = find(d, name, recursive);
				if (f != null) {
					return f;
				}
			}
		}

		return null;
	}

	/**
	 * dir에서 name에 해당하는 파일들을 찾아 리턴한다. recursive=true이면 하위 폴더까지 검색한다.
	 */
	public static List<File> findAll(File dir, final String name, boolean recursive) {
		List<File> result = new ArrayList<File>();

		// 1. 현재 디렉토리의 파일 검색

		File[] filteredFiles = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return (!file.isDirectory());
			}
		});

		if (CollectionUtil.isAssigned(filteredFiles)) {
			for (File f : filteredFiles) {
				if (f.getName().equals(name)) {
					result.add(f);
				}
			}
		}

		if (!recursive) {
			return result;
		}

		// 2. 하위 디렉토리의 파일 검색

		File[] allDirs = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return (file.isDirectory());
			}
		});

		if (CollectionUtil.isAssigned(allDirs)) {
			for (File d : allDirs) {
				// Each recursive call builds its own list, which is merged into this one.
				List<File> subResult = findAll(d, name, recursive);
				if (subResult != null) {
					result.addAll(subResult);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the text after the last dot, or null when there is no dot or the dot is last.
	 * Examples: a.tar.gz gives gz, .bashrc gives bashrc, and name. gives null.
	 */
	public static String getExtension(String fileName) {
		int lastDotPosition = fileName.lastIndexOf('.');
		String ext = null;
		if (lastDotPosition >= 0 && (lastDotPosition != fileName.length() - 1)) {
			ext = fileName.substring(lastDotPosition + 1);
		}

		return ext;
	}

	/**
	 * Creates an empty file, with its parent directories, when path does not exist, then sets its
	 * modification time to now. An existing file keeps its contents.
	 */
	public static void touch(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists() || file.isDirectory()) {
			OutputStream os = null;
			try {
				if (!file.exists() || file.isDirectory()) {
					File parentDir = file.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
				}

				os = new FileOutputStream(file);
			}
			finally {
				Closer.close(os);
			}
		}

		file.setLastModified(System.currentTimeMillis());
	}
}
