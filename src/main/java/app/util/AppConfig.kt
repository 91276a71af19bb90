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
