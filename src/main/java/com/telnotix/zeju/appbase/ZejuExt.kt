package com.telnotix.zeju.appbase

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.telnotix.zeju.R
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ListWrap
import com.telnotix.zeju.utils.GlideCircleTransform
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.MyToast

/*
 * App-wide helpers. Most come in two shapes: with a receiver ("KEY".getPreferenceString()) and as
 * a plain call inside any class (getPreferenceString("KEY")), which is an extension on Any.
 */

/** Host for relative image paths of list items, banners and ads. */
const val IMAGE_URL = "http://img.cards.example/images/"

/** Host for relative house photo paths (cover_pic, pic_file). */
const val IMAGE_URL2 = "http://img.example/images/"

/** City used until the user has one: Beijing, the id the app itself stores for it. */
private const val DEFAULT_CITY = "北京"
private const val DEFAULT_CITY_ID = "263804351010818"

private fun preferences(): SharedPreferences? = ZejuApplication.preference
        ?: ZejuApplication.appContext?.getSharedPreferences("zeju_config", Context.MODE_PRIVATE)

// ---- preferences ----

fun String.getPreferenceString(): String = preferences()?.getString(this, "") ?: ""

fun Any.getPreferenceString(key: String): String = key.getPreferenceString()

fun String.putPreferenceString(value: String?) {
    preferences()?.edit()?.putString(this, value ?: "")?.apply()
}

fun Any.putPreferenceString(key: String, value: String?) = key.putPreferenceString(value)

// ---- current city (kept by Act_Main / Act_CityList) ----

/** The chosen city's id; [default] (or Beijing) while none is chosen. */
fun String.getCityId(): String {
    val default = this
    return "CURRENT_CITY_ID".getPreferenceString().ifEmpty { default.ifEmpty { DEFAULT_CITY_ID } }
}

fun Any.getCityId(default: String): String = default.getCityId()

/** The chosen city's name; [default] (or Beijing) while none is chosen. */
fun Any.getCity(default: String): String = "CURRENT_CITY".getPreferenceString().ifEmpty { default.ifEmpty { DEFAULT_CITY } }

fun Any.getCityLat(default: String): String? = "CURRENT_LAT".getPreferenceString().ifEmpty { default }

fun Any.getCityLng(default: String): String? = "CURRENT_LNG".getPreferenceString().ifEmpty { default }

// ---- text checks ----

/** True when null, empty or only blanks. */
fun CharSequence?.isEmptyZ(): Boolean = this == null || this.toString().trim().isEmpty()

/** True when [s] is empty; the receiver is a message shown in that case (none when ""). */
fun String.isEmptyZ(s: CharSequence?): Boolean {
    val empty = s.isEmptyZ()
    if (empty && isNotEmpty()) toast()
    return empty
}

fun Any.isEmptyZ(s: CharSequence?): Boolean = s.isEmptyZ()

fun Any.isEmptyZ(tv: TextView): Boolean = tv.text.isEmptyZ()

/** True when [s] is empty; [msg] is shown in that case (none when ""). */
fun Any.isEmptyZ(msg: String, s: CharSequence?): Boolean = msg.isEmptyZ(s)

/** The view's text without surrounding blanks. */
fun TextView.getTextZ(): String = text.toString().trim()

fun Any.getTextZ(tv: TextView): String = tv.getTextZ()

/** A mainland mobile number: 11 digits starting with 13-19. */
fun String.checkPhone(): Boolean = trim().matches(Regex("1[3-9]\\d{9}"))

fun Any.checkPhone(phone: String?): Boolean = phone?.checkPhone() ?: false

// ---- messages ----

fun String.toast() = MyToast.instance().show(this)

fun Any.toast(msg: String?) {
    if (msg != null) msg.toast()
}

fun String.log() = MyLog.zxy(this)

fun Any.log(msg: String?) = MyLog.zxy(msg.toString())

// ---- views ----

fun ViewGroup.inflate(@LayoutRes layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

fun Any.inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflate(layoutId)

/** Calls the number (dials it when the call permission is not granted). */
fun Any.callPhone(phone: String?, activity: Activity) {
    if (phone.isEmptyZ()) return
    val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    val intent = Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.fromParts("tel", phone!!.trim(), null))
    activity.startActivity(intent)
}

fun <T> Any.json2List(json: String?, clazz: Class<T>): ListWrap<T> = JsonParser().json2List(json, clazz) ?: ListWrap()

// ---- images ----

/** Full address of an image: "" for none, absolute urls as they are, paths under [IMAGE_URL]. */
fun String?.getPicUrl(): String = fullUrl(this, IMAGE_URL)

fun Any.getPicUrl(url: String?): String = url.getPicUrl()

private fun fullUrl(url: String?, host: String): String = when {
    url == null || url.isBlank() -> ""
    url.startsWith("http://") || url.startsWith("https://") -> url
    else -> host + url.trim().removePrefix("/")
}

private fun ImageView.load(url: String, circle: Boolean) {
    val request = Glide.with(context).load(url)
            .placeholder(R.mipmap.default_house_img)
            .error(R.mipmap.default_house_img)
    if (circle) request.transform(GlideCircleTransform(context))
    request.into(this)
}

fun ImageView.loadUrl(url: String?) = load(fullUrl(url, IMAGE_URL), false)

fun Any.loadUrl(iv: ImageView, url: String?) = iv.loadUrl(url)

fun ImageView.loadUrlAllCondition(url: String?) = load(fullUrl(url, IMAGE_URL), false)

fun Any.loadUrlAllCondition(iv: ImageView, url: String?) = iv.loadUrlAllCondition(url)

/** Like [loadUrlAllCondition], for house photo paths (under [IMAGE_URL2]). */
fun ImageView.loadUrlAllCondition2(url: String?) = load(fullUrl(url, IMAGE_URL2), false)

fun ImageView.loadUrlForCircle(url: String?) = load(fullUrl(url, IMAGE_URL), true)

fun Any.loadUrlForCircle(iv: ImageView, url: String?) = iv.loadUrlForCircle(url)
