package com.telnotix.zeju.app.main.bean

import com.telnotix.zeju.app.houses.house.bean.HousesImgsBean
import java.io.Serializable

/**
 * @Description: 楼盘房源为基本属性类
 */
data class HouseBean(
    var is_select: Boolean = false,
    var item_id: String,
    var city_name: String,
    var item_num: String,
    var lat: String,
    var lng: String,
    var area_id: String,
    var item_name: String,
    var item_spell: String,
    var area_name: String,
    var created_at: String,
    var item_address: String,
    var detail_addres: String,
    var summary: String,
    var share_url: String,
    var full_ext_phone: String,
    var pictures_count: String,
    var price_type: String,
    var price_updated_at: String,
    var developer: String,
    var property_type: String,
    var total_price: String,
    var longitude: String,
    var latitude: String,
    var labels: MutableList<String>,
    var loupan_photos: MutableList<HousesImgsBean.ValueBean>,
    var cover_pic: String,
    var salse_status: String,
    var advantages: String,
    var price: String,
    var building_area: String,
    var open_date: String,
    var address: String,
    var price_name: String,
    var click_count: String,
    var sale_status: String,
    var down_payment: String,
    var price_unit: String,
    var img_url: String,
    var name: String,
    var deal_count: String,
    var id: String,
    var appoint_count: String,
    var open_at: String,
    var is_favorited: Boolean,
    var jingxuans: MutableList<HouseBean>,
    var others: MutableList<HouseBean>,
    var arouds: MutableList<HouseBean>,
    var same_prices: MutableList<HouseBean>
) : Serializable
