/*
 * Evaluates a calculator formula typed as text and returns its value as a Double. calculate runs
 * four stages in a fixed order. normalize rewrites the text: it expands Ｍ and Ans, balances
 * parentheses, turns degree marks into DEG calls, inserts implicit multiplication and reorders
 * some divisions. tokenize cuts the result into number strings and operator names, and toRpn
 * reorders those into reverse Polish notation in the shared output stack by way of the native
 * priority function. evaluate then runs that stack on BigDecimal values. AppConfig is shared state
 * that supplies the memory formula, last formula and mode settings, and receives the last formula,
 * the last right operand and each operator token met.
 */
package jp.Obmetra.PanecalST

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Stack
import java.util.regex.Pattern
import n6.ArrowException
import calc.AppConfig
import n6.EqualsSignException
import format.NumberFormatter
import calc.SyntaxErrorException
import n6.NumberText
import n6.Numeric
import calc.OverflowException
import n6.TokenStack
import calc.MathErrorException
import o6.IllegalModeException
import r.MultiplyMode

class AsCalc {

    companion object {

        /**
         * Every division here (÷ and divideBy) uses this context: 325 significant digits with
         * half-even rounding, so 2÷3 gives 0.666…667 with the last of the 325 digits rounded up.
         */
        @JvmField
        val precision = MathContext(325, RoundingMode.HALF_EVEN)

        private val shortPrecision = MathContext(38, RoundingMode.HALF_EVEN)

        /**
         * The = and → checks look only at the raw text, before Ｍ and Ans are expanded. Such signs
         * arriving from a stored formula reach tokenize instead, which has no branch for them and
         * throws SyntaxErrorException.
         */
        fun calculate(formula: String): Double {
            var f = formula
            // toRpn only appends to output, so tokens left by an earlier call would otherwise be
            // evaluated again.
            output.clear()

            // These checks run before the catch-all stages so that = and → keep their own
            // exception types. Every later stage turns any exception into SyntaxErrorException.
            if (f.contains("=")) {
                throw EqualsSignException()
            }
            if (f.contains("→")) {
                throw ArrowException()
            }

            f = try {
                normalize(f)
            } catch (e: Exception) {
                throw SyntaxErrorException("")
            }

            val tokens = try {
                tokenize(f)
            } catch (e: Exception) {
                throw SyntaxErrorException("")
            }

            try {
                // The returned index is not needed here. The RPN lands in output, and index 0
                // starts the outermost level.
                toRpn(tokens, 0)
            } catch (e: Exception) {
                throw SyntaxErrorException("")
            }

            val result = try {
                // evaluate reads the shared output filled by toRpn, not the tokens list.
                evaluate(output)
            } catch (e: Exception) {
                throw SyntaxErrorException("")
            }

            when {
                // NaN becomes MathErrorException and an infinite value becomes OverflowException.
                result.isNaN() -> throw MathErrorException()
                result.isInfinite() -> throw OverflowException()
            }

            // This runs only after a finite result. lastFormula keeps formula text with the
            // previous lastFormula substituted in parentheses, not the numeric result, so it nests
            // one level deeper on each use of Ans.
            AppConfig.lastFormula = formula.replace("Ans", "(" + AppConfig.lastFormula + ")")
            return result
        }

        /**
         * Each step works on the whole string, and later patterns depend on earlier ones: the °
         * marks must be unified before DEG wrapping, and / and * must become ÷ and × before any
         * operator pattern runs.
         */
        fun normalize(formula: String): String {
            var f = formula

            when {
                // Rejects "---" when it is the whole text, and rejects any ∞, before any
                // rewriting.
                f == "---" -> throw SyntaxErrorException("")
                "∞" in f -> throw SyntaxErrorException("")
            }

            // An empty button text matches neither "→Ｍ" nor "→Ans", so replaceVariables expands
            // both Ｍ and Ans.
            f = replaceVariables(f, "")
            f = NumberFormatter.stripSeparators(f)
            // Balancing happens first because the steps below only add parentheses in matched
            // pairs.
            f = balanceParentheses(f)

            // Each of these three marks becomes the degree sign, so 12:30 and 12°30 are read
            // alike.
            f = f.replace("’", "°")
                .replace("”", "°")
                .replace(":", "°")

            // Wraps up to three number groups joined by ° in a DEG call with a trailing °, e.g.
            // 12°30 becomes DEG(12°30°°). Missing parts are left empty here and filled with 0 just
            // below.
            val degPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]*)°([0-9.Ａ-ＦＭπe]*)°?([0-9.Ａ-ＦＭπe]*)°?")
            f = degPattern.matcher(f).replaceAll("DEG($1°$2°$3°)")

