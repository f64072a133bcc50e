/*
 * Holds one advisor record as a mutable, serializable value, and the same type nests itself in the
 * appoints and loupans lists, so one shape serves advisor, appointment and loupan entries.
 */
package com.telnotix.zeju.app.advisor.bean

import java.io.Serializable

/**
 * The first fourteen properties have no default, so every instance, nested ones included, must
 * supply them. The rest default to null, or 0 for the two Long ids. As a data class, equals,
 * hashCode and copy cover all constructor properties, including the nested lists.
 */
data class AdvisorBean (
        var portrait : String,
        var full_ext_phone : String,
        var city_id : String,
        var type_name : String,
        var content : String,
        var title : String,
        var id : String,
        var lable : List<String>,
        var name : String,
        var star_level : String,
        var year : String,
        var recent_appoint_count : String,
        var host_phone : String,
        var total_score : String,

        var hometown: String? = null,
        var description: String? = null,
        var detail_img_url: String? = null,
        var deal_count: String? = null,
        var advisor_age: String? = null,
        var service_people_count: String? = null,
        var service_customer_count: String? = null,

        var appoints: List<AdvisorBean>? = null,
        var customer_id: Long = 0 ,
        var customer_name: String? = null,
        var advisor_name: String? = null,
        var dk_at: String? = null,

        var loupans: List<AdvisorBean>? = null,
        var loupan_id: Long = 0,
        var loupan_name: String? = null,
        var loupan_zone: String? = null,
        var loupan_type: String? = null
) : Serializable
