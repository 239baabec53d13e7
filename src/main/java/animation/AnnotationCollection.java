/*
 * Sorts annotations into per-kind lists and also keeps one combined list, admitting each kind only
 * when its bit is set in the lookup flags given at construction. addIfValid files an annotation by
 * its runtime type, and remove takes it out of every list; both are synchronized on the instance.
 * The getters and has-checks read the lists directly. Per-kind lists stay null until their first
 * annotation is accepted, whereas the combined list exists from the start.
 */
package animation;

import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import annotation.GeometryAnnotation;
import annotation.LinkAnnotation;
import annotation.LockedAnnotation;
import annotation.WidgetAnnotation;
import app.util3.CollectionUtil;
import app.util3.FlagUtil;

public class AnnotationCollection {
    /**
     * The four flags are single bits parsed from binary strings, so widget is 1, media 2, link 4
     * and markup 8; for example, lookupFlags 5 admits only widget and link annotations.
     */
    public static final int LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS = Integer.valueOf("0001", 2);
    public static final int LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS = Integer.valueOf("0010", 2);
    public static final int LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS = Integer.valueOf("0100", 2);
    public static final int LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS = Integer.valueOf("1000", 2);
    /**
     * The union of the four bits is 15, which makes isCompleteLookup true.
     */
    public static final int LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS = LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS
            | LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS
            | LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS
            | LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS;

    public List<WidgetAnnotation> widgetAnnotations;
    /**
     * Holds LockedAnnotation instances, but they are admitted by the media flag.
     */
    public List<LockedAnnotation> mediaAnnotations;
    public List<LinkAnnotation> linkAnnotations;
    public List<Annotation2> markupAnnotations;
    /**
     * Filled with GeometryAnnotation instances whatever lookupFlags holds, since that branch
     * checks no flag.
     */
    public List<GeometryAnnotation> instantAnnotations;
    public List<Annotation2> allAnnotations;
    public int lookupFlags;

    public AnnotationCollection(int lookupFlags) {
        this.lookupFlags = lookupFlags;
        this.allAnnotations = new ArrayList<>();
    }

    /**
     * Type checks run in the order widget, locked, link, geometry, so an object matching several
     * types is filed only under the first. Anything else, including a null argument, is treated as
     * markup. A rejected annotation goes into no list, and nothing stops the same annotation from
     * being added twice.
     */
    public synchronized void addIfValid(Annotation2 annotation) {
        if (annotation instanceof WidgetAnnotation) {
            if (!isWidgetAnnotationsLookup()) return;
            // Lists are created lazily, which is why the typed getters can return null.
            if (this.widgetAnnotations == null) this.widgetAnnotations = new ArrayList<>();
            this.widgetAnnotations.add((WidgetAnnotation) annotation);
            this.allAnnotations.add(annotation);
        }
        else if (annotation instanceof LockedAnnotation) {
            if (!isMediaAnnotationsLookup()) return;
            if (this.mediaAnnotations == null) this.mediaAnnotations = new ArrayList<>();
            this.mediaAnnotations.add((LockedAnnotation) annotation);
            this.allAnnotations.add(annotation);
        }
        else if (annotation instanceof LinkAnnotation) {
            if (!isLinkAnnotationsLookup()) return;
            if (this.linkAnnotations == null) this.linkAnnotations = new ArrayList<>();
            this.linkAnnotations.add((LinkAnnotation) annotation);
            this.allAnnotations.add(annotation);
        }
        else if (annotation instanceof GeometryAnnotation) {
            if (this.instantAnnotations == null) this.instantAnnotations = new ArrayList<>();
            this.instantAnnotations.add((GeometryAnnotation) annotation);

            this.allAnnotations.add(annotation);
        }
        else {
            if (!isMarkupAnnotationsLookup()) return;
            if (this.markupAnnotations == null) this.markupAnnotations = new ArrayList<>();
            this.markupAnnotations.add(annotation);
            this.allAnnotations.add(annotation);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removes.
     */
    public List<Annotation2> getAllAnnotations() {
        return allAnnotations;
    }

    public List<GeometryAnnotation> getInstantAnnotations() {
        return instantAnnotations;
    }

    public List<LinkAnnotation> getLinkAnnotations() {
        return linkAnnotations;
    }

    public List<Annotation2> getMarkupAnnotations() {
        return markupAnnotations;
    }

    public List<LockedAnnotation> getMediaAnnotations() {
        return mediaAnnotations;
    }

    public List<WidgetAnnotation> getWidgetAnnotations() {
        return widgetAnnotations;
    }

    /**
     * CollectionUtil.isAssigned makes the judgement. The combined list is never null, but each
     * typed list is null until its first use.
     */
    public boolean hasAnnotations() {
        return CollectionUtil.isAssigned(this.allAnnotations);
    }

    public boolean hasInstantAnnotations() {
        return CollectionUtil.isAssigned(this.instantAnnotations);
    }

    public boolean hasLinkAnnotations() {
        return CollectionUtil.isAssigned(this.linkAnnotations);
    }

    public boolean hasMarkupAnnotations() {
        return CollectionUtil.isAssigned(this.markupAnnotations);
    }

    public boolean hasMediaAnnotations() {
        return CollectionUtil.isAssigned(this.mediaAnnotations);
    }

    public boolean hasWidgetAnnotations() {
        return CollectionUtil.isAssigned(this.widgetAnnotations);
    }

    /**
     * Ignores instant annotations, which have no flag.
     */
    public boolean isCompleteLookup() {
        return isWidgetAnnotationsLookup()
                && isMediaAnnotationsLookup()
                && isLinkAnnotationsLookup()
                && isMarkupAnnotationsLookup();
    }

    public boolean isLinkAnnotationsLookup() {
        return FlagUtil.isSetted(this.lookupFlags
                , LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS);
    }

    public boolean isMarkupAnnotationsLookup() {
        return FlagUtil.isSetted(this.lookupFlags
                , LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS);
    }

    public boolean isMediaAnnotationsLookup() {
        return FlagUtil.isSetted(this.lookupFlags
                , LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS);
    }

    public boolean isWidgetAnnotationsLookup() {
        return FlagUtil.isSetted(this.lookupFlags
                , LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS);
    }

    /**
     * Removes the first equal entry from the combined list and from each typed list that exists.
     * An annotation added twice needs two calls, and typed lists emptied here stay allocated.
     */
    public synchronized void remove(Annotation2 annotation) {
        this.allAnnotations.remove(annotation);

        if (this.widgetAnnotations != null)
            this.widgetAnnotations.remove(annotation);
        if (this.mediaAnnotations != null)
            this.mediaAnnotations.remove(annotation);
        if (this.linkAnnotations != null)
            this.linkAnnotations.remove(annotation);
        if (this.instantAnnotations != null)
            this.instantAnnotations.remove(annotation);
        if (this.markupAnnotations != null)
            this.markupAnnotations.remove(annotation);
    }
}
