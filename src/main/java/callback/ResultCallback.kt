/*
 * Result of an asynchronous load: either data, which may be null, or an error code with a message.
 */
package callback

interface ResultCallback<T> {
    fun onSuccess(data: T?)

    fun onError(code: Int, message: String?)
}
