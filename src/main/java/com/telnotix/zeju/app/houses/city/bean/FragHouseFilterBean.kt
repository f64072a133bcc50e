/*
 * Serializable filter option whose list fields reuse this same type, so one type can hold filter
 * groups and their entries with a checked flag.
 */
package com.telnotix.zeju.app.houses.city.bean

import java.io.Serializable

/**
 * Each parameter defaults to false, empty text or an empty list, so a no-argument instance is
 * possible; lists are read-only `List` here.
 */
class FragHouseFilterBean(
    var isCheck: Boolean = false,
    var is_single: Boolean = false,

    var name: String = "",
    var lat: String = "",
    var lng: String = "",
    var type: String = "",
    var value: String = "",
    var label: String = "",

    var districts: List<FragHouseFilterBean> = mutableListOf(),
    var prices: List<FragHouseFilterBean> = mutableListOf(),
    var total_prices: List<FragHouseFilterBean> = mutableListOf(),
    var rooms: List<FragHouseFilterBean> = mutableListOf(),

    var data: List<FragHouseFilterBean> = mutableListOf(),
    var mores: List<FragHouseFilterBean> = mutableListOf()
) : Serializable
