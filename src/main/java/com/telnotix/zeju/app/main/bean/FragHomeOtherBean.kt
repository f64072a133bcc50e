/*
 * Holds a title, content text and Int icon as one mutable data-class value.
 */
package com.telnotix.zeju.app.main.bean

data class FragHomeOtherBean(var title:String,var content:String,var icon:Int)
