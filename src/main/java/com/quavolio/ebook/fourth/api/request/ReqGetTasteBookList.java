/*
 * Carries no fields; only the inherited route name "GetTasteBookList" sets it apart.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetTasteBookList extends ReqBaseObject {
}
