/*
 * Collects top-level helpers for the app: AES string encryption, fragment transactions, checks on
 * Purchase, Shelf and filter records, theme-attribute lookups, window and system-bar flags, text
 * justification, and launching pickers, croppers and browsers. Each function stands alone. They
 * share no fields and reach outside only through the application's content resolver,
 * PreferenceManager2 settings, DataRepositories and the window of the activity or dialog they
 * receive. Some must be used in matching pairs: AESEncoding with AESDecoding under the same key
 * and type, and putEnum with getEnum over the same ordinal encoding. The trailing plain-call
 * functions forward to the extensions under separate JVM names.
 */
@file:JvmName("AppExtensionsKt")

package app.util2

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.util.FileUtil

import androidx.recyclerview.widget.SnapHelper

import app.constants.AnimRes
import app.constants.AppConstants
import app.constants.AttrRes
import app.constants.BookSource
import app.constants.LayoutIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import app.ui.CheckableMenuItemDrawable
import app.ui.GlideUtils
import app.purchase.filter.ContentsType
import app.purchase.filter.DownloadType
import app.purchase.filter.OrderType
import app.purchase.filter.PurchaseFilter
import app.bookclub.PurchaseListViewModel
import app.reader.viewer.ViewerFragment2

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import java.io.File
import java.io.InputStream
import java.text.NumberFormat
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

/**
 * Turns a Base64 string back into UTF-8 text and reverses AESEncoding only when given the same key
 * and type. Type "1" selects CBC with PKCS5 padding and the IV built from mIv; any other value
 * selects ECB with PKCS7 padding and no IV. The key string's UTF-8 bytes form the AES key, so they
 * must come to 16, 24 or 32 bytes, or init throws InvalidKeyException. A wrong key or corrupted
 * input can make doFinal throw BadPaddingException.
 */
fun String.AESDecoding(key: String, type: String): String {
    var instance: Cipher
    val mIv = "46DD9BB1CD86311C"
    val ivSpec = IvParameterSpec(mIv.toByteArray())
    val keySpec = SecretKeySpec(key.toByteArray(), "AES")

    when (type) {
        "1" -> {
            instance = Cipher.getInstance("AES/CBC/PKCS5Padding")
            instance.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        }
        else -> {
            instance = Cipher.getInstance("AES/ECB/PKCS7Padding")
            instance.init(Cipher.DECRYPT_MODE, keySpec)
        }
    }

    // Base64.DEFAULT decoding accepts the line breaks that AESEncoding's DEFAULT output contains.
    val original = instance.doFinal(Base64.decode(this, Base64.DEFAULT))
    return String(original, Charsets.UTF_8)
}

/**
 * Encrypts the receiver's UTF-8 bytes and returns them Base64-encoded; the choice of mode by type
 * and the key-length rule match AESDecoding.
 */
fun String.AESEncoding(key: String, type: String): String {
    var instance: Cipher
    val mIv = "46DD9BB1CD86311C"
    val ivSpec = IvParameterSpec(mIv.toByteArray())
    val keySpec = SecretKeySpec(key.toByteArray(), "AES")

    when (type) {
        "1" -> {
            instance = Cipher.getInstance("AES/CBC/PKCS5Padding")
            instance.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        }
        else -> {
            instance = Cipher.getInstance("AES/ECB/PKCS7Padding")
            instance.init(Cipher.ENCRYPT_MODE, keySpec)
        }
    }

    val encrypted = instance.doFinal(this.toByteArray(Charsets.UTF_8))
    // DEFAULT flags wrap the output with a newline every 76 characters, so callers that compare or
    // embed the result will see those line breaks.
    return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT)
}

/**
 * Stacks the fragment on top of the container's current content through this fragment's
 * fragmentManager; when that manager is null nothing happens. The tag is the fragment's simple
 * class name.
 */
