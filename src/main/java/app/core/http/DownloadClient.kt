package app.core.http

/** The name the download code uses for the Retrofit client of file downloads. */
typealias DownloadClient = RetrofitClient
