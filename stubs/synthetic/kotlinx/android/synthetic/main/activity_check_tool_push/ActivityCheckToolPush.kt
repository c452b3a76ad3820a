// Stand-in for the view properties that the Kotlin Android Extensions plugin generates for
// layout activity_check_tool_push (kotlinx.android.synthetic.main.activity_check_tool_push.*).
// Each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_check_tool_push

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.toughdogphone.R

/**
 * Each read calls findViewById again, and the !! throws when the id is not in the current layout.
 * The plugin's properties instead cache views per activity and give null for a missing id.
 */
val Activity.title_left_image: ImageView
    get() = findViewById<ImageView>(R.id.title_left_image)!!

val Activity.title_center: TextView
    get() = findViewById<TextView>(R.id.title_center)!!

val Activity.show_icon_area: LinearLayout
    get() = findViewById<LinearLayout>(R.id.show_icon_area)!!

val Activity.check_state_img: ImageView
    get() = findViewById<ImageView>(R.id.check_state_img)!!

val Activity.check_state_text: TextView
    get() = findViewById<TextView>(R.id.check_state_text)!!

val Activity.check_failed_area: LinearLayout
    get() = findViewById<LinearLayout>(R.id.check_failed_area)!!

val Activity.device_problem_iv: ImageView
    get() = findViewById<ImageView>(R.id.device_problem_iv)!!

val Activity.device_problem_tv: TextView
    get() = findViewById<TextView>(R.id.device_problem_tv)!!

val Activity.net_problem_iv: ImageView
    get() = findViewById<ImageView>(R.id.net_problem_iv)!!

val Activity.net_problem_tv: TextView
    get() = findViewById<TextView>(R.id.net_problem_tv)!!

val Activity.other_problem_iv: ImageView
    get() = findViewById<ImageView>(R.id.other_problem_iv)!!

val Activity.other_problem_tv: TextView
    get() = findViewById<TextView>(R.id.other_problem_tv)!!

val Activity.complete_layout: LinearLayout
    get() = findViewById<LinearLayout>(R.id.complete_layout)!!

val Activity.complete_text: TextView
    get() = findViewById<TextView>(R.id.complete_text)!!
