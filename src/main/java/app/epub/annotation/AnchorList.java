/*
 * Indexes a book's link anchors by spine index and element id, and pairs each internal link with
 * the anchor it points to so that a note reference and its note can jump to each other. AddAnchor
 * with a controller parses the anchor's href, resolves the file part to a spine through
 * EpubController, and links the two anchors once both are stored. GetAnchor then follows that
 * link. Each item sits in three tables at once: an insertion-ordered list, a map by position key
 * and a map by href. A separate table holds a status flag per spine.
 */
package app.epub.annotation;

import android.text.TextUtils;

import app.audio.EpubController;

import java.util.ArrayList;
import java.util.Hashtable;

public class AnchorList
{
    public static final String TAG	= "BUILDBOOK";
    public static final String CLASS = "BDBePubAnchorList";
    public static final boolean D = false;

    public ArrayList<AnchorItem> mAnchorList;
    /**
     * The key is the spine index, three underscores, then the id; spine 3 with id n1 gives 3___n1.
     */
    public Hashtable<String, AnchorItem> mTargetAnchorList;
    /**
     * Keyed by the full href, so a later anchor with the same href replaces the earlier entry.
     */
    public Hashtable<String, AnchorItem> mTargetHrefList;
    public Hashtable<Integer,Boolean> mAnchorsStatusList;

    public AnchorList()
    {
        mAnchorList        = new ArrayList<AnchorItem>();
        mTargetAnchorList  = new Hashtable<String, AnchorItem>();
        mTargetHrefList    = new Hashtable<String, AnchorItem>();
        mAnchorsStatusList    = new Hashtable<Integer,Boolean>();

        mAnchorList.clear();
        mTargetAnchorList.clear();
        mAnchorsStatusList.clear();
    }

    /**
     * Registers a new anchor, or refreshes the text when its position is already stored; a null
     * controller or item does nothing.
     */
    public void AddAnchor(EpubController control, AnchorItem item)
    {
        if ( control == null || item == null )
            return;

        // Anchor
        // (SpineIndex)___(AnchorId) 에 현재 위치
        // (TargetSpineIndex)___(TargetAnchorId) 에 이동할 위치
        // Anchor 위치와 이동할 위치가 서로 이동할수 있도록 이동할 위치에도 Anchor 위치를 추가한다.

        String sAnchorPos	= Integer.toString(item.SpineIdx) + "___" + item.Id;
        AnchorItem target	= mTargetAnchorList.get(sAnchorPos);
        AnchorItem target_Target;
        String       sTargetPos;
        String       sHref;
        String[]     sHrefSplit;
        String[]     sTargetHrefSplit;
        String       sTargetId;

        int			 iTargetSpineIndex;

        if ( target == null )
        {
            // External schemes mark the anchor as outside the book, but processing goes on, so
            // such an href that contains '#' is still stored.
            if ( item.Href.toLowerCase().startsWith("http://") == true || item.Href.toLowerCase().startsWith("https://") == true || item.Href.toLowerCase().startsWith("mailto://") == true )
            {
                item.isInsideLink = false;
            }

            if ( item.Href.trim().length() <= 0 )
                return;

            if ( item.Href.contains("#") == false )
                return;

            // The href needs exactly one file part and one id. ch2.xhtml#n1 gives ch2.xhtml and
            // n1, and #n1 gives an empty file. a#b#c has three parts and a.xhtml# has one, because
            // split drops the trailing empty string, so neither is stored.
            sHrefSplit = item.Href.split("#");
            if ( sHrefSplit.length != 2 )
                return;

            sHref     = sHrefSplit[0];	// href file
            sTargetId = sHrefSplit[1];	// Target id;
            // Href 정보가 없으면 현재 스파인을 사용
            if ( sHref.equals("") == true )
            {
                iTargetSpineIndex = item.SpineIdx;
            }
            else
            {
                // A negative spine means the file was not found, and the item is dropped.
                iTargetSpineIndex = control.spineIndexAtAnchorHref(sHref);
            }

            if ( iTargetSpineIndex < 0 )
                return;


            sTargetPos		= Integer.toString(iTargetSpineIndex) + "___" + sTargetId;
            // An anchor already stored at the target position is the partner candidate. It forms a
            // pair only if its own href fragment equals this item's id, ignoring case; the spine
            // in that href is not compared.
            target_Target	= mTargetAnchorList.get(sTargetPos);

            if ( target_Target != null )
            {
                if (target_Target.Href.trim().length() > 0 && target_Target.Href.contains("#") == true)
                {
                    sTargetHrefSplit = target_Target.Href.split("#");
                    if (sTargetHrefSplit.length == 2)
                    {
                        sHref = sTargetHrefSplit[1];	// target id
                    }
                    else
                        sHref = null;
                }
                else
                    sHref = null;
            }
            else
                sHref = null;

            if ( TextUtils.isEmpty(sHref) == false )
            {
                if ( item.Id.compareToIgnoreCase(sHref) == 0 )
                {
                    // Only the anchor added second gets isRemark, while both receive each other's
                    // position, text and href. Example: ref1 on spine 2 with href notes.xhtml#n1
                    // is added first and finds nothing. n1 on spine 5 with href ch2.xhtml#ref1
                    // then finds ref1, whose fragment n1 matches, so n1 becomes the remark.
                    item.isRemark				= true;

                    item.TargetId       = target_Target.Id;
                    item.TargetSpineIdx = target_Target.SpineIdx;
                    item.TargetText     = target_Target.Text;
                    item.TargetHref     = target_Target.Href;

                    target_Target.TargetId       = item.Id;
                    target_Target.TargetSpineIdx = item.SpineIdx;
                    target_Target.TargetText     = item.Text;
                    target_Target.TargetHref     = item.Href;
                }
            }

            mAnchorList.add(item);

            mTargetAnchorList.put(sAnchorPos, item);
            mTargetHrefList.put(item.Href, item);
        }
        else
        {
            // Duplicate position: the text is copied to the stored anchor and, through its target
            // key, into its partner's TargetText. The new item itself is not kept.
            target.Text = item.Text;
            String sCurAnchorPos = Integer.toString(target.TargetSpineIdx) + "___" + target.TargetId;
            AnchorItem curAnchor = mTargetAnchorList.get(sCurAnchorPos);
            if ( curAnchor != null )
            {
                curAnchor.TargetText = item.Text;
            }
        }
    }

