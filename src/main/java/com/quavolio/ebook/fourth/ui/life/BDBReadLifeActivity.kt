/*
 * Hosts four reading-life pages (calendar, note, review, report) in a non-swipeable pager that is
 * linked both ways with a tab bar, plus a year/month picker popup. onCreate inflates the layout,
 * subscribes a login check to LoginViewModel events and then calls bindUI, which wires the tabs,
 * pager and pickers. Fragments report themselves through onAttachFragment, which fills the
 * lateinit references that the popup and orientation handling call into. setYearMonth seeds the
 * pickers and misNote, and the popup's confirm actions send the chosen year and month to the note
 * or calendar fragment depending on that flag.
 */
package com.quavolio.ebook.fourth.ui.life

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.constants.ColorResources
import app.constants.LayoutIds
import com.quavolio.ebook.fourth.TutorialType as Screen
import app.constants.StringIds
import app.constants.ViewIds
import app.ui.refresh.ViewUtils as ReadLifeDateUtil
import app.calendar.book.list.BookCalendarFragment
import app.note.calendar.ReadLifeNoteFragment
import app.report.adapter.ReadLifeReportFragment
import app.reader.review.BookReviewFragment
import app.login.LoginViewModel
import app.util2.NetworkChecker
import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.ui.Yes24Activity
import androidx.fragment.app.FragmentPagerAdapter
import org.joda.time.DateTime

class BDBReadLifeActivity : Yes24Activity() {

    /**
     * The picker's year bounds are fixed when the activity is created: the current year and the
     * year ten years before it, which gives an 11-year range.
     */
    private val MAX_YEAR = DateTime.now().year
    private val MIN_YEAR = DateTime.now().minusYears(10).year
    /**
     * The pending selection is held as text, and both fields stay empty until setYearMonth or a
     * picker change writes them.
     */
    private var mCurYear = ""
    private var mCurMonth = ""
    /**
     * Set by setYearMonth; it decides whether a confirmed date goes to the note fragment (true) or
     * the calendar fragment (false).
     */
    var misNote = false

    /**
     * These are assigned in onAttachFragment, not here, so reading one before its fragment
     * attaches throws UninitializedPropertyAccessException.
     */
    lateinit var mCalendarFragment: BookCalendarFragment
    lateinit var mNoteFragment: ReadLifeNoteFragment
    lateinit var mReportFragment: ReadLifeReportFragment

