package n6

import java.util.Stack

/** The evaluator's stack of tokens: String operators and BigDecimal operands. */
class TokenStack : Stack<Any>()
