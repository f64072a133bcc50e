/*
 * Serializable city record whose nested lists reuse this same type, so one type can hold a city or
 * grouped city lists.
 */
package com.telnotix.zeju.app.houses.city.bean

import java.io.Serializable

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
class CityBean(
    var id: String = "",
    var name: String = "",
    var city_id: String = "",
    var lat: String = "",
    var lng: String = "",
    var city_name: String = "",

    var cities: MutableList<CityBean> = mutableListOf(),
    var hot_cities: MutableList<CityBean> = mutableListOf(),
    var general_cities: MutableList<CityBean> = mutableListOf()
) : Serializable
