/*
 * Carries no fields; only the inherited route name "GetAwordReviewList" sets it apart.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetAwordReviewList extends ReqBaseObject {
}
