package lib.app.support.config;

import app.config.PdfViewLog;

/**
 * The log of the PDF engine's native calls (NativeObserver's start, end and finalize lines): PdfViewLog's, under
 * the name NativeObserver uses.
 */
public class NativeLog extends PdfViewLog {
}
