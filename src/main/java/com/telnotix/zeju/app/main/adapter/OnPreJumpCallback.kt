/*
 * Declares a callback that receives a possibly null String id through currentId.
 */
package com.telnotix.zeju.app.main.adapter

interface OnPreJumpCallback {
    fun currentId(id:String?)
}
