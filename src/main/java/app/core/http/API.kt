package app.core.http

/** The name some callers use for the request executor. */
typealias API = RequestExecutor

/** The name some callers use for the request factory. */
typealias APIRequestFactory = RequestFactory

/** The name the download code uses for the Retrofit client of file downloads. */
typealias DownloadClient = RetrofitClient
