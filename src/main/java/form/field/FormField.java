/*
 * Models one node of a form field tree: each node holds an index, a dotted title, a flag bitmask
 * and a string value, and owns a list of children, so group nodes nest leaf fields. Lookups walk
 * the tree depth-first, either by index or by title with the configured postfix removed, and
 * getList flattens it in pre-order. toXML writes a subtree as nested elements named after each
 * node's last title part. Leaves also write their index, flags, title, escaped value and the page
 * bounds of their annotations, fetched through the pdf's form service. Each concrete subclass
 * supplies getTypeName.
 */
package form.field;

import android.graphics.RectF;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import app.util3.CollectionUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.enc.HexStringUtil;

public abstract class FormField implements Comparable<FormField> {

    /**
     * Bit masks for the flag field. The typeAccept checks of the subclasses test the radio,
     * pushbutton and combo bits against it.
     */
    public static final int fieldFlagReadOnly = 1 << 0;
    public static final int fieldFlagRequired = 1 << 1;
    public static final int fieldFlagNoExport = 1 << 2;

    public static final int fieldFlagMultiline = 1 << 12;
    public static final int fieldFlagPassword = 1 << 13;
    public static final int fieldFlagNoToggleToOff = 1 << 14;
    public static final int fieldFlagRadio = 1 << 15;
    public static final int fieldFlagPushbutton = 1 << 16;
    public static final int fieldFlagCombo = 1 << 17;
    public static final int fieldFlagEdit = 1 << 18;
    public static final int fieldFlagFileSelect = 1 << 20;
    public static final int fieldFlagMultiSelect = 1 << 21;
    public static final int fieldFlagDoNotSpellCheck = 1 << 22;
    public static final int fieldFlagDoNotScroll = 1 << 23;
    public static final int fieldFlagComb = 1 << 24;
    /**
     * RadiosInUnison and RichText are both bit 25, so a test for one also matches the other; only
     * the field's type tells the two apart.
     */
    public static final int fieldFlagRadiosInUnison = 1 << 25;
    public static final int fieldFlagRichText = 1 << 25;
    public static final int fieldFlagCommitOnSelChange = 1 << 26;

    public static final int fieldFlagSort             = 1 << 19;

    public int index;        // Virtual Field면 -1
    public String title;   // 가상 필드일 때 "rootField.sub1.sub2...식으로
    // 다른애들은 하나의 title을 공유할 수 있음.
    public int flag;
    public String value;

    /**
     * Both are written as attributes of the flags element in toXML.
     */
    public boolean required;
    public boolean readOnly;

    public String exportValidationRegex;

    // Deprecated 속성
    @Deprecated
    public String legacyDefaultValue;

    /**
     * Created empty in the constructor, so the list is not null from there on. addChild only
     * appends and does not set the child's parent, which is kept separately through setParent.
     */
    public List<FormField> children;
    public FormField parent;

    /**
     *
     * @param index Virtual Field면 -1
     * @param title Virtual Field면 root인 경우만 Full Name이고 이하 children은 부모에 대해 상대 경로.
     * @param flag
     * @param value
     */
    public FormField(PDF pdf, int index, String title, int flag, String value) {
        this.pdf = pdf;
        this.index = index;
        this.title = title;
        this.flag = flag;
        this.value = value;

        this.children = new ArrayList<>();
    }

    /**
     * Cuts the title at the last occurrence of the configured postfix, dropping the postfix and
     * anything after it. A null or empty title, or an empty postfix setting, comes back unchanged.
     * The cut needs idx > 0, so with postfix P, "nameP" gives "name" while "Pname" stays whole.
     */
    private String stripPostfix(String title) {

        if (TextUtils.isEmpty(LibConfiguration.POSTFIX_FORMFIELD_IGNORE) || TextUtils.isEmpty(title))
            return title;

        int idx = title.lastIndexOf(LibConfiguration.POSTFIX_FORMFIELD_IGNORE);
        return (idx > 0) ? title.substring(0, idx) : title;
    }

    public void addChild(FormField child) {
        children.add(child);
    }

