package com.quavolio.ebook.fourth.network

/** The name some callers use for the request executor. */
typealias API = app.core.http.RequestExecutor
