package com.quavolio.ebook.fourth.api.response;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/** XML answer of the app-installation report: the text of its root element. */
@Root(strict = false)
public class ResAppInstallation {
    @Text(required = false)
    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
