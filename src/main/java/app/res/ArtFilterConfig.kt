/*
 * Holds static lookup tables for twelve image filter groups. Each group has a one-letter code, a
 * kind value, a default filter id, and parallel arrays of preset ids, secondary preset ids and
 * preset names. All tables are built once in the companion object. The group index is the shared
 * first key and the preset position the second. The tables are exposed through read-only
 * properties that return the backing arrays themselves.
 */
package app.res

/**
 * Instances carry no state. The tables are reached through the named companion, as
 * ArtFilterConfig.groupCodes and the like.
 */
class ArtFilterConfig {

    // Per-group tables, indexed in the order of [groupCodes]; group 0 has no presets.
    companion object ArtFilterTable {

        /**
         * Returns GROUP_KINDS itself, not a copy, so a write into this array changes it for every
         * caller. The same holds for each getter below.
         */
        val groupKinds: IntArray
            get() = GROUP_KINDS

        /**
         * Indexed by group: for example, index 11 (code "B") gives PosterResources.bwDefault.
         */
        val defaultFilterIds: IntArray
            get() = DEFAULT_FILTER_IDS

        /**
         * The outer index is the group and the inner index the preset position. For example,
         * secondaryPresetIds[1] has 22 entries, from portrait1Secondary at 0 to
         * portrait22Secondary at 21.
         */
        val secondaryPresetIds: Array<IntArray>
            get() = SECONDARY_PRESET_IDS

        /**
         * Maps a group index to its one-letter code. Going from a code to a group takes a search;
         * for example, "T" sits at index 6, so its presets are presetIdGroups[6].
         */
        val groupCodes: Array<String>
            get() = GROUP_CODES

        /**
         * Names line up with presetIdGroups by position: presetNames[5][12] is "MOVIE_13",
         * matching movie13 at presetIdGroups[5][12].
         */
        val presetNames: Array<Array<String>>
            get() = PRESET_NAMES

        /**
         * Group 0 ("O") yields an empty array, so a loop over its presets runs zero times and any
         * index into it throws.
         */
        val presetIdGroups: Array<IntArray>
            get() = PRESET_ID_GROUPS

        /**
         * Declared with its initializer before the init block. Kotlin runs property initializers
         * and init blocks in text order, so this table is filled before the others are assigned.
         * Each of its 12 entries is the default for the group at the same index, including group
         * 0, which has no presets of its own.
         */
        private val DEFAULT_FILTER_IDS: IntArray = intArrayOf(
            PosterResources.originalDefault, PosterResources.portraitDefault, PosterResources.vintageDefault, PosterResources.artDefault,
            PosterResources.foodDefault, PosterResources.movieDefault, PosterResources.travelDefault, PosterResources.lutDefault,
            PosterResources.landscapeDefault, PosterResources.skyDefault, PosterResources.lomoDefault, PosterResources.bwDefault
        )
        /**
         * Assigned only in the init block below. A val without an initializer must be definitely
         * assigned there, so dropping any of these assignments fails to compile.
         */
        private val PRESET_ID_GROUPS: Array<IntArray>
        /**
         * Its twelve codes share their positions with GROUP_KINDS and DEFAULT_FILTER_IDS.
         */
        private val GROUP_CODES: Array<String>
        private val GROUP_KINDS: IntArray
        /**
         * Its shape mirrors PRESET_ID_GROUPS, group by group.
         */
        private val SECONDARY_PRESET_IDS: Array<IntArray>
        /**
         * An array of string arrays whose shape mirrors PRESET_ID_GROUPS.
         */
        private val PRESET_NAMES: Array<Array<String>>

        /**
         * Every table assigned here must keep 12 entries in the same group order as
         * DEFAULT_FILTER_IDS. Within a group, the preset, secondary and name arrays must keep
         * equal length and order, because one pair of group and preset indices addresses all
         * three. Reordering one table without the others silently pairs the wrong ids and names.
         */
        init {
            // Per-group preset counts by index are 0, 22, 10, 3, 12, 13, 7, 9, 8, 6, 9 and 11,
            // which makes 110 presets in total. Adding a preset means appending at the same
            // position in the secondary and name tables too.
            PRESET_ID_GROUPS = arrayOf(
                intArrayOf(),
                intArrayOf(
                    PosterResources.portrait1, PosterResources.portrait2, PosterResources.portrait3, PosterResources.portrait4,
                    PosterResources.portrait5, PosterResources.portrait6, PosterResources.portrait7, PosterResources.portrait8,
                    PosterResources.portrait9, PosterResources.portrait10, PosterResources.portrait11, PosterResources.portrait12,
                    PosterResources.portrait13, PosterResources.portrait14, PosterResources.portrait15, PosterResources.portrait16,
                    PosterResources.portrait17, PosterResources.portrait18, PosterResources.portrait19, PosterResources.portrait20,
                    PosterResources.portrait21, PosterResources.portrait22
                ),
                intArrayOf(
                    PosterResources.vintage1, PosterResources.vintage2, PosterResources.vintage3, PosterResources.vintage4,
                    PosterResources.vintage5, PosterResources.vintage6, PosterResources.vintage7, PosterResources.vintage8,
                    PosterResources.vintage9, PosterResources.vintage10
                ),
                intArrayOf(PosterResources.vintage1, PosterResources.vintage2, PosterResources.vintage3),
                intArrayOf(
                    PosterResources.food1, PosterResources.food2, PosterResources.food3, PosterResources.food4,
                    PosterResources.food5, PosterResources.food6, PosterResources.food7, PosterResources.food8,
                    PosterResources.food9, PosterResources.food10, PosterResources.food11, PosterResources.food12
                ),
                intArrayOf(
                    PosterResources.movie1, PosterResources.movie2, PosterResources.movie3, PosterResources.movie4,
                    PosterResources.movie5, PosterResources.movie6, PosterResources.movie7, PosterResources.movie8,
                    PosterResources.movie9, PosterResources.movie10, PosterResources.movie11, PosterResources.movie12,
                    PosterResources.movie13
                ),
                intArrayOf(
                    PosterResources.travel1, PosterResources.travel2, PosterResources.travel3, PosterResources.travel4,
                    PosterResources.travel5, PosterResources.travel6, PosterResources.travel7
                ),
                intArrayOf(
                    PosterResources.lutPunch, PosterResources.lutVintage, PosterResources.lutBw, PosterResources.lutBleach,
                    PosterResources.lutInstant, PosterResources.lutWashout, PosterResources.lutBluecrush, PosterResources.lutWashoutColor,
                    PosterResources.lutXprocess
                ),
                intArrayOf(
                    PosterResources.landscape1, PosterResources.landscape2, PosterResources.landscape3, PosterResources.landscape4,
                    PosterResources.landscape5, PosterResources.landscape6, PosterResources.landscape7, PosterResources.landscape8
                ),
                intArrayOf(
                    PosterResources.sky1, PosterResources.sky2, PosterResources.sky3, PosterResources.sky4,
                    PosterResources.sky5, PosterResources.sky6
                ),
                intArrayOf(
                    PosterResources.lomo1, PosterResources.lomo2, PosterResources.lomo3, PosterResources.lomo4,
                    PosterResources.lomo5, PosterResources.lomo6, PosterResources.lomo7, PosterResources.lomo8,
                    PosterResources.lomo9
                ),
                intArrayOf(
                    PosterResources.bw1, PosterResources.bw2, PosterResources.bw3, PosterResources.bw4,
                    PosterResources.bw5, PosterResources.bw6, PosterResources.bw7, PosterResources.bw8,
                    PosterResources.bw9, PosterResources.bw10, PosterResources.bw11
                )
            )
            // Codes are unique single letters, but they do not always match the group's initial.
            // For example, the lut group at index 7 uses "D" and the landscape group at index 8
            // uses "N".
            GROUP_CODES = arrayOf("O", "P", "V", "A", "F", "M", "T", "D", "N", "S", "L", "B")
            // Kind values come from FilterGroups in the same order, one per code. For example,
            // index 3 pairs "A" with FilterGroups.art and index 7 pairs "D" with FilterGroups.lut.
            GROUP_KINDS = intArrayOf(
                FilterGroups.original, FilterGroups.portrait, FilterGroups.vintage, FilterGroups.art,
                FilterGroups.food, FilterGroups.movie, FilterGroups.travel, FilterGroups.lut,
                FilterGroups.landscape, FilterGroups.sky, FilterGroups.lomo, FilterGroups.bw
            )
            // Matches PRESET_ID_GROUPS entry for entry: the same group count, the same per-group
            // lengths (22 for portrait, 13 for movie, 6 for sky) and the same preset order, with
            // group 0 empty.
            SECONDARY_PRESET_IDS = arrayOf(
                intArrayOf(),
                intArrayOf(
                    PosterResources.portrait1Secondary, PosterResources.portrait2Secondary, PosterResources.portrait3Secondary, PosterResources.portrait4Secondary,
                    PosterResources.portrait5Secondary, PosterResources.portrait6Secondary, PosterResources.portrait7Secondary, PosterResources.portrait8Secondary,
                    PosterResources.portrait9Secondary, PosterResources.portrait10Secondary, PosterResources.portrait11Secondary, PosterResources.portrait12Secondary,
                    PosterResources.portrait13Secondary, PosterResources.portrait14Secondary, PosterResources.portrait15Secondary, PosterResources.portrait16Secondary,
                    PosterResources.portrait17Secondary, PosterResources.portrait18Secondary, PosterResources.portrait19Secondary, PosterResources.portrait20Secondary,
                    PosterResources.portrait21Secondary, PosterResources.portrait22Secondary
                ),
                intArrayOf(
                    PosterResources.vintage1Secondary, PosterResources.vintage2Secondary, PosterResources.vintage3Secondary, PosterResources.vintage4Secondary,
                    PosterResources.vintage5Secondary, PosterResources.vintage6Secondary, PosterResources.vintage7Secondary, PosterResources.vintage8Secondary,
                    PosterResources.vintage9Secondary, PosterResources.vintage10Secondary
                ),
                intArrayOf(PosterResources.art1Secondary, PosterResources.art2Secondary, PosterResources.art3Secondary),
                intArrayOf(
                    PosterResources.food1Secondary, PosterResources.food2Secondary, PosterResources.food3Secondary, PosterResources.food4Secondary,
                    PosterResources.food5Secondary, PosterResources.food6Secondary, PosterResources.food7Secondary, PosterResources.food8Secondary,
                    PosterResources.food9Secondary, PosterResources.food10Secondary, PosterResources.food11Secondary, PosterResources.food12Secondary
                ),
                intArrayOf(
                    PosterResources.movie1Secondary, PosterResources.movie2Secondary, PosterResources.movie3Secondary, PosterResources.movie4Secondary,
                    PosterResources.movie5Secondary, PosterResources.movie6Secondary, PosterResources.movie7Secondary, PosterResources.movie8Secondary,
                    PosterResources.movie9Secondary, PosterResources.movie10Secondary, PosterResources.movie11Secondary, PosterResources.movie12Secondary,
                    PosterResources.movie13Secondary
                ),
                intArrayOf(
                    PosterResources.travel1Secondary, PosterResources.travel2Secondary, PosterResources.travel2Secondary, PosterResources.travel4Secondary,
                    PosterResources.travel5Secondary, PosterResources.travel6Secondary, PosterResources.travel7Secondary
                ),
                intArrayOf(
                    PosterResources.lutPunchSecondary, PosterResources.lutVintageSecondary, PosterResources.lutBwSecondary, PosterResources.lutBleachSecondary,
                    PosterResources.lutInstantSecondary, PosterResources.lutWashoutSecondary, PosterResources.lutBluecrushSecondary, PosterResources.lutWashoutColorSecondary,
                    PosterResources.lutXprocessSecondary
                ),
                intArrayOf(
                    PosterResources.landscape1Secondary, PosterResources.landscape2Secondary, PosterResources.landscape3Secondary, PosterResources.landscape4Secondary,
                    PosterResources.landscape5Secondary, PosterResources.landscape6Secondary, PosterResources.landscape7Secondary, PosterResources.landscape8Secondary
                ),
                intArrayOf(
                    PosterResources.sky1Secondary, PosterResources.sky2Secondary, PosterResources.sky3Secondary, PosterResources.sky4Secondary,
                    PosterResources.sky5Secondary, PosterResources.sky6Secondary
                ),
                intArrayOf(
                    PosterResources.lomo1Secondary, PosterResources.lomo2Secondary, PosterResources.lomo3Secondary, PosterResources.lomo4Secondary,
                    PosterResources.lomo5Secondary, PosterResources.lomo6Secondary, PosterResources.lomo7Secondary, PosterResources.lomo8Secondary,
                    PosterResources.lomo9Secondary
                ),
                intArrayOf(
                    PosterResources.bw1Secondary, PosterResources.bw2Secondary, PosterResources.bw3Secondary, PosterResources.bw4Secondary,
                    PosterResources.bw5Secondary, PosterResources.bw6Secondary, PosterResources.bw7Secondary, PosterResources.bw8Secondary,
                    PosterResources.bw9Secondary, PosterResources.bw10Secondary, PosterResources.bw11Secondary
                )
            )
            // Names follow the same shape, with lut presets named LUT3D_ plus the variant. For
            // example, position 7 of group 7 is "LUT3D_WASHOUT_COLOR", paired with lutWashoutColor
            // and lutWashoutColorSecondary.
            PRESET_NAMES = arrayOf(
                arrayOf(),
                arrayOf(
                    "PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5", "PORTRAIT_6",
                    "PORTRAIT_7", "PORTRAIT_8", "PORTRAIT_9", "PORTRAIT_10", "PORTRAIT_11", "PORTRAIT_12",
                    "PORTRAIT_13", "PORTRAIT_14", "PORTRAIT_15", "PORTRAIT_16", "PORTRAIT_17", "PORTRAIT_18",
                    "PORTRAIT_19", "PORTRAIT_20", "PORTRAIT_21", "PORTRAIT_22"
                ),
                arrayOf(
                    "VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4", "VINTAGE_5", "VINTAGE_6",
                    "VINTAGE_7", "VINTAGE_8", "VINTAGE_9", "VINTAGE_10"
                ),
                arrayOf("ART_1", "ART_2", "ART_3"),
                arrayOf(
                    "FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4", "FOOD_5", "FOOD_6",
                    "FOOD_7", "FOOD_8", "FOOD_9", "FOOD_10", "FOOD_11", "FOOD_12"
                ),
                arrayOf(
                    "MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4", "MOVIE_5", "MOVIE_6",
                    "MOVIE_7", "MOVIE_8", "MOVIE_9", "MOVIE_10", "MOVIE_11", "MOVIE_12",
                    "MOVIE_13"
                ),
                arrayOf("TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4", "TRAVEL_5", "TRAVEL_6", "TRAVEL_7"),
                arrayOf(
                    "LUT3D_PUNCH", "LUT3D_VINTAGE", "LUT3D_BW", "LUT3D_BLEACH", "LUT3D_INSTANT", "LUT3D_WASHOUT",
                    "LUT3D_BLUECRUSH", "LUT3D_WASHOUT_COLOR", "LUT3D_XPROCESS"
                ),
                arrayOf(
                    "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4", "LANDSCAPE_5", "LANDSCAPE_6",
                    "LANDSCAPE_7", "LANDSCAPE_8"
                ),
                arrayOf("SKY_1", "SKY_2", "SKY_3", "SKY_4", "SKY_5", "SKY_6"),
                arrayOf("LOMO_1", "LOMO_2", "LOMO_3", "LOMO_4", "LOMO_5", "LOMO_6", "LOMO_7", "LOMO_8", "LOMO_9"),
                arrayOf("BW_1", "BW_2", "BW_3", "BW_4", "BW_5", "BW_6", "BW_7", "BW_8", "BW_9", "BW_10", "BW_11")
            )
        }
    }

}
