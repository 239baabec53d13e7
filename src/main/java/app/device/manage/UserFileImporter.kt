/*
 * Imports a file the user picked into the app as either a book or a font, and opens the system
 * document picker that supplies those files. addUserFile works out a base name and a FileType from
 * the Uri, from its path for file Uris and from the ContentResolver's display name and MIME type
 * otherwise. It then either hands the stream to makeUserFile and files the resulting Purchase in
 * the user-file shelf in Realm, or copies a font into the user fonts folder and registers it
 * through FontListModel. makeUserFile copies or unzips the content under
 * StoragePaths.bookBasePath, fills the Purchase's metadata and thumbnail, and throws rather than
 * overwrite a file or folder that already exists.
 */
package app.device.manage

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.bookshelf.list.ShelfPresenter
import app.constants.AppConstants
import app.constants.AppLogger
import app.constants.BookSource
import app.constants.ContentKind
import app.constants.FileType
import app.constants.StringIds
import app.data.model.PurchaseType
import app.image.util.BitmapUtil
import app.util2.CommonUtil
import app.util2.DateUtils
import app.util2.StoragePaths
import app.util2.ZipExtractor
import app.util2.copyInputStreamToFile
import app.audio.ContributorEntry
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import app.audio.EpubController
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import udk.android.reader.view.pdf.PDFView

/**
 * 사용자 파일 업로드(import)를 담당한다.
 *
 *  - URI 기반 사용자 파일(PDF/ZIP/EPUB/TTF/OTF) 처리
 *  - SAF 문서 선택기([openDocumentPicker]) 및 ContentResolver 기반
 *    파일명·MIME 종류 판별
 *
 * 결과 스트림은 호출부가 구독한다.
 */
class UserFileImporter(val context: Context) {

    /**
     * Both models are created once per importer and reused by every addUserFile call on it.
     */
    private val shelfViewModel = ShelfPresenter()
    private val fontViewmodel = FontListModel()

