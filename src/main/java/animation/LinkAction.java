/*
 * Holds a link target, where type selects which destination applies: type 1 means destPage is used
 * and type 4 means destURI is used; other values match neither test.
 */
package animation;

public class LinkAction {

    public int type;

    public int destPage;

    public String destURI;


    
    public int getDestPage() {
        return destPage;
    }

    public String getDestURI() {
        return destURI;
    }

    public int getType() {
        return type;
    }

    public boolean isForPage() {
        return type == 1;
    }

    public boolean isForURI() {
        return type == 4;
    }

    public void setDestPage(int page) {
        this.destPage = page;
    }

    public void setDestURI( String destURI ){
        this.destURI = destURI;
    }

    public void setType(int type) {
        this.type = type;
    }

}
