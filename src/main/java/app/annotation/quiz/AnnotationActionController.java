/*
 * Routes annotation actions from taps, blur, page open/close/visibility and scrolling to an
 * ActionListener worker, the form service or the JavaScript service. After each action it runs
 * that action's chained next actions, pausing 200 ms before each one. It also builds play lists of
 * screen and rich media annotations and plays them one after another. playNextScreenAnnotation
 * takes the head of the list and keeps the rest in reservedNextMultimedia. It leaves a
 * continuation in reservedAfterMultimedia, which must be fetched with getReservedAsAfterMultimedia
 * and run before the next item starts. A random play token is replaced on each new list and
 * cleared by stopScreenAnnotations, so stale continuations end quietly, and page and view
 * callbacks each run on a fresh thread that shares visibleAnnotations and currentPage.
 */
package app.annotation.quiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import animation.AnnotationCollection;
import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.LinkAnnotation;
import annotation.LockedAnnotation;
import annotation.RichMediaAnnotation;
import annotation.ScreenAnnotation;
import form.field.FieldWidget;
import app.pdf.interaction.BgmController;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.Holder;
import app.util3.ResultCallback;

import udk.android.reader.JavaScriptService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

/**
 * The controller handle annotation actions invoke such as link to page, page to page or 
 * any events such as tapped, scroll out of screen , onblur...etc.
 *
 */
public class AnnotationActionController {

    
    /**
     * Document whose annotations, services and viewer every method here reads; set once in the
     * constructor.
     */
    public PDF pdf;
    /**
     * Receiver of most action kinds. It must be set through setWorker before any URI, GoTo,
     * multimedia, hide, launch or scroll-lock action runs, since those calls dereference it
     * directly.
     */
    public ActionListener worker;
    
    /**
     * Areas still waiting to play in the current screen-annotation chain, in play order; null when
     * nothing is left. playNextScreenAnnotation replaces it with the tail of the list each time it
     * starts an item.
     */
    public LinkArea[] reservedNextMultimedia;
    /**
     * Continuation stored just before an item's action runs; running it moves the chain to the
     * next reserved area under the same play token.
     */
    public Runnable reservedAfterMultimedia;
    
    /**
     * Holds the token of the running chain; writes happen while synchronized on this holder. A
     * null value means no chain is active, so every pending continuation fails its token check.
     */
    public Holder<String> playToken;
    
    /**
     * Annotations currently counted as visible by onViewChanged, used so each visible or invisible
     * action fires once per transition. It is allocated only when object-based page actions are
     * configured, otherwise it stays null.
     */
    public List<Annotation2> visibleAnnotations = null;
    /**
     * Page seen by the last onViewChanged call; a different page makes the next call fire
     * invisible actions for everything tracked and clear the set.
     */
    public int currentPage = 0;
    
