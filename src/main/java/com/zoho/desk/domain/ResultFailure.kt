/*
 * An Exception subclass that carries no message or cause of its own.
 */
package com.zoho.desk.domain

class ResultFailure: Exception()
