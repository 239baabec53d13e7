/*
 * Carries no fields; only the inherited route name "GetUserBlogInfo" sets it apart.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetUserBlogInfo extends ReqBaseObject {
}
