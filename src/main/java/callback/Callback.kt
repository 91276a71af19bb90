/*
 * Success and failure callbacks; failure carries an error message.
 */
package callback

interface Callback<T> {
    /**
     * 成功回调
     */
    fun onSuccess(data: T)

    /**
     * 错误回调
     */
    fun onFailure(error: String)
}
