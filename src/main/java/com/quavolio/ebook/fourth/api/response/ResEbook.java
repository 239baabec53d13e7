package com.quavolio.ebook.fourth.api.response;

/** Plain gateway answer (Q&A insert/upload/delete). */
public class ResEbook extends ResYes24BaseObject {
}
