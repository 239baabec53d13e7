/*
 * Shows the device's push messages, fetched through BelnoVexManager, as a list grouped under date
 * headers, and shows a push-off panel while the device's push status is not active. onViewCreated
 * sets up the RecyclerView with the inner adapter, requests device info, wires the push-on button
 * and then loads the list through setMsgList. setMsgList rebuilds pushMsgList as one flat list of
 * header and message entries, and the adapter reads that list by position, choosing a layout from
 * each entry's view type. selectList holds the tags of expanded messages and is read while binding
 * and changed by icon taps.
 */
package app.push.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.constants.AppLogger as AppLogger2
import app.R
import app.constants.ViewType
import app.ui.GlideUtils
import app.util2.CommonUtil
import app.util2.DateUtils
import app.util2.openWeb

import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.belnovex.android.dataset.DeviceInfo
import com.belnovex.android.dataset.PushList

import org.json.JSONObject

class PushMsgFragment : Fragment() {

    companion object {
        /**
         * Stores the position in the arguments bundle under the same key that onCreate reads back,
         * so the value survives fragment re-creation.
         */
        @JvmStatic
        fun newInstance(position: Int) = PushMsgFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_PUSH_FRAGMENT_POSITION", position)
            }
        }
    }

    /**
     * Filled from the arguments in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    var position = 0
    /**
     * Backing list for PushMsgAdapter; each entry is either a date header or a message, and
     * setMsgList clears and refills it on every successful list response.
     */
    var pushMsgList: MutableList<PushMsgItem> = mutableListOf()
    /**
     * MSGTAG values of messages whose content panel is expanded; a tag is added only when absent,
     * so it never holds duplicates, and setMsgList does not clear it, so expansion carries over a
     * reload by tag.
     */
    val selectList = ArrayList<String>()
    val pushMsgMap = LinkedHashMap<String, Boolean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("KEY_PUSH_FRAGMENT_POSITION")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_push, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The type check fails when the lookup returns null, so the layout manager and adapter are
        // only set when the layout contains the list.
        if (requireView().findViewById<RecyclerView>(R.id.rv_push_msg_list) is RecyclerView) {
            val rvPushMsgList = requireView().findViewById<RecyclerView>(R.id.rv_push_msg_list)
            with(rvPushMsgList) {
                layoutManager = LinearLayoutManager(context)
                adapter = PushMsgAdapter()
            }
        }

        // Fetched first so the push-off panel matches the server state before any list data
        // arrives.
        getPushDeviceInfo()

        // Both the success and the error callback re-fetch device info, so the panel reflects
        // whatever state the server now reports.
        requireView().findViewById<Button>(R.id.btn_push_on).setOnClickListener {
            BelnoVexManager.getInstance(activity)
                .setPushAlive(true, object : NetworkUtility.ObjectListener {
                    override fun onComplete(code: String?, message: String?, resObj: JSONObject?) {
                        CommonUtil.belnoVexResultLogOnComplete("setPushAlive", code, message, resObj)
                        getPushDeviceInfo()
                    }

                    override fun onError(code: String?, message: String?) {
                        CommonUtil.belnoVexResultLogOnError("setPushAlive", code, message)
                        getPushDeviceInfo()
                    }
                })
        }

        setMsgList()

    }

    /**
     * Results arrive asynchronously; only the success callback touches pushMsgList, so on error
     * the previous list and views stay as they were.
     */
    fun setMsgList() {

        BelnoVexManager.getInstance(activity)
            .getPushList(object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, res: JSONObject?) {

                    CommonUtil.belnoVexResultLogOnComplete("getPushList", code, message, res)
                    // Cleared before parsing, so a response without the list key, or one that
                    // fails early, leaves an empty list and brings up the empty-message text.
                    pushMsgList.clear()


                    try {

                        if (res != null && res.has(PushList.PUSHLIST)) {

                            val jsonArray = res.getJSONArray(PushList.PUSHLIST)
                            var prevDate = ""

                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                if (jsonObject != null) {

                                    // The raw date is read as yyyyMMddHHmmss and cut to
                                    // yyyy.MM.dd, so messages from the same day at different times
                                    // share one header.
                                    val date = jsonObject.optString(PushList.DATE)
                                    val formattedDate =
                                        DateUtils.dateFormatChanger(date, "yyyyMMddHHmmss", "yyyy.MM.dd")

                                    // a date header precedes the first message of each day
                                    if (prevDate != formattedDate) {
                                        // Entries are appended to pushMsgList, which is cleared
                                        // when the response arrives.
                                        pushMsgList.add(
                                            PushMsgItem(ViewType.TYPE_HEADER)
                                                .apply {
                                                    headerString = formattedDate
                                                })
                                    }

                                    // Headers compare only with the previous message, so three
                                    // messages where the first two share a day give five entries:
                                    // header, item, item, header, item; a day that reappears later
                                    // gets a second header.
                                    prevDate = formattedDate

                                    pushMsgList.add(
                                        PushMsgItem(ViewType.TYPE_ITEM).apply {
                                            msg = jsonObject
                                        }
                                    )
                                }
                            }

                        }


                    } catch (e: Exception) {
                        // Any exception ends the loop; entries added before it stay in the list
                        // and are still shown below.
                        AppLogger2.e(e.toString())
                    }

                    // The view is null when the response arrives after the view was destroyed; the
                    // rebuilt list is kept but no views are updated.
                    val root = view ?: return
                    root.findViewById<TextView>(R.id.tv_empty_msg).visibility =
                        if (pushMsgList.size == 0) View.VISIBLE else View.GONE
                    // A full refresh is used because the whole list was replaced, not single
                    // entries.
                    root.findViewById<RecyclerView>(R.id.rv_push_msg_list)
                        .adapter?.notifyDataSetChanged()
                }

                override fun onError(code: String?, message: String?) {
                    // Only logs; the shown list is left unchanged.
                    CommonUtil.belnoVexResultLogOnError("getPushList", code, message)
                }
            })
    }


    /**
     * Inner class, so it reads pushMsgList and selectList of the fragment directly instead of
     * holding its own copy.
     */
    inner class PushMsgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val ivListIcon: ImageView = mView.findViewById(R.id.Iv_list_icon)
            val tvMsgTitle: TextView = mView.findViewById(R.id.tv_msg_title)
            val clMsgContent: ConstraintLayout = mView.findViewById(R.id.cl_msg_content)
            val tvMsgContent: TextView = mView.findViewById(R.id.tv_msg_content)
            val ivMsgImg: ImageView = mView.findViewById(R.id.iv_msg_img)
        }

        inner class GroupViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val tvMsgGropTitle: TextView = mView.findViewById(R.id.tv_msg_group_title)
        }

        override fun getItemCount(): Int = pushMsgList.size

        override fun getItemViewType(position: Int): Int {
            // The enum ordinal is the view type; onCreateViewHolder compares it with TYPE_HEADER's
            // ordinal, so every non-header type gets the message layout.
            return pushMsgList[position].viewType.ordinal
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // view type 0 is the date group header, any other a message item
            return if (viewType != ViewType.TYPE_HEADER.ordinal) {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.push_list_item, parent, false
                )
                ItemViewHolder(itemView)
            } else {
                val groupView = LayoutInflater.from(parent.context).inflate(
                    R.layout.push_list_group_item, parent, false
                )
                GroupViewHolder(groupView)
            }
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val item = pushMsgList[position]

            if (holder is GroupViewHolder) {
                holder.tvMsgGropTitle.text = item.headerString
            } else if (holder is ItemViewHolder) {

                val msg = item.msg

                if (msg != null) {

                    holder.tvMsgTitle.text = msg.optString(PushList.TITLE)
                    // A read message hides the new badge, and the selected states of title and
                    // content are swapped compared with an unread one.
                    if (msg.optString(PushList.OPENED) == "Y") {
                        holder.mView.findViewById<ImageView>(R.id.iv_msg_new).visibility = View.GONE
                        holder.tvMsgTitle.isSelected = false
                        holder.tvMsgContent.isSelected = true

                    } else {
                        holder.mView.findViewById<ImageView>(R.id.iv_msg_new).visibility = View.VISIBLE
                        holder.tvMsgTitle.isSelected = true
                        holder.tvMsgContent.isSelected = false

                    }
                    holder.tvMsgContent.text = msg.optString(PushList.CONTENT)


                    // An image is loaded only when the flag is "Y" and a URL is present; otherwise
                    // the drawable is cleared so a recycled holder does not keep the previous
                    // message's image.
                    if (msg.optString(PushList.IMGCHECK) == "Y" && msg.optString(PushList.IMGURL).isNotEmpty()) {
                        GlideUtils.with(holder.mView)
                            .load(msg.optString(PushList.IMGURL))
                            .into(holder.ivMsgImg)
                    } else {
                        holder.ivMsgImg.setImageDrawable(null)
                    }

                    // A message is expanded exactly when its tag is in selectList, so expansion
                    // survives recycling and rebinding.
                    if (selectList.contains(msg.optString(PushList.MSGTAG))) {
                        holder.clMsgContent.visibility = View.VISIBLE
                        holder.ivListIcon.isSelected = true
                    } else {
                        holder.clMsgContent.visibility = View.GONE
                        holder.ivListIcon.isSelected = false
                    }

                    // Toggles the tag, then rebinds the row at the position captured during this
                    // bind; an unread message is first reported through checkPush and rebound from
                    // its callback.
                    holder.ivListIcon.setOnClickListener {

                        if (selectList.contains(msg.optString(PushList.MSGTAG))) {
                            selectList.remove(msg.optString(PushList.MSGTAG))
                        } else {
                            selectList.add(msg.optString(PushList.MSGTAG))
                        }

                        if (msg.optString(PushList.OPENED) == "N") {
                            BelnoVexManager.getInstance(activity).checkPush(
                                msg.optString(PushList.MSGTAG)
                                , msg.optString(PushList.MODE)
                                , msg.optString(PushList.LABELCODE)
                                , object : NetworkUtility.ObjectListener {
                                    override fun onComplete(
                                        code: String?,
                                        message: String?,
                                        res: JSONObject?
                                    ) {

                                        CommonUtil.belnoVexResultLogOnComplete(
                                            "checkPush",
                                            code,
                                            message,
                                            res
                                        )
                                        // Changes the JSONObject held in pushMsgList, so the
                                        // rebind shows the message as read until the next
                                        // setMsgList replaces it with server data.
                                        msg.putOpt(PushList.OPENED, "Y")
                                        view?.findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyItemChanged(
                                            position
                                        )
                                    }

                                    override fun onError(code: String?, message: String?) {
                                        CommonUtil.belnoVexResultLogOnError("checkPush", code, message)

                                        // The row is rebound even on failure so the expand toggle
                                        // takes effect, while the message stays unread.
                                        view?.findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyItemChanged(
                                            position
                                        )
                                    }

                                })
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rv_push_msg_list).adapter?.notifyItemChanged(
                                position
                            )
                        }
                    }

                    // Opens the message link in a browser; with no link, a short toast is shown
                    // instead.
                    holder.ivMsgImg.setOnClickListener {
                        if (msg.optString(PushList.LINK).isNotEmpty())
                            requireContext().openWeb(msg.optString(PushList.LINK))
                        else
                            Toast.makeText(
                                activity,
                                R.string.push_applink_empty,
                                Toast.LENGTH_SHORT
                            ).show()
                    }

                }

            }

        }


    }

    /**
     * A header entry uses only headerString and a message entry only msg; the other field stays
     * null.
     */
    inner class PushMsgItem(val viewType: ViewType) {
        var headerString: String? = null    // group_title
        var msg: JSONObject? = null         // item
    }

    /**
     * Only code "200" changes the panel: ACTIVITY equal to "A" hides it and any other value shows
     * it; a null res also shows it, because the null-safe equals returns false. Other codes and
     * errors leave its visibility unchanged.
     */
    fun getPushDeviceInfo() {
        BelnoVexManager.getInstance(activity)
            .getDeviceInfo(object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, res: JSONObject?) {
                    CommonUtil.belnoVexResultLogOnComplete("getDeviceInfo", code, message, res)


                    when (code) {
                        "200" -> {
                            view?.findViewById<ConstraintLayout>(R.id.cl_push_off)?.visibility =
                                if (res?.getString(DeviceInfo.ACTIVITY).equals("A")) View.GONE else View.VISIBLE
                        }
                    }

                }

                override fun onError(code: String?, message: String?) {
                    CommonUtil.belnoVexResultLogOnError("getDeviceInfo", code, message)
                }
            })
    }


}
