// Stands for the view properties that the Kotlin Android Extensions plugin (kotlinx.android.synthetic, gone from
// Kotlin 1.8 on) generated for layout activity_bdb_capture_image: each looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_bdb_capture_image

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.quavolio.ebook.fourth.R

val Activity.tv_Capture_Date: TextView get() = findViewById(R.id.tv_Capture_Date)
val Activity.sv_capture: ScrollView get() = findViewById(R.id.sv_capture)
val Activity.iv_Capture: ImageView get() = findViewById(R.id.iv_Capture)
val Activity.btn_Capture_Share: Button get() = findViewById(R.id.btn_Capture_Share)
val Activity.cl_watermark_area: View get() = findViewById(R.id.cl_watermark_area)
val Activity.cl_header_area: View get() = findViewById(R.id.cl_header_area)
