/*
 * Groups image views into a single-choice selector. InitButton must run before any click or
 * updateUI call, because it fills buttonList. Each click stores the button's position, hands it to
 * the subclass's value mapping, marks only that button as selected and then lets the subclass
 * redraw.
 */
package app.ui

import android.view.View
import android.widget.ImageView

abstract class ButtonSelector(val view: View?) {


    var selectIndex = 0
    lateinit var buttonList : Array<ImageView?>

    fun InitButton(buttonArray : IntArray)
    {
        buttonList = arrayOfNulls(buttonArray.size)

        for(i in buttonArray.indices)
        {

            val buttonIndex = buttonArray[i]

            var imgView = view?.findViewById<View>(buttonIndex) as ImageView
            // The tag holds the array position, which the click listener reads back as
            // selectIndex.
            imgView.setTag(i)
            imgView.setOnClickListener(mClickListener)
            buttonList[i] = imgView
        }
    }

    val mClickListener = View.OnClickListener {v ->

        selectIndex = v.tag as Int
        getSelectorIndextoValue(selectIndex)
        updateUI()
        updateView()
    }

    fun updateUI()
    {
        for(i in buttonList.indices)
        {
            if(i == selectIndex)
            {
                buttonList[i]?.setSelected(true)
            }
            else
            {
                buttonList[i]?.setSelected(false)
            }
        }
    }

    abstract fun updateView()
    abstract fun getSelectorIndextoValue(index : Int) : Any?
    abstract fun setSelector(selector : Any?)

}
