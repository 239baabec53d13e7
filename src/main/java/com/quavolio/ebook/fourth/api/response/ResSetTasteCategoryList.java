/*
 * A response carrying only ResYes24BaseObject's success flag, message and result code.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResSetTasteCategoryList extends ResYes24BaseObject {
}
