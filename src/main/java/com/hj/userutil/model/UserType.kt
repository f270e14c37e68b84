/*
 * Enumerates user roles, each with a numeric id and English and Persian labels. The setters are
 * internal, so code in this module can change them, and any change is seen by every holder of the
 * constant.
 */
package com.hj.userutil.model

enum class UserType(typeID: Int, englishName: String, persianName: String) {

    Admin(1, "Admin", "مدیر"),
    Moderator(2, "Moderator", "سردبیر"),
    Normal(3, "Normal", "کاربر"),
    Guest(4, "Guest", "مهمان"),
    TemporaryLoggedOut(5, "TemporaryLoggedOut", "");

    var typeID: Int = typeID
        internal set
    var englishName: String = englishName
        internal set
    var persianName: String = persianName
        internal set

}
