/*
 * Holds one playback speed option and whether it is currently selected.
 */
package app.audio.ui

data class AudioSpeed(
    var speed: Float,
    var isSelect: Boolean,
)
