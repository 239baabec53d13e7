/*
 * Adds no fields, so the response holds only what ResBaseObject gives it.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResHiddenProduct extends ResBaseObject {
}
