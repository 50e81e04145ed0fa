/*
 * Exception that carries a string code and a numeric status code, and also passes its message to
 * the Exception base class.
 */
package ru.zenrero.app.data.remote

class ApiException(
    val code: String,
    override val message: String,
    val statusCode: Int
) : Exception(message)