    /**
     * The visibility set exists only in object-based page action mode, matching onPageVisibled and
     * onPageInvisibled, which return early in that mode.
     */
    public AnnotationActionController(PDF pdf){
        this.pdf = pdf;
        // Starts with an empty token, so no continuation can match until a play list is started.
        this.playToken =new Holder<String>(null);
        if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT){
            this.visibleAnnotations = new ArrayList<Annotation2>();
        }
    }
    
    public void setWorker(ActionListener worker){
        this.worker = worker;
    }
    
    public void executeDisposeAction(Action act, String additionalActionTrigger){
        // Shorthand with extra parameter 0 and no action info; chained next actions also come back
        // through here.
        executeDisposeAction(act, additionalActionTrigger, 0, null);
    }
    
    /**
     * Dispatches one action by kind and then its next actions in list order, recursing through the
     * short overload. Chained actions therefore lose extraParameter and actInfo but keep the
     * trigger. A kind matching no case is skipped, but its next actions still run.
     */
    public void executeDisposeAction(Action act, String additionalActionTrigger, int extraParameter,ActionInfo actInfo){
        
        // A closing document stops both this action and its whole chain of next actions.
        if(pdf.isClosedOrReadyForClose()) return;
        
        List<Action> nextActions = act.getNextActions();
        switch (act.getKind()) {
            case Action.KIND_URI: { // URI
                worker.actionExecuteURI(act);
                break;
            }
            case Action.KIND_GOTO: { // GoTo
                worker.actionExecuteGoto(act);
                break;
            }
            case Action.KIND_GOTO_R: { // GoToR
                worker.actionExecuteGotoR(act);
                break;
            }
            case Action.KIND_NAMED: { // Named
                worker.actionExecuteNamed(act,extraParameter);
                break;
            }
            case Action.KIND_MOVIE:
            case Action.KIND_RENDITION:
            case Action.KIND_SOUND: { // multimedia
                // Play is the default command; only the stop and pause rendition operations change
                // it, and any other operation still plays.
                String execCmd = Action.ACTION_COMMAND_MULTIMEDIA_PLAY;
                switch (act.getRenditionOP()) {
                    case Action.RENDITION_OP_STOP:
                        execCmd = Action.ACTION_COMMAND_MULTIMEDIA_CLOSE;
                        break;
                    case Action.RENDITION_OP_PAUSE:
                        execCmd = Action.ACTION_COMMAND_MULTIMEDIA_PAUSE;
                        break;
                }
                worker.actionExecuteMultimedia(act, execCmd,extraParameter,actInfo);
                break;
            }
            case Action.KIND_HIDE: { // Hide
                worker.actionExecuteHide(act);
                break;
            }
            case Action.KIND_SUBMITFORM: { // SubmitForm
                pdf.getFormService().handleActionSubmit((Annotation2)act.getCaller());
                break;
            }
            case Action.KIND_RESETFORM: { // ResetForm
                pdf.getFormService().handleActionReset((Annotation2)act.getCaller());
                break;
            }
            case Action.KIND_MEDIAEXECUTE: { // multimedia execute
                // Media execute acts on another annotation: the command and the target come from
                // this action, and nothing runs if either is missing.
                String cmd = act.getMediaExecuteCommand();
                Annotation2 destAnnot = act.getMediaExecuteDestAnnotation();
                
                if (destAnnot == null || !CollectionUtil.isAssigned(cmd)) {
                    break;
                }

                // The worker receives the target's default action, with the original media-execute
                // action passed last.
                Action destAnnotA = Action.fromAnnotation(pdf, destAnnot, null);
                if (destAnnotA == null) {
                    // Fall back to an empty action for the destination annotation
                    destAnnotA = Action.getEmptyAction(pdf, destAnnot, null);
                }
                worker.actionExecuteRichmedia(destAnnotA, cmd,extraParameter,actInfo,act);
                break;
            }
            case Action.KIND_LAUNCH: { // Launch
                worker.actionExecuteLaunch(act);
                break;
            }
            case Action.KIND_JAVASCRIPT:{ // JavaScript
                // Scripts need the feature switch and a caller annotation. The script text is
                // looked up by trigger, so one annotation can carry different scripts for
                // different events; a missing service or empty script runs nothing.
                Annotation2 caller = (Annotation2)act.getCaller();
                if(!LibConfiguration.USE_JAVASCRIPT||CollectionUtil.isEmpty(caller))
                    break;
                String js = pdf.getAnnotationJavaScript(caller, additionalActionTrigger);
                JavaScriptService jsService = ReaderAppContext.getInstance().getJavaScriptService();
                if(jsService != null) {
                	if(CollectionUtil.isAssigned(js)) {
                		String trigger = additionalActionTrigger;
                		// A form field reached without a specific trigger is treated as a mouse-up
                		// event, so it takes the field event path below.
                		if(trigger == null && caller instanceof FieldWidget) {
                			trigger = Action.ADDITIONAL_ACTION_UP;
                		}
                		// Field widgets get an event dispatch carrying the field title and
                		// trigger; every other caller runs the script against the current
                		// document.
                		if (trigger != null && caller instanceof FieldWidget) {
							jsService.dispatchEventFieldUserInteraction(
									((FieldWidget) caller).getField()
											.getTitle(), trigger,
									 js);
						} else {
							jsService.executeScriptWithCurrentDocuemnt(js);
                		}
                	}
                }
                
                break;
            }
            case Action.KIND_FILEATTACHMENT: { // file attachment
                worker.actionExecuteFileAttachment(act);
                break;
            }
        }

        // Each chained action sleeps 200 ms first, on the caller's thread, so three next actions
        // delay the caller by at least 600 ms.
        if (CollectionUtil.isAssigned(nextActions)) {
            for (Action nextA : nextActions) {
                ThreadUtil.sleepQuietly(200);
                this.executeDisposeAction(nextA, additionalActionTrigger);
            }
        }
    }

    /**
     * Prepares media content for every action a screen annotation on this page could fire. When
     * the page has not been scanned yet, it first runs an annotation lookup that includes media
     * annotations.
     */
    public void preServeQuizActionContents(Context context, int page, boolean onlyForTest) {
        AnnotationManager annotMA = pdf.getAnnotationService();
        if (!annotMA.isAnnotationsLookupProcessed(page)) {
            annotMA.lookupAnnotations(page, AnnotationCollection.LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS, false);
        }
        List<Annotation2> annots = annotMA.getAnnotationsFromCached(page);
        if (CollectionUtil.isAssigned(annots)) {
            for (Annotation2 annot : annots) {
                if (annot instanceof ScreenAnnotation) {

                    // These are the same four triggers, in the same order, that onTapped fires.
                    String[] actTriggers = { Action.ADDITIONAL_ACTION_DOWN, null, Action.ADDITIONAL_ACTION_UP, Action.ADDITIONAL_ACTION_FOCUS };

                    for (String trigger : actTriggers) {

                        Action act = Action.fromAnnotation(pdf, annot, trigger);
                        if (act != null) {
                            // Pre-serve media contents
                            act.getMediaContentUri(context, true);
                            // In test mode each action is disposed right after its content is
                            // prepared.
                            if (onlyForTest) {
                                act.dispose();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Collects locked annotations on one page whose default action shows a PDF inside the
     * annotation area. It uses the cached list once lookup has run, otherwise it reads annotations
     * straight from the document.
     */
    public List<Action> getPlayableInViewPDFList(int page ) {
        List<Action> actions = new ArrayList<Action>();
        List<Annotation2> annots;
        AnnotationManager annotationService = pdf.getAnnotationService();
        if(annotationService.isAnnotationsLookupProcessed(page)){
            annots = annotationService.getAnnotationsFromCached(page);
        }else{
            annots = pdf.getAnnotations(page);
        }
        if (CollectionUtil.isEmpty(annots))
            return actions;

        for (int i = 0; i < annots.size(); i++) {
            Annotation2 annot = annots.get(i);
            if (annot instanceof LockedAnnotation) {
            	Action act = Action.fromAnnotation(pdf, annot, null);
				if (act != null) {

					String contentType = act.getContentType();
					// The content type must match exactly, so a type with parameters or different
					// letter case is not collected.
					if ("application/pdf".equals(contentType)) {

						if (act.getScreenMode() == LockedAnnotation.SCREEN_TYPE_ANNOTATION_AREA) {
							actions.add(act);
						}
					}

				}
			}
        }
        return actions;
    }
    
    /**
     * Scans pages 1 through the page count and returns the default action of every locked
     * annotation, in page order and then annotation order. The result feeds the play list dialog
     * of uiMediaPlayList.
     */
    public List<Action> getPlayableMediaList(){
        List<Action> actions = new ArrayList<Action>();
        List<Annotation2> annots ;
        
        AnnotationManager annotMA = pdf.getAnnotationService();
        for (int page = 1, pageCount = pdf.getPageCount(); page <= pageCount; ++page) {
            
            if(annotMA.isAnnotationsLookupProcessed(page)){
                annots = annotMA.getAnnotationsFromCached(page);
            }else{
                annots = pdf.getAnnotations(page);
            }
            if (CollectionUtil.isEmpty(annots)) continue;
    
            for (int i = 0; i < annots.size(); i++) {
                Annotation2 annot = annots.get(i);
                if (annot instanceof LockedAnnotation) {
                    Action act = Action.fromAnnotation(pdf, annot, null);
                    if(act != null){
                        actions.add(act);
                    }
                }
            }
        }
        return actions;
    }
    
    /**
     * Single-page list that honours the disable-autoplay property and does not require the
     * on-screen subtitle property.
     */
    public List<LockedAnnotation> getPlayableQuizScreenAnnotationList(int page) {
        return getPlayableQuizScreenAnnotationList(page,false,false);
    }

    /**
     * @param bySysPropDisableAutoplay
     *            When bySysPropDisableAutoplay is false and annotation property
     *            EZPDF_DISABLE_AUTOPLAY exists, this method will filter the
     *            screen annotations.
     */
    public List<LockedAnnotation> getPlayableQuizScreenAnnotationList(int page, boolean bySysPropDisableAutoplay, boolean subtitleOnScreenOnly) {

        // Keeps screen and rich media annotations whose default action plays something other than
        // images, video, embedded PDF or vendor-marked content, for example audio. Returns an
        // empty list, never null.
        List<LockedAnnotation> quizAnnots = new ArrayList<LockedAnnotation>();
        List<Annotation2> annots;

        AnnotationManager annotationService = pdf.getAnnotationService();
        if (annotationService.isAnnotationsLookupProcessed(page)) {
            annots = annotationService.getAnnotationsFromCached(page);
        } else {
            annots = pdf.getAnnotations(page);

        }
        // Cache-or-document choice is the same as in getPlayableInViewPDFList.
        if (!CollectionUtil.isAssigned(annots)) {
            return quizAnnots;
        }
        // filter bgm annotation
        for (int i = 0; i < annots.size(); i++) {
            Annotation2 annot = annots.get(i);

            if(BgmController.isBGMAnnotation(pdf, annot))
                continue;
            
            // An annotation passes when the caller overrides autoplay or its disable-autoplay
            // property is false, with a missing property counting as false. When
            // subtitleOnScreenOnly is set, its on-screen subtitle property must also be true.
            if ((annot instanceof ScreenAnnotation || annot instanceof RichMediaAnnotation)&&
            (bySysPropDisableAutoplay||!pdf.getAnnotationBooleanValue(annot, "EZPDF_DISABLE_AUTOPLAY", false))&&
            (!subtitleOnScreenOnly || pdf.getAnnotationBooleanValue(annot, "EZPDF_SCREEN_SUBTILTE_ON_SCREEN", false))
            ) {
                Action act = Action.fromAnnotation(pdf, annot, null);
                if(act!=null){
                    String ct = act.getContentType();
                    
                    // Types containing the vendor marker (a case-sensitive check) are excluded, as
                    // are types starting with image or video and exactly application/pdf, those
                    // last three ignoring case. For example, video/mp4 is skipped, while
                    // audio/mpeg and a null content type are kept.
                    if(ct!= null && (ct.indexOf("vnd.ezpdf")>-1||ct.toLowerCase().startsWith("image")||ct.toLowerCase().startsWith("video")||ct.toLowerCase().equals("application/pdf"))){
                        continue;
                    }
                    quizAnnots.add((LockedAnnotation) annot);
                }
            }
        }
        return quizAnnots;
    }
    
    /**
     * Concatenates the per-page lists for every page from 1 to the page count, so play order
     * follows page order.
     */
    public List<LockedAnnotation> getPlayableQuizScreenAnnotationList(boolean bySysPropDisableAutoplay,boolean subtitleOnScreenOnly){
        List<LockedAnnotation> quizAnnots = new ArrayList<LockedAnnotation>();
        List<LockedAnnotation> temp;
        
        for (int page = 1, pageCount = pdf.getPageCount(); page <= pageCount; ++page) {
            
            temp = getPlayableQuizScreenAnnotationList(page, bySysPropDisableAutoplay, subtitleOnScreenOnly);
            if(CollectionUtil.isAssigned(temp)){
                quizAnnots.addAll(temp);
            }
        }
        return quizAnnots;
    }
    
    /**
     * Shorthand that does not require the on-screen subtitle property.
     */
    public LinkArea[] syncGetScreenAnnotationPlayList(boolean bySysPropDisableAutoplay){
        return syncGetScreenAnnotationPlayList(bySysPropDisableAutoplay,false);
    }

    public LinkArea[] syncGetScreenAnnotationPlayList(boolean bySysPropDisableAutoplay,boolean subtitleOnScreenOnly){
        // Converts the playable annotations into LinkAreas that playNextScreenAnnotation later
        // resolves back to annotations. Returns null, not an empty array, when nothing is
        // playable.
        List<LockedAnnotation> playableList = getPlayableQuizScreenAnnotationList(bySysPropDisableAutoplay,subtitleOnScreenOnly);
        
        LinkArea[] playA = null;
        if(CollectionUtil.isAssigned(playableList)){
            playA = new LinkArea[playableList.size()];
            for(int i = 0; i < playableList.size();i++){
                LockedAnnotation annot = playableList.get(i);
                // The area text is the reference number as a decimal string, so 42 becomes "42".
                // Playback matches it against the same string built from each annotation on the
                // page.
                playA[i] = new LinkArea(new StringBuilder("").append(annot.getRefNo()).toString());
                playA[i].setPage(annot.getPage());
                // Bounds are taken at zoom 1, independent of the current view.
                playA[i].setBounds100(annot.area(1f));
                Action act = annot.getAction(null);
                if(act != null){
                    playA[i].setDestURI(act.getDestURI());
                }
                if(annot instanceof ScreenAnnotation){

                    ScreenAnnotation scannot =  (ScreenAnnotation) annot;
                    playA[i].setQuizMediaSubtitleInfos(scannot.getQuizMediaSubtitleInfos());
                    playA[i].setQuizBounds(scannot.getQuizBounds());
                    // The subtitle background reference is copied only when subtitle infos exist
                    // and the reference is positive.
                    if(scannot.getQuizMediaSubtitleInfos()!=null &&scannot.getQuizSubtitlebackgroundRefNo()>0){
                        playA[i].setQuizSubtitleBackgroundRefNo(scannot
                                .getQuizSubtitlebackgroundRefNo());
                    }
                }
            }
        }
        
        return playA;
    }
    
    /**
     * Builds the play list on a new thread and hands the result, possibly null, to the callback on
     * that same thread, not on the UI thread.
     */
    public void asyncGetScreenAnnotationPlayList(final ResultCallback<LinkArea[]> callback, final boolean bySysPropDisableAutoplay,final boolean subtitleOnScreenOnly){
        new Thread(){
            @Override
            public void run() {
                callback.work(syncGetScreenAnnotationPlayList(bySysPropDisableAutoplay,subtitleOnScreenOnly));
            }
            
        }.start();
        
    }

    
    /**
     * Clearing the token makes any pending continuation fail the token check and return. Dropping
     * the reserved areas and the continuation means nothing can advance the chain afterwards.
     */
    public void stopScreenAnnotations(){
        this.getReservedAsAfterMultimedia(true);
        this.reservedNextMultimedia =null;
        synchronized(playToken){
            playToken.value = null;
        }
    }
    
    /**
     * 
     * @param areas
     *            The ScreenAnnotation linkAreas for playing, it prefers to call
     *            {@link #syncGetScreenAnnotationPlayList(boolean)} to retrieve
     *            the playable areas.
     * @param runnable
     *            The runnable will run at the time which the playable list has finished.
     */
    public void playScreenAnnotations(Context context, LinkArea[] areas, int targetPage, float touchX, PointF touchPPI,boolean continuousPlay, Runnable runnable){
        
        // A null token makes the callee start a fresh chain.
        playNextScreenAnnotation(context, areas, null, targetPage,touchX,touchPPI,continuousPlay, runnable);
    }
    
    public void playScreenAnnotations(Context context, LinkArea[] areas , int targetPage, float touchX, PointF touchPPI, Runnable runnable){
        playScreenAnnotations(context, areas,targetPage,touchX,touchPPI,false, runnable);
    }
    
    public void playScreenAnnotations(Context context, LinkArea[] areas, Runnable runnable){
        // No target page or touch point is given; touch data is consulted only when the target
        // page equals a subtitled annotation's page.
        playNextScreenAnnotation(context, areas, null,0,0f,null,false, runnable);
    }
    
    
    /**
     * Plays one reserved area and arranges the next. A non-null areas starts a new chain, while a
     * null areas continues from reservedNextMultimedia under playtoken. The runnable runs once the
     * current token's list is empty.
     */
    private void playNextScreenAnnotation(final Context context,final LinkArea[] areas , String playtoken,final int page,final float touchX,final PointF touchPPI, final boolean continuousPlay, final Runnable runnable){
        
        // A continuation whose token is no longer the current one ends here.
        if (areas == null && playtoken != null && !playtoken.equals(playToken.value)) {
            return;
        }
        
        // A new play list, or no running token, starts a new play token
        if (areas != null || playtoken == null) {
            playtoken = UUID.randomUUID().toString();
        }
        
        // Only a new list publishes its token; a continuation keeps the token it was checked
        // against.
        if(areas!=null){
            synchronized(playToken){
                playToken.value = playtoken;
            }
        }
        
        // Continuations read the reserved tail left behind by the previous step.
        final LinkArea[] reservedAreas = areas==null?this.reservedNextMultimedia:areas;
        final String playtokenTemp = playtoken;
        
        // End of chain: the token is still current and nothing is left to play, so the completion
        // runnable runs.
        if(playtoken.equals(playToken.value)&&(reservedAreas == null || reservedAreas.length < 1)){
            if (runnable != null) {
                runnable.run();
            }
        }
        else{
            
            // The head is played now, and the tail becomes the new reserved list, or null when the
            // head was the last area. For example, three areas leave a two-element copy of areas 1
            // and 2.
            final LinkArea area = reservedAreas[0];
            
            LinkArea[] areasUpdating = null;
            
            if(reservedAreas.length > 1){
                areasUpdating = new LinkArea[reservedAreas.length-1];
            }
            
            reservedNextMultimedia = areasUpdating;
            
            if(areasUpdating!=null){
                System.arraycopy(reservedAreas, 1, areasUpdating, 0, areasUpdating.length);
            }
            
            // The page is prepared first. Then the page's playable list is rebuilt in the
            // background under a progress dialog before the area is resolved.
            pdf.preparePageAndExecute(area.getPage(), new Runnable() {
                
                @Override
                public void run() {
                    final Holder<List<LockedAnnotation>> holder = new Holder<List<LockedAnnotation>>();
                    ThreadUtil.backgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
                        
                        @Override
                        public void run() {
                            holder.value = getPlayableQuizScreenAnnotationList(area.getPage());
                        }
                        
                    } ,
                    new Runnable() {
                        
                        @Override
                        public void run() {
                            // Finds the annotation whose reference-number string equals the area
                            // text. If none matches, the chain stops here without running the
                            // completion runnable.
                            Annotation2 destAnnot = null;
                            for (int j = 0; j < holder.value.size(); j++) {
                                LockedAnnotation annot = holder.value.get(j);
                                final String annotRefNo = new StringBuilder("").append(annot.getRefNo()).toString();
                                if(area.getText().equals(annotRefNo)){
                                    destAnnot = annot;
                                    break;
                                }
                            }
                            
                            if(destAnnot==null)
                                return;
                            if(destAnnot instanceof ScreenAnnotation){
                                ScreenAnnotation scrA = (ScreenAnnotation) destAnnot;
                                // For a subtitled screen annotation on the touched page, the touch
                                // must hit the annotation or nothing plays. A hit is marked as
                                // continuous play when that was requested or when more areas
                                // remain.
                                if(scrA.getQuizMediaSubtitleInfos()!=null &&page == scrA.getPage()){
                                    if(!scrA.hitTest(touchX, touchPPI.x, touchPPI.y))
                                        return;
                                    scrA.setLastHittedAsContinuousPlay((continuousPlay||reservedNextMultimedia!=null));
                                }
                            }

                            // The token is re-checked after the background work, since a stop or a
                            // newer list may have arrived meanwhile.
                            if (!playtokenTemp.equals(playToken.value)) {
                                return;
                            }
                            // The continuation is stored before the action runs, so the media the
                            // action starts can find it and run it when it finishes. The
                            // continuation re-enters on the UI thread with a null list and the
                            // same token.
                            AnnotationActionController.this.reservedAfterMultimedia = new Runnable() {
                                        @Override
                                        public void run() {
                                            ThreadUtil.checkAndRunOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    playNextScreenAnnotation(
                                                            context,
                                                            null,
                                                            playtokenTemp,
                                                            0,
                                                            0.0f,
                                                            null,
                                                            false, runnable);
                                                }
                                            });
                                        }
                                    };
                            
                            // Runs the annotation's default action, which hands the media to the
                            // worker.
                            Action act = Action.fromAnnotation(pdf, destAnnot, null);
                            AnnotationActionController.this.executeDisposeAction(act, null);
                            
                        }
                    });
                }

            });
        }
    }

    /**
     * Replaces the areas the next continuation will play; setting null ends the chain after the
     * current item, and the completion runnable then runs.
     */
    public void swapReservedAsNextMultimedia(LinkArea[] areas){
        this.reservedNextMultimedia = areas;
        
    }
    
    /**
     * Get the next multimedia to play.
     * @return null when no more available areas to play
     */
    public LinkArea[] getReservedAsNextMultimedia() {
        return this.reservedNextMultimedia;
    }
    
    /**
     * Clears the reserved after-runnable and the reserved next areas.
     */
    public void clearReservedAsAfterMultimedia(){
        getReservedAsAfterMultimedia(true);
        this.reservedNextMultimedia =null;
    }
    
    /**
     * Returns the stored continuation and, when clear is true, removes it, so a cleared
     * continuation can be taken only once.
     */
    public Runnable getReservedAsAfterMultimedia(boolean clear){
        Runnable afteRunnable = this.reservedAfterMultimedia;
        if(clear){
            this.reservedAfterMultimedia = null;
        }
        return afteRunnable;
    }
    
    public boolean hasReservedAfterMultimedia() {
        return this.reservedAfterMultimedia!=null;
    }
    
    public boolean hasReservedNextMultimedia(){
        return this.reservedNextMultimedia!=null;
    }
     
    /**
     * Builds the play list in the background with the disable-autoplay property honoured, then
     * starts playback on another new thread. When nothing is playable, the runnable is never run.
     */
    public void uiPlayAllScreenAnnotations(final Context context, final Runnable runnable){
        ThreadUtil.backgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
            
            @Override
            public void run() {
                final LinkArea[] areas = syncGetScreenAnnotationPlayList(false);
                
                if (CollectionUtil.isAssigned(areas)) {
                    new Thread() {
                        public void run() {
                            playScreenAnnotations(context, areas, runnable);
                        };
                    }.start();
                }
            }
        }, null);
               
    }
    
    public void uiMediaPlayList(Context context){
        
        // Lists every playable media action in a dialog labelled by page and media title; choosing
        // one moves to its page and runs that action.
        final Holder<List<Action>> holder = new Holder<List<Action>>();
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
            
            @Override
            public void run() {
                holder.value = getPlayableMediaList();
                
            }
        }, new Runnable() {
            
            @Override
            public void run() {
                final String[] names = new String[holder.value.size()];
                // Labels are used as map keys, so two actions with the same page and title
                // collapse to the last one added.
                final Map<String, Action> actions = new HashMap<String, Action>();
                for(int i = 0 ; i < names.length;i++){
                    Action act = holder.value.get(i);
                    names[i] = act.getCaller().getPage()+"page - "+ act.getMediaTitle();
                    actions.put(names[i], act);
                }
                new AlertDialog.Builder(context)
                .setTitle(UiStrings.PLAYLIST).setItems(names,new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Action act = actions.get(names[which]);
                        pdf.updatePage(act.getCaller().getPage());
                        executeDisposeAction(act, null);
                    }
                }).create().show();
            }
        });
    }

    /**
     * The orientation travels as extraParameter to the page-open actions and to
     * executeResetPageActions.
     */
    public void onPageOpened(int page,int orientation) {
        runPageAnnotationActions(page, Action.ADDITIONAL_ACTION_PAGE_OPEN,orientation);
    }
    
    public void onPageClosed(int page) {
        runPageAnnotationActions(page, Action.ADDITIONAL_ACTION_PAGE_CLOSE,0);
    }

    /**
     * When object-based page actions are on, onViewChanged fires visibility per annotation, so
     * page-level visible and invisible events are ignored here.
     */
    public void onPageVisibled(int page,int orientation) {
        if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT)
            return;
        runPageAnnotationActions(page, Action.ADDITIONAL_ACTION_PAGE_VISIBLE,orientation);
    }
    
    public void onPageInvisibled(int page) {
        if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT)
            return;
        runPageAnnotationActions(page, Action.ADDITIONAL_ACTION_PAGE_INVISIBLE,0);
    }
    
    
    
    /**
     * Runs the page's actions for one trigger on a new thread, looking annotations up first when
     * the page has not been scanned.
     */
    private void runPageAnnotationActions(final int page, final String trigger,final int extraParameter){
        new Thread() {
            @Override
            public void run() {
                if(pdf.isOpenedFromPackage()){
                    // Waits one second before lookup when the document was opened from a package.
                    ThreadUtil.sleepQuietly(1000l);
                }

                AnnotationManager annotCM = pdf.getAnnotationService();
                if (!annotCM.isAnnotationsLookupProcessed(page)) {
                    annotCM.lookupAnnotations(page);
                }
                List<Annotation2> annots = annotCM.getAnnotationsFromCached(page);
                
                // If the page has any reset-page action for open or visible, the regular actions
                // for this trigger are skipped entirely.
                if(executeResetPageActions(annots, trigger,extraParameter)){
                    return;
                }
                
                if (!CollectionUtil.isAssigned(annots))
                    return;

                for (int i = 0; i < annots.size(); i++) {
                    Annotation2 annot = annots.get(i);
                    if (!BgmController.isBGMAnnotation(pdf, annot)) {
                        // page open/close is skipped when the annotation has a visible/invisible action
                        if (Action.ADDITIONAL_ACTION_PAGE_OPEN.equals(trigger) && Action.fromAnnotation(pdf, annot, Action.ADDITIONAL_ACTION_PAGE_VISIBLE) != null) {
                            continue;
                        }
                        if (Action.ADDITIONAL_ACTION_PAGE_CLOSE.equals(trigger) && Action.fromAnnotation(pdf, annot, Action.ADDITIONAL_ACTION_PAGE_INVISIBLE) != null) {
                            continue;
                        }
                        // Each remaining annotation that is not background music runs its action
                        // for this trigger, passing the trigger and extra parameter through.
                        Action act = Action.fromAnnotation(pdf, annot, trigger);
                        if (act != null) {
                            executeDisposeAction(act, trigger,extraParameter,null);
                        }
                    }
                }
            }
        }.start();
    }
    
    
    /**
     * Runs the "ezpdf_reset_page" named actions for page open/visible events.
     * 
     * @return Has Reset page action
     */
    private boolean executeResetPageActions(List<Annotation2> annots,String event,int extraParameter){
        // Only page open and page visible events take part here; every other event returns false
        // so the regular actions run.
        if(!event.equals(Action.ADDITIONAL_ACTION_PAGE_OPEN) && !event.equals(Action.ADDITIONAL_ACTION_PAGE_VISIBLE)){
            return false;
        }
        if(extraParameter == 3){
            return false;
        }
        // Both events are scanned, but only actions matching the current event run. For example,
        // on page open, an annotation whose reset-page action sits on the visible trigger is not
        // run, yet the result is still true, so the open actions are skipped.
        final String[] events = new String[]{Action.ADDITIONAL_ACTION_PAGE_OPEN,Action.ADDITIONAL_ACTION_PAGE_VISIBLE};
        boolean flag = false;
        if(CollectionUtil.isAssigned(annots)){
            for(String item : events){
                for(int i = 0 ; i < annots.size();i++){
                    Annotation2 annot = annots.get(i);
                    final Action resetPageA = Action.fromAnnotation(pdf, annot, item);
                    // Only named actions whose name is the reset-page constant count.
                    if(resetPageA==null || resetPageA.getKind()!=Action.KIND_NAMED|| !Action.ACTION_NAME_RESET_PAGE.equals(resetPageA.getDestURI()))
                    {
                        continue;
                    }
                    if (event.equals(item)) {
                          executeDisposeAction(resetPageA, event,extraParameter,null);
                      }
                    flag =  true;
                }
            }
        }
        return flag;
    }
    
    /**
     * Tracks which annotations enter or leave the viewport and fires their visible and invisible
     * actions once per transition. Each call starts a new thread that holds the visibleAnnotations
     * lock for the whole pass.
     */
    public void onViewChanged(final int page, final RectF boxOffsetF, final RectF boxSize,
              final float zoom) {
        new Thread() {
            @Override
            public void run() {
                if(pdf.isOpenedFromPackage()){
                    ThreadUtil.sleepQuietly(1000l);
                }
                    synchronized(visibleAnnotations){
                        // A page switch fires invisible for everything still tracked and empties
                        // the set before the new page is scanned.
                        if(currentPage!=page){
                            //page has changed
                            if (visibleAnnotations.size() > 0) {
                                for (Annotation2 annot : visibleAnnotations) {
                                    executeAnnotationAction(AnnotationActionController.this, annot, Action.ADDITIONAL_ACTION_PAGE_INVISIBLE);
                                }
                                visibleAnnotations.clear();
                            }
                        }
                        currentPage = page;
                    AnnotationManager annotCM = pdf.getAnnotationService();
                    if (!annotCM.isAnnotationsLookupProcessed(page)) {
                        annotCM.lookupAnnotations(page);
                    }
                    java.util.List<Annotation2> annots = annotCM.getAnnotationsFromCached(page);
                        if (!CollectionUtil.isAssigned(annots)) {
                        return;
                    }
                        
                    for (int i = 0; i < annots.size(); i++) {
                        Annotation2 annot = annots.get(i);
                        
                        if(BgmController.isBGMAnnotation(pdf, annot))
                            continue;
                        
                            RectF annotBound = annot.area(zoom);
                            // The viewport is rebuilt from the offset and size and compared with
                            // the annotation's bounds at the current zoom.
                            RectF zoomOffBox = overlapRect(boxOffsetF, boxSize);
                            
                            // An annotation enters once enough of it is visible, and its scroll
                            // lock is applied on entry. It leaves only when it no longer overlaps
                            // at all, so a partly visible annotation below the threshold keeps its
                            // current state.
                            if(isVisibleEnough(zoomOffBox,annotBound,boxSize)){
                                if (!visibleAnnotations.contains(annot)) {
                                    visibleAnnotations.add(annot);
                                    executeAnnotationAction(AnnotationActionController.this, annot, Action.ADDITIONAL_ACTION_PAGE_VISIBLE);
                                    applyAnnotationScrollLock(AnnotationActionController.this, annot);
                                }
                            }else if (isLeavingVisibleArea(zoomOffBox, annotBound, annot)) {
                                visibleAnnotations.remove(annot);
                                executeAnnotationAction(AnnotationActionController.this,annot, Action.ADDITIONAL_ACTION_PAGE_INVISIBLE);
                            }
                        }
                        
                        }
            }
        }.start();
    }

    /**
     * Runs the default action and then the blur action, each dispatched with its own trigger.
     */
    public void onBlur(Annotation2 annot) {
        
        if(BgmController.isBGMAnnotation(pdf, annot))
            return;

        String[] actTriggers = { null, Action.ADDITIONAL_ACTION_BLUR };

        for (String trigger : actTriggers) {

            Action act = Action.fromAnnotation(pdf, annot, trigger);
            if (act != null) {
                executeDisposeAction(act, trigger);
            }
        }
    }

    /**
     * Runs the down, default, up and focus actions in that order, each flagged as a user tap with
     * pageFromUI as the extra parameter. The start and completion link animations play before and
     * after these actions.
     */
    public void onTapped(Annotation2 annot, final int pageFromUI, ActionInfo actInfo) {
        if (BgmController.isBGMAnnotation(pdf, annot))
            return;
        playLinkAnimation(annot, false);
        
        String[] actTriggers = { Action.ADDITIONAL_ACTION_DOWN, null, Action.ADDITIONAL_ACTION_UP, Action.ADDITIONAL_ACTION_FOCUS };

        for (String trigger : actTriggers) {

            Action act = Action.fromAnnotation(pdf, annot, trigger);
            if (act != null) {
                act.setInvokedFromUserTap(true);
                // The default action is given mouse-down as its additional action.
                if(CollectionUtil.isEmpty(trigger)){
                    act.setAdditionalAction(Action.ADDITIONAL_ACTION_DOWN);
                }
                executeDisposeAction(act, trigger,pageFromUI,actInfo);
            }
        }

        playLinkAnimation(annot, true);
    }


    /**
     * For link annotations, asks the viewer to play the start or completion animation object; an
     * index of zero or less means none is set.
     */
    private void playLinkAnimation(Annotation2 annot, boolean complete) {
        if (annot instanceof LinkAnnotation) {
            LinkAnnotation linkAnnot = (LinkAnnotation) annot;

            final int indx = complete ? linkAnnot.getLinkCompleteAnimation() : linkAnnot.getLinkAnimation();

            if (indx > 0) {

                PDF.PDFListener ctrl = pdf.getViewer();
                if (ctrl != null) {
                    ctrl.requestInvokeLinkedAnimationObject(linkAnnot.getPage(), indx, 2);
                }
            }
        }

    }
    
    /**
     * Runs the action for a trigger after a 200 ms delay on a new thread, skipping it when the
     * document is about to close.
     */
    public void pendingAction(final Annotation2 annot,final String trigger,final int pageFromUI, final ActionInfo actInfo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                if(pdf!=null && !pdf.isReadyForClose()){
                    Action act = Action.fromAnnotation(pdf, annot, trigger);
                    if(act!=null){
                        executeDisposeAction(act, trigger,pageFromUI,actInfo);
                    }
                }
                
                
            }
        }).start();
    }
    
    
    /**
     * Builds the action for a trigger and runs it with that trigger; does nothing when the
     * annotation has no such action.
     */
    private static void executeAnnotationAction(AnnotationActionController controller, Annotation2 annot, String trigger) {
        Action act = Action.fromAnnotation(controller.pdf, annot, trigger);
        if (act != null) {
            controller.executeDisposeAction(act, trigger);
        }
    }
    
    /**
     * A positive lock-duration property makes the worker lock scrolling for that annotation; zero
     * or a missing property does nothing.
     */
    private static void applyAnnotationScrollLock(AnnotationActionController annotationActionController, Annotation2 annot) {
        int lockDuration = annotationActionController.pdf.getAnnotationIntValue(annot, "EZPDF_LOCK_DURATION", 0);
        if(lockDuration > 0)
            annotationActionController.worker.actionExecuteScrollLock(annot);
    }

    /**
     * True only for a tracked annotation that no longer overlaps the viewport at all.
     */
    private boolean isLeavingVisibleArea(RectF zoomOffBox,RectF annotBound,Annotation2 annot){
        if(!RectF.intersects(zoomOffBox, annotBound)){
            if (visibleAnnotations.contains(annot)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Measures the overlap along the scroll axis, using width for horizontal continuous scrolling
     * and height otherwise. It counts as enough when it exceeds the configured fraction of either
     * the annotation's size or the viewport's size. For example, with a fraction of 0.5, a
     * viewport height of 1000, an annotation 3000 tall and an overlap of 600: 600 is not above
     * 1500 but is above 500, so the annotation is visible.
     */
    private boolean isVisibleEnough(RectF zoomOffBox,RectF annotBound,RectF boxSize){
        if(RectF.intersects(zoomOffBox, annotBound)){
            float leaveN = LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT;
            float interLeft = Math.max(zoomOffBox.left, annotBound.left);
            float interRight = Math.min(zoomOffBox.right, annotBound.right);
            float interTop = Math.max(zoomOffBox.top, annotBound.top);
            float interBottom = Math.min(zoomOffBox.bottom, annotBound.bottom);
            RectF interBound = new RectF(interLeft, interTop, interRight, interBottom);
            // Sorting orders the edges so left is not past right and top is not past bottom before
            // width and height are measured.
            interBound.sort();
            boolean isHorizontal = pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == LibConfiguration.CONTINUOUS_SCROLL_TYPE_HORIZONTAL;
            if(isHorizontal){
                if((interBound.width() > annotBound.width()*leaveN) || (interBound.width() > boxSize.width()*leaveN))
                    return true;
            }else{
                if((interBound.height() > annotBound.height()*leaveN) || (interBound.height() > boxSize.height()*leaveN))
                    return true;
            }
                
        }
        return false;
    }
    
    /**
     * Turns the view offset and content size into a visible rectangle whose origin is the negated
     * offset, clamped to the content. For example, box (-200, -300, 800, 1200) and content (0, 0,
     * 1000, 2000) give left 200 and top 300. Width is 800 - 0 = 800 and height is 1200 - 0 = 1200,
     * so the result is (200, 300, 1000, 1500).
     */
    private static RectF overlapRect(RectF box, RectF contentSize){
        float offSetX = -box.left;
        float offSetY = -box.top;
        float left = Math.max(offSetX, contentSize.left);
        float top = Math.max(offSetY, contentSize.top);
        float right = Math.min(box.right, contentSize.right) - Math.max(box.left, contentSize.left);
        float bottom = Math.min(box.bottom, contentSize.bottom) - Math.max(box.top, contentSize.top);
        float width = right;
        float height = bottom;
        right = left + width;
        bottom = top + height;
        return new RectF(left, top, right, bottom);
    }

}
