/*
 * Gives each algorithm kind a fixed Long key, and the algorithm classes pass their entry to the
 * Algorithm constructor. The keys fall into separate ranges: base adjustments 1 to 24, filters
 * 65281 to 65284, blur and beauty effects 16776961 to 16776966, and legacy effects from
 * 4294967041.
 */
package com.fenvaro.media.matrix.proc.algorithms

enum class AlgorithmType(val key: Long) {
    BASE_EXPOSURE(1L),
    BASE_CONTRAST(2L),
    BASE_SATURATION(3L),
    BASE_VIBRANCE(4),
    BASE_BRIGHTNESS(5),
    BASE_SHADOWS(6),
    BASE_HUE(7),
    BASE_COLOR_TEMPERATURE(8),
    BASE_SHARPNESS(9),
    BASE_GAMMA(10),
    BASE_RGB_ADJUSTMENT(11),
    BASE_WHITE_BALANCE(12),
    BASE_CURVES(13),
    BASE_GRAYSCALE(14),
    BASE_BLACK_WHITE(15),
    BASE_VIGNETTE(16),
    BASE_NOISE(17),
    BASE_ROTATE(18),
    BASE_MIRROR(19),
    BASE_BLEND(20),
    BASE_HDR(21),
    BASE_MOSAIC(22),
    BASE_DARK_CORNER(23),
    BASE_W_BALANCE(24),
    BILATERAL_FILTER(65281L),
    HIGH_PASS_FILTER(65282L),
    LOW_PASS_FILTER(65283L),
    LOOKUP_TABLE_FILTER(65284L),
    BACKGROUND_BLUR(16776961L),
    LENS_BLUR(16776962L),
    PORTRAIT_BLUR(16776963L),
    SKIN_SMOOTH(16776964L),
    BEAUTY(16776965L),
    FOGGED(16776966L),
    /**
     * This key is larger than Int.MAX_VALUE, which is why key must be a Long.
     */
    LEGACY_SKETCH(4294967041L),
    LEGACY_CAMERA(4294967042L),

}
