/*
 * Declares an empty class that carries no fields or behavior.
 */
package com.zoho.zennonix.core.feedback

class FeedbackEntity