    /**
     * Must run after setContentView, because every lookup here reads views from the inflated
     * layout.
     */
    private fun bindUI() {
        val tabLayout = findViewById<TabLayout>(ViewIds.tab_purchase)
        tabLayout.addTab(tabLayout.newTab().setCustomView(this@BDBReadLifeActivity.createTabView(this@BDBReadLifeActivity.getString(StringIds.read_life_calender))))
        tabLayout.addTab(tabLayout.newTab().setCustomView(this@BDBReadLifeActivity.createTabView(this@BDBReadLifeActivity.getString(StringIds.read_life_note))))
        tabLayout.addTab(tabLayout.newTab().setCustomView(this@BDBReadLifeActivity.createTabView(this@BDBReadLifeActivity.getString(StringIds.read_life_review))))
        tabLayout.addTab(tabLayout.newTab().setCustomView(this@BDBReadLifeActivity.createTabView(this@BDBReadLifeActivity.getString(StringIds.read_life_report))))
        // Selecting a tab moves the pager, and the page listener below moves the tab back, so each
        // side keeps the other in step.
        findViewById<TabLayout>(ViewIds.tab_purchase).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val pos = tab!!.position
                val viewPager = this@BDBReadLifeActivity.findViewById<NoneSwipeViewPager>(ViewIds.view_pager)
                viewPager.currentItem = pos

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })

        this@BDBReadLifeActivity.findViewById<NoneSwipeViewPager>(ViewIds.view_pager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(this@BDBReadLifeActivity.findViewById(ViewIds.tab_purchase))
        )
        // With four pages, a limit of three keeps every page's fragment alive, so the references
        // gathered in onAttachFragment stay attached.
        this@BDBReadLifeActivity.findViewById<NoneSwipeViewPager>(ViewIds.view_pager).offscreenPageLimit = 3
        this@BDBReadLifeActivity.findViewById<NoneSwipeViewPager>(ViewIds.view_pager).adapter = PagerAdapter(this@BDBReadLifeActivity.getSupportFragmentManager())

        // Kept for Refresh, which needs the same adapter instance that the pager uses.
        this@BDBReadLifeActivity.mAdapter = this@BDBReadLifeActivity.findViewById<NoneSwipeViewPager>(ViewIds.view_pager).adapter as BDBReadLifeActivity.PagerAdapter

        // The popup frame consumes all touches so that taps don't reach the pages behind it.
        this@BDBReadLifeActivity.findViewById<View>(ViewIds.readlife_calender_popup_frame).setOnTouchListener(
            TouchConsumingListener
        )


        // Builds one label per year, with index 0 for MIN_YEAR. NumberPicker needs displayedValues
        // to hold exactly maxValue - minValue + 1 entries, here 11, and shows the label at value -
        // minValue.
        val year = arrayOfNulls<String>(MAX_YEAR - MIN_YEAR + 1)
        var index = 0
        for (idx in MIN_YEAR..MAX_YEAR) {
            year[index] = "${idx}년"
            index++
        }
        // Twelve labels that match month values 1 to 12.
        val months = arrayOf("01월", "02월", "03월", "04월", "05월", "06월", "07월", "08월", "09월", "10월", "11월", "12월")

        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).minValue = 1
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).maxValue = 12
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).displayedValues = months

        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).minValue = MIN_YEAR
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).maxValue = MAX_YEAR
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).displayedValues = year

        // Hides the selection lines by replacing them with a transparent drawable.
        setDividerColor(this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year), ContextCompat.getColor(this@BDBReadLifeActivity, ColorResources.transparent))
        setDividerColor(this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month), ContextCompat.getColor(this@BDBReadLifeActivity, ColorResources.transparent))

        this@BDBReadLifeActivity.findViewById<View>(ViewIds.cl_popup_title).findViewById<TextView>(ViewIds.tv_toolbar_title).setText("날짜 선택")
        this@BDBReadLifeActivity.findViewById<View>(ViewIds.cl_popup_title).findViewById<View>(ViewIds.v_toolbar_line).setVisibility(View.GONE)
        this@BDBReadLifeActivity.findViewById<View>(ViewIds.cl_popup_title).findViewById<ImageView>(ViewIds.iv_toolbar_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@BDBReadLifeActivity.findViewById<View>(ViewIds.readlife_calender_popup_frame).setVisibility(View.GONE)
            }

        })
        // Picker changes only update the pending selection; nothing loads until the popup is
        // confirmed.
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).value = newVal
                mCurMonth = ReadLifeDateUtil.addZero(newVal)
            }
        })
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).value = newVal
                mCurYear = newVal.toString()
            }
        })

        // Tapping the background and pressing the finish button both apply the selection and close
        // the popup. The note fragment receives text cut at the first 년 or 월; mCurYear holds only
        // digits, so splitting it leaves it unchanged. The calendar fragment receives both strings
        // as stored.
        this@BDBReadLifeActivity.findViewById<View>(ViewIds.backgroundView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(misNote) {
                    mNoteFragment.listChange(mCurYear.split("년")[0], mCurMonth.split("월")[0])
                } else {
                    mCalendarFragment.getReadBookList(mCurYear, mCurMonth)
                }
                this@BDBReadLifeActivity.findViewById<View>(ViewIds.readlife_calender_popup_frame).setVisibility(View.GONE)
            }

        })
        this@BDBReadLifeActivity.findViewById<Button>(ViewIds.btn_select_date_finish_popup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(misNote) {
                    mNoteFragment.listChange(mCurYear.split("년")[0], mCurMonth.split("월")[0])
                } else {
                    mCalendarFragment.getReadBookList(mCurYear, mCurMonth)
                }
                this@BDBReadLifeActivity.findViewById<View>(ViewIds.readlife_calender_popup_frame).setVisibility(View.GONE)
            }

        })

    }

    // Replaces the picker's private selection divider drawable through reflection.
    private fun setDividerColor(picker: NumberPicker, color: Int) {

        // Scans the declared fields for the one named mSelectionDivider and stops at the first
        // match; if no such field exists, the picker is left as it is. Failures while setting the
        // field are printed and ignored.
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    pf.set(picker, ColorDrawable(color))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                break
            }
        }
    }

    private lateinit var mAdapter: PagerAdapter

    inner class PagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, 1) {

        override fun getCount(): Int {
            return 4
        }

        /**
         * Serves a fixed set of four pages in tab order, and any other position falls back to a
         * new calendar fragment.
         */
        override fun getItem(position: Int): Fragment {

            return when(position) {
                0 -> BookCalendarFragment()
                1 -> ReadLifeNoteFragment()
                2 -> BookReviewFragment()
                3 -> ReadLifeReportFragment()
                else -> {
                    BookCalendarFragment()
                }
            }
        }

    }

    /**
     * Asks the pager to query its pages again; bindUI must have run first.
     */
    fun Refresh() {
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Captures fragments by exact class as they attach, so the fields point at the live instances;
     * BookReviewFragment is not tracked.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if(fragment.javaClass == BookCalendarFragment::class.java) {
            mCalendarFragment = fragment as BookCalendarFragment
        } else if(fragment.javaClass == ReadLifeNoteFragment::class.java) {
            mNoteFragment = fragment as ReadLifeNoteFragment
        } else if(fragment.javaClass == ReadLifeReportFragment::class.java) {
            mReportFragment = fragment as ReadLifeReportFragment
        }
    }

    /**
     * Forwards the orientation to the calendar and report pages; anything other than landscape,
     * including undefined, counts as portrait. Both fragments must already be attached.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandScape = when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                false
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                true
            }
            else -> {
                false
            }
        }
        mCalendarFragment.setOrientation(isLandScape)
        mReportFragment.setOrientation(isLandScape)

    }

    /**
     * The tutorial is requested before the layout is set, and bindUI comes last because it needs
     * the inflated views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTutorial(Screen.READ_LIFE)
        setContentView(LayoutIds.activity_bdb_read_life)
        this@BDBReadLifeActivity.findViewById<TextView>(ViewIds.tv_toolbar_title).text = "독서라이프"
        findViewById<FrameLayout>(ViewIds.fl_bottom_life).setSelected(true)
        // Every login data change runs the login check against this activity again, and errors
        // from the stream are dropped.
        val loginVM = LoginViewModel()
        loginVM.dataChange.subscribe(
            LoginCheckConsumer(loginVM,
                this
            ), NoOpErrorConsumer)

        bindUI()
    }

    override fun onResume() {
        super.onResume()
        // Checks connectivity on every resume, so returning while offline shows the alert again.
        if(!NetworkChecker.isNetworkStat(this)) {
            showConfirmDialog(StringIds.ml_alert_034)
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

    }



    /**
     * Negative values are ignored entirely. Otherwise the pickers and the pending year and month
     * are set together, so confirming without touching the pickers still sends this date, and
     * misNote picks the target fragment.
     */
    fun setYearMonth(year: Int, mon: Int, isNote: Boolean) {
        if (year < 0 || mon < 0) {
            return
        }

        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_year).value = year
        this@BDBReadLifeActivity.findViewById<NumberPicker>(ViewIds.picker_month).value = mon
        mCurMonth = ReadLifeDateUtil.addZero(mon)
        mCurYear = year.toString()
        misNote = isNote

    }

}
