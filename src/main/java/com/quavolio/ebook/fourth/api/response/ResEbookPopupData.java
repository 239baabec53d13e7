/*
 * Holds the text, button and display setting of a pop-up notice, built either empty or from a map
 * of string values.
 */
package com.quavolio.ebook.fourth.api.response;

import java.util.Map;

/** The shop's pop-up notice of one app (from Remote Config); lastVisibleDate is kept locally. */
public class ResEbookPopupData {
    public String appName;
    public String display;
    public String title;
    public String body;
    public String buttonName;
    public String buttonLink;
    /**
     * Also filled by the map constructor, so a map without this key leaves it null.
     */
    public String lastVisibleDate;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public void setButtonLink(String buttonLink) {
        this.buttonLink = buttonLink;
    }

    public String getLastVisibleDate() {
        return lastVisibleDate;
    }

    public void setLastVisibleDate(String lastVisibleDate) {
        this.lastVisibleDate = lastVisibleDate;
    }

    /**
     * Leaves every field null, to be filled later through the setters or public fields.
     */
    public ResEbookPopupData() {
    }

    /**
     * Reads each field from the map under the key spelled like the field. For example,
     * values.get("title") fills title. A missing key gives null for that field, and a null map
     * throws NullPointerException at the first get.
     */
    public ResEbookPopupData(Map<String, String> values) {
        this.appName = values.get("appName");
        this.display = values.get("display");
        this.title = values.get("title");
        this.body = values.get("body");
        this.buttonName = values.get("buttonName");
        this.buttonLink = values.get("buttonLink");
        this.lastVisibleDate = values.get("lastVisibleDate");
    }
}
