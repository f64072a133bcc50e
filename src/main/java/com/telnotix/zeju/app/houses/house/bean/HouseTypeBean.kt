/*
 * Holds one house type record as mutable string fields, all Java-serializable together.
 */
package com.telnotix.zeju.app.houses.house.bean

import java.io.Serializable

/**
 * All defaults allow a no-argument build; only the two ids reject null, and family, office and
 * defend start null, not empty.
 */
data class HouseTypeBean(
        var house_type_id: String = "",
        var item_id: String = "",
        var housetype_name: String? = "",
        var house_acreage: String? = "",
        var house_direction: String? = "",
        var full_ext_phone: String? = "",
        var family: String? = null,
        var office: String? = null,
        var defend: String? = null,
        var house_desc: String? = "",
        var loupan_name: String? = "",
        var house_url: String? = "",
        var sale_status: String? = "",
        var total_price: String? = ""
) : Serializable
