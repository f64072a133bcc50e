/*
 * Groups six nullable strings, each defaulting to null, into one Serializable object.
 */
package com.telnotix.zeju.app.login.bean

import java.io.Serializable

class LoginBean(
    var city_id: String? = null,
    var name: String? = null,
    var customer_id: String? = null,
    var advisor_id: String? = null,
    var accid: String? = null,
    var token: String? = null
) : Serializable
