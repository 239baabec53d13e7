/*
 * A reply in an annotation thread: it has no area and draws nothing, stores the annotation it
 * answers as the string inReplyTo, and can hold replies of its own. On XFDF export it writes the
 * parent's attributes first, then adds inreplyto to the same element.
 */
package annotation;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import udk.android.reader.pdf.PDF;

public class ReplyAnnotation extends Annotation2 {

	public static final String TYPE = "Reply";
	public String inReplyTo;
	public List<ReplyAnnotation> replies = new ArrayList<ReplyAnnotation>();

	public ReplyAnnotation(PDF pdf, int pageIndex) {
		// A null bbox is passed because a reply has no area on the page.
		super(pdf, pageIndex, null);
	}

	public void addReply(ReplyAnnotation replyAn) {
		replies.add(replyAn);
	}

	@Override
	public void draw(Canvas canvas, float zoom) {

	}
	
	@Override
	public void exportToXFDF(AnnotationManager am, Element parentEl) {
		super.exportToXFDF(am, parentEl);
		// Set after the parent export, on the element the parent has already filled.
		parentEl.setAttribute("inreplyto", inReplyTo);
	}

	@Override
	public String getDisplayedTypeName() {
		return UiStrings.REPLY;
	}

	public String getInreplyto() {
		return this.inReplyTo;
	}

	public List<ReplyAnnotation> getReplies() {
		return this.replies;
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}

	public boolean hasReplies() {
		// True only when CollectionUtil.isAssigned accepts the list; addReply appends to this
		// list, while setReplies replaces it.
		return CollectionUtil.isAssigned(this.replies);
	}

	public void setInreplyto(String inReplyTo) {
		this.inReplyTo = inReplyTo;
	}

	public void setReplies(List<ReplyAnnotation> replies) {
		this.replies = replies;
	}
}
