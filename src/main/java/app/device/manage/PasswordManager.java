/*
 * Stores the app-lock password in preferences as unwrapped Base64 of the AES-encrypted UTF-8
 * bytes. checkPassword encodes a candidate the same way and compares the two strings. setPassword
 * writes the value first and then emits the given PasswordStep on the subject, so subscribers see
 * each step after it is saved.
 */
package app.device.manage;

import android.util.Base64;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import app.constants.PasswordStep;
import app.preference.PreferenceManager2;
import book.util.AesCipher;

public final class PasswordManager {

   /**
    * setSubject can swap in another subject, and steps from then on go only to the new one.
    */
   public PublishSubject<PasswordStep> subject;

   public PasswordManager() {
      PublishSubject<PasswordStep> created = PublishSubject.create();
      Intrinsics.checkExpressionValueIsNotNull(created, "PublishSubject.create<PasswordType>()");
      this.subject = created;
   }

   /**
    * A missing stored value never matches, because the encoded candidate is always a non-null
    * string.
    */
   public final boolean checkPassword(String pass) {
      Intrinsics.checkParameterIsNotNull(pass, "pass");
      String saved = PreferenceManager2.INSTANCE.getString("KEY_PASSWORD");
      byte[] bytes = pass.getBytes(Charsets.UTF_8);
      Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
      // Base64.NO_WRAP is the same flag setPassword uses. If only one of them changes,
      // saved values stop matching.
      return Intrinsics.areEqual(saved, Base64.encodeToString(AesCipher.encrypt(bytes), Base64.NO_WRAP));
   }

   public final PublishSubject<PasswordStep> getSubject() {
      return this.subject;
   }

   /**
    * A null stored string and an empty one both count as no password.
    */
   public final boolean isLockPasswordExist() {
      CharSequence password = PreferenceManager2.INSTANCE.getString("KEY_PASSWORD");
      return !(password == null || password.length() == 0);
   }

   public final void setPassword(String pass, PasswordStep passwordType) {
      Intrinsics.checkParameterIsNotNull(pass, "pass");
      Intrinsics.checkParameterIsNotNull(passwordType, "passwordType");
      PreferenceManager2 preferences = PreferenceManager2.INSTANCE;
      byte[] bytes = pass.getBytes(Charsets.UTF_8);
      Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
      preferences.setString("KEY_PASSWORD", Base64.encodeToString(AesCipher.encrypt(bytes), Base64.NO_WRAP));
      this.subject.onNext(passwordType);
   }

   public final void setSubject(PublishSubject<PasswordStep> subject) {
      Intrinsics.checkParameterIsNotNull(subject, "<set-?>");
      this.subject = subject;
   }
}
