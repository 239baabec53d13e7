package app.core.http

/** The name some callers use for the request executor. */
typealias API = RequestExecutor
