/*
 * Shows a preview of a reading-record image passed in by URI, titles it with the year and month
 * from the launching intent, and lets the user share or save it. bindUI sizes the title and legend
 * text from the scroll container's width once layout is done, loads the image without Glide
 * caching, and wires the share, back and save buttons. Sharing renders views to a bitmap, writes
 * it as captureimage.png in the external cache and opens a chooser; onDestroy deletes that file.
 * Saving goes through SaveClickListener, whose permission callback calls getCalnedarView.
 */
package com.quavolio.ebook.fourth.ui.life

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.quavolio.ebook.fourth.ui.Yes24Activity

import app.constants.AppLogger
import app.constants.AttrRes
import app.constants.LayoutIds
import app.constants.ViewIds
import app.ui.GlideUtils
import app.util2.getResourceId

import kotlinx.android.synthetic.main.activity_bdb_capture_image.*

import java.io.File
import java.io.FileOutputStream

class BDBCaptureImageActivity : Yes24Activity() {
    private var mCurYear = ""
    private var mCurMonth = ""
    private var isType = 0 //0:독서 캘린더, 1:독서 캘린더(구매도서), 2:독서 그래프
    private var imageUri : Uri? = null
    /**
     * Request code that onActivityResult matches to recognise the share chooser returning.
     */
    private val TAKE_SHARE_REQUEST = 7893

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED //현재 화면방향으로 고정
        setContentView(LayoutIds.activity_bdb_capture_image)

        val intent = intent
        mCurYear = intent.getStringExtra("mCurYear").toString()
        mCurMonth = intent.getStringExtra("mCurMonth").toString()
        imageUri = Uri.parse(intent.getStringExtra("imageUri"))
        // Keeps the initial value 0 when the extra is absent.
        isType = intent.getIntExtra("type", isType) //0:독서 캘린더, 2:독서 그래프

        bindUI()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Same file name doShare writes to, so the last shared image is removed when the activity
        // goes away.
        val tempFile = File(externalCacheDir, "captureimage.png")

