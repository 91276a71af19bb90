package app.util

class AppConfig {

    /**
     * Mode starts at 4 and nothing shown here changes it.
     */
    private var mode = 4

    fun currentMode(): Int {
        return mode
    }

    companion object {
        private var instance: AppConfig? = null

        /** Downloads use the China hosts. */
        @JvmField
        var isChina = false

        /** The remote configs come from the overseas server; set by SplicingConfigManager.getInstance. */
        @JvmField
        var overseas: Boolean? = true

        /**
         * Lazy singleton with no synchronisation.
         */
        fun getInstance(): AppConfig {
            if (instance == null) {
                instance = AppConfig()
            }
            return instance!!
        }
    }
}
