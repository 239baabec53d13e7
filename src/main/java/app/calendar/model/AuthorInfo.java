/*
 * Holds one author entry: a count, a sequence number and a name, each with a getter and setter.
 * Only the name setter rejects null, so authorName stays non-null unless the public field is
 * written directly.
 */
package app.calendar.model;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorInfo {

     public int authorCnt;

     public int seq;

     public String authorName = "";

     public final int getAuthorCnt() {
          return this.authorCnt;
     }

     public final void setAuthorCnt(int authorCnt) {
          this.authorCnt = authorCnt;
     }

     public final String getAuthorName() {
          return this.authorName;
     }

     public final void setAuthorName(String authorName) {
          Intrinsics.checkParameterIsNotNull(authorName, "<set-?>");
          this.authorName = authorName;
     }

     public final int getSeq() {
          return this.seq;
     }

     public final void setSeq(int seq) {
          this.seq = seq;
     }
}
