/*
 * Passes an auth-check result only when the pair's first value is true; the review model then
 * reads the token from its second value.
 */
package app.category2;

import io.reactivex.functions.Predicate;

import kotlin.Pair;

public final class AuthTokenPredicate implements Predicate<Pair<Boolean, String>> {
    public static final AuthTokenPredicate INSTANCE = new AuthTokenPredicate();

    @Override
    public boolean test(Pair<Boolean, String> it) {
        return it.getFirst();
    }
}
