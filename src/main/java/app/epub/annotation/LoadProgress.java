/*
 * Mutable holder for load progress: a state code, the current file name and path, a total and an
 * index. Each has a plain getter and setter. The fields are public, so setters and direct writes
 * change the same values. All start at zero or empty.
 */
package app.epub.annotation;

public class LoadProgress {
    public int iCurrnetState = 0;
    public String strFile = "";
    public String strPath= "";
    public int i_Total = 0;
    public int index = 0;

    public LoadProgress() {
        strPath = "";
        strFile = "";
        iCurrnetState = 0;
        i_Total = 0;
        index = 0;
    }

    public int get_iTotal() {
        return i_Total;
    }

    public int getIndex() {
        return index;
    }

    public int getiCurrnetState() {
        return iCurrnetState;
    }

    public String getStrFile() {
        return strFile;
    }

    public String getStrPath() {
        return strPath;
    }

    public void set_iTotal(int total) {
        i_Total = total;
    }

    public void setIndex(int idx) {
        index = idx;
    }

    public void setiCurrnetState(int state) {
        iCurrnetState = state;
    }

    public void setStrFile(String str) {
        strFile = str;
    }

    public void setStrPath(String str) {
        strPath = str;
    }

}