    /**
     * Stores an anchor as given, with no href parsing, linking or link-type flag. A position that
     * is already stored is left untouched, including its text.
     */
    public void AddAnchor(AnchorItem item)
    {
        if ( item == null )
            return;

        String sAnchorPos = Integer.toString(item.SpineIdx) + "___" + item.Id;

        AnchorItem target = mTargetAnchorList.get(sAnchorPos);

        if( target == null )
        {
            mAnchorList.add(item);
            mTargetAnchorList.put(sAnchorPos, item);
            mTargetHrefList.put(item.Href, item);
        }
    }

    /**
     * Returns the partner of the anchor at this position, not the anchor itself. The result is
     * null when nothing is stored there, when the anchor is external, or when nothing is stored at
     * its target position.
     */
    public AnchorItem GetAnchor(int iSpineIndex, String sId)
    {
        String sAnchorPos = Integer.toString(iSpineIndex) + "___" + sId;

        AnchorItem anchor = mTargetAnchorList.get(sAnchorPos);
        AnchorItem targetAnchor;

        if ( anchor != null && anchor.isInsideLink == true )
        {
            sAnchorPos = Integer.toString(anchor.TargetSpineIdx) + "___" + anchor.TargetId;
            targetAnchor = mTargetAnchorList.get(sAnchorPos);

            if ( targetAnchor != null )
                return targetAnchor;
        }

        return null;
    }

    /**
     * Returns the first internal, linked anchor in insertion order whose TargetId equals the id
     * after '#', ignoring case. The file part is not compared, so when n1 exists in two files, the
     * one added first wins. The href must be non-null and contain '#'.
     */
    public AnchorItem GetAnchor(String sHref)
    {
        if ( sHref.trim().length() <= 0 )
            return null;

        if ( sHref.contains("#") == false )
            return null;

        String[] sHrefSplit = sHref.split("#");

        String sFile = sHrefSplit[0];
        String sId   = sHrefSplit[1];

        for( int i = 0; i < mAnchorList.size(); i ++ )
        {
            AnchorItem anchor = mAnchorList.get(i);
            if ( anchor != null && anchor.isInsideLink == true )
            {
                if( anchor.TargetSpineIdx >= 0 )
                {
                    int idx = sHref.lastIndexOf('/');
                    String sLastPassHref = sHref.substring(idx < 0 ? 0 : idx);

                    if ( anchor.TargetId.equalsIgnoreCase(sId) )
                    {
                        return anchor;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Empties the list and the position table; the href table and the spine status table are kept.
     */
    public void dismiss()
    {
        mTargetAnchorList.clear();

        for( int i = 0; i < mAnchorList.size(); i ++ )
        {
            AnchorItem anchor = mAnchorList.get(i);
            anchor = null;
        }

        mAnchorList.clear();
    }

    public int getCount() {

        return mAnchorList.size();
    }

    /**
     * Spines that were never set read as true.
     */
    public boolean getAnchorStatusBySpineNo(int spineIndex)
    {
        if(mAnchorsStatusList.containsKey(spineIndex)){

            return mAnchorsStatusList.get(spineIndex);
        }

        return true;
    }

    public void setAnchorStatusBySpineNo(int spineIndex,boolean bStatus){
        mAnchorsStatusList.put(spineIndex,bStatus);
    }
}