fun Fragment.addFragment(containerViewId: Int, fragment: Fragment) {
    fragmentManager?.beginTransaction()?.let {
        with(it) {
            addToBackStack(null)
            // setCustomAnimations affects only operations added after it, so it has to precede
            // add; the viewer slides up on entry and down when popped.
            if (fragment is ViewerFragment2) setCustomAnimations(AnimRes.slide_up_in, 0, 0, AnimRes.slide_down_out)
            add(containerViewId, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }
}

fun String.clearWordWrap() = this.replace(" ", "\u00A0")

/**
 * Overwrites the receiver file with the stream's bytes; use closes the output file, but the input
 * stream stays open for the caller to close.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
    this.outputStream().use { fileOut ->
        inputStream.copyTo(fileOut)
    }
}

/**
 * Copies only the listed fields from local onto the receiver; every other field keeps the
 * receiver's value, so it takes local's download, reading, favorite, sync and lock state.
 */
fun Purchase.copyLocalData(local: Purchase) {
    savePath = local.savePath
    downloadDate = local.downloadDate
    lastReadDate = local.lastReadDate
    editAnnotationDate = local.editAnnotationDate
    isDownload = local.isDownload
    bookClubEndPopupFlag = local.bookClubEndPopupFlag
    isFavorite = local.isFavorite
    favoriteDate = local.favoriteDate
    downloadedRentEndDate = local.downloadedRentEndDate
    confirmContentsModify = local.confirmContentsModify
    syncInfo = local.syncInfo
    isLock = local.isLock
}

// Rotates the days of the week so that the locale's first day comes first
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    // Example: ThreeTen DayOfWeek ordinals run MONDAY=0 to SUNDAY=6; for a Sunday-first locale rhs
    // is [SUNDAY] and lhs is [MONDAY..SATURDAY], giving SUNDAY, MONDAY, ..., SATURDAY.
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    val daysOfWeek = DayOfWeek.values()
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        return rhs + lhs
    }
    return daysOfWeek
}

/**
 * The files go first through FileUtil, then the repository updates the stored records of the same
 * purchases.
 */
fun List<Purchase>.deleteDownloadFile() {
    FileUtil.deleteDownloadFile(this)
    DataRepositories.purchase.deleteDownloadFile(this)
}

/**
 * The result is truncated toward zero: at density 2.75, 10 dp is 27.5 px and returns 27.
 */
fun Context.dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            resources.displayMetrics).toInt()
}

/**
 * Pops the activity's back stack, not this fragment's own; it skips the pop once state is saved,
 * where popBackStack would throw IllegalStateException.
 */
fun Fragment.finish() {
    activity?.supportFragmentManager?.apply {
        if (!isStateSaved) popBackStack()
    }
}

/**
 * Replaces the icon with a CheckableMenuItemDrawable built from the item and returns the same item
 * for chaining.
 */
fun MenuItem.fixCheckStateOnIcon() = this.apply {
    icon = CheckableMenuItemDrawable(this)
}

fun TextView.fromHtml(text: String) {
    // API 24 and later require a mode flag; FROM_HTML_MODE_LEGACY matches what the single-argument
    // call produces on older versions.
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    else Html.fromHtml(text)
}

/**
 * Reads the whole content into memory through the application's content resolver; returns null
 * when no stream is opened, and use closes the stream.
 */
fun Uri.getBytes(): ByteArray? = BravoApp.instance.contentResolver.openInputStream(this)?.use { it.readBytes() }

fun RadioGroup.getCheckedIndex(): Int {
    // With nothing checked the id is -1, no view is found and indexOfChild returns -1; the index
    // counts every child, not only radio buttons.
    return indexOfChild(findViewById<View>(checkedRadioButtonId))
}

fun Activity.getColorString(attrColorId: Int): String {
    // substring(2) drops the alpha byte: 0xFF336699 becomes "ff336699", then "#336699".
    return "#${Integer.toHexString(ContextCompat.getColor(this, this.getResourceId(attrColorId))).substring(2)}"
}

