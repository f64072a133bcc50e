package com.telnotix.zeju.app.main.bean

import java.io.Serializable

/**
 * Both element types are Serializable; the runtime list instances must be serializable too.
 */
data class ModuleResultBean(
        var id:String, //<分类 id>
        var category:Int, //<分类>
        var module_name:String, //<分类名称>
        var module_list:List<ModuleItemBean>, //<分类下模块>
        var item_list:List<ModuleSlideBean> //<轮播>
): Serializable
