/*
 * Binds a list of CategoryInfo rows into a RecyclerView. Each row shows a category name, a
 * horizontal stacked bar of up to four sub-category segments, and a matching legend.
 * onCreateViewHolder inflates the row layout and gives the adapter's click lambda to
 * ChartViewHolder, and onBindViewHolder looks up the item by position and calls bind, which does
 * all the drawing. The bar is four overlapping ImageViews: each takes its width from a running
 * percentage total, and z values put the shorter, earlier segments on top, so the overlaps read as
 * consecutive pieces. The parent's seq picks one of three colour palettes.
 */
package app.report.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.calendar.model.CategoryInfo
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.ViewIds

/**
 * context is used to inflate rows and to read screen metrics and drawables. aLotReadingCategory is
 * read directly for the count and for each bind, and mitemClick receives the tapped row's
 * CategoryInfo.
 */
class CategoryChartAdapter (
    val context: Context,
    val aLotReadingCategory: List<CategoryInfo>,
    val mitemClick: (CategoryInfo) -> Unit
    ) : RecyclerView.Adapter<CategoryChartAdapter.ChartViewHolder>() {


    /**
     * Caches the row's views once per holder. itemClick is the adapter's mitemClick, kept so that
     * bind can attach it to the whole row.
     */
    inner class ChartViewHolder(view: View, private val itemClick: (CategoryInfo) -> Unit) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(ViewIds.tv_SectionList_Name)
        val chart =  view.findViewById<FrameLayout>(ViewIds.sb_SectionList)
        /**
         * Segments one to three get widths from the running total, while the etc segment always
         * spans the full bar, so it only shows past the point where the earlier segments stop.
         */
        val chartOne = view.findViewById<ImageView>(ViewIds.view_SectionOne)
        val chartTwo = view.findViewById<ImageView>(ViewIds.view_SectionTwo)
        val chartThree = view.findViewById<ImageView>(ViewIds.view_SectionThree)
        val chartEtc = view.findViewById<ImageView>(ViewIds.view_SectionEtc)

        /**
         * Legend rows: each container holds a colour swatch, a name and a percent label for the
         * sub-category at the same index, and stays hidden unless bind fills it.
         */
        var text_Container: LinearLayout? = null
        var colorDownOne: ImageView? = null
        var downOneTitle: TextView? = null
        var downOnePercent: TextView? = null

        var text_DownTwoContainer: LinearLayout? = null
        var colorDownTwo: ImageView? = null
        var downTwoTitle: TextView? = null
        var downTwoPercent: TextView? = null

        var text_DownThreeContainer: LinearLayout? = null
        var colorDownThree: ImageView? = null
        var downThreeTitle: TextView? = null
        var downThreePercent: TextView? = null

        var text_DownEtcContainer: LinearLayout? = null
        var colorDownEtc: ImageView? = null
        var downEtcTitle: TextView? = null
        var downEtcPercent: TextView? = null


        /**
         * Looks up the legend views once, so bind only has to change their text, images and
         * visibility.
         */
        init {
            text_Container =  view.findViewById(ViewIds.SectionList_Text_Container)
            colorDownOne =  view.findViewById(ViewIds.iv_DownOne)
            downOneTitle =  view.findViewById(ViewIds.tv_SectionList_DownOneTitle)
            downOnePercent =  view.findViewById(ViewIds.tv_SectionList_DownOne_Percent)

            text_DownTwoContainer =  view.findViewById(ViewIds.SectionList_DownTwo_Text_Container)
            colorDownTwo =  view.findViewById(ViewIds.iv_DownTwo)
            downTwoTitle =  view.findViewById(ViewIds.tv_SectionList_DownTwoTitle)
            downTwoPercent =  view.findViewById(ViewIds.tv_SectionList_DownTwo_Percent)

            text_DownThreeContainer =  view.findViewById(ViewIds.SectionList_DownThree_Text_Container)
            colorDownThree =  view.findViewById(ViewIds.iv_DownThree)
            downThreeTitle =  view.findViewById(ViewIds.tv_SectionList_DownThreeTitle)
            downThreePercent =  view.findViewById(ViewIds.tv_SectionList_DownThree_Percent)

            text_DownEtcContainer =  view.findViewById(ViewIds.SectionList_DownEtc_Text_Container)
            colorDownEtc =  view.findViewById(ViewIds.iv_DownEtc)
            downEtcTitle =  view.findViewById(ViewIds.tv_SectionList_DownEtc_Title)
            downEtcPercent =  view.findViewById(ViewIds.tv_SectionList_DownEtc_Percent)

        }

        /**
         * Sets the title and click handler, resets all four legend rows and segments, then walks
         * the sub-category list and fills the slot matching each index. Entries after the fourth
         * are skipped because the when has no branch for them.
         */
        fun bind (aLotReadingCategory: CategoryInfo, context: Context){
            title?.text = aLotReadingCategory.cateNm
            // Replaces any listener from an earlier item, so a recycled row reports its current
            // CategoryInfo.
            itemView.setOnClickListener { itemClick(aLotReadingCategory) }
            val cateList = aLotReadingCategory.cateSubList
            // Rows and segments are cleared first, so an empty list leaves the bar and legend empty.
            val cateListSize = cateList.size
            text_Container?.visibility = View.GONE
            text_DownTwoContainer?.visibility = View.GONE
            text_DownThreeContainer?.visibility = View.GONE
            text_DownEtcContainer?.visibility = View.GONE
            chartOne?.setImageDrawable(null)
            chartTwo?.setImageDrawable(null)
            chartThree?.setImageDrawable(null)
            chartEtc?.setImageDrawable(null)
            // 기기별 너비
            var deviceWidth = context.resources.displayMetrics.widthPixels
            // dp to pixel 변환
            var deviceMarginSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, context.resources.displayMetrics)
            // 기기에 따른 마진 값 
            var intMargin = deviceMarginSize.toInt()
            // 계산 후 int 값으로 변환한다.

            var barWidth  = (deviceWidth - intMargin)
            // 바 총 사이즈
            var barOneSum : Int = 0
            // Only the total that matches the parent's seq grows during one bind, and the other
            // two stay zero. Each total is a cumulative percent, so segment k covers
            // sub-categories 0 through k.
            var barTwoSum : Int = 0
            var barThreeSum : Int = 0
            // 바 사루 기준


            for (i in 0 until cateListSize) {
                // Each pass takes a fresh mutated copy of the circle-border drawable, so setColor
                // changes only this segment and not other users of the same resource. A null entry
                // hides its legend row and leaves its segment with no drawable.
                val cateRead = cateList[i]
                // 하부 차트 넣어주기
                val downCateDrawable = ContextCompat.getDrawable(context, DrawableRes.report_circle_border_pb)?.mutate() as GradientDrawable?
                // 최상부 차트값 넣어주기

                when (i) {
                    0 -> {
                        if (cateRead != null) {
                            text_Container?.visibility = View.VISIBLE
                            // Edits the view's current FrameLayout params and assigns them back
                            // after the colour is set, which makes the new width take effect.
                            var mainSection = chartOne!!.layoutParams as FrameLayout.LayoutParams
                            // A seq other than 1, 2 or 3 matches no branch: the swatch and colour
                            // are not set, the total does not grow, and the width from this view's
                            // last bind is kept.
                            when (aLotReadingCategory.seq) {
                                1 -> {
                                    barOneSum += cateRead.per
                                    colorDownOne?.setImageResource(DrawableRes.ctgcolor_a01)
                                    // Example: a 1080 px wide screen at density 3 gives a 270 px
                                    // margin and a barWidth of 810. Per values of 40, 30 and 20
                                    // then give widths of 324, 567 (70%) and 729 (90%) for
                                    // segments one to three, and the etc segment gets all 810. The
                                    // product is Int, the division is float, and toInt truncates.
                                    mainSection.width  = (barOneSum*barWidth/ 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#005955"))

                                }
                                2 -> {
                                    barTwoSum += cateRead.per
                                    colorDownOne?.setImageResource(DrawableRes.ctgcolor_b01)
                                    mainSection.width = (barTwoSum*barWidth/ 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#005b77"))

                                }
                                3 -> {
                                    barThreeSum += cateRead.per
                                    colorDownOne?.setImageResource(DrawableRes.ctgcolor_c01)
                                    mainSection.width  = (barThreeSum*barWidth/ 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#d9555f"))
                                }
                            }
                            chartOne.setImageDrawable(downCateDrawable)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The first segment is drawn on top. z falls through 1.0, 0.75,
                                // 0.5 and 0.0 across the slots, so each shorter cumulative segment
                                // covers the start of the longer ones behind it. The z property
                                // exists only from Lollipop on, hence the check.
                                chartOne.z = 1.0f
                            }
                            chartOne.layoutParams = mainSection
                            downOneTitle?.text = cateRead.cateNm
                            // The legend shows the item's own percent, while the bar uses the
                            // running total.
                            downOnePercent?.text = "${cateRead.per}%"
                        } else {
                            text_Container?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        if (cateRead != null) {
                            text_DownTwoContainer?.visibility = View.VISIBLE
                            var mainSection = chartTwo!!.layoutParams as FrameLayout.LayoutParams
                            when (aLotReadingCategory.seq) {
                                1 -> {
                                    // Adds to the same total as slot one, so this segment reaches
                                    // the end of both sub-categories.
                                    barOneSum += cateRead.per
                                    colorDownTwo?.setImageResource(DrawableRes.ctgcolor_a02)
                                    mainSection.width = (barOneSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#019797"))
                                }
                                2 -> {
                                    barTwoSum += cateRead.per
                                    colorDownTwo?.setImageResource(DrawableRes.ctgcolor_b02)
                                    mainSection.width  = (barTwoSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#1194bd"))
                                }
                                3 -> {
                                    barThreeSum += cateRead.per
                                    colorDownTwo?.setImageResource(DrawableRes.ctgcolor_c02)
                                    mainSection.width  = (barThreeSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#ff8e97"))
                                }
                            }
                            chartTwo.setImageDrawable(downCateDrawable)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                chartTwo.z = 0.75f
                            }
                            chartTwo.layoutParams = mainSection
                            downTwoTitle?.text = cateRead.cateNm
                            downTwoPercent?.text = "${cateRead.per}%"
                        } else {
                            text_DownTwoContainer?.visibility = View.GONE
                        }
                    }
                    2 -> {
                        if (cateRead != null) {
                            text_DownThreeContainer?.visibility = View.VISIBLE
                            var mainSection = chartThree!!.layoutParams as FrameLayout.LayoutParams
                            // Same palette choice as the other slots. Here the third colour of the
                            // chosen palette is applied, and the segment sits at z 0.5, under
                            // slots one and two.
                            when (aLotReadingCategory.seq) {
                                1 -> {
                                    barOneSum += cateRead.per
                                    colorDownThree?.setImageResource(DrawableRes.ctgcolor_a03)
                                    mainSection.width  = (barOneSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#00c7be"))
                                }
                                2 -> {
                                    barTwoSum += cateRead.per
                                    colorDownThree?.setImageResource(DrawableRes.ctgcolor_b03)
                                    mainSection.width  = (barTwoSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#55b9d9"))
                                    chartThree.setImageDrawable(downCateDrawable)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        chartThree.z = 0.5f
                                    }
                                    chartThree.layoutParams = mainSection
                                }
                                3 -> {
                                    barThreeSum += cateRead.per
                                    colorDownThree?.setImageResource(DrawableRes.ctgcolor_c03)
                                    mainSection.width  = (barThreeSum*barWidth / 100.0f).toInt()
                                    downCateDrawable?.setColor(Color.parseColor("#ffafb6"))
                                }
                            }
                            chartThree.setImageDrawable(downCateDrawable)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                chartThree.z = 0.5f
                            }
                            chartThree.layoutParams = mainSection
                            downThreeTitle?.text = cateRead.cateNm
                            downThreePercent?.text = "${cateRead.per}%"
                        } else {
                            text_DownThreeContainer?.visibility = View.GONE
                        }
                    }
                    3 -> {
                        if (cateRead != null) {
                            text_DownEtcContainer?.visibility = View.VISIBLE
                            var mainSection = chartEtc!!.layoutParams as FrameLayout.LayoutParams
                            when (aLotReadingCategory.seq) {
                                1 -> {
                                    barOneSum += cateRead.per
                                    colorDownEtc?.setImageResource(DrawableRes.ctgcolor_a04)
                                    // The etc slot ignores its percent for width and fills the
                                    // whole bar, so any gap or rounding left by the first three
                                    // segments shows in this colour. Its total still grows, but
                                    // nothing reads it afterwards.
                                    mainSection.width = barWidth
                                    downCateDrawable?.setColor(Color.parseColor("#65e3de"))
                                }
                                2 -> {
                                    barTwoSum += cateRead.per
                                    colorDownEtc?.setImageResource(DrawableRes.ctgcolor_b03)
                                    mainSection.width = barWidth
                                    downCateDrawable?.setColor(Color.parseColor("#8bd7ef"))
                                }
                                3 -> {
                                    barThreeSum += cateRead.per
                                    colorDownEtc?.setImageResource(DrawableRes.ctgcolor_c04)
                                    mainSection.width = barWidth
                                    downCateDrawable?.setColor(Color.parseColor("#ffced2"))
                                }
                            }
                            chartEtc.setImageDrawable(downCateDrawable)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                chartEtc.z = 0.0f
                            }
                            chartEtc.layoutParams = mainSection
                            downEtcTitle?.text = cateRead.cateNm
                            downEtcPercent?.text = "${cateRead.per}%"
                        } else {
                            text_DownEtcContainer?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * One row per CategoryInfo. The count comes straight from the list each time it is asked for.
     */
    override fun getItemCount(): Int = aLotReadingCategory.size

    override fun onBindViewHolder(holder: ChartViewHolder, position: Int) {
        // Passes the adapter's context, which bind uses for screen width, density and drawables.
        val info = aLotReadingCategory[position]
        holder.bind(info, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself, while
        // parent still supplies the layout params.
        val convertView = LayoutInflater.from(context).inflate(LayoutIds.report_read_best_list_item, parent, false)
        return ChartViewHolder(convertView, mitemClick)
    }
}