            // The triple is replaced first so that its first two signs are not taken as a pair.
            // DEG(12°°°) becomes DEG(12°0°0°), and DEG(12°30°°) becomes DEG(12°30°0°).
            f = f.replace("°°°", "°0°0°")
                .replace("°°", "°0°")

            // ASCII / and * become the ÷ and × that every later pattern looks for.
            f = f.replace("/", "÷")
                .replace("*", "×")

            // A trailing +, -, × or ÷ has no right operand, so the formula is rejected; 8/ is
            // caught too, since / was already replaced.
            val endsWithOperatorPattern = Pattern.compile(".*[\\+\\-\\×\\÷]$")
            if (endsWithOperatorPattern.matcher(f).find()) {
                throw SyntaxErrorException("")
            }

            // Only when AppConfig.angleMode is 1, a negative number at the very start is
            // parenthesized before ^ or x√. So -2^2 becomes (-2)^2, and the sign belongs to the
            // base.
            if (AppConfig.angleMode == 1) {
                val powerPattern = Pattern.compile("^(-[0-9.Ａ-ＦＭπe]+)\\^")
                f = powerPattern.matcher(f).replaceAll("($1)^")
                val rootPattern = Pattern.compile("^(-[0-9.Ａ-ＦＭπe]+)x√")
                f = rootPattern.matcher(f).replaceAll("($1)x√")
            }

            // A double minus becomes a minus times -1, e.g. 5--3 becomes 5-(-1)3. The
            // closing-parenthesis step below then puts ・ or × after the parenthesis.
            f = f.replace("--", "-(-1)")

            // Rewrites a log with a number base as a quotient of logs, e.g. log2(8) becomes
            // log(8)÷log(2). It matches only when the parentheses hold a plain number.
            val logBasePattern = Pattern.compile("log([0-9.Ａ-ＦＭπe]+)([(][0-9.Ａ-ＦＭπe]+[)])")
            f = logBasePattern.matcher(f).replaceAll("log$2÷log($1)")

