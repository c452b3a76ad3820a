// Stand-in for the view properties that the Kotlin Android Extensions plugin generates for
// layout listtree_fragment (kotlinx.android.synthetic.main.listtree_fragment.*). Each property
// looks its view up by id in the activity.
package kotlinx.android.synthetic.main.listtree_fragment

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.mm.android.direct.toughdogphone.R

val Activity.title_center: TextView
    get() = findViewById<TextView>(R.id.title_center)!!

val Activity.title_left_image: ImageView
    get() = findViewById<ImageView>(R.id.title_left_image)!!

val Activity.title_right_image: ImageView
    get() = findViewById<ImageView>(R.id.title_right_image)!!

val Activity.title_right_text: TextView
    get() = findViewById<TextView>(R.id.title_right_text)!!

val Activity.list: ListView
    get() = findViewById<ListView>(R.id.list)!!
