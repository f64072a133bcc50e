package com.telnotix.zeju.app.main.bean

import java.io.Serializable

//        <轮播>
data class ModuleSlideBean(
        var id: String,                                                                         //    <Banner 页 Item id>
        var img_url: String,                                                                 //    <图片 URL>
        var name: String,                                                                     //    <名称>
        var sub_name: String,                                                             //    <副标题>
        var sale_status: String,                                                         //    <销售状态>
        var building_area: String,                                                 //    <面积>
        var labels: List<String>,                                                         //    <文案标签列>
        var price_unit: String,                                                           //    <价格单位>
        var price: String                                                                     //    <价格>
):Serializable
