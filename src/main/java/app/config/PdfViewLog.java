/*
 * Tag-prefixed debug logging for the PDF view, passed to DebugLog.i only while the INFOLOG switch
 * is on. Every info method builds its prefix and then goes through log, so one flag gates all
 * output; native messages also need INFONATIVELOG. The overloads that take a file path or view tag
 * nest their tags by calling the simpler form.
 */
package app.config;

import app.util3.DebugLog;

public class PdfViewLog {
    /**
     * Public and mutable at runtime; false by default, so nothing is logged until some code sets
     * it.
     */
    public static boolean INFOLOG = false;
    public static boolean INFONATIVELOG = false;

    public static void log(final Object pMessage) {
        if (! INFOLOG) return;

        DebugLog.i(pMessage);
    }

    public static void infoClose(final Object pMessage) {
        log("[PDFView LC Close] " + pMessage);
    }

    public static void infoClose(final String pFilepath, final Object pMessage) {
        infoClose("[P_" + pFilepath + "] " + pMessage);
    }

    /**
     * Example: view tag "A", path "x.pdf" and message "m" produce "[PDFView LC Close] [P_x.pdf]
     * [V_A] m" after passing through both shorter overloads.
     */
    public static void infoClose(final String pViewTag, final String pFilepath, final Object pMessage) {
        infoClose(pFilepath, "[V_" + pViewTag + "] " + pMessage);
    }

    public static void infoFormUpdateField(final Object pMessage) {
        log("[PDFView UpdateField] " + pMessage);
    }

    public static void infoFormUserData(final Object pMessage) {
        log("[PDFView UserData] " + pMessage);
    }

    public static void infoFormXML(final Object pMessage) {
        log("[PDFView FormXML] " + pMessage);
    }

    public static void infoNative(final Object pMessage) {
        // Both flags must be true: this check first, then the INFOLOG check inside log.
        if (! INFONATIVELOG) return;

        log("[PDFView Native] " + pMessage);
    }

    public static void infoOpen(final Object pMessage) {
        log("[PDFView LC Open] " + pMessage);
    }

    public static void infoOpen(final String pFilepath, final Object pMessage) {
        infoOpen("[P_" + pFilepath + "] " + pMessage);
    }

    public static void infoOpen(final String pViewTag, final String pFilepath, final Object pMessage) {
        infoOpen(pFilepath, "[V_" + pViewTag + "] " + pMessage);
    }

    public static void infoRender(final Object pMessage) {
        log("[PDFView Render] " + pMessage);
    }

    public static void infoSave(final Object pMessage) {
        log("[PDFView LC Save] " + pMessage);
    }

    public static void infoSignature(final Object pMessage) {
        log("[PDFView Signature] " + pMessage);
    }
}
