/*
 * Drives the loading of an unpacked EPUB directory rooted at RootPath. CheckMimeType checks the
 * top-level mimetype file. ParseBaseData reads META-INF/container.xml with ContainerParser, parses
 * each package-type rootfile with OpfPackageParser and takes HomePath from the first one parsed.
 * FileOrdering and FindCover then build file paths from HomePath and the parsed manifest, spine,
 * metadata and guide, filling ContentFileList and CoverImgPath. MakeObjVersion creates the
 * EpubEntry that the page and TOC methods delegate to, and dismis releases everything.
 */
package app.audio;

import android.content.Context;

import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import book.util.BookUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class EpubController
{
    public final String TAG = "BUILDBOOK";
    public final String CLASS = "BDBEPUBController";
    public final boolean D = false;

    public static final String EPUB2_VERSION = "2.0";
    public static final String EPUB3_VERSION = "3.0";

    public String Template_Svg = "";

    /**
     * Stays the EPUB 2 value until ParseBaseData copies the version of a parsed package.
     */
    public String Version = EPUB2_VERSION;

    /**
     * Every path this class builds starts from this directory.
     */
    public String RootPath = "";
    /**
     * Folder that holds the package file; manifest and spine hrefs are resolved against it, so
     * FileOrdering and FindCover need ParseBaseData to have set it.
     */
    public String HomePath = "";
    public String imagePath = "";
    /**
     * FindCover writes each candidate here before checking that it exists, so after a false return
     * it can still hold the last path it tried.
     */
    public String CoverImgPath = "";

    public ContainerParser Container = new ContainerParser();
    public OpfPackageParser Package = new OpfPackageParser();
    public List<String> ContentFileList = new ArrayList<String>();

    public EpubEntry ePub;
    public TocType mTocType = TocType.NONE;

    /**
     * Set only by the second constructor and stays null otherwise.
     */
    public ContentSource m_DrmHelper = null;

    /**
     * Only path is kept; context and bBase are not stored.
     */
    public EpubController(Context context, String path, boolean bBase) {
        ePub = null;
        RootPath = path;
    }

    /**
     * Only path and the ContentSource are kept; id, username, pin and both URLs are not stored.
     */
    public EpubController(Context context,String path, boolean bBase, String id, String username, String pin, String url , String ServerURL, ContentSource intface) {
        ePub = null;
        RootPath = path;

        m_DrmHelper = intface;
    }

    public boolean CheckMimeType(){
        boolean bDone = false;

        final String filepath = RootPath + File.separator + "mimetype";

        boolean bExist = BookUtil.IsFileExist(filepath);
        if(bExist){
            byte[] temp = BookUtil.ReadFile(filepath);
            // trim removes only characters up to the space character, so a leading byte order mark
            // survives it and the next check has to strip it.
            String mime = new String(temp).trim();

            // UTF-8 with BOM 처리
            if (mime.startsWith("\uFEFF"))
            {
                mime = mime.substring(1);
            }

            // The whole file content must equal the EPUB media type text; any other text, or a
            // missing file, gives false.
            if(mime.equals(MediaType.EPUB.toString())){
                bDone = true;
            }
        }

        return bDone;
    }

    public boolean ParseBaseData(){
        boolean bRet = false;

        String infofolder = RootPath + File.separator + "META-INF";
        String strPath = infofolder + File.separator + "container.xml";

        boolean bExist = BookUtil.IsFileExist(strPath);
        if(bExist){
            // A failed container parse makes the method return false without trying any package.
            if(Container.Parse(strPath)){

                int size = Container.GetFileCount();
                if(size > 0){
                    for(int i = 0; i < size; i++){
                        PackageFile temp = Container.GetItem(i);
                        MediaType type = temp.GetType();
                        // Entries of any other media type are skipped. The loop still visits every
                        // entry, so with two package rootfiles Package.Parse runs twice and
                        // Version ends up from the last one that parsed.
                        if(type == MediaType.OEBPS_PACKAGE){

                            String packagefile = RootPath + File.separator + temp.GetOPFFilePath();
                            bExist = BookUtil.IsFileExist(packagefile);
                            if(bExist){
                                if(Package.Parse(packagefile)){

                                    // Only the first successful package sets the folders. For
                                    // example, "/b/OEBPS/content.opf" gives HomePath "/b/OEBPS"
                                    // and imagePath "/b/OEBPS/Images".
                                    if(HomePath == ""){
                                        int index = packagefile.lastIndexOf(File.separator);
                                        HomePath = packagefile.substring(0, index);
                                        imagePath = HomePath + File.separator + "Images";
                                    }
                                    Version = Package.GetVersion();
                                    bRet = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return bRet;
    }

    public boolean ParseExtra(){
        return true;
    }

    /**
     * Needs a parsed Package and a set HomePath. It first prunes the spine, then lists the
     * existing content files in spine order.
     */
    public boolean FileOrdering(){

        boolean bDone = false;
        // Ends with a separator, so a manifest href is appended directly.
        String basepath = HomePath + File.separator;

        // drop spine entries without a manifest item and index the rest by href
        ListIterator<SpineItemRef> it = Package.SpineData.mItems.listIterator();

        while(it.hasNext())
        {
            SpineItemRef vo = it.next();
            // Spine entries refer to manifest items by id, so the spine idref is the manifest key.
            ManifestItem item = Package.Manifest.GetItem(vo.idHref);

            if(item == null)
            {
                // Removing through the iterator keeps the loop valid, and removing the key from
                // mItemsByKey keeps id lookups in step with the list.
                it.remove();
                Package.SpineData.mItemsByKey.remove(vo.idHref);
                continue;
            }

            // Maps the manifest href to the spine idref so that href lookups can find the spine
            // entry.
            Package.SpineData.mItemIdByHref.put(item.Href, vo.idHref);
        }

        // Files missing on disk are left out of ContentFileList but stay in the spine, so a
        // ContentFileList position can differ from the spine index.
        int Size = Package.SpineData.GetItemCount();
        for(int i = 0; i < Size; i++)
        {
            SpineItemRef refItem = Package.SpineData.GetItem(i);
            String key = refItem.idHref;
            ManifestItem item = Package.Manifest.GetItem(key);
            if (item != null)
            {
                String path = basepath + item.Href;
                boolean bExist = BookUtil.IsFileExist(path);
                if(bExist){
                    ContentFileList.add(path);
                    bDone = true;
                }
            }
        }

        // True when at least one spine file exists on disk.
        return bDone;
    }

    /**
     * Looks in three places in turn, stopping at the first existing file: a metadata meta entry
     * naming the cover id, then manifest ids containing the cover text, then guide types
     * containing it.
     */
    public boolean FindCover(){
        boolean bDone = false;

        String basepath = "";
        String coverid = "";

        basepath = HomePath + File.separator;

        int size = Package.Metadata.mMeta.size();
        for (int i = 0; i < size; i++)
        {
            // The loop does not stop on a match, so when several meta entries name a cover, the
            // last one's value is used.
            MetaEntry entry = Package.Metadata.mMeta.get(i);
            if (entry != null)
            {
                String name = entry.Name;
                if ((name != null) && (name != ""))
                {
                    String type = name.toLowerCase();
                    if (type.equalsIgnoreCase(GuideType.COVER.toString()) || type.equalsIgnoreCase(GuideType.COVERIMAGE.toString()))
                    {
                        coverid = entry.Value;
                    }
                }
            }
        }

        // The meta value is taken as a manifest id; the cover counts only if that item's file
        // exists.
        if (coverid != "") //Match Manifest Cover Image
        {
            ManifestItem coveritem = Package.Manifest.GetItem(coverid);
            if (coveritem != null)
            {
                CoverImgPath = basepath + coveritem.Href;

                boolean bExist = BookUtil.IsFileExist(CoverImgPath);
                if (bExist){ bDone = true; }
            }
        }

        // Fallback: scan the manifest for items whose lowercased id contains either cover text.
        if (!bDone) //Not Found
        {
            size = Package.Manifest.GetCount();
            for (int i = 0; i < size; i++)
            {
                ManifestItem item = Package.Manifest.GetItem(i);
                if (item != null)
                {
                    String id = item.Id;
                    String href = item.Href;
                    String type = item.Media_Type.toLowerCase();

                    String strCover = GuideType.COVER.toString();
                    String strCover2 = GuideType.COVERIMAGE.toString();

                    strCover = strCover.toLowerCase();
                    strCover2 = strCover2.toLowerCase();

                    id = id.toLowerCase();
                    if (id.contains(strCover))
                    {
                        StringBuilder strPath = new StringBuilder(basepath);
                        // basepath already ends with a separator, so this adds a second one. With
                        // a "/" separator the replace collapses "/b/OEBPS//img/c.jpg" to
                        // "/b/OEBPS/img/c.jpg".
                        strPath.append(File.separator);
                        strPath.append(href);
                        CoverImgPath = strPath.toString();
                        CoverImgPath = CoverImgPath.replace("//", "/");

                        // Only JPEG, GIF and PNG items count. Any other type is skipped, and the
                        // scan moves on to later items.
                        if (type.equalsIgnoreCase(MediaType.IMAGE_JPEG.toString()) || 
                                type.equalsIgnoreCase(MediaType.IMAGE_GIF.toString()) || 
                                type.equalsIgnoreCase(MediaType.IMAGE_PNG.toString()))
                        {
                            boolean bExist = BookUtil.IsFileExist(CoverImgPath);
                            if (bExist)
                            {
                                bDone = true;
                                break;
                            }
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else if (id.contains(strCover2))
                    {
                        StringBuilder strPath = new StringBuilder(basepath);
                        strPath.append(File.separator);
                        strPath.append(href);
                        CoverImgPath = strPath.toString();
                        CoverImgPath = CoverImgPath.replace("//", "/");

                        if (type.equalsIgnoreCase(MediaType.IMAGE_JPEG.toString()) || 
                                type.equalsIgnoreCase(MediaType.IMAGE_GIF.toString()) || 
                                type.equalsIgnoreCase(MediaType.IMAGE_PNG.toString()))
                        {
                            boolean bExist = BookUtil.IsFileExist(CoverImgPath);
                            if (bExist)
                            {
                                bDone = true;
                                break;
                            }
                        }
                        else
                        {
                            continue;
                        }
                    }
                }
            }
        }

        // Last fallback: guide entries whose lowercased type contains either cover text. No
        // media-type check is made here.
        if (!bDone) //Not Found
        {
            size = Package.GuideData.GetCount();
            for (int i = 0; i < size; i++)
            {
                GuideItem item = Package.GuideData.GetItem(i);
                if (item != null)
                {
                    String type = item.Type;
                    String href = item.Href;

                    String strCover = GuideType.COVER.toString();
                    String strCover2 = GuideType.COVERIMAGE.toString();

                    strCover = strCover.toLowerCase();
                    strCover2 = strCover2.toLowerCase();

                    type = type.toLowerCase();
                    if (type.contains(strCover))
                    {
                        StringBuilder strPath = new StringBuilder(basepath);
                        strPath.append(File.separator);
                        strPath.append(href);
                        CoverImgPath = strPath.toString();
                        CoverImgPath = CoverImgPath.replace("//", "/");

                        boolean bExist = BookUtil.IsFileExist(CoverImgPath);
                        if (bExist)
                        {
                            bDone = true;
                            break;
                        }
                    }
                    else if (type.contains(strCover2))
                    {
                        // basepath already ends with a separator, so this branch joins directly
                        // and needs no "//" cleanup.
                        CoverImgPath = basepath + href;
                        boolean bExist = BookUtil.IsFileExist(CoverImgPath);
                        if (bExist)
                        {
                            bDone = true;
                            break;
                        }
                    }
                }
            }
        }

        return bDone;
    }

    /**
     * Must run before the page and TOC methods below, because they call ePub without a null check.
     */
    public void MakeObjVersion(ContentSource dataSource) {
        ePub = new EpubEntry(this, dataSource);
        ePub.Parse();
    }

    public EpubEntry getBDBePubEntry() {
        return ePub;
    }

    /**
     * Resolves href against path, then removes as many leading characters as Package.getOPFpath()
     * has, plus one for the separator. With an OPF path "/b/OEBPS" (8 characters),
     * "/b/OEBPS/Text/c1.xhtml" becomes "Text/c1.xhtml". This assumes the resolved path starts with
     * that folder.
     */
    public String myPathToAbPath(String path, String Hyref){
        String str = MakeFolder(path, Hyref);
        int len = Package.getOPFpath().length();
        int total = str.length();
        return str.substring(len + 1, total);
    }

    /**
     * Hrefs without "..", or starting with "./", are joined to basePath with every "./" removed.
     * In that case an href that starts with "./" and also holds ".." keeps the ".." as is.
     */
    public String MakeFolder(String basePath, String href){
        String ret = "";

        if(href.startsWith("./")||
                href.indexOf("..") == -1)
        {
            href = href.replace("./", "");
            StringBuilder folderPath = new StringBuilder(basePath);
            folderPath.append(File.separator);
            folderPath.append(href);
            ret = folderPath.toString();
        }
        else{
            // resolve "../" segments against the base path
            String baseSegments[] = basePath.split(File.separator);
            String hrefSegments[] = href.split(File.separator);

            int cnt = 0;
            for(String item : hrefSegments){
                if(item.equals("..")){
                    cnt++;
                }
            }

            int size = baseSegments.length - cnt;
            for(int i = 0; i < size; i++){
                StringBuilder pathBuilder = new StringBuilder(ret);
                pathBuilder.append(baseSegments[i]);
                pathBuilder.append(File.separator);
                ret = pathBuilder.toString();
            }

            // Starting at cnt assumes all ".." segments lead the href. Every segment except the
            // last gets a trailing separator.
            for(int i = cnt; i < hrefSegments.length; i++){
                String val = hrefSegments[i];

                int len = hrefSegments.length - 1;
                if(len != i){
                    StringBuilder retBuilder = new StringBuilder(ret);
                    retBuilder.append(val);
                    retBuilder.append(File.separator);
                    ret = retBuilder.toString();
                }
                else{
                    StringBuilder retBuilder = new StringBuilder(ret);
                    retBuilder.append(val);
                    ret = retBuilder.toString();
                }
            }
        }
        return ret;
    }

    // 주어진 href에 해당하는 조각(fragment)의 spine index 정보를 준다.
    public int spineIndexAtAnchorHref(String href)
    {
        // A TOC href climbing with ".." is first resolved against the TOC file path, which needs
        // ePub to exist, and then made relative to the package folder.
        if(href.startsWith("..")){
            href=myPathToAbPath(getTocFilePath(), href);
        }

        String manifestItemId = Package.getManifestItemIdByHref(href);
        int res = -1;

        if (manifestItemId == null)
        {
            // If no valid spine item id retrieved, retrieve id by removing parent directory path
            if (manifestItemId == null && href.lastIndexOf("/") == -1) {
                manifestItemId = Package.getManifestItemIdByHrefOfEndsWith(href);
            }

            if(manifestItemId != null && !manifestItemId.equals("")){

                // The suffix match gives the manifest href, which maps to the spine idref.
                SpineItemRef item = Package.SpineData.GetItem(Package.getManifestItemIdByHref(manifestItemId));
                if(item != null){
                    res = item.index;
                }
            }
        }
        else if (manifestItemId != "")
        {
            SpineItemRef item = Package.SpineData.GetItem(manifestItemId);
            if(item != null){
                res = item.index;
            }
        }
        // -1 means neither lookup led to a spine entry.
        return res;
    }

    /**
     * Nulls the parsed data and lists, so any later call that touches Package, Container or
     * ContentFileList throws; this has to be the last call. ePub is released only if
     * MakeObjVersion created it.
     */
    public void dismis(){

        this.Package.clear();
        this.Package = null;

        this.Container.clear();
        this.Container = null;

        this.ContentFileList.clear();
        this.ContentFileList = null;

        if (this.ePub != null) {
            this.ePub.dismis();
            this.ePub = null;
        }
    }

    public String getTempleteSVG() {
        return Template_Svg;
    }

    public String getImageDir(){
        return imagePath;
    }

    public String getRootDir() {
        return RootPath;
    }

    public String getHomeDir(){
        return HomePath;
    }

    public Spine getSpineData(){
        return Package.SpineData;
    }

    public String getVersion(){
        return Version;
    }

    public int GetContentFileCount() {
        return ContentFileList.size();
    }

    /**
     * This and the following delegates call ePub directly and throw NullPointerException before
     * MakeObjVersion has run.
     */
    public int GetPageIndex(String path) {
        return this.ePub.getPageIndex(path);
    }

    public String MakePagePath(int index, Context context){
        return this.ePub.MakePagePath(index, context);
    }

    public String MakePage(Context context, int index, EpubViewConfig config, float Offset, int pageWidth, int pageHeight, boolean useTts, boolean isJsInit, boolean isPreview, boolean useScrollMode) {
        return this.ePub.MakePage(index, context, config, Offset, pageWidth, pageHeight, useTts, isJsInit, isPreview, useScrollMode);
    }

    public void setIsEbookDevice(boolean ebookDevice) {
        this.ePub.setIsEbookDevice(ebookDevice);
    }

    public String getTocFilePath(){
        return this.ePub.getTocFilePath();
    }

    public void setTocType(TocType type) {
        this.mTocType = type;
    }

    public TocType getTocType() {
        return this.mTocType;
    }

    public Object getToc(String typeStr) {
        return this.ePub.getToc(typeStr);
    }

    public String getFilename(int index) {
        return this.ePub.getFilename(index);
    }

    public Object getTocList() {
        // The only delegate that checks for a missing ePub; it returns null in that case.
        if(this.ePub != null) {
            return this.ePub.getTocList();
        }
        return null;
    }

}
