/*
 * Carries no fields; only the inherited route name "GetTasteCategoryList" sets it apart.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetTasteCategoryList extends ReqBaseObject {
}
