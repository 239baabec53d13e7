package app.core.http

/** The name some callers use for the request methods of ApiRequest. */
typealias HttpMethod = ApiRequest.HttpMethod
