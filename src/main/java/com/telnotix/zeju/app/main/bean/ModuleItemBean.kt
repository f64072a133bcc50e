package com.telnotix.zeju.app.main.bean

import java.io.Serializable

/**
 * Every field is a non-null String or Int, so serialization works; keep added fields serializable.
 */
data class ModuleItemBean(
        var id:String,          //<module id>
        var img_url:String,     //<图片 URL>
        var module_name:String, //<卡片名称>
        var page_url:String,    //<目标 URL>
        var clazz_id:String,    //<类别 id>
        var clazz_name:String,  //<类别名称>
        var main_category:Int,  //<主分类>
        var jump_rule:Int,      //<跳转规则>
        var data_rule:Int       //<数据规则>
) : Serializable