/**
 * Follows references to the final resource id; resourceId is 0 when the attribute resolves to no
 * resource.
 */
fun Context.getResourceId(attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

/**
 * Reads an enum saved by putEnum as its ordinal; a missing key or a stored -1 yields default.
 * Ordinals follow declaration order, so reordering T's constants changes what saved values mean.
 */
inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
    val ordinal = getInt(key, -1)
    return if (ordinal >= 0) enumValues<T>()[ordinal] else default
}

/**
 * A series meta wins over a set meta; everything else gets the book label.
 */
fun Purchase.getMetaName() = if (isSeriesMeta) "시리즈" else if (isSetMeta) "세트" else "책"

/**
 * Uses the default locale's grouping, so 1234567 becomes "1,234,567" in an English or Korean
 * locale.
 */
fun Int.getNumberFormat(): String {
    return NumberFormat.getInstance().format(this)
}

/**
 * Fills the Point with the default display's width and height in pixels.
 */
fun Activity.getScreenSize() = Point().also {
    windowManager.defaultDisplay.getSize(it)
}

/**
 * Yields NO_POSITION when the RecyclerView has no layout manager or the helper finds no snap view.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

val Window.softInputMode get() = this.attributes.softInputMode

fun RecyclerView.ViewHolder.getString(resId: Int) = itemView.context.getString(resId)

/**
 * Both null and "" fall back to default.
 */
fun getString(value: String?, default: String): String {
    return if (value.isNullOrEmpty()) default else value
}

/**
 * Falls back to "image/jpeg" when the resolver reports no type.
 */
fun Uri.getType() = BravoApp.instance.contentResolver.getType(this) ?: "image/jpeg"

/**
 * The authority is the package name plus ".fileprovider" and must match a provider declared in the
 * manifest; FileProvider throws IllegalArgumentException for a file outside its configured paths.
 */
fun Activity.getUriForFile(file: File) = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)

/**
 * Keeps only purchases not yet downloaded whose rent RentExpiryChecker doesn't report as expired;
 * true when none remain or the list is null. Example: one downloaded book plus one undownloaded,
 * unexpired rental gives false.
 */
fun isAllDownloaded(purchases: List<Purchase>?): Boolean {
    return purchases?.filter {
        if (!it.isDownload) !RentExpiryChecker.isRentExpire(it)
        else false
    }.isNullOrEmpty()
}

fun Purchase.isAudio() = this.contentsType == AppConstants.CONTENT_TYPE_AUDIO

fun isDefaultShelf(shelf: Shelf?): Boolean {
    return shelf?.type == BookSource.DEFAULT.type
}

/**
 * Any of the three EPUB content types counts as EPUB.
 */
fun isEpub(purchase: Purchase?): Boolean {
    return when(purchase?.contentsType) {
        AppConstants.CONTENT_TYPE_EPUB, AppConstants.CONTENT_TYPE_EPUB_KPC, AppConstants.CONTENT_TYPE_EPUB_LWD -> true
        else -> false
    }
}

/**
 * Both rent dates must be present and non-empty; either one missing gives false.
 */
fun Purchase.isFakeRentPurchase(): Boolean {
    return !this.rentStartDate.isNullOrEmpty() && !this.rentEndDate.isNullOrEmpty()
}

/**
 * True when userNo equals that of any of the six listed AccountType values.
 */
fun isFree(purchase: Purchase?): Boolean {
    return when(purchase?.userNo) {
        PurchaseListViewModel.AccountType.LOG.userNo,
        PurchaseListViewModel.AccountType.EXP.userNo,
        PurchaseListViewModel.AccountType.FIRST.userNo,
        PurchaseListViewModel.AccountType.ONLY.userNo,
        PurchaseListViewModel.AccountType.NEW.userNo,
        PurchaseListViewModel.AccountType.GALAXY_TAB_S6.userNo -> true
        else -> false
    }
}

