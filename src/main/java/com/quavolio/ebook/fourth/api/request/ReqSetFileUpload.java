/*
 * Holds a multipart request as OkHttp types: the entry number as a RequestBody and three file
 * parts, each filled by its own setter.
 */
package com.quavolio.ebook.fourth.api.request;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Multipart upload of up to three files for one Q&A entry. */
public class ReqSetFileUpload extends ReqBaseObject {
    /**
     * aplNo is a RequestBody rather than an int, so the caller must encode the number before
     * setting it.
     */
    public RequestBody aplNo;
    /**
     * The three file slots are independent, and a slot left unset stays null.
     */
    public MultipartBody.Part file0;
    public MultipartBody.Part file1;
    public MultipartBody.Part file2;

    public RequestBody getAplNo() {
        return aplNo;
    }

    public void setAplNo(RequestBody aplNo) {
        this.aplNo = aplNo;
    }

    public MultipartBody.Part getFile0() {
        return file0;
    }

    public void setFile0(MultipartBody.Part file0) {
        this.file0 = file0;
    }

    public MultipartBody.Part getFile1() {
        return file1;
    }

    public void setFile1(MultipartBody.Part file1) {
        this.file1 = file1;
    }

    public MultipartBody.Part getFile2() {
        return file2;
    }

    public void setFile2(MultipartBody.Part file2) {
        this.file2 = file2;
    }
}