    /**
     * Negating the reversed comparison sorts fields ascending by title. For example, with "a" and
     * "b", "b".compareTo("a") is 1, so "a" gets -1 and comes first. Both titles must be non-null.
     */
    @Override
    public int compareTo(FormField obj) {
        return 0 - obj.getTitle().compareTo(title);
    }

    /**
     * Fields are equal when runtime class, index and title all match, so a TextField and a
     * CheckField sharing an index and title differ. children.remove in exceptChild and the
     * contains check in findByTitle rely on this.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (!o.getClass().equals(this.getClass()))
            return false;

        FormField formField = (FormField) o;

        // index, path까지 같으면 같은 객체임
        return formField.getIndex() == index && formField.getTitle().equals(title);
    }

    public void exceptChild(FormField child) {
        children.remove(child);
    }

    /**
     * Depth-first pre-order search that returns the first node with a matching index, or null.
     * Every virtual node has index -1, so searching for -1 returns the first virtual node met,
     * which is the root itself when the root is virtual.
     */
    public FormField findByFieldIndex(int fieldIndex) {

        if (fieldIndex == index) {
            return this;
        }

        FormField fFld = null;
        for (FormField fld : children) {
            if ((fFld = fld.findByFieldIndex(fieldIndex)) != null) {
                break;
            }
        }

        return fFld;
    }

    /**
     * Returns the first pre-order match, without tracking duplicates.
     */
    public FormField findByTitle(String title) {
        return findByTitle(title, null);
    }

    /**
     *
     * @param title
     * @param setFoundNodes findByTitle()에서 찾은 결과를 계속 쌓아가고,
     *                      중복이 발견되면 다음 node를 찾는다
     * @return
     */
    public FormField findByTitle(String title, List<FormField> setFoundNodes) {

        // Compares against the postfix-stripped title, and the title argument must be non-null.
        // With a list, a matching node already in it is passed over and its children are still
        // searched, and each node returned is added to the list. Repeated calls with the same list
        // therefore yield successive duplicates in pre-order, then null. Without a list, the first
        // match always wins.
        if (title.equals(getTitleNoPostfix()) &&
                !(setFoundNodes != null && setFoundNodes.contains(this))) {
            // Title이 일치하고 중복 체크가 안되면 (= setFoundNodes != null인 경우만)

            if (setFoundNodes != null)
                setFoundNodes.add(this);

            return this;
        }

        FormField fFld = null;
        for (FormField fld : children) {
            if ((fFld = fld.findByTitle(title, setFoundNodes)) != null) {
                break;
            }
        }

        return fFld;
    }

    public List<FormField> getChildren() {
        return children;
    }

    public String getExportValidationRegex() {
        return exportValidationRegex;
    }

    public int getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    @Deprecated
    public String getLegacyDefaultValue() {
        return legacyDefaultValue;
    }

    /**
     * 자기 자신 및 모든 Child의 리스트.
     * null-safe.
     *
     * @param isLeaf            단말 필드(Leaf Field)만 proceed.
     */
    public List<FormField> getList(boolean isLeaf) {

        // Builds the list in pre-order, each node before its descendants. With isLeaf set, nodes
        // that have children and every VirtualField are left out. For example, a root R with a
        // virtual child B holding a leaf C gives [R, B, C], or just [C] with isLeaf set.
        List<FormField> list = new ArrayList<>();

        boolean push = !(isLeaf && ((this.hasChildren() || (this instanceof VirtualField))));
        if (push) {
            list.add(this);
        }

        if (CollectionUtil.isAssigned(this.children)) {
            for (FormField child : this.children) {
                list.addAll(child.getList(isLeaf));
            }
        }

        return list;
    }

    /**
     * getValue시 null이면 ""으로 대체
     * @return
     */
    public String getNullSafeValue() {
        return value == null ? "" : value;
    }

    public FormField getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    /**
     * let field.abc.def return def
     *
     * @return
     */
    public String getTitleExceptParents() {
        // Takes the text after the last dot of the postfix-stripped title. With no dot,
        // lastIndexOf gives -1 and the whole title is kept. The title must be non-null.
        String stripped = stripPostfix(title);
        return stripped.substring(stripped.lastIndexOf('.') + 1);
    }

    /**
     * postfix 제외
     *
     * @return
     */
    public String getTitleNoPostfix() {
        return stripPostfix(title);
    }