        if(tempFile.exists()){
            tempFile.delete()
        }
    }

    fun bindUI(){
        // Any unknown type falls back to the reading calendar title; the leading space separates
        // it from the month text.
        val currTitle = when(isType){
            0 -> " 독서 캘린더"
            1 -> " 구매 캘린더"
            2 -> "독서 리포트"
            else->{
                " 독서 캘린더"
            }
        }

        tv_Capture_Date.text = mCurYear + "년 " + mCurMonth + "월 " + currTitle

        //타이틀 여백 설정 24:1 비율
        if(isType != 2) tv_Capture_Date.setPadding(tv_Capture_Date.paddingLeft, tv_Capture_Date.paddingTop, tv_Capture_Date.paddingRight, 21)
        // sv_capture has no width until its first layout, so sizing waits for this callback, and
        // the listener removes itself to run only once; for a width of 720px the title becomes
        // 30px and each legend 20px.
        tv_Capture_Date.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                tv_Capture_Date.viewTreeObserver.removeOnGlobalLayoutListener(this)
                tv_Capture_Date.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv_capture.width / 24f)

                // Looks up legendText1 through legendText7 by name at runtime.
                for(i in 1..7){
                    val currViewId = resources.getIdentifier("legendText" + i, "id", packageName)
                    findViewById<android.widget.TextView>(currViewId).setTextSize(TypedValue.COMPLEX_UNIT_PX, sv_capture.width / 36f)
                }

            }
        })

        // Both caches are skipped so the image is read from the URI each time rather than from an
        // earlier cached copy.
        GlideUtils.with(this)
            .load(imageUri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(iv_Capture)

        btn_Capture_Share.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Calendar types combine watermark, header and calendar, the report type captures
                // iv_Capture alone, and any other type makes the click do nothing.
                val bitmap = when(isType){
                    0,1->getCalnedarView()
                    2->getBitmapFromView(findViewById(ViewIds.iv_Capture))
                    else->return
                }

                doShare(bitmap)
            }
        })

        val iv_toolbar_back = findViewById<ImageView>(ViewIds.iv_toolbar_back)
        iv_toolbar_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        val tv_toolbar_title = findViewById<TextView>(ViewIds.tv_toolbar_title)
        tv_toolbar_title.text = "이미지 미리 보기"

        // Saving first requests storage permission; the save happens in PermissionResultConsumer.
        findViewById<Button>(ViewIds.btn_save).setOnClickListener(SaveClickListener(this))
    }

    /**
     * Renders the watermark, header and calendar views to separate bitmaps and stacks them
     * vertically, centring the header and calendar on the watermark's width with 30px extra at the
     * bottom; for a 1080x100 watermark, 900x150 header and 1000x1200 calendar the result is
     * 1080x1480, with the header at (90,100) and the calendar at (40,250). Each view must already
     * be laid out, since Bitmap.createBitmap rejects zero width or height.
     */
    fun getCalnedarView(): Bitmap{
        //비트맵 신규 생성
        val heroch_bitmap = Bitmap.createBitmap(cl_watermark_area.width, cl_watermark_area.height, Bitmap.Config.ARGB_8888)
        val heromap_c = Canvas(heroch_bitmap)
        cl_watermark_area.draw(heromap_c)

        //헤더 부분을 이미지로 생성
        val header_bitmap = Bitmap.createBitmap(cl_header_area.width, cl_header_area.height, Bitmap.Config.ARGB_8888)
        val header_map_c = Canvas(header_bitmap)
        cl_header_area.draw(header_map_c)

        //캘린더 부분을 이미지로 생성
        val calendar_bitmap = Bitmap.createBitmap(iv_Capture.width, iv_Capture.height, Bitmap.Config.ARGB_8888)
        val calendar_ic = Canvas(calendar_bitmap)
        iv_Capture.draw(calendar_ic)

        //워터마크, 헤더, 캘린더를 세로로 합친 크기로 결과 이미지 생성
        val result = Bitmap.createBitmap(heroch_bitmap.width, calendar_bitmap.height + header_bitmap.height + heroch_bitmap.height + 30, Bitmap.Config.ARGB_8888)
        val can = Canvas(result)
        // Fills the canvas first so the side gaps and bottom margin show the theme background
        // instead of transparency.
        can.drawColor(resources.getColor(getResourceId(AttrRes.attr_background_color)))//배경색 설정
        can.drawBitmap(heroch_bitmap, 0F, 0F, null)
        can.drawBitmap(header_bitmap, (heroch_bitmap.width - header_bitmap.width) / 2f, (heroch_bitmap.height).toFloat(), null);
        can.drawBitmap(calendar_bitmap, (heroch_bitmap.width - calendar_bitmap.width) / 2f, (heroch_bitmap.height.toFloat() + header_bitmap.height.toFloat()), null);

        return result
    }

    /**
     * Returns the URI handed to the chooser, or null when the bitmap is null or the PNG cannot be
     * written.
     */
    private fun doShare(bitmap: Bitmap?): Uri? {
        if(bitmap != null) {
            var stream: FileOutputStream?
            val bitmapPath = File(externalCacheDir, "captureimage.png")
            try {
                stream = FileOutputStream(bitmapPath)
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.close()
            } catch (e: Exception) {
                // A write failure is logged and nothing is shared.
                AppLogger.e("IMAGE_SHARE", e.message.toString())
                return null
            }

            val bitmapUri: Uri?
            if (Build.VERSION.SDK_INT < 21) {
                bitmapUri = Uri.fromFile(bitmapPath)
            } else {

                try {
                    bitmapUri = FileProvider.getUriForFile(this, String.format("%s.fileprovider", packageName), bitmapPath)
                } catch (e: Exception) {
                    // An unconfigured provider is reported as an Error with a clearer message; any
                    // other failure is rethrown unchanged.
                    if (e.message?.contains("ProviderInfo.loadXmlMetaData") == true) {
                        throw Error("FileProvider is not set or doesn't have needed permissions")
                    } else {
                        throw e
                    }
                }

            }

            if (bitmapUri != null) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "image/*"
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri)
                // The chooser's result comes back through onActivityResult under
                // TAKE_SHARE_REQUEST.
                startActivityForResult(Intent.createChooser(sharingIntent, "이미지로 공유"), TAKE_SHARE_REQUEST)
            }

            return bitmapUri
        }
        return null
    }

    /**
     * Before API 28 this copies the view's drawing cache, and the copy keeps the pixels once the
     * cache is turned off; from API 28 on, the view is drawn onto a new bitmap of its own size.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        val returnedBitmap: Bitmap
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            view.isDrawingCacheEnabled = true
            returnedBitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false // clear drawing cache
        } else {
            returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(returnedBitmap)
            view.draw(canvas)
        }

        return returnedBitmap
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            TAKE_SHARE_REQUEST -> {
                // Only RESULT_OK shows the confirmation toast and closes the preview; any other
                // result leaves it open.
                if (resultCode == Activity.RESULT_OK){
                    Toast.makeText(this, "공유가 완료 되었습니다.", Toast.LENGTH_LONG).show()
                    finish()
                }else{
                   super.onActivityResult(requestCode, resultCode, data)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
