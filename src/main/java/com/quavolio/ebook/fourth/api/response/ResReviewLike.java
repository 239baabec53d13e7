/*
 * A response with no fields of its own beyond ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResReviewLike extends ResYes24BaseObject {
}
