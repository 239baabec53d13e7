package app.purchase.filter;

/**
 * Each constant selects one order button; BOOKCLUB pairs with btn_oreder_bookclub.
 */
public enum OrderType {
    ALL, BUY, RENT, BOOKCLUB
}
