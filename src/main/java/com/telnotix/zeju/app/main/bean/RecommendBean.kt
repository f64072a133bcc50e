/*
 * Carries the display data for one recommended entry as mutable properties, and is Serializable so
 * instances can be written with Java serialization.
 */
package com.telnotix.zeju.app.main.bean

import java.io.Serializable

/**
 * All eighteen properties are non-null, so every value must be supplied when constructing.
 */
data class RecommendBean(
    var id: String,
    var name: String,
    var describe: String,
    var img_url: String,
    var sub_name: String,
    var sale_status: String,
    var building_area: String,
    var labels: List<String>,
    var price_unit: String,
    var price: String,
    var discount_info: String,
    var sub_category_name: String,
    var detail_param:String,
    var clazz_name: String,
    var category: Int,
    var is_ad: Int,
    var ad_type: Int,
    var ad_phone: String
) : Serializable
