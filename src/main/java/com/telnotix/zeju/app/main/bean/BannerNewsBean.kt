/*
 * Holds banner and news-item fields in one Serializable data class whose four lists nest the same
 * type, so one shape models both a container and its entries.
 */
package com.telnotix.zeju.app.main.bean

import java.io.Serializable

/**
 * Because the list element type is this same Serializable class, nested entries can be written by
 * Java serialization along with their parent object.
 */
data class BannerNewsBean(
        var banner_id: String,
        var name: String,
        var img_url: String,
        var start_color: String,
        var end_color: String,
        var description: String,
        var clazz_id: String,
        var order_id: String,
        var clazz_name: String,

        //资讯id
        var id: String,
        //资讯标题
        var title: String,
        var subtitle: String,
        var lead: String,
        //时间
        var created_at: String,
        var category_name: String,

        var online_title: String,
        var online_subtitle: String,

        var news: List<BannerNewsBean>,
        var toutiaos: List<BannerNewsBean>,
        var banners: List<BannerNewsBean>,
        var operates: List<BannerNewsBean>
) : Serializable
