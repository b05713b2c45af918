package com.elmemex.bean

/** A backend reply: msg is "OK" or the message shown to the user. */
class DataBean(var msg: String = "")

/** A backend reply that carries the signed-in user. */
class UserBean(var msg: String = "", var data: User = User()) {
    /** vip: 0 none, 1/3/12 months, 13 for good; vipExpireTime "yyyy-MM-dd HH:mm:ss". */
    class User(
        var id: Long = 0,
        var mobile: String = "",
        var nickName: String = "",
        var vip: Int = 0,
        var vipExpireTime: String = ""
    )
}

/** A VIP plan on the purchase screen; id is the backend's plan id (VIP1, VIP3, VIP12, VIP13). */
class PayBean(
    var id: String = "",
    var name: String = "",
    var price: Double = 0.0,
    var select: Boolean = false,
    var title: String = "",
    var desc: String = ""
)
