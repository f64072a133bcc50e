/*
 * Serializable holder for one entry, with every field nullable and null by default, and data
 * nesting child entries of the same type.
 */
package com.telnotix.zeju.app.houses.news.bean

import java.io.Serializable

data class BaikeBean (

        var wiki_id : String?=null,
        var title : String?=null,
        var data : List<BaikeBean>?=null,
        var category_id : String?=null,
        var clazz_name : String?=null,
        var created_at : String?=null,
        var img_url : String?=null,
        var primary_category : String?=null,
        var name : String?=null
):Serializable{
}
