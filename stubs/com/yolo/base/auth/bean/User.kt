// Stand-in for the vendor SDK's signed-in user bean.
package com.yolo.base.auth.bean

class User {
    var loginWith: String = ""
    var uid: String = ""
    var token: String = ""
    var userProfile: UserProfile? = null
}
