/*
 * The base for responses that need only a success flag, a message and an integer result code. Each
 * field is public and also has a getter and setter, and subclasses with no fields of their own use
 * it as it stands.
 */
package com.quavolio.ebook.fourth.api.response;

/** Answer of the gateway routes: success flag and message. */
public class ResYes24BaseObject {
    public boolean success;
    public String message;
    /**
     * An int field, so an unset code reads as 0 and cannot be told apart from a real 0.
     */
    public int resultCode;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