/**
 * Accepts a shelf whose type is that of DEFAULT or PURCHASE.
 */
fun isLoginedShelf(shelf: Shelf?): Boolean {
    return when {
        shelf?.type == BookSource.DEFAULT.type -> true
        shelf?.type == BookSource.PURCHASE.type -> true
        else -> false
    }
}

fun Purchase.isMeta() = this.isSeriesMeta || this.isSetMeta

fun Purchase.isModified(): Boolean {
    // contentsModDate must be non-null or !! throws; counts as modified only when downloaded, with
    // contentsModDate after downloadDate, and not an expired rental.
    return isDownload && this.contentsModDate!! > downloadDate && !RentExpiryChecker.isRentExpire(this)
}

/**
 * Exact, case-sensitive match: "n" or null gives false.
 */
fun isNo(str: String?): Boolean {
    return str == "N"
}

/**
 * True only when the order, download and contents filters are all ALL.
 */
fun PurchaseFilter.isOrigin(): Boolean {
    return orderType == OrderType.ALL && downloadType == DownloadType.ALL && contentsType == ContentsType.ALL
}

fun Purchase.isPdf() = this.contentsType == AppConstants.CONTENT_TYPE_PDF || this.contentsType == AppConstants.CONTENT_TYPE_PDF_EDU

fun isPurchaseShelf(shelf: Shelf?): Boolean {
    return shelf?.type == BookSource.PURCHASE.type
}

/**
 * Any non-zero seriesCode counts as a series.
 */
fun Purchase.isSeries() = this.seriesCode != 0

/**
 * Needs product type 1 together with a non-zero product code.
 */
fun Purchase.isSet() = this.productType == 1 && this.productCode != 0

fun isUserBook(purchase: Purchase?): Boolean {
    return purchase?.userNo == PurchaseListViewModel.AccountType.USER.userNo
}

/**
 * Exact, case-sensitive match: only "Y" gives true.
 */
fun isYes(str: String?): Boolean {
    return str == "Y"
}

// Widens the spaces of each line with blank image spans so that the line fills the view width
fun TextView.justify() {
    // Text and paint are captured now, and the rebuild waits for post so that layout, lineCount
    // and width are known.
    val text = this.text
    val paint = this.paint
    val stringBuilder = SpannableStringBuilder()

    this.post {
        val count = this.lineCount
        val width = this.width

        for (i in 0 until count) {
            val start = this.layout.getLineStart(i)
            val end = this.layout.getLineEnd(i)
            val line = text.subSequence(start, end).toString()

            // The last line is appended unchanged, keeping its natural spacing.
            if (i == count - 1) {
                stringBuilder.append(SpannableStringBuilder(line))
                break
            } else {
                // A line holding a newline ends a paragraph and keeps its natural spacing too.
                if (line.contains("\n")) {
                    stringBuilder.append(line)
                    continue
                }

                val trimmed = line.trim().toString()
                val trimmedWidth = line.replace(" ", "")
                // Spreads the free width over the interior spaces: in a 300 px view, with
                // non-space text measuring 240 px and 3 spaces between words, each space becomes
                // 20 px wide.
                val spaceWidth = (width - paint.measureText(trimmedWidth)) / (trimmed.length - trimmedWidth.length)
                val spannableString = SpannableString(line)

                for (j in 0 until trimmed.length) {
                    if (trimmed[j] != ' ') continue
                    // Alpha 0 makes the span invisible, so only its bound width takes effect.
                    val drawable = ColorDrawable(0x00ffffff)
                    drawable.setBounds(0, 0, spaceWidth.toInt(), 0)
                    spannableString.setSpan(ImageSpan(drawable), j, j + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                stringBuilder.append(spannableString)
            }
        }
        // The spanned copy replaces the text, and its spacing fits the width measured at this
        // moment.
        this.text = stringBuilder
    }
}

/**
 * The picked image returns through onActivityResult with requestCode.
 */
fun Activity.launchAlbum(requestCode: Int) {
    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).let { startActivityForResult(it, requestCode) }
}

fun Activity.launchCropImage(albumImageUri: Uri, cropImageUri: Uri, aspectX: Int, aspectY: Int) {
    // Starts the cropper with guidelines shown and the initial crop window reaching the image
    // edges; the cropped image is written to cropImageUri and the result returns through this
    // activity's onActivityResult.
    CropImage.activity(albumImageUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setInitialCropWindowPaddingRatio(0F)
            .setAspectRatio(aspectX, aspectY)
            .setOutputUri(cropImageUri)
            .start(this)
}

fun ImageView.loadCoverImage(purchase: Purchase) {
    // Uses coverUrl, or thumbnailUrl when coverUrl is null or empty; the placeholder is resolved
    // from the theme attribute.
    GlideUtils.with(context).load(if (purchase.coverUrl.isNullOrEmpty()) purchase.thumbnailUrl else purchase.coverUrl)
            .placeholder(context.getResourceId(AttrRes.attr_default_image))
            .into(this)
}

/**
 * Only ActivityNotFoundException is caught and shown as a short toast; other exceptions reach the
 * caller.
 */
fun Context.openWeb(url: String) {
    try {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).let { startActivity(it) }
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "웹 페이지를 열 수 있는 브라우저가 없습니다.", Toast.LENGTH_SHORT).show()
    }
}