    /**
     * 받아온 InputStream으로부터 새 서적을 생성한다.
     *
     * @param inputStream 입력 스트림
     * @param fileName    uri에서 받은 파일 이름(db의 title 등에 활용)
     * @param fileType    파일 형식
     * @return [Purchase]
     */
    @Throws(Exception::class)
    private fun makeUserFile(inputStream: InputStream, fileName: String, fileType: FileType): Purchase {

        val purchase = Purchase()
        // Read before the branches below copy or unzip the stream.
        purchase.fileSize = inputStream.available()

        var destination: File?
        var savePath: String?
        when (fileType) {

            /* PDF 사용자 업로드 파일 생성 */
            FileType.PDF -> {

                try {

                    // The target name is fileName plus the string form of fileType; an existing
                    // file of that name aborts the import with the localized "already exists"
                    // message.
                    destination = File(StoragePaths.bookBasePath, "$fileName.$fileType")
                    if (destination.exists()) throw Exception(context.getString(StringIds.user_file_exist))

                    destination.copyInputStreamToFile(inputStream)

                    savePath = destination.toString()
                    purchase.savePath = savePath
                    purchase.contentsType = AppConstants.CONTENT_TYPE_PDF

                    /* 문서 정보에서 제목과 저자 항목을 읽는다 */
                    val title = PDFView.getDocInfoWithNoView(context, destination.path, "Title")
                    // Title and author come from the PDF document info, read from the copy just
                    // written rather than from the source stream.
                    val author = PDFView.getDocInfoWithNoView(context, destination.path, "Author")

                    // 문서 제목이 없으면
                    if (title == null || TextUtils.isEmpty(title))
                        // A null or empty document title falls back to the file name.
                        purchase.title = fileName //파일명으로
                    else
                        purchase.title = title

                    // 문서 저자 정보
                    purchase.authorName = author

                    // A thumbnail is only stored when the renderer returns one; it is saved as
                    // fileName.png in the thumbnail folder and that path becomes thumbnailUrl.
                    val thumb = PDFView.thumbnailWithNoView(context, destination.path, 1, 120)
                    if (thumb != null) {
                        val thumbPath = File(StoragePaths.getThumbnailPath(), "$fileName.png")
                        CommonUtil.SaveBitmapToFileCache(thumb, thumbPath.path)

                        AppLogger.d("devlog", "=====표지 있음$thumbPath")

                        purchase.thumbnailUrl = thumbPath.toString()
                    }
                } catch (e: Exception) {
                    AppLogger.e("readerapp", e.toString())
                    // The error is logged and rethrown so the Rx chain in addUserFile fails with
                    // it.
                    throw e
                }
            }
            /* ZIP 사용자 업로드 파일 생성 */
            FileType.ZIP -> {

                try {

                    // Stays true only while every extracted entry is an image, a db file, or a
                    // path ending in meta-inf or mimetype.
                    var isImgFile = true //zip파일 내 이미지 외 파일 유무체크
                    // The folder name is CommonUtil.stringToHex of the file name appended directly
                    // to bookBasePath, with no separator added here.
                    savePath = "${StoragePaths.bookBasePath}${CommonUtil.stringToHex(fileName)}"
                    val dir = File(savePath)
                    if (dir.exists()) throw Exception(context.getString(StringIds.user_file_exist))

                    ZipExtractor.unzip(inputStream, dir, false)

                    var coverFile: File? = null
                    if (dir.exists() && dir.isDirectory) {
                        for (file in dir.listFiles()) {

                            // Every entry overwrites coverFile, so after the loop it holds the
                            // last entry listFiles returned.
                            coverFile = file

                            val extension = file.extension
                            if (extension != null) {

                                // Extensions jpg, jpeg, gif and png match case-insensitively,
                                // while db matches only in lower case.
                                if (extension.equals("jpg", true) || extension.equals("jpeg", true) || extension.equals("gif", true) || extension.equals("png", true) || extension == "db") {
                                    // db 파일은 삭제한다
                                    if (extension == "db")
                                        file.delete()
                                } else if (!coverFile!!.absolutePath.lowercase(Locale.ROOT).endsWith("meta-inf") && !coverFile.absolutePath.lowercase(Locale.ROOT).endsWith("mimetype")) {
                                    // An entry such as a folder named "images" has an empty
                                    // extension and ends in neither allowed name, so it sets this
                                    // flag and the import fails below.
                                    isImgFile = false
                                }
                            } else {
                                isImgFile = false
                            }
                        }

                        if (!isImgFile)
                            throw Exception()   // 이미지 외 파일이 있으면 예외를 던진다.

                        if (coverFile != null) {
                            // A JPEG resized with BitmapUtil.resizeBitmap at 300 is written to a
                            // hashed path in the thumbnail folder, while thumbnailUrl keeps the
                            // extracted file's own path.
                            val cachePath = CommonUtil.generateHashPathFromDir(coverFile.toString(), StoragePaths.getThumbnailPath()!!)
                            val output = File(cachePath)
                            val resize = BitmapUtil.resizeBitmap(coverFile.toString(), 300)
                            resize.compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(output))

                            purchase.savePath = savePath
                            purchase.thumbnailUrl = coverFile.toString()
                            purchase.title = fileName
                            /* 사용자가 올린 이미지 파일은 userzip으로 구분한다. */
                            purchase.contentsType = AppConstants.CONTENT_TYPE_USER_ZIP
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.e("readerapp", e.toString())
                    throw e
                }
            }
            /* TXT 사용자 업로드 파일 생성 */
            FileType.TEXT -> {

                destination = File(StoragePaths.bookBasePath, "$fileName.$fileType")
                if (destination.exists()) throw Exception(context.getString(StringIds.user_file_exist))

                destination.copyInputStreamToFile(inputStream)

                purchase.title = fileName
                savePath = destination.toString()
                purchase.savePath = savePath
                purchase.contentsType = AppConstants.CONTENT_TYPE_TXT
            }
            /* EPUB, AUDIO 사용자 업로드 파일 생성 */
            FileType.EPUB, FileType.APUB -> {

                try {
                    // EPUB and APUB share the ZIP branch's hex-named folder scheme and its
                    // already-exists check.
                    savePath = "${StoragePaths.bookBasePath}${CommonUtil.stringToHex(fileName)}"
                    val dir = File(savePath)
                    if (dir.exists()) throw Exception(context.getString(StringIds.user_file_exist))

                    ZipExtractor.unzip(inputStream, dir, false)

                    val epub3 = EpubController(context, savePath, true)
                    // The checks run in this order and stop at the first false, so a later step
                    // never sees a package an earlier step rejected; any failure ends in the
                    // format exception below.
                    if (epub3.CheckMimeType() && epub3.ParseBaseData() && epub3.FileOrdering() && epub3.ParseExtra()) {

                        purchase.title = epub3.Package.Metadata.Title

                        // Language, publisher and author each take the first metadata entry, or an
                        // empty string when the list is empty.
                        purchase.language = if (epub3.Package.Metadata.Language.size > 0) epub3.Package.Metadata.Language[0].toString() else ""
                        purchase.publishingName = if (epub3.Package.Metadata.Publisher.size > 0) epub3.Package.Metadata.Publisher[0].toString() else ""
                        purchase.authorName = if (epub3.Package.Metadata.Creator.size > 0) (epub3.Package.Metadata.Creator[0] as ContributorEntry).Value else ""

                        purchase.savePath = savePath
                        // APUB is stored with the audio content type and EPUB with the epub
                        // content type.
                        purchase.contentsType = if (fileType == FileType.EPUB) AppConstants.CONTENT_TYPE_EPUB else AppConstants.CONTENT_TYPE_AUDIO

                        /* 커버 이미지 path 값 설정 */
                        if (epub3.FindCover()) {
                            // As with ZIP, a resized JPEG goes to a hashed thumbnail path, but
                            // thumbnailUrl is set to the cover image inside the unzipped book.
                            val coverImgPath = epub3.CoverImgPath
                            val coverFilePath = CommonUtil.generateHashPathFromDir(coverImgPath, StoragePaths.getThumbnailPath()!!)
                            val coverFile = File(coverFilePath)
                            val resize = BitmapUtil.resizeBitmap(coverImgPath, 300)
                            resize.compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(coverFile))
                            purchase.thumbnailUrl = epub3.CoverImgPath
                        }
                    } else {
                        throw Exception("파일 형식이 올바르지 않습니다.")
                    }

                } catch (e: Exception) {
                    AppLogger.e("readerapp", e.toString())
                    throw e
                }
            }
            else -> {}
        }

        // Every type, including the else branch that writes nothing, ends with these shared
        // fields, so a Purchase is always returned unless a branch threw.
        purchase.categoryNo = "" // 사용자가 올리는 파일에는 카테고리가 없음.
        purchase.orderDate = DateUtils.getDateString(Date(System.currentTimeMillis()), DateUtils.ORDER_DATE_PATTERN)
        purchase.downloadDate = DateUtils.getDateString(Date(System.currentTimeMillis()), DateUtils.DOWNLOAD_DATE_PATTERN)

        purchase.userNo = 0
        // ebookCode and productCode are random ints, while ebookId is a random UUID string.
        purchase.ebookCode = Random().nextInt()

        purchase.productCode = Random().nextInt()
        purchase.productType = 0
        purchase.saleType = AppConstants.SALE_TYPE_ORDER

        purchase.isDownload = true
        purchase.ebookId = UUID.randomUUID().toString()
        // Called after all fields above are set; its pk is then copied into a new SyncInfo so the
        // two records carry the same key.
        purchase.setPrimaryKey()

        val info = SyncInfo()
        info.pk = purchase.pk
        purchase.syncInfo = info
        return purchase
    }