    public abstract String getTypeName();

    public String getValue() {
        return value;
    }

    /**
     * Unlike getValueForXML, this applies no entity escaping; it only turns null into an empty
     * string.
     */
    public String getValueForXFDF() {
        return getNullSafeValue();
    }

    /**
     * 적합한 XML을 위해 특수문자 변환
     * @return
     */
    public String getValueForXML() {
        String v = this.getNullSafeValue();
        // The ampersand is replaced first, so the entities added afterwards are not escaped a
        // second time. For example, "a<b" becomes "a&lt;b".
        if (CollectionUtil.isAssigned(v))
            v = v.replaceAll("&", "&amp;")
                    .replaceAll("<", "&lt;")
                    .replaceAll(">", "&gt;")
                    .replaceAll("'", "&apos;")
                    .replaceAll("\"", "&quot;");

        return v;
    }

    public boolean hasChildren() {
        return CollectionUtil.isAssigned(children);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public void setExportValidationRegex(String exportValidationRegex) {
        this.exportValidationRegex = exportValidationRegex;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Deprecated
    public void setLegacyDefaultValue(String legacyDefaultValue) {
        this.legacyDefaultValue = legacyDefaultValue;
    }

    public void setParent(FormField parent) {
        this.parent = parent;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Recurses through the children. A node with children becomes a wrapper element that holds
     * only their output, while a leaf writes its own data.
     */
    public String toXML() {

        // Removes array-style indices, so "form.rows[2]" becomes the tag "rows". A name that is no
        // legal XML element name (with a space, "&" or "<", say) is written in the "H-" hex form of
        // XmlUtil.encodeElementName, which XmlUtil.decodeElementName reads back.
        String item = getTitleExceptParents().replaceAll("\\[[0-9]+\\]", "");
        // For example, "rows" passes and is used as is, while "2nd" starts with a digit and is
        // replaced by "H-" followed by its UTF-8 bytes in hex.
        if (!item.matches("[\\p{L}_][\\p{L}\\p{M}\\p{N}_.\\-]*"))
            item = "H-" + HexStringUtil.BinaryToHexString(item.getBytes(StandardCharsets.UTF_8));

        StringBuffer buff = new StringBuffer();
        buff.append("<" + item + ">");

        // Group nodes write no index, value or appearances of their own.
        if (hasChildren()) {
            for (FormField ff : children) {
                buff.append(ff.toXML());
            }
        } else {

            buff.append("<index>");
            buff.append(getIndex());
            buff.append("</index>");

            buff.append("<flags ");
            buff.append("required=\"" + (this.required ? "true" : "false") + "\" ");
            buff.append("readOnly=\"" + (this.readOnly ? "true" : "false") + "\" ");
            buff.append("/>");

            // The full title, not the shortened tag name, goes inside CDATA, so dots, brackets and
            // markup characters need no escaping.
            buff.append("<title><![CDATA[");
            buff.append(getTitle());
            buff.append("]]></title>");

            buff.append("<value>");
            // An unassigned value leaves the value element empty.
            if (CollectionUtil.isAssigned(this.value)) {
                buff.append(getValueForXML());
            }
            buff.append("</value>");

            buff.append("<appearences>");
            // Each annotation the form service returns for this field becomes one appearence
            // element, holding its page and the rectangle from area(1f) as left,top,right,bottom.
            // No annotations leave the element empty.
            List<Annotation2> nodes = pdf.getFormService().getFieldAnnotations(this);
            if (CollectionUtil.isAssigned(nodes)) {
                for (Annotation2 node : nodes) {

                    buff.append("<appearence ");

                    RectF boundsInPage = node.area(1f);
                    buff.append("page=\"" + node.getPage() + "\" ");
                    buff.append("boundsInPage=\"" + boundsInPage.left + "," + boundsInPage.top + "," + boundsInPage.right + "," + boundsInPage.bottom + "\" ");
                    buff.append("/>");
                }
            }
            buff.append("</appearences>");
        }

        buff.append("</" + item + ">");
        return buff.toString();
    }

    /**
     * Set by the constructor; toXML uses it to reach the form service for this field's
     * annotations.
     */
    public PDF pdf;

}
