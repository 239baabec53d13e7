/*
 * Names the four kinds of content: text, images, audio and video.
 */
package app.audio;

public enum ContentType {
	TEXT, IMG, AUDIO, VIDEO
}
