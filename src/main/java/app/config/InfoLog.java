package app.config;

/**
 * The name under which the PDF engine's files call PdfViewLog: its flags and info* methods.
 */
public class InfoLog extends PdfViewLog {
}
