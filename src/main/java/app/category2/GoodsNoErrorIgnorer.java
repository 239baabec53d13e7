/*
 * Swallows any error from the goods-number lookup, so goodsNo keeps its current value.
 */
package app.category2;

import io.reactivex.functions.Consumer;

public final class GoodsNoErrorIgnorer implements Consumer<Throwable> {
    public static final GoodsNoErrorIgnorer INSTANCE = new GoodsNoErrorIgnorer();

    @Override
    public void accept(Throwable t) { }
}
