/*
 * Adds no fields, so only the inherited result code and message can be read.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResCuponRegistration extends ResBaseObject {
}