    /**
     * 사용자 파일 추가.
     *
     * 책 파일은 사용자 서재에 넣고, 사용자 서재가 없으면
     * [ShelfPresenter.createShelf] 로 새로 만든다. 폰트 파일은 사용자 폰트로 등록한다.
     */
    fun addUserFile(uri: Uri): Single<String?> {

        // The mapping runs on RxJava's single-thread scheduler, so imports started on this path
        // are processed one at a time, and singleOrError turns the one emitted name into a Single.
        return Observable.just(uri)
            .observeOn(Schedulers.single())
            .map { uri ->

                var fileName: String? = null //하단 db insert 시 활용
                var fileExtension: FileType? = null

                val contentResolver = context.contentResolver

                contentResolver?.let {

                    if (uri.scheme == ContentResolver.SCHEME_FILE) {

                        // For file Uris the name keeps its extension, which the FileType lookup
                        // below reads from the full Uri string.
                        fileName = uri.lastPathSegment
                        // first throws NoSuchElementException when no FileType has a matching ext,
                        // which fails the Single.
                        fileExtension = FileType.values().first {
                            it.ext == MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.ROOT)
                        }
                    } else {

                        var cursor: Cursor? = null
                        var displayName: String? = null
                        try {
                            cursor = contentResolver.query(uri, null, null, null, null)
                            // Any exception while querying or reading the column, including a
                            // missing DISPLAY_NAME column, leaves displayName null.
                            cursor?.let { it.moveToFirst() }
                            cursor?.let { displayName = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) }
                        } catch (e: Exception) {
                            displayName = null
                        } finally {
                            cursor?.let { it.close() }
                        }

                        // Only the text after the last dot is removed, so "Book.v2.pdf" becomes
                        // "Book.v2", and a name with no dot is kept whole.
                        fileName = displayName?.substringBeforeLast(".")

                        if (fileName == null) {
                            // Without a display name, the last path segment of the Uri is used,
                            // again with its final extension removed.
                            fileName = uri.path?.substringAfterLast("/")?.substringBeforeLast(".")
                        }


                        // The provider's MIME type, not the name, picks the FileType for content
                        // Uris.
                        when (contentResolver.getType(uri)) {

                            "font/ttf",
                            "font/otf" -> {
                                fileExtension = FileType.TTF
                            }
                            "application/pdf" -> {
                                fileExtension = FileType.PDF
                            }
                            "application/zip" -> {
                                fileExtension = FileType.ZIP
                            }
                            "application/epub+zip" -> {
                                fileExtension = FileType.EPUB
                            }
                            "application/octet-stream" -> {

                                // octet-stream 인 경우 확장자로 폰트 여부를 판별한다
                                val urlExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.getDefault())
                                // Generic binary types are accepted only when they look like
                                // fonts; everything else is rejected.
                                var isFont = false
                                if (urlExtension == "ttf" || urlExtension == "otf") {
                                    isFont = true
                                } else {
                                    // The display name is cut after its first dot, so "MyFont.ttf"
                                    // yields "ttf"; without a display name, the text after the Uri
                                    // path's last dot is used.
                                    val extension = displayName?.substringAfter(".")?.lowercase(Locale.getDefault()) ?: uri.path?.substringAfterLast(".")
                                    if (extension == "ttf" || extension == "otf") isFont = true
                                }
                                if (isFont) fileExtension = FileType.TTF
                                else throw Exception("지원 하지 않는 파일 포맷")
                            }
                            // 타입을 알 수 없으면 아래에서 확장자 확인 불가로 처리한다
                            null -> {}
                            else -> throw Exception("지원 하지 않는 파일 포맷")
                        }
                    }

