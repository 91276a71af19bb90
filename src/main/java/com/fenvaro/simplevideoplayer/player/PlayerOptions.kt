package com.fenvaro.simplevideoplayer.player

/**
 * How the player starts: it plays as soon as it is prepared, takes audio focus and pauses when the
 * headphones are unplugged.
 */
class PlayerOptions {
    var playWhenReady = true
    var handleAudioFocus = true
    var handleAudioBecomingNoisy = true
}
