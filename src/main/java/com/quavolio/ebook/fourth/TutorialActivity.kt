/*
 * Shows a swipeable tutorial whose layout, pages and close behaviour depend on a TutorialType read
 * from the launching intent. onCreate reads the type, then a main-thread coroutine calls init to
 * pick the layout and wire the buttons, chooses the page array and attaches a TutorialAdapter and
 * its CircleIndicator. Leaving the tutorial writes a per-type first-run flag through
 * PreferenceManager2 and finishes. The APP type instead ends by starting the APP_FIRST action in a
 * new task, either from the start button or after returning from LoginActivity.
 */
package com.quavolio.ebook.fourth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.ui.HtmlTextView
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import app.login.LoginViewModel
import app.util2.dpToPx
import app.util2.setFullScreen
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator

/**
 * The type and tutorialRes fields must be settled before the adapter is built, because the adapter
 * copies both when it is constructed.
 */
class TutorialActivity : AppCompatActivity() {

    private lateinit var loginViewModel: LoginViewModel
    var compositeDisposable = CompositeDisposable()
    /**
     * Stays APP when the intent carries no extras; onCreate overwrites it otherwise.
     */
    var type= TutorialType.APP
    /**
     * Placeholder until onCreate maps the type to its page array.
     */
    var tutorialRes = R.array.tutorial_app
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private val requestCodeTutorialLogin = 3344

    /**
     * Builds one page per entry of the typed array res, so the page count equals the array length.
     */
    inner class TutorialAdapter(private val context: Context, val type: TutorialType, res: Int) : PagerAdapter() {
        /**
         * Each entry is an image resource id, read by page position.
         */
        val items = resources.obtainTypedArray(res)
        /**
         * Each page's key is its root view, which is what instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
        override fun getCount(): Int = items.length()
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
        /**
         * Page position indexes the image array and both text arrays; page 2 uses the third image,
         * title and description, so the text arrays need at least as many entries as items.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View
            if(type == TutorialType.APP || type == TutorialType.LIB_USER_GUIDE) {
                view = LayoutInflater.from(context).inflate(R.layout.tutorial_app_layout, container, false)
                if(type == TutorialType.LIB_USER_GUIDE) {
                    // The user-guide variant adds 70dp of top padding, converted to pixels, so the
                    // title sits lower than in the APP tutorial.
                    view.findViewById<TextView>(R.id.tv_title).setPadding(dpToPx(this@TutorialActivity,10),dpToPx(this@TutorialActivity,70),dpToPx(this@TutorialActivity,10),0)
                }
                view.findViewById<ImageView>(R.id.iv_app_guide).setImageResource(items.getResourceId(position, -1))
                if (resources != null) {
                    val titleList = resources!!.obtainTypedArray(R.array.tutorial_app_title)
                    val stringIdTitle = titleList.getResourceId(position, -1)
                    // Each text array is recycled right after its id is read, and only that id is
                    // used.
                    titleList.recycle()
                    view.findViewById<TextView>(R.id.tv_title).text = resources!!.getString(stringIdTitle)
                    val descList = resources!!.obtainTypedArray(R.array.tutorial_app_description)
                    val stringId = descList.getResourceId(position, -1)
                    descList.recycle()
                    view.findViewById<HtmlTextView>(R.id.tv_description).text = resources!!.getString(stringId)
                }
            } else {
                // All other types show a single image with no text.
                view = LayoutInflater.from(context).inflate(R.layout.tutorial_common_layout, container, false)
                view.findViewById<ImageView>(R.id.iv_tutorial).setImageResource(items.getResourceId(position, -1))
            }
            // The view must be added to the container here, because destroyItem later removes this
            // same object.
            container.addView(view)
            return view
        }
    }

    /**
     * Looks up the platform dimen by name; getDimension gives pixels, truncated by toInt, and a
     * missing id (0) yields 0.
     */
    private fun getStatusBarHeightDP(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimension(resourceId).toInt()
        } else 0
    }

