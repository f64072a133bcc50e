/*
 * Carries one house's base details as a mutable, Serializable holder with no logic of its own.
 * Nearly every field is a nullable String that defaults to null, so prices, counts, ratios and
 * dates stay as text and nothing here checks their format. The two boolean flags default to false,
 * and labels defaults to null rather than an empty list.
 */
package com.telnotix.zeju.app.houses.house.bean

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor. As a plain
 * class rather than a data class, two instances are equal only if they are the same object, not if
 * their fields match.
 */
class HouseBaseDetailsBean(
        var item_spell: String? = null,
        var item_address: String? = null,
        var key: String? = null,
        var value: String? = null,
        var detail_addres: String? = null,
        var summary: String? = null,
        var year: String? = null,
        var decoration: String? = null,
        var property_type: String? = null,
        var salse_status: String? = null,
        var price_type: String? = null,
        var ext_phone: String? = null,
        var price_unit: String? = null,
        var city_name: String? = null,
        var area_name: String? = null,
        var id: String? = null,
        var name: String? = null,
        var price_updated_at: String? = null,
        var down_payment: String? = null,
        var current_house_count: String? = null,
        var covers_area: String? = null,
        var elevator: String? = null,
        var parking_count: String? = null,
        var green_ratio: String? = null,
        var volume_ratio: String? = null,
        var wuye_company: String? = null,
        var supply_heat_way: String? = null,
        var supply_water_way: String? = null,
        var supply_gas_way: String? = null,
        var supply_power_way: String? = null,
        var build_category: String? = null,
        var house_count: String? = null,
        var developer: String? = null,
        var open_at: String? = null,
        var task_at: String? = null,
        var img_url: String? = null,
        var isIs_favorited: Boolean = false,
        var price: String? = null,
        var total_price: String? = null,
        var guide_address: String? = null,
        var isIs_opened: Boolean = false,
        var labels: List<String>? = null) : Serializable
