package app.purchase.list

import com.quavolio.ebook.fourth.api.response.ResAuthService
import io.reactivex.functions.Predicate

/**
 * Any other code ends the device check with nothing emitted.
 */
object AuthFailureFilter : Predicate<ResAuthService> {
    override fun test(it: ResAuthService): Boolean {
        // Result code -104 from the device check leads to a logout
        return it.resultCode == -104
    }
}
