/*
 * Hosts paged EPUB reading on Android by reacting to callbacks from a main and an optional sub
 * EpubWebView, each tracking its own spine index and current page through mScriptHelper.
 * Table-of-contents anchors for the current spine go out as an array literal and come back as
 * JSONArray results, which fill page numbers on TOC entries and add items to mAnchorList. After a
 * move finishes, page count, bookmark and search selection are refreshed. Spine-to-spine paging
 * either reuses a web view already holding the target spine or reloads the main one. Memo icons
 * are rebuilt on the UI thread from viewHelper's annotation map, and style setters act on the main
 * view only.
 */
package com.lanbevia.runaengine.epubviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.EpubController;
import app.audio.NavPoint;
import app.audio.TocEntry;
import app.audio.TocType;
import book.util.BookUtil;
import app.epub.annotation.AnchorItem;
import app.epub.annotation.AnchorList;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.LoadSequence;
import app.epub.annotation.PageMode;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.parser.Parser;

/**
 * Also registers as a touch listener so gestures reach the same instance that owns the web views.
 */
public class BDBePubView extends FrameLayout implements View.OnTouchListener{
	/**
	 * Parent of the memo icons; bdbWebViewShowMemoIcon adds and removes ImageViews here.
	 */
	public FrameLayout mContentView;
	/**
	 * Drives spine moves, page-info requests and style changes; setMainWebView may swap it for a
	 * web view that already holds the target spine.
	 */
	public EpubWebView m_MainWebView;
	/**
	 * When null in double-page mode, the main view alone is treated as showing two pages, current
	 * and current + 1.
	 */
	public EpubWebView m_SubWebView;
	public int type;
	public Context mContext;
	/**
	 * Its top is added to an annotation's Top (and its left to Left) when placing memo icons.
	 */
	public Rect mMargin;
	/**
	 * Right-edge icons sit at x = mWindowWidth - iconSize - 1; half of it splits left from right.
	 */
	public int mWindowWidth;
	/**
	 * Passed to ResetData when the main view is reused for another spine.
	 */
	public float mPixelRatio;
	public boolean m_bSelectContent;
	public ScreenMetrics dm;
	public AnchorList mAnchorList;
	/**
	 * When true, a single-page move skips the page-info request and the animation.
	 */
	public boolean mUseScrollMode;
	/**
	 * Selects which double-page rule places memo icons.
	 */
	public boolean m_bLoadFinished;
	/**
	 * Holds only the icons currently on screen, so each rebuild can remove exactly these.
	 */
	public ArrayList<ImageView> mMemoIconList;
	public EpubController ePub;
	public EpubViewListener mListener;
	public WebViewHelper viewHelper;

