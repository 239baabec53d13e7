/*
 * A response that adds one integer, tarGet, with a getter and setter, to ResBaseObject.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResSetReadBookGoal extends ResBaseObject {
    public int tarGet;

    public int getTarGet() {
        return tarGet;
    }

    public void setTarGet(int tarGet) {
        this.tarGet = tarGet;
    }
}
