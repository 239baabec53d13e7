package app.core.http

/** The name some callers use for the request factory. */
typealias APIRequestFactory = RequestFactory
