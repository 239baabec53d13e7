/*
 * Stores the signed-in account as a Realm object whose string fields start empty and whose numbers
 * start at zero. It has no primary key, so copyToRealmOrUpdate cannot be used on it and no row can
 * be found by key.
 */
package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject

/** The signed-in shop account, as the sign-in answer gives it. */
open class User : RealmObject() {
    var userId: String = ""
    var userNo: Int = 0
    var storeId: String = ""
    var auth_Token: String = ""
    var user_Nm: String = ""
    var user_Lvl_Code: String = ""
    var user_Lvl_Nm: String = ""
    var user_Sex: String = ""
    var user_Age: Int = 0
    var user_Age_Group: Int = 0
    var user_Addr_Code: String = ""
    var user_Addr_Nm: String = ""
    var last_Ord_Dts: String = ""
    var goods_Nm: String = ""
    var bookClub_Str_Dts: String = ""
    var bookClub_End_Dts: String = ""
    var use_Yn: String = ""
}
