/*
 * Returns the response's kepub_Info unchanged; when that info is present, it first parses it with
 * AuthResponseParser and renews DataRepositories.deivce with the result.
 */
package com.quavolio.ebook.fourth.ui.login

import com.quavolio.ebook.fourth.api.response.ResAuthService
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import app.ebook.parser.AuthResponseParser
import app.data.model.DataRepositories
import io.reactivex.functions.Function

val DeviceCheckMapper = Function<ResEbookAppLogin, ResAuthService?> {
    it.kepub_Info?.let { kepub -> DataRepositories.deivce.renew(AuthResponseParser().parseDeviceCheck(kepub)) }
    it.kepub_Info
}
