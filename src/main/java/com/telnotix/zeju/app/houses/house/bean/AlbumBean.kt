/*
 * Describes an album entry that can nest further AlbumBean entries in value. Every field has a
 * default, and the class is Serializable.
 */
package com.telnotix.zeju.app.houses.house.bean

import java.io.Serializable

data class AlbumBean(
        var count: Int = 0,
        var cover_pic_id: Long = 0,
        var pic_title: String? = null,
        var pic_file: String? = null,
        var pic_type: String? = null,
        var pic_type_name: String? = null,
        var label:String?=null,

        var value: List<AlbumBean>? = null) : Serializable