    /**
     * Calls setContentView, so it must run before any findViewById in onCreate's coroutine.
     */
    private fun init() {
        if(type == TutorialType.APP) {
            setFullScreen(this, false)
            setContentView(R.layout.tutorial_app_activity)
            // The indicator holds one dot per page, so childCount - 1 is the last index; with 4
            // pages the button turns on only at position 3.
            findViewById<ViewPager>(R.id.vp_tutorial).setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                override fun onPageSelected(position: Int) {
                    if(findViewById<CircleIndicator>(R.id.ci_indicator).childCount -1 == position) {
                        findViewById<Button>(R.id.btn_start).isActivated = true
                        findViewById<Button>(R.id.btn_start).isEnabled = true
                    } else {
                        findViewById<Button>(R.id.btn_start).isActivated = false
                        findViewById<Button>(R.id.btn_start).isEnabled = false
                    }
                }
            })
            // The start button begins disabled, because onPageSelected does not fire for the first
            // page shown.
            findViewById<Button>(R.id.btn_start).isActivated = false
            findViewById<Button>(R.id.btn_start).isEnabled = false
            findViewById<Button>(R.id.btn_start).setOnClickListener {
                // The flag is cleared before the new task starts, so the APP tutorial is not shown
                // again.
                PreferenceManager2.setBoolean("KEY_FIRST_APP_ACTION", false)
                finish() // 한번만 보여주기!
                // CLEAR_TASK with NEW_TASK replaces the whole task, and setPackage limits the
                // action to this app.
                startActivity(Intent("com.quavolio.action.APP_FIRST")
                    .setPackage(packageName)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // Path for existing users: it opens LoginActivity and waits for its result, which
            // onActivityResult handles.
            findViewById<TextView>(R.id.layout_olduser).setOnClickListener {
                loginViewModel = ViewModelProviders.of(this@TutorialActivity)[LoginViewModel::class.java]
                startActivityForResult(Intent(this@TutorialActivity, LoginActivity::class.java),
                    requestCodeTutorialLogin)
            }
        } else {
            setFullScreen(this, true)
            setContentView(R.layout.tutorial_common_activity)
            // A top margin equal to the status bar height keeps the close button below the bar in
            // the full-screen layout.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, getStatusBarHeightDP(this), 0, 0)
            findViewById<ImageButton>(R.id.ib_close).layoutParams = lp
            findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
                onClickClose()
            }
            if(type == TutorialType.LIB_USER_GUIDE) {
                // Removing the root background lets the user-guide tutorial show without the
                // layout's backdrop.
                findViewById<ConstraintLayout>(R.id.cl_root).background = null
            }
        }
    }

    /**
     * Each type clears its own first-run flag; VIEWER clears both the viewer flag and the
     * annotation flag, while APP and LIB_USER_GUIDE clear nothing here.
     */
    private fun onClickClose() {
        when (type) {
            TutorialType.VIEWER ->  {
                PreferenceManager2.setBoolean("KEY_FIRST_VIEWER_ACTION", false)
                PreferenceManager2.setBoolean("KEY_FIRST_LIB_ANNOTATION_ACTION", false)
            }
            TutorialType.READLIFE -> PreferenceManager2.setBoolean("KEY_FIRST_READ_LIFE_ACTION", false)
            TutorialType.LIBRARY -> PreferenceManager2.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
            TutorialType.LIB_LIST -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_LIBRARY_LIST_ACTION", false)
            TutorialType.LIB_MAIN -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_MAIN_ACTION", false)
            TutorialType.LIB_MY_LIBRARY -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_MY_LIBRARY_ACTION", false)
            TutorialType.LIB_MY_BOOK -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_MY_BOOK_ACTION", false)
            TutorialType.LIB_LOGIN -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_LOGIN_ACTION", false)
            TutorialType.VIEWER_ANNOTATION -> PreferenceManager2.setBoolean("KEY_FIRST_LIB_ANNOTATION_ACTION", false)
            else -> {}
        }
        finish()
    }

    /**
     * Any result code from the login screen leads to the same exit as the start button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeTutorialLogin) {
            PreferenceManager2.setBoolean("KEY_FIRST_APP_ACTION", false)
            finish()
            startActivity(Intent("com.quavolio.action.APP_FIRST")
                .setPackage(packageName)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Back goes through onClickClose so the type's first-run flag is cleared as well.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        onClickClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is cast to a non-null TutorialType, so extras must hold it whenever they are
        // present.
        intent?.extras?.let {
            type = it.getSerializable("KEY_TUTORIAL_TYPE") as TutorialType
        }

        // Dispatchers.Main posts this block, so layout and adapter setup run after onCreate
        // returns, on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            init()
            // The LIB_* screen types hide the dot indicator, and LIB_USER_GUIDE reuses the APP
            // page array.
            tutorialRes = when(type) {
                TutorialType.LIB_LIST -> {
                    findViewById<CircleIndicator>(R.id.ci_indicator).visibility = View.GONE
                    R.array.tutorial_lib_list
                }
                TutorialType.LIB_MAIN-> {
                    findViewById<CircleIndicator>(R.id.ci_indicator).visibility = View.GONE
                    R.array.tutorial_lib_main
                }
                TutorialType.LIB_MY_LIBRARY-> {
                    findViewById<CircleIndicator>(R.id.ci_indicator).visibility = View.GONE
                    R.array.tutorial_lib_my_library
                }
                TutorialType.LIB_MY_BOOK -> {
                    findViewById<CircleIndicator>(R.id.ci_indicator).visibility = View.GONE
                    R.array.tutorial_lib_my_book
                }
                TutorialType.LIB_LOGIN -> {
                    findViewById<CircleIndicator>(R.id.ci_indicator).visibility = View.GONE
                    R.array.tutorial_lib_login
                }
                TutorialType.APP -> R.array.tutorial_app
                TutorialType.VIEWER -> R.array.tutorial_viewer
                TutorialType.LIB_USER_GUIDE -> R.array.tutorial_app
                TutorialType.READLIFE -> R.array.tutorial_readlife
                TutorialType.LIBRARY -> R.array.tutorial_library
                TutorialType.VIEWER_ANNOTATION -> R.array.tutorial_viewer_annotation
            }

            // The indicator is bound after the adapter is set, since it reads the page count from
            // the pager's adapter.
            findViewById<ViewPager>(R.id.vp_tutorial).adapter = TutorialAdapter(this@TutorialActivity, type, tutorialRes)
            findViewById<CircleIndicator>(R.id.ci_indicator).setViewPager(findViewById<ViewPager>(R.id.vp_tutorial))
        }
    }

    /**
     * Releases any subscriptions gathered in compositeDisposable when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }
}
