/*
 * Holds an Int icon and a String name as one mutable data-class value.
 */
package com.telnotix.zeju.app.main.bean

data class FragHomeMenuBean(var icon:Int,var name:String)
