/*
 * Wraps a single non-null token string in a Serializable data class.
 */
package com.telnotix.zeju.app.login.bean

import java.io.Serializable

data class ShanYanToken(var token: String) : Serializable
