package listener

/** The input dialog asks isValid before it hands the text to onInputConfirmed. */
interface InputCallback {
    fun isValid(input: String): Boolean
    fun onInputConfirmed(input: String)
}
