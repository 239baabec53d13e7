/*
 * Loads simple key=value text from a stream or a file into a map of trimmed strings, offers typed
 * getters that fall back to defaults, and can write the map back with commit. Writing back is
 * possible only when the file constructor was asked to create the file, because only that path
 * sets filePath.
 */
package app.util3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import udk.android.util.IOUtil;

public class PropertyConfig {

	/**
	 * Keys and values are Strings; update stores toString so the getters can parse them.
	 */
	public HashMap  values;
	
	/**
	 * Stays null unless the file was created on demand, which makes commit a no-op.
	 */
	public String filePath;
	
	/**
	 * Lines are trimmed, # lines and lines without '=' after the first character are skipped, and
	 * each line splits at its first '=': "a = b=c" gives key "a" and value "b=c"; a repeated key
	 * keeps its last value.
	 */
	public PropertyConfig(InputStream is, String charset) throws IOException {
		values = new HashMap();
		
		List textList = IOUtil.readListFromInputStream(is, charset);
		
		if(CollectionUtil.isAssigned(textList)) {
			for(int i=0; i < textList.size(); i++) {
				String line = ((String)textList.get(i)).trim(); 
				
				if(line.startsWith("#")) continue;

				if(line.indexOf("=") < 1) continue;
				
				String key = line.substring(0,line.indexOf("="));
				String value = line.substring(line.indexOf("=")+1);
				
				values.put(key.trim(), value.trim());
			}
		}
	}
	
	public PropertyConfig(Class clazz, String resourceName) throws IOException {
		// Reads the file at the resource URL's path, so the resource must exist as a plain file.
		this(clazz.getResource(resourceName).getPath());
	}
	
	public PropertyConfig(String filePath) throws IOException {
		this(filePath, false);
	}
	
	public PropertyConfig(String filePath, boolean generateConfigFileIfNotExists) throws IOException {
		
		if(generateConfigFileIfNotExists) {
			this.filePath = filePath;
			FileUtil2.touch(filePath);
		}
		
		values = new HashMap();
		
		List textList = IOUtil.readListFromTextFile(filePath);
		
		if(CollectionUtil.isAssigned(textList)) {
			for(int i=0; i < textList.size(); i++) {
				String line = ((String)textList.get(i)).trim(); 
				
				if(line.startsWith("#")) continue;

				if(line.indexOf("=") < 1) continue;
				
				String key = line.substring(0,line.indexOf("="));
				String value = line.substring(line.indexOf("=")+1);
				
				values.put(key.trim(), value.trim());
			}
		}
		
	}
	
	/**
	 * 변경된 속성값들을 대상 파일에 반영한다.
	 * 
	 * @throws IOException
	 */
	public void commit(String charset) throws IOException {
		
		if(filePath==null) return;
		
		
		File parent = new File(filePath).getParentFile();
		// An existing parent directory, or no parent at all, needs nothing; otherwise the
		// directories are created.
		if(parent == null || (parent.exists() && parent.isDirectory())){
			
		}else{
			parent.mkdirs();
		}
		
		StringBuffer sb = new StringBuffer();
		
		// Output follows HashMap order, and comments and skipped lines are not preserved.
		for( Object key : values.keySet() ){
			
			Object value = values.get(key);
			
			sb.append( key + "=" + value + "\n");
			
		}
		
		IOUtil.writeStringToFile(filePath, sb.toString(), charset);
		
	}
	
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		String v = (String)values.get(key);
		
		// The match ignores case; a missing key or any other text yields the default.
		if("true".equalsIgnoreCase(v)) {
			return true;
		}else if("false".equalsIgnoreCase(v)){
			return false;
		}else {
			return defaultValue;
		}
	}
	
	public String getConfigureInfo() {
		
		return ViewerController.getSummaryStr(values);
		
	}
	
	public float getFloat(String key) {
		return getFloat(key, 0.0f);
	}
	
	public float getFloat(String key, float defaultValue) {
		try {
			// A missing key passes null to the parser, which throws, so it also yields the
			// default.
			return Float.parseFloat((String)values.get(key));
		}catch(Exception e) {
			return defaultValue;
		}
	}
	
	public int getInt(String key) {
		return getInt(key, 0);
	}
	
	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt((String)values.get(key));
		}catch(Exception e) {
			return defaultValue;
		}
	}
	
	public Iterator getKeys() {
		return values.keySet().iterator();
	}
	
	public long getLong(String key) {
		return getLong(key, 0);
	}
	
	public long getLong(String key, long defaultValue) {
		try {
			return Long.parseLong((String)values.get(key));
		}catch(Exception e) {
			return defaultValue;
		}
	}
	
	public String getString(String key) {
		return (String)values.get(key);
	}
	
	public String getString(String key, String defaultValue) {
		String v = (String)values.get(key);
		return (v==null ? defaultValue: v);
	}
	
	public void update(String key, Object value) {
		values.put( key, value.toString() );
	}
}
