/*
 * Summarizes reviews: a total count, a map from Integer key to count, a flat list of ReviewItem,
 * and a map from Integer key to lists of ReviewItem. Both maps default to LinkedHashMap, so
 * iteration follows insertion order. The map and list setters reject null, while setTotalCount
 * accepts it.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewSummary {
     /**
      * totalCount is set independently; nothing here keeps it equal to the size of awordList or to
      * the sum of the starTotalCount values.
      */
     public Integer totalCount = 0;
     public Map<Integer, Integer> starTotalCount = new LinkedHashMap<>();
     public List<ReviewItem> awordList = new ArrayList<>();

     public final Integer getTotalCount() {
          return this.totalCount;
     }

     public final void setTotalCount(Integer totalCount) {
          this.totalCount = totalCount;
     }

     public final Map<Integer, Integer> getStarTotalCount() {
          return this.starTotalCount;
     }

     public final void setStarTotalCount(Map<Integer, Integer> starTotalCount) {
          Intrinsics.checkParameterIsNotNull(starTotalCount, "<set-?>");
          this.starTotalCount = starTotalCount;
     }

     public final List<ReviewItem> getAwordList() {
          return this.awordList;
     }

     public final void setAwordList(List<ReviewItem> awordList) {
          Intrinsics.checkParameterIsNotNull(awordList, "<set-?>");
          this.awordList = awordList;
     }

     public final Map<Integer, List<ReviewItem>> getAwordStarList() {
          return this.awordStarList;
     }

     public final void setAwordStarList(Map<Integer, List<ReviewItem>> awordStarList) {
          Intrinsics.checkParameterIsNotNull(awordStarList, "<set-?>");
          this.awordStarList = awordStarList;
     }

     public Map<Integer, List<ReviewItem>> awordStarList = new LinkedHashMap<>();



}