/**
 * A null value is stored as -1, which getEnum reads back as its default.
 */
fun <T : Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T?): SharedPreferences.Editor {
    return putInt(key, value?.ordinal ?: -1)
}

fun removeWhiteSpace(str: String?): String? {
    // The \s class also removes tabs and newlines: " a b\n" becomes "ab"; null stays null.
    return str?.replace("\\s".toRegex(), "")
}

/**
 * Same transaction as addFragment but replaces the container's content; with addToBackStack false,
 * Back can't undo the change.
 */
fun Fragment.replaceFragment(containerViewId: Int, fragment: Fragment, addToBackStack: Boolean = true) {
    fragmentManager?.beginTransaction()?.let {
        with(it) {
            if (addToBackStack) addToBackStack(null)
            if (fragment is ViewerFragment2) setCustomAnimations(AnimRes.slide_up_in, 0, 0, AnimRes.slide_down_out)
            replace(containerViewId, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }
}

/**
 * Only an explicit true adds to the back stack here, and no animation is set, even for the viewer.
 */
fun AppCompatActivity.replaceFragment(containerViewId: Int, fragment: Fragment, addToBackStack: Boolean? = true) {
    supportFragmentManager.beginTransaction().let {
        with(it) {
            if (addToBackStack == true) addToBackStack(null)
            replace(containerViewId, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }
}

/**
 * Always adds to the back stack and animates the viewer like the Fragment variant.
 */
fun FragmentActivity.replaceFragment(containerViewId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction().let {
        with(it) {
            addToBackStack(null)
            if (fragment is ViewerFragment2) setCustomAnimations(AnimRes.slide_up_in, 0, 0, AnimRes.slide_down_out)
            replace(containerViewId, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }
}

/**
 * Walks down base contexts until it reaches an Activity and applies the mode there; any other
 * context ends the walk with no effect. The Activity check must come first because an Activity is
 * itself a ContextThemeWrapper.
 */
fun ContextThemeWrapper.setFullScreen(isFullSCreen: Boolean) {
    when(baseContext) {
        is Activity -> (baseContext as Activity).setFullScreen(isFullSCreen)
        is ContextThemeWrapper -> (baseContext as ContextThemeWrapper).setFullScreen(isFullSCreen)
    }
}

/**
 * Sets or clears the four immersive flags on the dialog's decor view and keeps its other
 * visibility bits.
 */
fun Dialog.setFullScreen(enable: Boolean) {
    val window = this.window

    if (enable) {
        window?.decorView?.let { decorView ->
            val uiOptions = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            this.window?.decorView?.systemUiVisibility = uiOptions
        }
    } else {
        window?.decorView?.let { decorView ->
            val uiOptions = (decorView.systemUiVisibility
                    and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                    and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
                    and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                    and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv())
            this.window?.decorView?.systemUiVisibility = uiOptions
        }
    }

    // On dismiss the same mode is applied to the dialog's context so the activity underneath
    // matches; this replaces any dismiss listener set earlier.
    setOnDismissListener {
        (context as? ContextThemeWrapper)?.setFullScreen(enable)
    }
}

/**
 * Full opacity for android.resource URIs, 75% for any other scheme.
 */
fun ImageView.setAlpah(uri: String) {
    val isFreeBookYes = Uri.parse(uri).scheme == "android.resource"

    this.alpha = if (isFreeBookYes) 1F else 0.75F
}

/**
 * Deselects every child first so at most one stays selected; an out-of-range index leaves all
 * deselected.
 */
fun ViewGroup.setChildSelected(index: Int) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        child.setSelected(false, true)
    }

    getChildAt(index)?.setSelected(true, true)
}

/**
 * Adds or masks the four immersive flags while keeping other systemUiVisibility bits; with no
 * window nothing changes.
 */
fun Activity.setFullScreen(isFullSCreen: Boolean) {
    if (isFullSCreen) {
        val decorView = this.window?.decorView ?: return
        val uiOptions = (decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window?.decorView?.systemUiVisibility = uiOptions
    } else {
        val decorView = this.window?.decorView ?: return
        val uiOptions = (decorView.systemUiVisibility
                and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
                and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv())
        window?.decorView?.systemUiVisibility = uiOptions
    }
}

/**
 * Shows the attribute's resolved resource id, which is 0 when the attribute resolves to no
 * resource.
 */
fun ImageView.setImageAttrResource(attrId: Int) {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrId, typedValue, true)
    this.setImageResource(typedValue.resourceId)
}

/**
 * Touches the window only when the flag differs from the request; any exception is swallowed, so
 * the call never throws.
 */
fun Activity.setKeepScreenOn(isOn: Boolean) {
    try {
        val flags = window.attributes.flags
        if (isOn) {
            if (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            if (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    } catch (e: Exception) {
    }
}

/**
 * Runs only on API 23 and later, where setLayerInsetTop exists, and when KEY_FULL_SCREEN is on,
 * which is the default. Layer 0 is an empty drawable; layer 1 is white in the light theme and
 * black otherwise.
 */
fun Dialog.setNavigationFakeColor() {
    val isFullScreen = PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFullScreen) {
        window?.let { window ->
            val metrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(metrics)
            val dummyBackground = GradientDrawable()
            val navigationBackground = GradientDrawable()
            navigationBackground.shape = GradientDrawable.RECTANGLE
            val themeMode = PreferenceManager2.preference.getEnum("KEY_APP_THEME", PreferenceManager2.ThemeMode.LIGHT)
            val color = if (themeMode == PreferenceManager2.ThemeMode.LIGHT) Color.WHITE else Color.BLACK
            navigationBackground.setColor(color)
            val layers = arrayOf<Drawable>(dummyBackground, navigationBackground)
            val layerDrawable = LayerDrawable(layers)
            // The colored layer starts below the display height, behind the navigation bar
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels)
            window.setBackgroundDrawable(layerDrawable)
        }
    }
}

/**
 * Selects this view and deselects its siblings; with no parent, or a parent that isn't a
 * ViewGroup, nothing changes.
 */
fun View.setParentSelected() {
    parent?.let {
        if (it is ViewGroup) {
            val index = it.indexOfChild(this)
            it.setChildSelected(index)
        }
    }
}

/**
 * Without rotate lock the orientation is unspecified, and outside full screen a lock means LOCKED.
 * In full screen with KEY_USE_LOCK_ROATE on, the saved KEY_LAST_ORIENTATION picks sensor landscape
 * or portrait, and any other value returns with requestedOrientation untouched; with that key off
 * it stays unspecified.
 */
fun Activity.setRotateLock(isRotateLock: Boolean, isFullScreen: Boolean) {
    val orientation = if (!isRotateLock) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    else {
        if (isFullScreen) {
            if (PreferenceManager2.getBoolean("KEY_USE_LOCK_ROATE", false)) when (PreferenceManager2.getInt("KEY_LAST_ORIENTATION", Configuration.ORIENTATION_PORTRAIT)) {
                Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> return
            } else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    requestedOrientation = orientation
}

/**
 * requestLayout plus invalidate make the view remeasure and redraw in its new state.
 */
fun View.setSelected(isSelected: Boolean, isReDraw: Boolean) {
    this.isSelected = isSelected

    if (isReDraw) {
        requestLayout()
        invalidate()
    }
}

/**
 * Acts only on API 21 and later. One color goes to the status bar, navigation bar and decor
 * background; Color.parseColor throws IllegalArgumentException for an unparseable string.
 */
fun Activity.setStatusColor(color: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.parseColor(color)
            navigationBarColor = Color.parseColor(color)
            decorView.setBackgroundColor(Color.parseColor(color))
        }
    }
}

fun Activity.setStatusIconColor(iconColor: String) {
    // Only these exact lowercase white strings clear the light-bar flags so icons draw light; any
    // other value, "#FFFFFF" included, sets them for dark icons.
    if (iconColor == "#ffffff" || iconColor == "#ffffffff") {
        val decorView = this.window?.decorView ?: return
        val uiOptions =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        window?.decorView?.systemUiVisibility =  uiOptions
    } else {
        val decorView = this.window?.decorView ?: return
        val uiOptions =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window?.decorView?.systemUiVisibility =  uiOptions
    }
}

/**
 * Touches inside or outside the tooltip don't dismiss it, so the ib_close button in its layout
 * closes it.
 */
fun View.setTooltip(message: String, gravity: Int = Gravity.TOP) {
    val tooltipView = SimpleTooltip.Builder(context).run {
        anchorView(this@setTooltip)
        text(message)
        gravity(gravity)

        animated(false)
        focusable(false)
        ignoreOverlay(true)
        transparentOverlay(false)
        dismissOnInsideTouch(false)
        dismissOnOutsideTouch(false)
        contentView(LayoutIds.tooltip_item, ViewIds.tv_tooltip)
        showArrow(false)
        build()
    }

    with(tooltipView) {
        findViewById<ImageButton>(ViewIds.ib_close).setOnClickListener {
            tooltipView.dismiss()
        }
        show()
    }
}

/**
 * The background must be an AnimationDrawable, or the cast throws ClassCastException.
 */
fun ImageView.startAnimation() {
    (background as AnimationDrawable).start()
}

/**
 * stop freezes the current frame, so selecting frame 0 resets the animation to its start.
 */
fun ImageView.stopAnimation() {
    val animationDrawable = background as AnimationDrawable
    animationDrawable.stop()
    animationDrawable.selectDrawable(0)
}

/**
 * Swapping an index with itself leaves the list as it was; an out-of-range index throws
 * IndexOutOfBoundsException.
 */
fun <T> MutableList<T>.swap(fromIndex: Int, toIndex: Int) {
    val temp = this[fromIndex]
    this[fromIndex] = this[toIndex]
    this[toIndex] = temp
}

fun String.toEditable() = Editable.Factory.getInstance().newEditable(this)

/**
 * Creates a Gson with default settings on each call.
 */
fun Any.toJson(): String = Gson().toJson(this)

/**
 * Hours wrap at 24: 3,725,000 ms gives "01:02:05", and 90,000,000 ms (25 h) gives "01:00:00".
 */
fun toTTSCountDownTime(time: Long): String {
    val hour = ((time / (1000 * 60 * 60)) % 24)
    val min = ((time / (1000 * 60)) % 60)
    val sec = ((time / 1000) % 60)

    return String.format("%02d:%02d:%02d", hour, min, sec)
}

/**
 * Vibrates for 500 ms and needs the VIBRATE permission.
 */
fun Activity.vibrate() {
    (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
}

fun View.vibrate() {
    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
}

/**
 * The factory ignores the requested class and returns whatever f builds, so it suits only
 * providers that ask for that VM type.
 */
inline fun <VM : ViewModel> viewModelFactory(crossinline f: () -> VM) = object : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(aClass: Class<T>): T = f() as T
}

// Plain-call forms: some callers name the receiver as the first argument (the form Java sees). Each
// forwards to the extension above; the JVM names differ so that they don't clash with it.
@JvmName("addFragmentTo") fun addFragment(fragment: Fragment, containerViewId: Int, child: Fragment) = fragment.addFragment(containerViewId, child)
@JvmName("dpToPxOf") fun dpToPx(context: Context, dp: Int) = context.dpToPx(dp)
@JvmName("finishOf") fun finish(fragment: Fragment) = fragment.finish()
@JvmName("getNumberFormatOf") fun getNumberFormat(number: Int) = number.getNumberFormat()
@JvmName("getResourceIdOf") fun getResourceId(context: Context, attr: Int) = context.getResourceId(attr)
@JvmName("getSoftInputModeOf") fun getSoftInputMode(window: Window) = window.softInputMode
@JvmName("isModifiedOf") fun isModified(purchase: Purchase) = purchase.isModified()
@JvmName("isOriginOf") fun isOrigin(filter: PurchaseFilter) = filter.isOrigin()
@JvmName("isSeriesOf") fun isSeries(purchase: Purchase) = purchase.isSeries()
@JvmName("isSetOf") fun isSet(purchase: Purchase) = purchase.isSet()
/**
 * Forms with a nullable receiver do nothing when it is null; the others pass their argument
 * straight through.
 */
@JvmName("openWebOf") fun openWeb(context: Context?, url: String) { context?.openWeb(url) }
@JvmName("setChildSelectedOf") fun setChildSelected(group: ViewGroup, index: Int) = group.setChildSelected(index)
@JvmName("setFullScreenOf") fun setFullScreen(activity: Activity?, isFullScreen: Boolean) { activity?.setFullScreen(isFullScreen) }
@JvmName("setImageAttrResourceOf") fun setImageAttrResource(view: ImageView, attrId: Int) = view.setImageAttrResource(attrId)
@JvmName("setKeepScreenOnOf") fun setKeepScreenOn(activity: Activity?, isOn: Boolean) { activity?.setKeepScreenOn(isOn) }
@JvmName("setRotateLockOf") fun setRotateLock(activity: Activity?, isRotateLock: Boolean, isFullScreen: Boolean) { activity?.setRotateLock(isRotateLock, isFullScreen) }
@JvmName("setStatusColorOf") fun setStatusColor(activity: Activity?, color: String) { activity?.setStatusColor(color) }
@JvmName("setStatusIconColorOf") fun setStatusIconColor(activity: Activity?, iconColor: String) { activity?.setStatusIconColor(iconColor) }
@JvmName("setTooltipOf") fun setTooltip(view: View, message: String, gravity: Int = Gravity.TOP) = view.setTooltip(message, gravity)
@JvmName("replaceFragmentOf") fun replaceFragment(fragment: Fragment, containerViewId: Int, child: Fragment, addToBackStack: Boolean = true) = fragment.replaceFragment(containerViewId, child, addToBackStack)
@JvmName("replaceFragmentIn") fun replaceFragment(activity: FragmentActivity?, containerViewId: Int, child: Fragment) { activity?.replaceFragment(containerViewId, child) }
