/*
 * Annotation kinds that AnnotationData uses, defaulting to ink and mapping some kinds to colors
 * and type codes.
 */
package pdf.annotation;

public enum AnnotationType {
    text,
    caret,
    freetext,
    fileattachment,
    highlight,
    ink,
    line,
    link,
    circle,
    square,
    polygon,
    polyline,
    sound,
    squiggly,
    stamp,
    strikeout,
    underline
}
