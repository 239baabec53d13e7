package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject

/** A device registered to the account. */
open class Device : RealmObject() {
    var userNo: Int = 0
    var deviceId: String = ""
    var deviceName: String = ""
    var deviceType: String = ""
    var regDate: String = ""
}
