/*
 * Adds nothing; only inherited fields carry the result.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResInsertMyReview extends ResYes24BaseObject {
}
