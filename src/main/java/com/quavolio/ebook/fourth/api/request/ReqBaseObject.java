package com.quavolio.ebook.fourth.api.request;

/** Base of the request bodies; getMethodName names the route. */
public class ReqBaseObject {

    public String getMethodName() {
        return getClass().getSimpleName().substring(3);
    }
}
