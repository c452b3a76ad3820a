// Stand-in for the Anko library (org.jetbrains.anko: anko-commons / anko-sdk listeners), which
// Maven Central does not serve. Only the calls this app makes are here, with Anko's names and
// behaviour.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable

/** Sets a click listener that runs [l] with the clicked view. */
fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

/** Sets an item click listener that runs [l] with Android's four item-click arguments. */
fun AdapterView<out Adapter>.onItemClick(l: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) {
    setOnItemClickListener { parent, view, position, id -> l(parent, view, position, id) }
}

/** Write-only: sets the text from a string resource. */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setText(v)

/** Write-only: sets the image from a drawable resource. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setImageResource(v)

/** Write-only: sets the background from a drawable or colour resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundResource(v)

/** Starts activity [T] with the given extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    fillIntentArguments(intent, params)
    startActivity(intent)
}

/** Starts activity [T] for a result with the given request code and extras. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    fillIntentArguments(intent, params)
    startActivityForResult(intent, requestCode)
}

/** Puts each pair into [intent] as an extra of the value's own type. */
fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
