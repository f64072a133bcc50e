package com.telnotix.zeju.appbase

/**
 * App-wide keys and addresses. The WeChat id/secret are to be filled in with the app's own.
 */
object Constant {
    /** WeChat open-platform app id */
    const val wx_id = "YOUR_WX_APPID"
    /** WeChat open-platform app secret */
    const val wx_secret = "YOUR_WX_APPSECRET"
    /** API base url (ZejuApplication.BASEURL) */
    const val url = "http://webapi.example/"
}
