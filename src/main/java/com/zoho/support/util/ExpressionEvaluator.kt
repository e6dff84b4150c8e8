/*
 * Evaluates a '&'/'|' expression over integer arguments using one value stack and one operator
 * stack. Digits are read as 1-based argument indexes, and each ')' combines the top two values.
 * Any other character, such as '(' or a space, is skipped.
 */
@file:JvmName("ExpressionEvaluator")

package com.zoho.support.util

import java.util.Stack

private val operators = arrayOf('&', '|')

private fun applyOperator(operator: Char, a: Int, b: Int): Int {
    return when (operator) {
        '&' -> a and b
        '|' -> a or b
        else -> throw Exception("Invalid or Unsupported operator '$operator'")
    }
}

/**
 * Evaluates a parenthesized expression whose numbers are 1-based indexes into [expressionArgs],
 * combined with '&' and '|'.
 */
fun evaluate(expression: String, expressionArgs: Array<Int>): Int {
    // A single argument is returned as it is, without reading the expression.
    if (expressionArgs.size == 1) return expressionArgs[0]

    val valueStack = Stack<Int>()
    val operatorStack = Stack<Char>()

    var i = 0
    while (i < expression.length) {
        when {
            operators.contains(expression[i]) -> operatorStack.push(expression[i])
            expression[i] == ')' -> {
                // Each operator is applied only at its closing ')', so every binary operation
                // needs its own parentheses. For "(1&2)" with args [1, 0], this pops 0, then 1,
                // and pushes 1 and 0 = 0.
                val value2 = valueStack.pop()
                val value1 = valueStack.pop()
                val operator = operatorStack.pop()
                val result = applyOperator(operator, value1, value2)
                valueStack.push(result)
            }
            expression[i].isDigit() -> {
                var number = 0
                do {
                    number = number * 10 + (expression[i] - '0')
                } while (++i < expression.length && expression[i].isDigit())
                // The digit loop stops one past the last digit, so stepping back keeps the outer
                // i++ from skipping that character.
                --i
                // A multi-digit number such as "12" becomes 12 and reads expressionArgs[11].
                valueStack.push(expressionArgs[number - 1])
            }
        }
        i++
    }
    return valueStack.pop()
}