	/**
	 * Builds an array literal of {id, anchor} for TOC items in webView's current spine whose link
	 * has a non-empty fragment. The keys are unquoted, so the result is JavaScript syntax, not
	 * strict JSON. Items in the current spine without a usable fragment get _pageNo = 1 instead. A
	 * null webView adds nothing.
	 */
	@SuppressWarnings("unchecked")
	public String bdbWebViewMakeTocJSON(EpubWebView webView) {
		String strTocJSON = "[";
		int nCount = 0;
		// A failing entry ends the scan; the entries gathered so far are kept.
		try {
			if(ePub.getTocType() == TocType.NCX) {
				List<TocEntry> tocItems = (List<TocEntry>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						TocEntry nav = tocItems.get(i);
						String str = nav.Content;
						if(webView != null) {
							// The '#' must come after index 0; a link that starts with '#' is
							// treated as having no fragment.
							if(str.indexOf("#") > 0) {
								// The -1 limit keeps a trailing empty part, so "ch1.xhtml#" yields
								// an empty anchor instead of a one-element array.
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										if(anchor.length() > 0) {
											if(nCount > 0) strTocJSON += ",";

											// For "ch1.xhtml#sec2" this appends {id :
											// "ch1.xhtml#sec2", anchor :"sec2"}, with a comma
											// before it when it is not the first entry.
											strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
											nCount++;
										} else {
											nav._pageNo = 1;
										}
									}
								} else {
									nav._pageNo = 1;
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			} else if(ePub.getTocType() == TocType.TOC) {
				List<TocEntry> tocItems = (List<TocEntry>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						TocEntry nav = tocItems.get(i);
						String str = nav.Content;
						if(webView != null) {
							if(str.indexOf("#") > 0) {
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										if(anchor.length() > 0) {
											if(nCount > 0) strTocJSON += ",";

											strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
											nCount++;
										} else {
											nav._pageNo = 1;
										}
									}
								} else {
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										nav._pageNo = 1;
									}
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			} else {
				// Any other TOC type, ALL included, is read as NavPoint items keyed by href.
				List<NavPoint> tocItems = (List<NavPoint>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						NavPoint nav = tocItems.get(i);
						String str = nav.href;
						if(webView != null) {
							if(str.indexOf("#") > 0) {
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									// Unlike the branches above, an empty fragment here leaves
									// _pageNo unchanged.
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx && anchor.length() > 0) {
										if(nCount > 0) strTocJSON += ",";

										strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
										nCount++;
									}
								} else {
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										nav._pageNo = 1;
									}
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		strTocJSON += "]";
		// With no anchors the result is "" rather than "[]", even when some items were set to page
		// 1.
		if(nCount == 0) strTocJSON = "";
		return strTocJSON;
	}

	/**
	 * Registers each anchor reported for spineNo in mAnchorList. The spine is marked before
	 * parsing, so it stays marked even if a bad entry ends the loop early. A JSONException keeps
	 * the anchors added so far. The url must contain '/'.
	 */
	public void bdbWebViewMakedAnchorsJSON(int spineNo, JSONArray anchorArray, String url) {
		try {
			// Directory of the document: "OEBPS/text/ch1.xhtml" gives "OEBPS/text", the base for
			// relative hrefs.
			String mUrl = url.substring(0, url.lastIndexOf("/"));
			mAnchorList.setAnchorStatusBySpineNo(spineNo, true);

			int maxNo = anchorArray.length();
			for(int i = 0; i < maxNo; i++) {
				String id = anchorArray.getJSONObject(i).getString("id");
				// The value is discarded, but a missing "anchor" key still throws and ends the
				// loop.
				anchorArray.getJSONObject(i).getString("anchor");
				String href = anchorArray.getJSONObject(i).getString("href");
				String text = anchorArray.getJSONObject(i).getString("text");
				String next = anchorArray.getJSONObject(i).getString("next");

				if(!TextUtils.isEmpty(next)) {
					next = Parser.unescapeEntities(next, false);
				}
				if(!TextUtils.isEmpty(text)) {
					text = Parser.unescapeEntities(text, false);
				}
				// These replacements run after jsoup's unescape. A doubly escaped "&amp;quot;"
				// therefore still ends up as '"'.
				text = text.replace("&quot;", "\"");
				text = text.replace("&#39;", "'");
				text = text.replace("&lt;", "<");
				text = text.replace("&gt;", ">");
				next = next.replace("&quot;", "\"");
				next = next.replace("&#39;", "'");
				next = next.replace("&lt;", "<");
				next = next.replace("&gt;", ">");

				AnchorItem anchorItem = new AnchorItem();

				// Only hrefs that start with ".." are resolved against the directory; others are
				// stored as given.
				if(href.startsWith("..")) {
					href = ePub.myPathToAbPath(mUrl, href);
				}

				anchorItem.Id = id;
				anchorItem.Href = href;
				anchorItem.SpineIdx = spineNo;
				// The stored text is the unescaped "next" value.
				anchorItem.Text = next;

				if(mAnchorList != null) {
					mAnchorList.AddAnchor(ePub, anchorItem);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Writes the page number the script reports for each TOC id onto the matching entry. NCX, TOC
	 * and ALL are looked up as TocEntry, NAV as NavPoint, and other types are skipped. A missing
	 * "id" or non-integer "page" ends the loop, keeping earlier updates.
	 */
	public void bdbWebViewMakedTocJSON(JSONArray tocArray) {
		try {
			int maxSize = tocArray.length();
			for(int i = 0; i < maxSize; i++) {
				String id = tocArray.getJSONObject(i).getString("id");
				int pageNo = tocArray.getJSONObject(i).getInt("page");

				if(ePub != null) {
					TocType type = ePub.getTocType();
					if(type == TocType.NCX || type == TocType.TOC || type == TocType.ALL) {
						TocEntry nav = (TocEntry) ePub.getToc(id);
						nav._pageNo = pageNo;
					} else if(type == TocType.NAV) {
						NavPoint nav = (NavPoint) ePub.getToc(id);
						nav._pageNo = pageNo;
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Handles the end of a page move. In single-page mode only the main view's event counts. In
	 * double-page mode events from any view other than the main one return early, skipping the
	 * bookmark and search refresh. Exceptions, including one from a null webView, are swallowed.
	 */
	public void bdbWebViewMoveDidFinishLoad(EpubWebView webView) {
		try {
			if(webView.equals(m_MainWebView) && viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
				updatePageCount();

				updateBookmark();

				getSearchSelection();

				if(m_MainWebView.equals(webView) && !mUseScrollMode) {
					m_MainWebView.mScriptHelper.getCurrentPageInfo(false);

					ShowPageAnimation();
				}
			} else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
				if(m_MainWebView != null && m_SubWebView != null) {
					if(m_MainWebView.equals(webView)) {
						// A main view with a one-page total requests info with false; otherwise
						// true.
						if(m_MainWebView.mScriptHelper.mTotal == 1) {
							m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
						} else {
							m_MainWebView.mScriptHelper.getCurrentPageInfo(true);
						}
						// In double-page mode the animation runs before updatePageCount, the
						// reverse of single-page order.
						ShowPageAnimation();
						updatePageCount();
					} else {
						return;
					}
				} else if(m_MainWebView != null && m_SubWebView == null) {
					if(m_MainWebView.equals(webView)) {
						m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
					} else {
						return;
					}

					ShowPageAnimation();
					updatePageCount();
				} else {
					return;
				}

				updateBookmark();

				getSearchSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves to the spine after webView's one and returns true once checkSpine accepts the index,
	 * even if loading has only been queued. Percent 0 here and 100 in the previous-spine move put
	 * the reader at the spine's start or end.
	 */
	public boolean bdbWebViewReqNextSpine(EpubWebView webView) {
		boolean bMoved = false;
		int spineNo = webView.mScriptHelper.mCurrentSpineIdx + 1;
		if(checkSpine(spineNo)) {
			EpubWebView wView = findWebViewAtSpine(spineNo);
			if(wView != null) {
				// An unloaded view keeps the target percent for its load sequence; a loaded one
				// jumps directly.
				if(!wView.bLoaded) {
					sendOnPrepareCallback();

					wView.mScriptHelper.mCurrentPercent = 0.0f;
					wView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				} else {
					wView.mScriptHelper.GotoFirstPage();
				}
				setMainWebView(wView);
			} else {
				// No view holds the spine, so the main view is reset and reloaded in place.
				sendOnPrepareCallback();

				m_MainWebView.mScriptHelper.ResetData(spineNo, mPixelRatio);
				m_MainWebView.mScriptHelper.mCurrentPercent = 0.0f;
				m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				LoadHtmlWebView(m_MainWebView, spineNo, false);
			}
			bMoved = true;
		}

		return bMoved;
	}

	/**
	 * Mirror of bdbWebViewReqNextSpine, but here setMainWebView runs before the loaded check
	 * rather than after.
	 */
	public boolean bdbWebViewReqPrevSpine(EpubWebView webView) {
		boolean bMoved = false;
		int spineNo = webView.mScriptHelper.mCurrentSpineIdx - 1;
		if(checkSpine(spineNo)) {
			EpubWebView wView = findWebViewAtSpine(spineNo);
			if(wView != null) {
				setMainWebView(wView);
				if(!wView.bLoaded) {
					sendOnPrepareCallback();

					wView.mScriptHelper.mCurrentPercent = 100.0f;
					wView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				} else {
					wView.mScriptHelper.GotoLastPage();
				}
			} else {
				sendOnPrepareCallback();

				m_MainWebView.mScriptHelper.ResetData(spineNo, mPixelRatio);
				m_MainWebView.mScriptHelper.mCurrentPercent = 100.0f;
				m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				LoadHtmlWebView(m_MainWebView, spineNo, false);
			}
			bMoved = true;
		}

		return bMoved;
	}

	/**
	 * The flag is set even when no listener is attached.
	 */
	public void bdbWebViewSelectImage(String url) {
		if(mListener != null) {
			mListener.OnSelectImage(url);
		}
		m_bSelectContent = true;
	}

	/**
	 * Rebuilds all memo icons on the UI thread, so mContext must be an Activity. Old icons are
	 * removed first, so a missing drawable leaves none shown. Only the first page, Top and Left of
	 * each memo are used.
	 */
	public void bdbWebViewShowMemoIcon() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < mMemoIconList.size(); i++) {
					mContentView.removeView(mMemoIconList.get(i));
				}
				mMemoIconList.clear();

				// With density 2.0: (int)(20 + 0.5) = 20, plus 3 gives a 23-pixel icon.
				int iconSize = (int) (10 * dm.density + 0.5) + 3;
				int resMemoId = BookUtil.getDrawableResourceId(mContext, "img_viewer_memo_basic");
				if(resMemoId == 0) {
					return;
				}

				if(viewHelper != null && viewHelper.arrAnnotationList != null) {
					// Locks the annotation map so it is not changed while being iterated.
					synchronized(viewHelper.arrAnnotationList) {
						Iterator<String> keys = viewHelper.arrAnnotationList.keySet().iterator();
						while(keys.hasNext()) {
							String key = keys.next();
							HighlightData hData = viewHelper.arrAnnotationList.get(key);
							if(hData != null && hData.type == AnnotationType.MEMO) {
								// SpineId must be a decimal integer or parseInt throws inside the
								// runnable.
								int spineIdx = Integer.parseInt(hData.SpineId);

								if(hData._PageNo.size() == 0) {
									continue;
								}

								if(m_bLoadFinished) {
									if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
										if(m_MainWebView != null && m_SubWebView != null) {
											if(spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx && spineIdx != m_SubWebView.mScriptHelper.mCurrentSpineIdx) {
												continue;
											}

											// With both views present, a memo must sit on its
											// view's current page; the sub view's memo goes to the
											// right edge, the main view's to the left.
											if(spineIdx == m_SubWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) != m_SubWebView.mScriptHelper.mCurrent) {
												continue;
											}

											if(spineIdx == m_MainWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent) {
												continue;
											}

											ImageView iconView = new ImageView(mContext);
											iconView.setImageResource(resMemoId);
											iconView.setTag(hData.AnnotationId);

											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
											params.gravity = Gravity.TOP | Gravity.LEFT;
											if(spineIdx == m_SubWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) == m_SubWebView.mScriptHelper.mCurrent) {
												params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
											} else if(spineIdx == m_MainWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) == m_MainWebView.mScriptHelper.mCurrent) {
												params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
											}
											mMemoIconList.add(iconView);
											mContentView.addView(iconView, params);
										} else if(m_MainWebView != null && m_SubWebView == null) {
											if(spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx || (hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent + 1)) {
												continue;
											}

											ImageView iconView = new ImageView(mContext);
											iconView.setImageResource(resMemoId);
											iconView.setTag(hData.AnnotationId);

											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
											params.gravity = Gravity.TOP | Gravity.LEFT;
											int totalPage = viewHelper.getTotalPageBySpineNo(spineIdx);
											// Side comes from parity: total 10, page 3 gives 13,
											// odd, so right; page 4 gives 14, even, so left.
											if(((totalPage + hData._PageNo.get(0)) % 2) != 0) {
												params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
											} else {
												params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
											}
											mMemoIconList.add(iconView);
											mContentView.addView(iconView, params);
										} else {
											continue;
										}
									} else {
										setMemoView(spineIdx, hData,  resMemoId, iconSize);
									}
								} else {
									if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
										if((hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent + 1) || spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx) {
											continue;
										}

										ImageView iconView = new ImageView(mContext);
										iconView.setImageResource(resMemoId);
										iconView.setTag(hData.AnnotationId);

										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
										params.gravity = Gravity.TOP | Gravity.LEFT;
										// Before loading finishes, side comes from position: width
										// 1080 halves to 540, and Left 500 + margin 60 = 560 > 540
										// puts it right.
										if((hData.Left.get(0) + mMargin.left) > (mWindowWidth / 2)) {
											params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
										} else {
											params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
										}

										mMemoIconList.add(iconView);
										mContentView.addView(iconView, params);
									} else {
										setMemoView(spineIdx, hData,  resMemoId, iconSize);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Each call changes brightness by a fixed step of displayHeight / 1000 (1920 gives 1.92),
	 * regardless of drag length. Dragging up (y2 < y1) raises it; equal or downward y lowers it. A
	 * zero height does nothing. mListener must be set.
	 */
	public void changeBrightness(float y1, float y2, float displayHeight) {		
		float brightness = displayHeight / 1000.0f;
		if (brightness != 0)
		{
			if (y2 < y1)
				mListener.onChangedBrightness(brightness);
			else
				mListener.onChangedBrightness(-brightness);
		}
	}

	/**
	 * Like the other style setters here, affects only the main web view and does nothing when it
	 * or its script helper is absent.
	 */
	public void changeFont(String fontName, String name) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeFont(fontName, name);
		}
	}

	public void changeFontSize(int n) {
		// 0 means default, mapped to a 120 percent WebView text zoom.
		if(n == 0) {
			n = 120;
		}
		WebView mainWebView = m_MainWebView;
		if(mainWebView != null) {
			mainWebView.getSettings().setTextZoom(n);
		}
	}

	public void changeIndentSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeIndentSpace(n);
		}
	}

	/**
	 * Scales by 16 and truncates: 1.5 gives 24, while both 0 and 1 give 16.
	 */
	public void changeLeftRightSpace(float n) {
		if(n == 0.0f) {
			n = 16;
		} else {
			n = n * 16;
		}
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeLeftRightSpace((int) n);
		}
	}

	public void changeLineSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeLineSpace(n);
		}
	}

	public void changeParagraphSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeParagraphSpace(n);
		}
	}
}
