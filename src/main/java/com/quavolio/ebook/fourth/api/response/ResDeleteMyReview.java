/*
 * Adds no fields, so only what ResYes24BaseObject declares is available.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResDeleteMyReview extends ResYes24BaseObject {
}
