package com.telnotix.zeju.app.login.bean

import java.io.Serializable

/**
 * The logged-in user held by NimLoginUtils; no field is read.
 */
class UserBean : Serializable
