package com.telnotix.zeju.app.login.bean

import java.io.Serializable

/**
 * Data of the verification-code reply (api/vcode); the screens only keep it, no field is read.
 */
class CodeBean : Serializable
