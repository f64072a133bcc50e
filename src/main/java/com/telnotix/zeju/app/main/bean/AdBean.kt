/*
 * Serializable holder for one ad's image URL, detail parameter, name, category code and show time.
 */
package com.telnotix.zeju.app.main.bean

import java.io.Serializable

data class AdBean(
        var img_url:String,
        var detail_param:String,
        var name:String,
        var category:Int,
        var show_time:Long
) :Serializable
