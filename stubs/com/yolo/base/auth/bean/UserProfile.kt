// Stand-in for the vendor SDK's user profile bean.
package com.yolo.base.auth.bean

class UserProfile {
    var email: String? = null
    var avatar: String? = null
    var catName: String? = null
    var channel: String? = null
    var phone: String? = null
    var nickname: String? = null
    var plat: ArrayList<String>? = null
}