            // Puts ・ between a number and a following constant, function or variable. It loops
            // because one pass can leave pairs joined: 2ππ becomes 2π・π, then 2・π・π.
            while (true) {
                val unaryMultCheckPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+)(π|√|sin|cos|tan|log|ln|e|asin|acos|atan|DEG|DMS|Pol|Rec|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)")
                if (!unaryMultCheckPattern.matcher(f).find()) {
                    break
                }
                val unaryMultPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+)(π|√|sin|cos|tan|log|ln|e|asin|acos|atan|DEG|DMS|Pol|Rec|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)")
                f = unaryMultPattern.matcher(f).replaceAll("$1・$2")
            }

            // A constant, variable, ! or % directly followed by a number also gets ・, e.g. π2
            // becomes π・2 and 5!3 becomes 5!・3.
            val constantFactorPattern = Pattern.compile("([Ａ-ＦＭπe!%])([0-9.Ａ-ＦＭπe]+)")
            f = constantFactorPattern.matcher(f).replaceAll("$1・$2")

            // A number, with any closing parentheses after it, directly before ( gets the operator
            // chosen by AppConfig.implicitMultiply. Mode index 0 gives ・ and 1 gives ×, so 2(3)
            // becomes 2・(3) or 2×(3). Any other index throws IllegalModeException, but only when
            // such a pair is present.
            val implicitMultCheckPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+\\)*)(\\()")
            if (implicitMultCheckPattern.matcher(f).find()) {
                when (MultiplyMode.index(AppConfig.implicitMultiply)) {
                    0 -> {
                        val implicitMultPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+\\)*)(\\()")
                        f = implicitMultPattern.matcher(f).replaceAll("$1・$2")
                    }
                    1 -> {
                        val implicitMultPattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+\\)*)(\\()")
                        f = implicitMultPattern.matcher(f).replaceAll("$1×$2")
                    }
                    else -> throw IllegalModeException()
                }
            }

            // The same mode choice applies to a closing parenthesis followed by a number, function
            // or variable, e.g. (2)3 becomes (2)・3 or (2)×3.
            val closeParenCheckPattern = Pattern.compile("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)")
            if (closeParenCheckPattern.matcher(f).find()) {
                when (MultiplyMode.index(AppConfig.implicitMultiply)) {
                    0 -> {
                        val closeParenPattern = Pattern.compile("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)")
                        f = closeParenPattern.matcher(f).replaceAll("$1・$2")
                    }
                    1 -> {
                        val closeParenPattern = Pattern.compile("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)")
                        f = closeParenPattern.matcher(f).replaceAll("$1×$2")
                    }
                    else -> throw IllegalModeException()
                }
            }

            // A bare "E0" is dropped; the plus sign of an exponent goes, so "2E+3" is "2E3".
            f = f.replace(Regex("E0(?![0-9.])"), "")
                .replace("E+", "E")
                .replace("E×", "×")

            // Protect the "E" of DEG while wrapping negative exponents
            f = f.replace("DEG", "D_G")
            // Wraps a negative exponent so that its minus is read as a sign. 1.5E-3 becomes
            // 1.5E(-3), which tokenize reads as E applied to 1.5 and (0-3).
            val eNegativePattern = Pattern.compile("([0-9.Ａ-ＦＭπe]+)E(-[0-9.Ａ-ＦＭπe]+)")
            f = eNegativePattern.matcher(f).replaceAll("$1E($2)")
            f = f.replace("D_G", "DEG")

            // A plus at the very start of a number is dropped, so +5×2 becomes 5×2. Otherwise
            // tokenize would emit a + with no left operand, and evaluate would run out of values.
            val leadingPlusPattern = Pattern.compile("^\\+([.0-9Ａ-ＦＭπ]+)")
            f = leadingPlusPattern.matcher(f).replaceAll("$1")

            // A minus between ×, ÷ or + and a function becomes a factor of -1, so 2×-sin becomes
            // 2×(-1)・sin. tokenize folds a minus into a number only after ×, ÷ or ^.
            val opNegativeFuncPattern = Pattern.compile("([×÷+])-(sin|cos|tan|log|ln|asin|acos|atan)")
            f = opNegativeFuncPattern.matcher(f).replaceAll("$1(-1)・$2")

            // Parenthesizes each plain exponent. It loops because a match cannot start where the
            // previous one ended: 2^3^2 becomes 2^(3)^2, then 2^(3)^(2). An exponent already in
            // parentheses no longer matches, which ends the loop.
            while (true) {
                val powerChainPattern = Pattern.compile("([0-9.Ａ-ＦＭπe)]+)\\^([0-9.Ａ-ＦＭπe]+)")
                if (!powerChainPattern.matcher(f).find()) {
                    break
                }
                val powerNestPattern = Pattern.compile("([0-9.Ａ-ＦＭπe)]+)\\^([0-9.Ａ-ＦＭπe]+)")
                f = powerNestPattern.matcher(f).replaceAll("$1^($2)")
            }

            // Unless the text holds ÷…×…^, ÷…×…・, any E or any %, a divisor followed by
            // multiplications is moved behind them, so 1÷3×3 becomes 1×3÷3. Taken left to right,
            // the 325-digit quotient gives 0.333…×3 = 0.999…, while the reordered form gives
            // exactly 1.
            val alreadyBalancedPattern = Pattern.compile(".+÷.+×.+\\^.+|.+÷.+×.+・.+|E|%")
            if (!alreadyBalancedPattern.matcher(f).find()) {
                val divisorFirstPattern = Pattern.compile("÷(-?[0-9.Ａ-ＦＭπe]+|\\(-?[0-9.Ａ-ＦＭπe]+\\))((×-?[0-9.Ａ-ＦＭπe]+|×\\(-?[0-9.Ａ-ＦＭπe]+\\))+)")
                f = divisorFirstPattern.matcher(f).replaceAll("$2÷$1")
            }

            return f
        }

        /**
         * Scans one character at a time. Characters that can belong to a number collect in buffer,
         * and every other recognized character first pushes any buffered text, then its own token.
         * Multi-letter names are reduced to one letter first (√ to r, DEG to G, DMS to M), and
         * each single letter below maps to a whole token name. Tokens come out in input order, and
         * any unlisted character throws SyntaxErrorException.
         */
        @Suppress("DEPRECATION")
        fun tokenize(expression: String): Stack<Any> {
            val stack: Stack<Any> = TokenStack()
            var buffer = ""

            var expr = expression
            expr = expr.replace("√", "r")
                .replace("DEG", "G")
                .replace("DMS", "M")
                .replace("/", "÷")
                .replace("*", "×")

            // ch starts as a space, so a minus at the very start counts as having no left operand
            // and gets a 0 pushed before it.
            var ch = ' '

            for (i in expr.indices) {
                val previousCh = ch
                ch = expr[i]

                when (ch) {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    '.', 'π', 'p', 'i', 'e', 'A', 'B', 'D', 'F',
                    'Ａ', 'Ｂ', 'Ｃ', 'Ｄ', 'Ｅ', 'Ｆ', 'Ｍ' -> {
                        buffer += ch

                        // Dots are counted over the whole buffer, so 1.2.3 is rejected.
                        val dotCount = buffer.toCharArray().count { it == '.' }
                        if (dotCount > 1) {
                            throw SyntaxErrorException("")
                        }
                    }
                    'E' -> {
                        // E ends the number before it, and the exponent that follows starts a new
                        // buffer.
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("E")
                        buffer = ""
                    }
                    'C' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("C")
                        buffer = ""
                    }
                    'P' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("P")
                        buffer = ""
                    }
                    '^' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("^")
                        buffer = ""
                    }
                    'r' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("√")
                        buffer = ""
                    }
                    's' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("sin")
                        buffer = ""
                    }
                    'c' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("cos")
                        buffer = ""
                    }
                    't' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("tan")
                        buffer = ""
                    }
                    'l' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("log")
                        buffer = ""
                    }
                    'L' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("ln")
                        buffer = ""
                    }
                    'a' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("abs")
                        buffer = ""
                    }
                    'R' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("x√")
                        buffer = ""
                    }
                    '!' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("!")
                        buffer = ""
                    }
                    'S' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("asin")
                        buffer = ""
                    }
                    'O' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("acos")
                        buffer = ""
                    }
                    'T' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("atan")
                        buffer = ""
                    }
                    '+' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("+")
                    }
                    '-' -> {
                        // A minus right after ×, ÷ or ^ is the sign of the next number
                        if (previousCh == '×' || previousCh == '÷' || previousCh == '^') {
                            // The sign stays in the buffer, so 2×-3 yields the single number -3
                            // rather than a 0-3 subtraction.
                            buffer += ch
                        } else {
                            if (!buffer.isEmpty()) {
                                stack.push(buffer)
                                buffer = ""
                            } else {
                                // With no number just before it and no preceding ) or !, the minus
                                // gets a left operand of 0. So -5 becomes 0 - 5, and (-1) becomes
                                // (0 - 1).
                                if (previousCh != ')' && previousCh != '!') {
                                    stack.push("0")
                                }
                            }
                            stack.push("-")
                        }
                    }
                    '×' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("×")
                    }
                    '・' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("・")
                    }
                    '÷' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("÷")
                    }
                    '(' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("(")
                    }
                    ')' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push(")")
                    }
                    'G' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("DEG")
                        buffer = ""
                    }
                    '°' -> {
                        // The degree sign only ends a number and pushes nothing. DEG(12°30°0°)
                        // therefore yields DEG, (, 12, 30, 0, ), with three numbers side by side
                        // for evaluate's DEG branch.
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                    }
                    'M' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("DMS")
                        buffer = ""
                    }
                    '&' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("AND")
                    }
                    '|' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("OR")
                    }
                    'X' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("XOR")
                    }
                    'N' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                        stack.push("NOT")
                    }
                    '%' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("%")
                        buffer = ""
                    }
                    'o' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("pol")
                        buffer = ""
                    }
                    'θ' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("poθ")
                        buffer = ""
                    }
                    'n' -> {
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                        }
                        stack.push("rec")
                        buffer = ""
                    }
                    '，' -> {
                        // The full-width comma likewise only ends a number and pushes no separator
                        // token.
                        if (!buffer.isEmpty()) {
                            stack.push(buffer)
                            buffer = ""
                        }
                    }
                    ' ', '　' -> {
                    }
                    else -> throw SyntaxErrorException("")
                }
            }

            // Spaces do not end a number, because the blank branch leaves buffer alone, so 1 2
            // becomes 12. The last buffered number is pushed here.
            if (!buffer.isEmpty()) {
                stack.push(buffer)
            }

            return stack
        }

        /**
         * Runs an RPN sequence on a stack of values. A non-String element is pushed, and a String
         * is an operator that pops its operands, right one first, and pushes its result. i mirrors
         * the iterator position so that % can look at the following token. Exactly one value must
         * remain and is returned as a Double. Popping an empty stack or casting a non-BigDecimal
         * throws, and calculate reports that as SyntaxErrorException.
         */
        fun evaluate(tokens: TokenStack): Double {
            var result: BigDecimal
            var z = BigDecimal.ZERO
            val values = TokenStack()
            var i = 0

            val iterator = tokens.iterator()
            var skipOperator = 0

            while (iterator.hasNext()) {
                val element = iterator.next()

                // Skip the operator already applied by a percent calculation; i still counts it,
                // so a later percent looks at the token that really follows it.
                if (skipOperator != 0) {
                    skipOperator = 0
                    i++
                    continue
                }

                if (element is String) {
                    // Every operator token goes to AppConfig.recordToken before it is applied,
                    // including tokens whose branch then throws.
                    AppConfig.recordToken(element)

                    when (element) {
                        "+" -> {
                            z = values.pop() as BigDecimal
                            result = values.pop() as BigDecimal
                            // A sum that is 0.0 as Doubles becomes an exact zero even when the
                            // BigDecimal sum is not. 1 + (-0.999…9) with 325 nines gives 0, not
                            // 1E-325, because that operand rounds to -1.0 as a Double.
                            result = if (result.toDouble() + z.toDouble() == 0.0) {
                                BigDecimal.ZERO
                            } else {
                                result.add(z)
                            }
                            values.push(result)
                            // lastOperand holds the right operand of the last binary operation, not
                            // its result.
                            AppConfig.lastOperand = z
                        }
                        "-" -> {
                            z = values.pop() as BigDecimal
                            result = values.pop() as BigDecimal
                            // Same rule as +: a difference that is 0.0 as Doubles becomes an exact
                            // zero.
                            result = if (result.toDouble() - z.toDouble() == 0.0) {
                                BigDecimal.ZERO
                            } else {
                                result.subtract(z)
                            }
                            values.push(result)
                            AppConfig.lastOperand = z
                        }
                        "×" -> {
                            z = values.pop() as BigDecimal
                            result = values.pop() as BigDecimal
                            result = result.multiply(z)
                            values.push(result)
                            AppConfig.lastOperand = z
                        }
                        "・" -> {
                            // ・ is applied exactly like ×. The two differ only in where toRpn
                            // places them, which depends on priority.
                            z = values.pop() as BigDecimal
                            result = values.pop() as BigDecimal
                            result = result.multiply(z)
                            values.push(result)
                            AppConfig.lastOperand = z
                        }
                        "÷" -> {
                            z = values.pop() as BigDecimal
                            result = values.pop() as BigDecimal
                            // A zero divisor throws ArithmeticException, which calculate reports
                            // as SyntaxErrorException.
                            result = result.divide(z, precision)
                            values.push(result)
                            AppConfig.lastOperand = z
                        }
                        "^" -> {
                            // Operands come off in reverse, so e1 is the base. Unlike the other
                            // binary operators, ^ leaves AppConfig.lastOperand unchanged.
                            val e2 = values.pop() as BigDecimal
                            val e1 = values.pop() as BigDecimal
                            result = Numeric.power(e1, e2)
                            values.push(result)
                        }
                        "!" -> {
                            throw SyntaxErrorException("")
                        }
                        "%" -> {
                            // The percentage depends on the operator that follows it
                            if (tokens.size > i + 1) {
                                // tokens is the RPN sequence, so the token after % is the operator
                                // that consumes the percent, as in 200 10 % +.
                                val operator = tokens[i + 1].toString()
                                when (operator) {
                                    "+" -> {
                                        // With 200 10 % +, this gives 200 + 200×10÷100 = 220 and
                                        // skips the + so that 10 is not added again.
                                        val e2 = values.pop() as BigDecimal
                                        val e1 = values.pop() as BigDecimal
                                        result = e1.multiply(divideBy(e2, 100))
                                        result = e1.add(result)
                                        values.push(result)
                                        skipOperator = 1
                                    }
                                    "-" -> {
                                        // Likewise, 200 10 % - gives 200 - 20 = 180.
                                        val e2 = values.pop() as BigDecimal
                                        val e1 = values.pop() as BigDecimal
                                        result = e1.multiply(divideBy(e2, 100))
                                        result = e1.subtract(result)
                                        values.push(result)
                                        skipOperator = 1
                                    }
                                    "×", "÷" -> {
                                        // Before × or ÷ the percent only scales its value, and the
                                        // operator then runs normally: 50 10 % × gives 50 × 0.1 =
                                        // 5.
                                        z = divideBy(values.pop() as BigDecimal, 100)
                                        values.push(z)
                                    }
                                    else -> throw SyntaxErrorException("")
                                }
                            } else {
                                // A % that is the last token has no operator after it, so it is
                                // rejected.
                                throw SyntaxErrorException("")
                            }
                        }
                        "√" -> {
                            // Exact 0 and 1 are kept as they are. Other values go through
                            // Math.sqrt, so the root has only Double precision. A negative or
                            // too-large input gives NaN or Infinity, whose text BigDecimal cannot
                            // parse, so it throws OverflowException. equals compares scale too, so
                            // 1.0 still takes the Math.sqrt path.
                            z = values.pop() as BigDecimal
                            result = BigDecimal.ZERO
                            if (z != result) {
                                result = BigDecimal.ONE
                                if (z != result) {
                                    result = try {
                                        BigDecimal(Math.sqrt(z.toDouble()).toString())
                                    } catch (e: Exception) {
                                        throw OverflowException()
                                    }
                                }
                            }
                            values.push(result)
                        }
                        "x√" -> {
                            throw SyntaxErrorException("")
                        }
                        "ln" -> {
                            throw SyntaxErrorException("")
                        }
                        "log" -> {
                            throw SyntaxErrorException("")
                        }
                        "sin", "cos", "tan" -> {
                            throw SyntaxErrorException("")
                        }
                        "asin", "acos", "atan" -> {
                            throw SyntaxErrorException("")
                        }
                        "pol", "poθ", "rec" -> {
                            throw SyntaxErrorException("")
                        }
                        "DEG" -> {
                            // Pops seconds, minutes and degrees in that order and returns degrees
                            // + minutes/60 + seconds/3600; 12, 30, 0 gives 12.5.
                            val second = values.pop() as BigDecimal
                            val minute = values.pop() as BigDecimal
                            val degrees = values.pop() as BigDecimal
                            val d1 = divideBy(minute, 60)
                            val d2 = divideBy(second, 3600)
                            result = degrees.add(d1)
                            result = result.add(d2)
                            values.push(result)
                        }
                        "abs" -> {
                            throw SyntaxErrorException("")
                        }
                        "E" -> {
                            // The exponent is popped first. The two values are written as text
                            // through NumberText.format and parsed as one Double, so the result
                            // has Double precision. An exponent of -323 or less, text that does
                            // not parse, or an infinite result throws OverflowException.
                            val b = values.pop() as BigDecimal
                            val a = values.pop() as BigDecimal
                            val exponent = b.toDouble()
                            val base = a.toDouble()
                            val str = NumberText.format(base) + "E" + NumberText.format(exponent)

                            if (exponent <= -323) {
                                throw OverflowException()
                            }

                            var d: Double
                            try {
                                d = str.toDouble()
                            } catch (e: Exception) {
                                throw OverflowException()
                            }

                            if (d.isInfinite()) {
                                throw OverflowException()
                            }

                            // Built from the Double's text rather than its binary value, so 0.0015
                            // stays 0.0015.
                            result = BigDecimal(d.toString())
                            values.push(result)
                        }
                        "AND" -> {
                            throw SyntaxErrorException("")
                        }
                        "OR" -> {
                            throw SyntaxErrorException("")
                        }
                        "XOR" -> {
                            throw SyntaxErrorException("")
                        }
                        "NOT" -> {
                            throw SyntaxErrorException("")
                        }
                        "P" -> {
                            throw SyntaxErrorException("")
                        }
                        "C" -> {
                            throw SyntaxErrorException("")
                        }
                        else -> throw SyntaxErrorException("")
                    }
                } else {
                    // Any non-String element must be a BigDecimal, or the cast fails.
                    values.push(element as BigDecimal)
                }

                i++
            }

            // More than one value means operands were left without operators. None at all means
            // the formula was empty.
            if (values.size != 1) {
                throw SyntaxErrorException("")
            }
            result = values.pop() as BigDecimal

            return result.toDouble()
        }

        /**
         * Implemented in native code. toRpn only compares its results for an incoming operator and
         * the one last pushed onto the operator stack.
         */
        private external fun priority(tokenString: String): Int

        // Converts the tokens from index p on to reverse Polish notation in output; returns the last index read
        fun toRpn(tokens: Stack<Any>, p: Int): Int {
            var token: String
            val operators = TokenStack()
            // i starts one before p because the loop pre-increments it. When the tokens run out, i
            // equals tokens.size.
            var i = p - 1

            while (++i < tokens.size) {
                token = tokens[i].toString()
                when (token) {
                    "π", "e" -> {
                        // π and e become the BigDecimal constants from Numeric and go straight
                        // into output as values.
                        var constant: Any = BigDecimal.ZERO
                        if (token == "π") {
                            constant = Numeric.PI
                        } else if (token == "e") {
                            constant = Numeric.E
                        }
                        output.push(constant)
                    }
                    "%", "+", "-", "×", "÷", "・", "^", "!", "√", "x√", "ln", "log",
                    "sin", "cos", "tan", "DEG", "DMS", "AND", "OR", "XOR", "NOT",
                    "C", "E", "P", "pol", "poθ", "rec", "abs", "asin", "acos", "atan" -> {
                        while (!operators.isEmpty() && priority(token) <= priority(operators.last().toString())) {
                            output.push(operators.pop().toString())
                        }
                        operators.push(token)
                    }
                    "(" -> {
                        i = toRpn(tokens, i + 1)
                    }
                    ")" -> {
                        // A ) ends this level: its operators go to output, and the index of the )
                        // goes back to the caller's loop.
                        while (!operators.isEmpty()) {
                            output.push(operators.pop().toString())
                        }
                        return i
                    }
                    else -> {
                        // Any other token must parse as a BigDecimal. Otherwise the exception
                        // reaches calculate, which reports SyntaxErrorException.
                        output.push(BigDecimal(token))
                    }
                }
            }

            // At the end of the tokens, the operators still stacked are moved to output, last
            // pushed first.
            while (!operators.isEmpty()) {
                token = operators.pop().toString()
                output.push(token)
            }

            return i
        }

        /**
         * The RPN buffer shared on the companion: toRpn appends numbers and operator names,
         * evaluate reads it, and calculate clears it first. Since all callers share this one
         * field, two calculate calls must not run at the same time.
         */
        @JvmField
        var output = TokenStack()

        /**
         * Each ) with no open ( before it adds one ( at the front, and each ( still open at the
         * end adds one ) at the end. So 2)×(3 becomes (2)×(3), and text without parentheses,
         * including empty text, comes back unchanged.
         */
        fun balanceParentheses(expr: String): String {
            var balance = 0
            var result = expr
            var added = 0

            for (ch in expr) {
                if (ch == '(') balance++
                if (ch == ')') {
                    // Raising balance back right after the deficit is counted keeps it from going
                    // below zero, so at the end it counts only the ( still open.
                    balance--
                    if (balance < 0) {
                        added++
                        balance++
                    }
                }
            }

            for (i in 1..added) result = "($result"
            for (i in 1..balance) result += ")"

            return result
        }

        /**
         * Divides by a whole number at the shared 325-digit precision. evaluate uses it for
         * percent (100) and for minutes and seconds (60 and 3600).
         */
        fun divideBy(decimal: BigDecimal, divisor: Long): BigDecimal {
            val divisorDecimal = BigDecimal.valueOf(divisor)
            return decimal.divide(divisorDecimal, precision)
        }

        /**
         * Expands Ｍ to the memory formula and Ans to the last formula, each in parentheses, except
         * the one named by the button text. Ｍ goes first, so an Ans inside the memory formula is
         * expanded too. With memory Ans+1 and last formula 2, Ｍ×3 becomes (Ans+1)×3, then
         * ((2)+1)×3. Both null and empty text expand both.
         */
        fun replaceVariables(formula: String, mcButtonText: String?): String {
            var result = formula
            // The square brackets make this a set of single characters. The test passes when any
            // one of Ａ to Ｆ, Ｍ, |, A, n or s appears, but only whole Ｍ and Ans are replaced below.
            val containsVariablePattern = Pattern.compile("[Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ|Ans]")
            if (containsVariablePattern.matcher(result).find()) {
                if (mcButtonText != "→Ｍ") {
                    result = result.replace("Ｍ", "(" + AppConfig.memoryFormula + ")")
                }
                if (mcButtonText != "→Ans") {
                    result = result.replace("Ans", "(" + AppConfig.lastFormula + ")")
                }
            }
            return result
        }

        /** A formula line of the tape as calculate takes it: without the tax labels such as "<...>". */
        fun prepareFormula(text: String): String = text.replace(Regex("<[^>]*>"), "")

        /**
         * The formula that memory keeps for a stored formula. Ｍ and Ans are expanded, so the
         * memory never refers to itself or to a later answer.
         */
        @Suppress("UNUSED_PARAMETER")
        fun toMemoryFormula(formula: String, memory: String): String = replaceVariables(prepareFormula(formula), null)
    }
}