                    // 경로 구분자를 제외한 마지막 이름 부분만 사용한다
                    fileName = fileName?.let { File(it).name }

                    // A null MIME type leaves fileExtension unset and ends here.
                    if (fileExtension == null) throw Exception("파일 확장자 확인 불가")
                    if (fileName == null) throw Exception("파일 이름 확인 불가")


                    // TEXT and any other type fall to the empty else branch, so nothing is stored
                    // but the name is still returned.
                    when (fileExtension) {

                        FileType.PDF, FileType.ZIP, FileType.EPUB, FileType.APUB -> {

                            // A null stream from the resolver makes this throw, failing the
                            // Single.
                            val inputStream = contentResolver.openInputStream(uri)!!

                            makeUserFile(inputStream, fileName!!, fileExtension!!)?.let { purchase ->

                                Realm.getDefaultInstance().use { realm ->
                                    val shelf = shelfViewModel.getShelf(BookSource.USER_FILE.type, realm)
                                    // The first imported book creates the user-file shelf with the
                                    // purchase already inside; later ones are added to the
                                    // existing shelf.
                                    if (shelf == null) {
                                        val newShelf = Shelf(context.getString(StringIds.user_shelf), CommonUtil.getRandomBasicShelfImage().toString(), false, BookSource.USER_FILE.type)
                                        newShelf.purchases.add(purchase)
                                        shelfViewModel.createShelf(newShelf)
                                    } else {
                                        shelfViewModel.insertPurchaseInShelf(shelf, purchase)
                                    }
                                }
                            }
                        }
                        FileType.TTF, FileType.OTF -> {

                            // Fonts are written as fileName plus the type's ext in the user fonts
                            // folder, with no check for an existing file.
                            val destination = File(StoragePaths.getUserFontsPath(context), "$fileName.${fileExtension.ext}")
                            // If the stream cannot be opened, no font is copied or registered, but
                            // the name is still emitted.
                            contentResolver.openInputStream(uri)?.let {
                                destination.copyInputStreamToFile(it)

                                Font().let {
                                    it.path = destination.path
                                    it.fontName = fileName!!
                                    it.fontFamily = fileName!!
                                    // The display name and family are both the file name, and the
                                    // font is marked as a user font.
                                    it.fontPosType = PurchaseType.USER.type
                                    fontViewmodel.addFont(it)
                                }
                            }
                        }
                        else -> {}
                    }
                }
                // The resolved base name, without extension, is the Single's result.
                fileName
            }.singleOrError()
    }

    /**
     * 문서 선택기(Document picker)를 연다.
     */
    fun openDocumentPicker(fileType: ContentKind) {

        // The picker can pick several files at once, so the calling Activity receives one or more
        // Uris and passes each to addUserFile.
        val openDoc = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {

            addCategory(Intent.CATEGORY_OPENABLE)
            // Read permission is granted on the returned Uris so the resolver can open them later.
            flags = flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The base type allows everything, and EXTRA_MIME_TYPES narrows it when set.
            type = "*/*"
            // Book picking is limited to the same three MIME types that addUserFile maps to PDF,
            // ZIP and EPUB.
            if (fileType == ContentKind.BOOK) putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/zip", "application/epub+zip"))
            else if (fileType == ContentKind.FONT) {

                val mime = MimeTypeMap.getSingleton()
                // The font filter is added only when the platform's MimeTypeMap knows a MIME type
                // for both ttf and otf; otherwise every file stays selectable.
                var fontMimeTypesKnown = true
                for (extension in listOf("ttf", "otf"))
                    if (mime.getMimeTypeFromExtension(extension).isNullOrEmpty())
                        fontMimeTypesKnown = false
                if (fontMimeTypesKnown)
                    // Only font/ttf is listed, even when otf is known.
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("font/ttf"))
            }
            // Multiple selection is set for both kinds.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        // 호출 액티비티에서 Activity result를 처리해야함
        (context as Activity).startActivityForResult(openDoc, AppConstants.REQUEST_CODE_USER_FILE)
    }
}
