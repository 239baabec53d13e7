/*
 * Serializable record of a file attached through a page annotation. It has the same fields as
 * AttachedFile plus the annotation that carries the file. getAttachedFileListIncludeAnnots creates
 * these records and fills both name and fileName from the action's destination URI. The class is
 * not related to AttachedFile by inheritance, so code that walks that mixed list must check each
 * element's type.
 */
package app.attachment;

import annotation.Annotation2;

import java.io.Serializable;
import java.util.Date;

public class FileAttachment implements Serializable {

	public static final long serialVersionUID = -7479357296813767728L;

	public String name;
	public String fileName;
	public String desc;
	public String mimeType;
	public long size;
	public Date creationDate;
	public Date modDate;

	/** Annotation from which the file is attached. */
	public Annotation2 fromAnnotation;

	public Date getCreationDate() {
		return creationDate;
	}

	public String getDesc() {
		return desc;
	}

	public String getFileName() {
		return fileName;
	}

	public Annotation2 getFromAnnotation() {
		return fromAnnotation;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Date getModDate() {
		return modDate;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public void setFromAnnotation(final Annotation2 fromAnnotation) {
		this.fromAnnotation = fromAnnotation;
	}

	public void setMimeType(final String mimeType) {
		this.mimeType = mimeType;
	}

	public void setModDate(final Date modDate) {
		this.modDate = modDate;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSize(final long size) {
		this.size = size;
	}
}
