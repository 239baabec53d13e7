/*
 * Plain data holder for one signature. It records the field it belongs to by index and title, the
 * original and signed bytes along with a stream over the original, and the signer, time, filter,
 * subfilter, byte range and certificate string. Every member is public and also has a getter and
 * setter that read or assign it directly.
 */
package form.field;

import java.util.Date;

import animation.PdfInputStream;

public class SignatureInfo {


    /**
     * The byte arrays, the byte range and the Date are held by reference; setters store and
     * getters return the same objects, so changes made by a caller show through.
     */
    public byte[] original;
    public byte[] signed;

    public PdfInputStream originalStream;

    public int fieldIndex;
    public String fieldTitle;

    public String signedBy;
    public Date signedAt;
    public String filter;
    public String subFilter;
    /**
     * The int array is stored exactly as given, with no check on its length or contents.
     */
    public int[] byteRange;
    public String cert;

    /* Getter */

    public int[] getByteRange() {
        return byteRange;
    }

    public String getCert() {
        return cert;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public String getFilter() {
        return filter;
    }

    public byte[] getOriginal() {
        return original;
    }

    public PdfInputStream getOriginalStream() {
        return originalStream;
    }

    public byte[] getSigned() {
        return signed;
    }

    public Date getSignedAt() {
        return signedAt;
    }

    public String getSignedBy() {
        return signedBy;
    }
    public String getSubFilter() {
        return subFilter;
    }

    /* Setter */

    public void setByteRange(int[] byteRange) {
        this.byteRange = byteRange;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setFieldIndex(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setOriginal(byte[] original) {
        this.original = original;
    }

    public void setOriginalStream(PdfInputStream originalStream) {
        this.originalStream = originalStream;
    }

    public void setSigned(byte[] signed) {
        this.signed = signed;
    }

    public void setSignedAt(Date signedAt) {
        this.signedAt = signedAt;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }
}
