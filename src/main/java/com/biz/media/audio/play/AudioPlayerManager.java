/*
 * Declares an empty public class with no fields or methods.
 */
package com.biz.media.audio.play;

public class AudioPlayerManager {
}
