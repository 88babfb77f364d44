/*
 * A multi-line calculator display built on an editable text view: each line holds either a formula
 * being typed or a result line starting with "=", and the whole text is reformatted with
 * NumberFormatter after most edits. The editing methods (inputText, inputOperator, backspace,
 * deleteToken, pressEquals) change the text around the cursor and then restore the cursor by
 * comparing grouping-separator counts before and after formatting. The evaluation methods
 * (calculateAndShow, calculateTax, memoryOperation) take the formula at the cursor through
 * extractFormula, evaluate it with AsCalc, append the result and commit it to static AppConfig
 * fields. Those fields carry state between calls: displayText is the committed transcript that
 * error output and off-end evaluations rebuild from, resultPosition marks the end of the last
 * result, answer and the two histories feed later keys, and the memory fields hold memory-key
 * state.
 */
package jp.Obmetra.PanecalST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import calc.AnsMode;
import calc.AppConfig;
import calc.CalcAbortedException;
import calc.CalcCancelledException;
import calc.DecimalSeparator;
import calc.DomainErrorException;
import calc.GroupingSeparator;
import calc.HistoryStack;
import calc.KeepScreenOn;
import calc.MathErrorException;
import calc.NumberDisplay;
import calc.OutOfRangeException;
import calc.OverflowException;
import calc.ResultFormat;
import calc.SexagesimalMode;
import calc.SyntaxErrorException;
import calc.TaxDisplayMode;

import kotlin.text.StringsKt;

import format.NumberFormatter;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The lint suppression covers the many setText calls whose text is built by concatenating
 * formulas, results and labels.
 */
@SuppressLint("SetTextI18n")
public final class AsDisplay extends AppCompatEditText {
    /**
     * Within this class the field is only read by getSettings and replaced by setSettings; every
     * other method reads AppConfig's static fields directly.
     */
    public AppConfig settings = AppConfig.INSTANCE;

    public AsDisplay(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute means no theme default style is looked up; only
        // the XML attributes and the view's own defaults apply.
        super(context, attrs, 0);
        // Clearing the will-not-draw flag makes the framework call this view's onDraw.
        setWillNotDraw(false);
    }

    /** Returns the index of the end of the line that contains the cursor. */
    public static int getLineEnd(AsDisplay display) {
        int selectionStart = display.getSelectionStart();
        int lineEnd = display.length();
        String text = String.valueOf(display.getText());
        // A negative selection, meaning no cursor, is treated as the start of the text.
        if (selectionStart < 0) {
            selectionStart = 0;
        }
        // The scan stops one short of the final character, so a newline in the last position is
        // not found; with no newline found the result is length(). Example: in "12+3\n=15\n" with
        // the cursor at 2, the newline at index 4 is found and 4 is returned.
        int last = display.length() - 1;
        for (; selectionStart < last; selectionStart++) {
            if (text.charAt(selectionStart) == '\n') {
                lineEnd = selectionStart;
                break;
            }
        }
        return lineEnd;
    }

    /** Returns the index of the start of the line that contains the cursor. */
    public static int getLineStart(AsDisplay display) {
        int selectionStart = display.getSelectionStart();
        String text = String.valueOf(display.getText());
        int lineStart = 0;
        // Walks left from the character before the cursor; the first newline met ends the previous
        // line, so this line starts one past it. Example: in "1+1\n=2\n5" with the cursor at 8,
        // the newline at 6 gives 7. A cursor at 0 or -1 skips the loop and yields 0.
        for (int index = selectionStart - 1; index >= 0; index--) {
            if (text.charAt(index) == '\n') {
                lineStart = index + 1;
                break;
            }
        }
        return lineStart;
    }

    /**
     * Positions below 0 or beyond the text length are ignored and the cursor stays put, because
     * EditText.setSelection throws IndexOutOfBoundsException for them; callers can therefore pass
     * unchecked arithmetic results.
     */
    public static void setSafeSelection(AsDisplay display, int position) {
        if (position < 0) {
            return;
        }
        if (position > String.valueOf(display.getText()).length()) {
            return;
        }
        display.setSelection(position);
    }

    /**
     * Every full rewrite of the display goes through here, so afterwards the cursor sits at the
     * end unless the caller moves it again.
     */
    private final void setTextCursorPosition(String string) {
        setText(string);
        setSafeSelection(this, string.length());
    }

    /**
     * Rebuilds the display from the committed transcript plus the formula, discarding anything
     * typed after the last commit, then adds the message as a result line. Example: displayText
     * "1+1\n=2\n", formula "5÷0" and message "Calculation error" give "1+1\n=2\n5÷0\n=Calculation
     * error\n"; an empty formula gets no newline before "=". The new text becomes the transcript,
     * and resultPosition marks its end for pressEquals.
     */
    public final void appendCalculation(String message, String formula) {
        setTextCursorPosition(AppConfig.displayText + formula);
        String separator = !formula.equals("") ? "\n" : "";
        setTextCursorPosition(getText() + separator + "=" + message + "\n");
        AppConfig.displayText = String.valueOf(getText());
        AppConfig.resultPosition = length();
    }

    /**
     * Inserts typed text at the cursor and reformats the whole display with
     * NumberFormatter.formatText, which may add or remove grouping separators and so shift
     * characters relative to the cursor.
     */
    public final void inputText(String string) {
        int selectionStart = getSelectionStart();
        // With comma as the decimal separator a "." from the keypad is stored as ",".
        if (AppConfig.decimalSeparator == DecimalSeparator.Comma && string.equals(".")) {
            string = ",";
        }
        // At the end of the text the cursor simply follows the reformatted text to the end, so no
        // separator bookkeeping is needed.
        if (length() == getSelectionStart()) {
            setTextCursorPosition(NumberFormatter.formatText(getText() + string));
            setSafeSelection(this, length());
        } else {
            // Mid-text insertion: the cursor goes after the inserted text, corrected by how many
            // grouping separators the formatter added or removed to its left.
            String before = String.valueOf(getText()).substring(0, selectionStart);
            String after = String.valueOf(getText()).substring(selectionStart, length());
            // Separators to the left of the intended cursor position before formatting.
            int separatorsBefore = countSeparators(before.concat(string));
            String formatted = NumberFormatter.formatText(before + string + after);
            // Prefix of the formatted text as long as before+string, clamped to the formatted
            // length; its separator count is compared with the one above. Example: if
            // before+string held no separator and this prefix holds one, the cursor ends at
            // selectionStart + string.length() + 1.
            String head = formatted.substring(0,
                    string.length() + selectionStart < formatted.length() ? string.length() + selectionStart : formatted.length());
            int separatorsAfter = countSeparators(head);
            // A lone decimal point gets a leading zero from the formatter
            String inserted = (string.equals(".") || string.equals(",")) && formatted.length() > (before + string + after).length() ? "0."
                    : string;
            setTextCursorPosition(formatted);
            setSafeSelection(this, separatorsAfter - separatorsBefore + (inserted.length() + selectionStart));
        }
    }

    /**
     * Deletes the character before the cursor, except that a whole function name is removed
     * through deleteToken and a fullwidth comma argument separator is only stepped over. It first
     * finds the token around the cursor: the run of characters on the current line bounded by the
     * delimiter characters listed in both switches, or by the line ends.
     */
    public final void backspace() {
        int selectionStart = getSelectionStart();
        String text = String.valueOf(getText());
        // Nothing to delete on an empty display or with the cursor at the very start.
        if (text.equals("") || selectionStart == 0) {
            return;
        }
        int tokenStart = getLineStart(this);
        int lineEnd = getLineEnd(this);
        int cursor = getSelectionStart();
        int index = cursor - 1;
        int beforeCursor = index;
        // The backward scan runs only when the cursor is past the line start. tokenStart ends one
        // past the nearest delimiter left of the cursor, or at the line start when the scan
        // reaches it without meeting one. Example: in "2×sin30" with the cursor at the end, the
        // multiplication sign at index 1 gives tokenStart 2.
        if (tokenStart <= index) {
            int lineStart = tokenStart;
            // Scan back to the first delimiter left of the cursor
            scanBack:
            while (true) {
                String ch = getText().toString().substring(index, index + 1);
                switch (ch) {
                    case "\n":
                    case " ":
                    case "!":
                    case "(":
                    case ")":
                    case "*":
                    case "+":
                    case "-":
                    case "/":
                    case "=":
                    case "C":
                    case "P":
                    case "^":
                    case "\u00d7":
                    case "\u00f7":
                    case "\u03c0":
                    case "\u221a":
                    case "\uff0c":
                        tokenStart = index + 1;
                        break scanBack;
                    default:
                        break;
                }
                if (index == 0) {
                    lineStart = 0;
                }
                if (index != tokenStart) {
                    index--;
                    continue;
                }
                tokenStart = lineStart;
                break;
            }
        }
        // tokenEnd stops at the first delimiter at or right of the cursor, or at lineEnd.
        int tokenEnd = cursor;
        // Scan forward to the first delimiter right of the cursor
        scanForward:
        while (true) {
            if (tokenEnd >= lineEnd) {
                tokenEnd = lineEnd;
                break;
            }
            String ch = getText().toString().substring(tokenEnd, tokenEnd + 1);
            switch (ch) {
                case "\n":
                case " ":
                case "!":
                case "(":
                case ")":
                case "*":
                case "+":
                case "-":
                case "/":
                case "=":
                case "C":
                case "P":
                case "^":
                case "\u00d7":
                case "\u00f7":
                case "\u03c0":
                case "\u221a":
                case "\uff0c":
                    break scanForward;
                default:
                    break;
            }
            tokenEnd++;
        }
        String current = getText().toString();
        String token;
        // If the line bounds leave tokenStart past tokenEnd, the token is empty.
        if (tokenStart <= tokenEnd) {
            token = current.substring(tokenStart, tokenEnd);
        } else {
            token = "";
        }
        // A number written directly before a function name or fullwidth comma, such as "12sin", is
        // split in two. Replacing the match with its second group removes the leading number, so
        // the length difference is the number's length and split is where the function name
        // begins. Example: token "12sin" at tokenStart 5 gives split 7; a cursor at or before 7
        // narrows the token to "12", a later cursor to "sin".
        if (Pattern.compile("([0-9.\uff21-\uff26\uff2d\u03c0]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)")
                .matcher(token).find()) {
            String function = Pattern.compile("([0-9.\uff21-\uff26\uff2d\u03c0]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)")
                    .matcher(token).replaceAll("$2");
            int split = token.length() - function.length() + tokenStart;
            if (cursor <= split) {
                tokenEnd = split;
            } else {
                tokenStart = split;
            }
            token = current.substring(tokenStart, tokenEnd);
        }
        // A function name directly followed by a number is split by the character before the
        // cursor: after a digit or separator the token start moves past the name, so the number
        // part is the token; otherwise the token becomes the function name. Example: in "sin30"
        // with the cursor after "0" the token is "30"; with the cursor right after "n" it is
        // "sin".
        if (Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)")
                .matcher(token).find()) {
            String previous = getText().toString().substring(beforeCursor, cursor);
            String functionName = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)")
                    .matcher(token).replaceAll("$1");
            token = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)")
                    .matcher(token).replaceAll("$2");
            switch (previous) {
                case ",":
                case ".":
                case "0":
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                    tokenStart = functionName.length() + tokenStart;
                    break;
                default:
                    token = functionName;
                    break;
            }
        }
        // A fullwidth comma before the cursor, unless it is the first character of its line, is
        // not deleted; the cursor just moves left past it.
        int previousIndex = selectionStart - 1;
        String previousChar = text.substring(previousIndex, selectionStart);
        if (previousChar.equals("\uff0c") && getLineStart(this) + 1 != selectionStart) {
            setSafeSelection(this, previousIndex);
            return;
        }
        // With the cursor past the token start, a token that is exactly one of these names goes to
        // deleteToken so the whole word disappears. backspace and deleteToken call each other:
        // deleteToken falls back to this method when it finds no removable span.
        if (selectionStart > tokenStart) {
            // Function names are removed as a whole
            switch (token) {
                case "OR":
                case "ln":
                case "AND":
                case "NOT":
                case "Mod":
                case "Pol":
                case "Rec":
                case "XOR":
                case "cos":
                case "log":
                case "sin":
                case "tan":
                case "Pol\uff0c":
                case "Rec\uff0c":
                case "acos":
                case "asin":
                case "atan":
                    deleteToken();
                    return;
                default:
                    break;
            }
        }
        // Ordinary case: drop the single character before the cursor, reformat, and move the
        // cursor left by one plus the number of separators the formatter removed to its left.
        // Example: if before held one separator and the formatted prefix of the same length holds
        // none, the cursor lands at selectionStart - 2.
        String before = text.substring(0, previousIndex);
        String after = text.substring(selectionStart, text.length());
        int separatorsBefore = countSeparators(before);
        String formatted = NumberFormatter.formatText(before.concat(after));
        // Prefix of the formatted text as long as the old text before the deleted character,
        // clamped to 0 and the formatted length.
        String head = formatted.substring(0, Math.max(Math.min(formatted.length(), previousIndex), 0));
        int separatorsAfter = countSeparators(head);
        setTextCursorPosition(NumberFormatter.formatText(before.concat(after)));
        int position = selectionStart - (separatorsBefore - separatorsAfter) - 1;
        // If the computed position falls outside the new text, the cursor goes to the end instead.
        if (position >= 0 && position <= String.valueOf(getText()).length()) {
            setSafeSelection(this, position);
            return;
        }
        setSafeSelection(this, String.valueOf(getText()).length());
    }

    /**
     * Empties the display and resets the committed transcript, the formula history position and
     * the repeat state (lastInput, lastOperator, lastOperand), so an empty formula no longer
     * repeats anything; memory is wiped only when clearMemoryOnReset is set.
     */
    public final void clearAll() {
        setTextCursorPosition("");
        AppConfig.formulaHistory.resetPosition();
        AppConfig.displayText = "";
        AppConfig.lastInput = "";
        AppConfig.lastOperator = "";
        AppConfig.lastOperand = BigDecimal.ZERO;
        if (AppConfig.clearMemoryOnReset) {
            AppConfig.memoryFormula = "0";
            AppConfig.memoryValue = 0.0;
        }
    }

    /**
     * Handles an operator key: it may replace an operator just left of the cursor, starts from the
     * previous answer when the current line has no formula, and lets the minus key switch a line
     * between a bare "-" and "Ans-" or the answer form.
     */
    public final void inputOperator(String string) {
        try {
            String text = String.valueOf(getText());
            int selectionStart = getSelectionStart();
            // Replacement is only considered when the cursor is past the second character, so the
            // character at index 0 is never replaced.
            if (text.length() > 0 && selectionStart > 1) {
                int previousIndex = selectionStart - 1;
                String previous = text.substring(previousIndex, selectionStart);
                if (string.equals("+") || string.equals("-") || string.equals("\u00d7") || string.equals("\u00f7")) {
                    // Replace the operator that directly precedes the cursor
                    boolean replace;
                    // A minus is replaced by plus, multiplication or division but a second minus
                    // is added next to it; a plus, multiplication or division sign is replaced by
                    // any of the four operators. Example: "3×" then "+" gives "3+", while "3-"
                    // then "-" keeps the first minus.
                    if (previous.equals("-")) {
                        replace = !string.equals("-");
                    } else {
                        replace = previous.equals("+") || previous.equals("\u00d7") || previous.equals("\u00f7");
                    }
                    if (replace) {
                        String head = text.substring(0, previousIndex);
                        String tail = text.substring(selectionStart, text.length());
                        setText(head.concat(tail));
                        setSafeSelection(this, previousIndex);
                    }
                }
            }
            // Formula of the current line after any replacement; an empty result means the line
            // holds no formula yet.
            String formula = extractFormula(this);
            // The last shown result decides how the answer is formatted: degree style when it
            // contains a degree sign, time style when it contains a colon, plain value otherwise.
            String lastResult = AppConfig.resultHistory.last().toString();
            NumberDisplay display;
            if (StringsKt.contains(lastResult, "\u00b0", false)) {
                display = NumberDisplay.Degree;
            } else if (StringsKt.contains(lastResult, ":", false)) {
                display = NumberDisplay.Time;
            } else {
                display = NumberDisplay.Value;
            }
            double answer = AppConfig.answer;
            int radix = AppConfig.radix;
            String answerText = NumberFormatter.formatValue(answer, radix, display);
            // Minus pressed on a line reading "Ans-" or the formatted answer plus minus replaces
            // the whole line with a bare "-"; pressing it again reaches the next branch, which
            // restores "Ans-" or the answer form by ansMode, unless the whole display is just "-".
            if ((formula.equals("Ans-") || formula.equals(answerText + "-")) && string.equals("-")) {
                appendToLine(string);
                return;
            }
            if (formula.equals("-") && string.equals("-") && !String.valueOf(getText()).equals("-")) {
                if (AppConfig.ansMode == AnsMode.Value) {
                    appendToLine(NumberFormatter.formatValue(AppConfig.answer, radix, display) + string);
                } else {
                    appendToLine("Ans-");
                }
                return;
            }
            // An empty formula on a non-empty display starts the line from the previous answer,
            // typed either as its formatted value or as the literal "Ans", depending on ansMode.
            if (formula.equals("") && !String.valueOf(getText()).equals("")) {
                if (AppConfig.ansMode == AnsMode.Value) {
                    inputText(NumberFormatter.formatValue(AppConfig.answer, radix, display) + string);
                } else {
                    inputText("Ans".concat(string));
                }
            } else {
                inputText(string);
            }
        } catch (OutOfRangeException e) {
            String message = "Out of range(" + AppConfig.bitLength.bits + " bits)";
            appendCalculation(message, AsCalc.Companion.prepareFormula(extractFormula(this)));
        }
    }

    /**
     * Counts grouping separators, the characters reformatting inserts or removes, so callers can
     * correct the cursor. The separator is a no-break space in Space mode, otherwise whichever of
     * '.' and ',' is not the decimal separator. Example: "1,234,567" with a dot decimal separator
     * counts 2.
     */
    public final int countSeparators(String string) {
        int count = 0;
        if (AppConfig.groupingSeparator == GroupingSeparator.Space) {
            for (char c : string.toCharArray()) {
                if (c == '\u00a0') {
                    count++;
                }
            }
        } else {
            char separator = AppConfig.decimalSeparator == DecimalSeparator.Comma ? '.' : ',';
            for (char c : string.toCharArray()) {
                if (c == separator) {
                    count++;
                }
            }
        }
        return count;
    }

    public final String getCurrentFormula() {
        return extractFormula(this);
    }

    public final AppConfig getSettings() {
        return settings;
    }

    /**
     * Returns the formula the cursor belongs to by passing the full text and cursor to the native
     * gcf and stripping display decorations from its result. An empty display returns "" without
     * calling gcf.
     */
    public final String extractFormula(AsDisplay display) {
        int selectionStart = display.getSelectionStart();
        String text = String.valueOf(display.getText());
        if (text.equals("")) {
            return "";
        }
        String formula = gcf(text, selectionStart);
        String first = formula.substring(0, 1);
        // A result line starts with "="; that sign is removed.
        if (first.equals("=")) {
            formula = formula.substring(1, formula.length());
        }
        // Drops a leading single character followed by "=", then a trailing arrow plus one
        // character, then every "null" substring. Example: "5+1→Ｍ" becomes "5+1".
        String withoutResult = Pattern.compile("^.=(.*)").matcher(formula).replaceAll("$1");
        return StringsKt.replace(Pattern.compile("^(.*)\u2192.$").matcher(withoutResult).replaceAll("$1"), "null", "", false);
    }

    /**
     * Removes the whole token at the cursor (a number, a function name, or the half of a
     * number-function pair the cursor is in) and puts the cursor where it began. Token discovery
     * repeats backspace's scans; only the name-then-number case differs, by setting both ends of
     * the span.
     */
    public final void deleteToken() {
        try {
            // With no formula at the cursor this is a plain backspace.
            if (extractFormula(this).equals("")) {
                backspace();
                return;
            }
            int selectionStart = getSelectionStart();
            int tokenStart = getLineStart(this);
            int lineEnd = getLineEnd(this);
            int cursor = getSelectionStart();
            int index = cursor - 1;
            int beforeCursor = index;
            if (tokenStart <= index) {
                int lineStart = tokenStart;
                // Scan back to the first delimiter left of the cursor
                scanBack:
                while (true) {
                    String ch = getText().toString().substring(index, index + 1);
                    switch (ch) {
                        case "\n":
                        case " ":
                        case "!":
                        case "(":
                        case ")":
                        case "*":
                        case "+":
                        case "-":
                        case "/":
                        case "=":
                        case "C":
                        case "P":
                        case "^":
                        case "\u00d7":
                        case "\u00f7":
                        case "\u03c0":
                        case "\u221a":
                        case "\uff0c":
                            tokenStart = index + 1;
                            break scanBack;
                        default:
                            break;
                    }
                    if (index == 0) {
                        lineStart = 0;
                    }
                    if (index != tokenStart) {
                        index--;
                        continue;
                    }
                    tokenStart = lineStart;
                    break;
                }
            }
            int tokenEnd = cursor;
            // Scan forward to the first delimiter right of the cursor
            scanForward:
            while (true) {
                if (tokenEnd >= lineEnd) {
                    tokenEnd = lineEnd;
                    break;
                }
                String ch = getText().toString().substring(tokenEnd, tokenEnd + 1);
                switch (ch) {
                    case "\n":
                    case " ":
                    case "!":
                    case "(":
                    case ")":
                    case "*":
                    case "+":
                    case "-":
                    case "/":
                    case "=":
                    case "C":
                    case "P":
                    case "^":
                    case "\u00d7":
                    case "\u00f7":
                    case "\u03c0":
                    case "\u221a":
                    case "\uff0c":
                        break scanForward;
                    default:
                        break;
                }
                tokenEnd++;
            }
            String current = getText().toString();
            String token;
            if (tokenStart <= tokenEnd) {
                token = current.substring(tokenStart, tokenEnd);
            } else {
                token = "";
            }
            if (Pattern.compile("([0-9.\uff21-\uff26\uff2d\u03c0]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)")
                    .matcher(token).find()) {
                Pattern pattern = Pattern.compile("([0-9.\uff21-\uff26\uff2d\u03c0]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)");
                String function = pattern.matcher(token).replaceAll("$2");
                int split = token.length() - function.length() + tokenStart;
                if (cursor <= split) {
                    tokenEnd = split;
                } else {
                    tokenStart = split;
                }
                token = current.substring(tokenStart, tokenEnd);
            }
            if (Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)")
                    .matcher(token).find()) {
                String previous = getText().toString().substring(beforeCursor, cursor);
                Pattern pattern = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)");
                String functionName = pattern.matcher(token).replaceAll("$1");
                Pattern pattern1 = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|\uff0c)([0-9.,\uff21-\uff26\uff2d\u03c0]+)");
                String number = pattern1.matcher(token).replaceAll("$2");
                switch (previous) {
                    case ",":
                    case ".":
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                    case "7":
                    case "8":
                    case "9":
                        // The span becomes exactly the number after the function name. Example:
                        // "sin30" at tokenStart 0 with the cursor after a digit gives numberStart
                        // 3, tokenEnd 5 and tokenStart 3.
                        int numberStart = functionName.length() + tokenStart;
                        tokenEnd = number.length() + numberStart;
                        tokenStart = tokenEnd - number.length();
                        break;
                    default:
                        // Otherwise the span is the function name alone, starting at tokenStart.
                        tokenEnd = functionName.length() + tokenStart;
                        break;
                }
            }
            int currentLineStart = getLineStart(this);
            // An empty span, or a cursor at or before its start, leaves nothing this method can
            // remove, so a single-character backspace is done instead.
            if (tokenStart == tokenEnd) {
                backspace();
                return;
            }
            if (selectionStart <= tokenStart) {
                backspace();
                return;
            }
            // The span is kept from reaching into a previous line.
            if (tokenStart < currentLineStart) {
                tokenStart = currentLineStart;
            }
            String head = String.valueOf(getText()).substring(0, tokenStart);
            String tail = String.valueOf(getText()).substring(tokenEnd, String.valueOf(getText()).length());
            // The rest of the text is reformatted and the cursor goes to where the removed span
            // began, with no separator correction.
            setTextCursorPosition(NumberFormatter.formatText(head.concat(tail)));
            setSafeSelection(this, tokenStart);
        } catch (Exception e) {
            // Token positions that do not fit the text leave the display unchanged
        }
    }

    /**
     * Replaces the current line, and everything after it, with the given string, leaving the
     * cursor at the end; on an empty display nothing happens and the string is not written.
     */
    public final void appendToLine(String string) {
        if (String.valueOf(getText()).equals("")) {
            return;
        }
        String lineHead = String.valueOf(getText()).substring(0, getLineStart(this));
        setTextCursorPosition(lineHead + string);
    }

    /**
     * Either repeats the last answer as a new result line or appends a sexagesimal mark to the
     * number being typed, depending on whether the cursor sits at resultPosition, the text length
     * recorded after the last committed result.
     */
    public final void pressEquals() {
        if (String.valueOf(getText()).equals("")) {
            return;
        }
        AppConfig.lastOperator = "";
        // Clears the repeat operator, so a later empty formula makes calculate return without
        // calculating.
        AppConfig.lastOperand = BigDecimal.ZERO;
        int selectionStart = getSelectionStart();
        if (selectionStart == AppConfig.resultPosition) {
            // The cursor moves back one character so extractFormula sees a position inside the
            // last line rather than after its trailing newline.
            setSafeSelection(this, length() - 1 > 0 ? length() - 1 : 0);
            String currentFormula = extractFormula(this);
            // Answers whose formula has no degree sign or colon are written in decimal form,
            // others in compact form; resultPosition then moves to the new end, so a further press
            // with the cursor at the end repeats again.
            if (!StringsKt.contains(currentFormula, "\u00b0", false) && !StringsKt.contains(currentFormula, ":", false)) {
                setTextCursorPosition(getText() + "=" + NumberFormatter.formatDecimal(AppConfig.answer) + "\n");
            } else {
                setTextCursorPosition(getText() + "=" + NumberFormatter.formatCompact(AppConfig.answer) + "\n");
            }
            AppConfig.resultPosition = length();
        } else {
            String currentFormula = extractFormula(this);
            int length = currentFormula.length();
            String str = "";
            // i counts the marks in the current run of number characters (digits, separators,
            // parentheses, π, e, fullwidth A to F and Ｍ); any other character, or a fourth mark,
            // resets it to 0. After the scan 0 selects the degree sign, one the single closing
            // quote, two the double one and three nothing. Example: "12°30" ends with i = 1, so
            // "’" is typed to give "12°30’".
            int i = 0;
            // Choose the next degree/minute/second mark for the current number
            for (int index = 0; index < length; index++) {
                String ch = String.valueOf(currentFormula.charAt(index));
                if (!ch.equals("\u00b0") && !ch.equals("\u2019") && !ch.equals("\u201d") && !ch.equals(":")) {
                    if (ch.equals("0") || ch.equals("1") || ch.equals("2") || ch.equals("3") || ch.equals("4")
                            || ch.equals("5") || ch.equals("6") || ch.equals("7") || ch.equals("8") || ch.equals("9")
                            || ch.equals(".") || ch.equals(",") || ch.equals("(") || ch.equals(")")
                            || ch.equals("\u03c0") || ch.equals("e") || ch.equals("\uff21") || ch.equals("\uff22")
                            || ch.equals("\uff23") || ch.equals("\uff24") || ch.equals("\uff25") || ch.equals("\uff26")
                            || ch.equals("\uff2d")) {
                        continue;
                    }
                } else {
                    i++;
                    if (i == 1) {
                        str = "\u2019";
                    } else if (i == 2) {
                        str = "\u201d";
                    } else {
                        str = "";
                    }
                    if (i <= 3) {
                        continue;
                    }
                }
                i = 0;
            }
            if (i == 0) {
                str = "\u00b0";
            }
            // In Time mode the degree sign and single quote become ":" and the double quote is
            // dropped. Example: "1:30" counts one mark, so ":" is typed.
            inputText(AppConfig.sexagesimalMode == SexagesimalMode.Time
                    ? StringsKt.replace(StringsKt.replace(StringsKt.replace(str, "\u00b0", ":", false), "\u2019", ":", false), "\u201d", "", false) : str);
        }
    }

    /**
     * Evaluates a prepared formula with AsCalc, writes the formula and the result framed by prefix
     * and suffix, and commits the outcome to the histories, answer and transcript. Errors become
     * message lines through appendCalculation; the returned value is 0.0 unless AsCalc.calculate
     * had already returned before the failure.
     */
    public final double calculate(String formula, int radix, String prefix, String suffix) {
        double d = 0.0;
        try {
            boolean repeat;
            if (formula.equals("")) {
                // An empty formula repeats the last operation
                if (!"+".equals(AppConfig.lastOperator) && !"-".equals(AppConfig.lastOperator)
                        && !"\u00d7".equals(AppConfig.lastOperator) && !"\u00f7".equals(AppConfig.lastOperator)) {
                    return 0.0;
                }
                formula = AppConfig.getRepeatBase() + AppConfig.lastOperator
                        + NumberFormatter.formatOperand(AppConfig.getRepeatOperand().doubleValue());
                repeat = true;
            } else {
                repeat = false;
            }
            // Result style: degree when the formula has a degree sign, time when it has a colon,
            // but plain value when it contains sin, cos or tan, divides by a sexagesimal number,
            // or when the result format setting is Value. Example: "10°÷2°" matches "÷2°" and so
            // is shown as a plain value.
            NumberDisplay display = StringsKt.contains(formula, "\u00b0", false) ? NumberDisplay.Degree
                    : StringsKt.contains(formula, ":", false) ? NumberDisplay.Time : NumberDisplay.Value;
            NumberDisplay display1 = StringsKt.contains(formula, "sin", false) || StringsKt.contains(formula, "cos", false) || StringsKt.contains(formula, "tan", false)
                    ? NumberDisplay.Value : display;
            Pattern pattern = Pattern.compile("[\u00f7\\/][-0-9.\uff21-\uff26\uff2d\u03c0]+[\u00b0:]");
            NumberDisplay display2 = pattern.matcher(formula).find() ? NumberDisplay.Value : display1;
            NumberDisplay display3 = AppConfig.getResultFormat() == ResultFormat.Value ? NumberDisplay.Value : display2;
            d = AsCalc.Companion.calculate(formula);
            String result = NumberFormatter.formatValue(d, radix, display3);
            // With the cursor at the end, a new formula first replaces the current line so the
            // line shows the prepared form, while a repeat only appends; with the cursor elsewhere
            // the display is rebuilt from the committed transcript, dropping everything after it,
            // and the formula is appended.
            if (getSelectionStart() == length()) {
                if (repeat) {
                    setTextCursorPosition(getText() + prefix + result + suffix);
                } else {
                    appendToLine(formula);
                    setTextCursorPosition(getText() + prefix + result + suffix);
                }
            } else {
                setTextCursorPosition(AppConfig.displayText + formula);
                setTextCursorPosition(getText() + prefix + result + suffix);
            }
            // History positions are reset after each push; displayText and resultPosition mark the
            // new commit point used by appendCalculation and pressEquals.
            AppConfig.formulaHistory.push(formula);
            AppConfig.resultHistory.push(result);
            AppConfig.formulaHistory.resetPosition();
            AppConfig.resultHistory.resetPosition();
            AppConfig.answer = d;
            AppConfig.displayText = String.valueOf(getText());
            AppConfig.resultPosition = length();
        } catch (SyntaxErrorException | DomainErrorException | MathErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (OutOfRangeException e) {
            appendCalculation("Out of range(" + AppConfig.bitLength.bits + " bits)", formula);
        } catch (OverflowException e) {
            appendCalculation("Overflow error", formula);
        } catch (Exception e) {
            appendCalculation("Exception error", formula);
        }
        return d;
    }

    /**
     * Evaluates the current line in the given radix. An empty prepared formula is sent as a repeat
     * with "=" as the prefix and no newline before it; otherwise the result goes on its own line.
     * calculate reports its own errors, so these catches apply to exceptions that reach here, such
     * as those from prepareFormula; cancelled or aborted evaluations leave the display unchanged.
     */
    public final void calculateAndShow(int radix) {
        String text = String.valueOf(getText());
        if (text.equals("")) {
            return;
        }
        String formula = "";
        try {
            formula = AsCalc.Companion.prepareFormula(extractFormula(this));
            if (formula.equals("")) {
                calculate(formula, radix, "=", "\n");
            } else {
                calculate(formula, radix, "\n=", "\n");
            }
        } catch (SyntaxErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (DomainErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (MathErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (OutOfRangeException e) {
            appendCalculation("Out of range(" + AppConfig.bitLength.bits + " bits)", formula);
        } catch (OverflowException e) {
            appendCalculation("Overflow error", formula);
        } catch (CalcCancelledException | CalcAbortedException e) {
            // Nothing is shown for these
        } catch (Exception e) {
            appendCalculation("Exception error", formula);
        }
    }

    /**
     * Applies a tax key: keys containing "+" add tax to the amount, keys containing "-" take it
     * out, and TAX2 keys use the second rate. The amount is the current formula's value, or the
     * previous answer when the line is empty, rounded to the configured decimal places.
     */
    public final void calculateTax(String string) {
        String text = String.valueOf(getText());
        if ("".equals(text)) {
            return;
        }
        double rate;
        switch (string) {
            case "TAX2+":
            case "TAX2-":
                rate = AppConfig.taxRate2;
                break;
            default:
                rate = AppConfig.taxRate1;
                break;
        }
        String roundMode;
        // Rounding for tax-excluded figures: ceil when the configured rounding mode's ordinal is
        // 0, floor otherwise. Tax-included totals use the configured mode itself.
        if (AppConfig.getRoundingMode().ordinal() != 0) {
            roundMode = "floor";
        } else {
            roundMode = "ceil";
        }
        String formula = "";
        try {
            formula = AsCalc.Companion.prepareFormula(extractFormula(this));
            double value;
            if (formula.equals("")) {
                value = AppConfig.answer;
            } else {
                value = AsCalc.Companion.calculate(formula);
            }
            // The amount is rounded to the configured places as text and parsed back, so all later
            // arithmetic starts from the rounded figure.
            double amount = AsCalc.Companion.calculate(
                    NumberFormatter.formatRounded(value, AppConfig.getDecimalPlaces(), AppConfig.getRoundingMode().mode));
            AppConfig.answer = amount;
            String result;
            switch (string) {
                case "TAX1+":
                case "TAX2+": {
                    // Example: rate 10 and amount 1000 give 1.1 × 1000 = 1100 before rounding.
                    double withTax = (rate / 100.0 + 1) * amount;
                    result = NumberFormatter.formatRounded(withTax, AppConfig.getDecimalPlaces(), AppConfig.getRoundingMode().mode);
                    break;
                }
                case "TAX1-":
                case "TAX2-": {
                    // Example: rate 10 and amount 1100 give 1100 / 1.1, about 1000, rounded with
                    // roundMode.
                    double withoutTax = amount / (rate / 100.0 + 1);
                    result = NumberFormatter.formatRounded(withoutTax, AppConfig.getDecimalPlaces(), roundMode);
                    break;
                }
                default:
                    result = "";
                    break;
            }
            // Grouping separators are removed so the rounded text parses as a double; this numeric
            // result becomes the new answer.
            double resultValue = Double.parseDouble(NumberFormatter.stripSeparators(result));
            String country = Locale.getDefault().getCountry();
            // Tax labels are added only for the JP locale country; CN, HK and TW get region 2,
            // which, like every other region, shows no labels.
            int region = "JP".equals(country) ? 1 : 0;
            if (country != null) {
                if (country.equals("CN") || country.equals("HK") || country.equals("TW")) {
                    region = 2;
                }
            }
            String includingLabel;
            String excludingLabel;
            if (region == 1) {
                includingLabel = "<" + getResources().getString(R.string.Tax_including) + ">";
                excludingLabel = "<" + getResources().getString(R.string.Tax_excluding) + ">";
            } else {
                excludingLabel = "";
                includingLabel = "";
            }
            // At the end of an empty line the previous answer is written as the line's text; with
            // the cursor elsewhere the formula at the cursor is appended at the end of the
            // display.
            if (getSelectionStart() == length()) {
                if (extractFormula(this).equals("")) {
                    setTextCursorPosition(getText() + NumberFormatter.formatValue(AppConfig.answer, 10, NumberDisplay.Value));
                }
            } else {
                setTextCursorPosition(getText() + extractFormula(this));
            }
            double newAnswer;
            if (StringsKt.contains(string, "+", false)) {
                // Text mode writes three lines: net amount, tax with its percentage rate, and
                // total. For the adding keys the tax is result minus amount, rounded with mode
                // "non", and the total is the rounded result.
                if (AppConfig.taxDisplayMode == TaxDisplayMode.Text) {
                    String netLabel = getResources().getString(R.string.Net_taxable_amount);
                    String net = NumberFormatter.formatRounded(amount, AppConfig.getDecimalPlaces(), AppConfig.getRoundingMode().mode);
                    String taxLabel = getResources().getString(R.string.Tax_amount);
                    String ratePercent = NumberFormatter.formatCompact(rate);
                    String tax = NumberFormatter.formatRounded(resultValue - amount, AppConfig.getDecimalPlaces(), "non");
                    String totalLabel = getResources().getString(R.string.Total);
                    setTextCursorPosition(NumberFormatter.formatText(getText() + "\n" + netLabel + " " + net + excludingLabel + "\n"
                            + taxLabel + "(" + ratePercent + "%) " + tax + "\n" + totalLabel + " " + result + includingLabel + "\n"));
                } else {
                    // Otherwise a single result line is typed through inputText, which reformats
                    // the whole display.
                    inputText("\n=" + result + includingLabel + "\n");
                }
                newAnswer = resultValue;
            } else if (StringsKt.contains(string, "-", false)) {
                if (AppConfig.taxDisplayMode != TaxDisplayMode.Text) {
                    newAnswer = resultValue;
                    inputText("\n=" + result + excludingLabel + "\n");
                } else {
                    // For the removing keys the net is the result, the tax is amount minus result
                    // and the total is the original amount, the last two rounded with roundMode.
                    // Example: rate 10 and amount 1100 give net 1000, tax 100 and total 1100.
                    String netLabel = getResources().getString(R.string.Net_taxable_amount);
                    String net = NumberFormatter.formatRounded(resultValue, AppConfig.getDecimalPlaces(), AppConfig.getRoundingMode().mode);
                    String taxLabel = getResources().getString(R.string.Tax_amount);
                    String ratePercent = NumberFormatter.formatCompact(rate);
                    newAnswer = resultValue;
                    String tax = NumberFormatter.formatRounded(amount - resultValue, AppConfig.getDecimalPlaces(), roundMode);
                    String totalLabel = getResources().getString(R.string.Total);
                    String total = NumberFormatter.formatRounded(amount, AppConfig.getDecimalPlaces(), roundMode);
                    setTextCursorPosition(NumberFormatter.formatText(getText() + "\n" + netLabel + " " + net + excludingLabel + "\n"
                            + taxLabel + "(" + ratePercent + "%) " + tax + "\n" + totalLabel + " " + total + includingLabel + "\n"));
                }
            } else {
                newAnswer = resultValue;
            }
            // Commits as calculate does, also recording the result text with setLastResult.
            // Exceptions other than those caught below are not handled here.
            AppConfig.formulaHistory.push(formula);
            AppConfig.resultHistory.push(result);
            AppConfig.formulaHistory.resetPosition();
            AppConfig.resultHistory.resetPosition();
            AppConfig.answer = newAnswer;
            AppConfig.setLastResult(result);
            AppConfig.displayText = String.valueOf(getText());
            AppConfig.resultPosition = length();
        } catch (SyntaxErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (DomainErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (MathErrorException e) {
            appendCalculation("Calculation error", formula);
        } catch (OutOfRangeException e) {
            appendCalculation("Out of range(" + AppConfig.bitLength.bits + " bits)", formula);
        } catch (OverflowException e) {
            appendCalculation("Overflow error", formula);
        } catch (CalcCancelledException | CalcAbortedException e) {
            // Nothing is shown for these
        }
    }

    /**
     * With the cursor at the end, replaces the current line with a later formula history entry;
     * elsewhere it only moves the cursor to the start of the next line.
     */
    public final void historyForward() {
        if (getSelectionStart() == length()) {
            HistoryStack history = AppConfig.formulaHistory;
            int position = history.position;
            // The read index is position + 2 after clamping position to at most size - 3, and
            // position then advances by one. Example: size 5 and position 1 read entry 3 and leave
            // position 2; a position of 4 or more reads nothing.
            if (position < history.size() - 1) {
                if (history.position > history.size() - 3) {
                    history.position = history.size() - 3;
                }
                Object formula = history.get(history.position + 2);
                history.position++;
                setSafeSelection(this, length());
                // The old line, from its start onward, is dropped before the entry is typed in;
                // inputText reformats it.
                if (!String.valueOf(getText()).equals("")) {
                    String lineHead = String.valueOf(getText()).substring(0, getLineStart(this));
                    setTextCursorPosition(lineHead);
                }
                inputText(formula.toString());
            }
            return;
        }
        // getLineEnd returns the newline's index, so one past it is the next line's start; a
        // position beyond the text is ignored.
        setSafeSelection(this, getLineEnd(this) + 1);
    }

    public final void historyBack() {
        HistoryStack history = AppConfig.formulaHistory;
        // While position is not negative, the entry from HistoryStack.previous replaces the
        // current line; the cursor is sent to the end first so the last line is the one replaced.
        if (history.position >= 0) {
            Object formula = history.previous();
            setSafeSelection(this, length());
            if (!String.valueOf(getText()).equals("")) {
                String lineHead = String.valueOf(getText()).substring(0, getLineStart(this));
                setTextCursorPosition(lineHead);
            }
            inputText(formula.toString());
        }
    }

    public final void setFontSize(Activity activity) {
        // A stored size of 0.0 means none is set: a default of one thirtieth of the screen height
        // in density-independent pixels, truncated to one decimal, is computed, stored in
        // AppConfig and saved under "fontSize" as a string.
        double fontSize = AppConfig.fontSize;
        if (fontSize == 0.0) {
            // Derive a default size from the screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Activity.getDisplay exists only from Android R. Before that, the window manager's
            // default display is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Display display = activity.getDisplay();
                display.getRealMetrics(displayMetrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
            float density = displayMetrics.density;
            // Example: 2400 px high at density 3.0 is 800 dp; 800 / 30 × 10 = 266.6, truncated to
            // 266, gives 26.6.
            fontSize = (int) (displayMetrics.heightPixels / density / 30 * 10) / 10.0;
            Context context = getContext();
            AppConfig.fontSize = fontSize;
            SharedPreferences sharedPreferences = context.getSharedPreferences(AppConfig.getPreferencesName(context), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("fontSize", String.valueOf(AppConfig.fontSize));
            // apply writes the preference asynchronously; the value is already in AppConfig for
            // the rest of this session.
            edit.apply();
        }
        // setTextSize with a single argument takes scaled pixels.
        setTextSize((float) fontSize);
    }

    public final void applyKeepScreenOn(Window window) {
        // Every setting other than Disable keeps the screen on for this window.
        if (AppConfig.keepScreenOn == KeepScreenOn.Disable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final void setSettings(AppConfig settings) {
        this.settings = settings;
    }

    /**
     * Runs a memory key on the given formula: the store key writes the formula's value into
     * memory, the add and subtract keys fall through to the shared code after the switch, the
     * clear key zeroes memory, and the recall key types the memory value; other keys do nothing. A
     * leading "+" is dropped, and the result prefix is "=" for an empty formula or "\n="
     * otherwise.
     */
    public final void memoryOperation(String memory, String formula) {
        String string = formula;
        String prefix;
        if (formula.equals("")) {
            prefix = "=";
        } else {
            String first = formula.substring(0, 1);
            if (first.equals("+")) {
                string = formula.substring(1, formula.length());
            }
            prefix = "\n=";
        }
        switch (memory) {
            // Store: the result line ends with "→Ｍ". In decimal the memory formula comes from
            // AsCalc.toMemoryFormula, applied to the last formula when the line is empty, with the
            // previous answer as the value; other radixes store the value's decimal text.
            case "\u2192\uff2d": {
                String suffix = memory.concat("\n");
                int radix = AppConfig.radix;
                double value = calculate(string, radix, prefix, suffix);
                String memoryFormula;
                if (radix == 10) {
                    if (formula.equals("")) {
                        memoryFormula = AsCalc.Companion.toMemoryFormula(AppConfig.lastFormula, memory);
                        value = AppConfig.answer;
                    } else {
                        memoryFormula = AsCalc.Companion.toMemoryFormula(formula, memory);
                    }
                } else if (formula.equals("")) {
                    memoryFormula = String.valueOf(AppConfig.answer);
                    value = AppConfig.answer;
                } else {
                    memoryFormula = String.valueOf(value);
                }
                AppConfig.setMemoryFormula(memoryFormula);
                AppConfig.memoryValue = value;
                return;
            }
            case "\uff2d+":
            case "\uff2d-":
                break;
            // Clear: memory is zeroed and a "Memory Clear" line is typed, on a new line when the
            // cursor's line holds a formula.
            case "\uff2d\uff23": {
                AppConfig.memoryFormula = "0";
                AppConfig.memoryValue = 0.0;
                if (!extractFormula(this).equals("")) {
                    inputText("\n");
                }
                inputText("Memory Clear\n");
                return;
            }
            case "\uff2d\uff32":
                // Recall: in decimal the memory formula is evaluated, after seeding it from
                // memoryValue if it is empty; other radixes type memoryValue directly. Only Error,
                // not Exception, is caught here.
                try {
                    int radix = AppConfig.radix;
                    if (radix == 10) {
                        if ("".equals(AppConfig.memoryFormula)) {
                            AppConfig.setMemoryFormula(String.valueOf(AppConfig.memoryValue));
                        }
                        double value = AsCalc.Companion.calculate(AppConfig.memoryFormula);
                        inputText(NumberFormatter.formatValue(value, radix, NumberDisplay.Value));
                        return;
                    }
                    inputText(NumberFormatter.formatValue(AppConfig.memoryValue, radix, NumberDisplay.Value));
                    return;
                } catch (Error e) {
                    appendCalculation("Calculation error", formula);
                    return;
                }
            default:
                return;
        }
        // Add and subtract: an empty memory formula becomes "0" so the appended term forms a valid
        // expression.
        if ("".equals(AppConfig.memoryFormula)) {
            AppConfig.memoryFormula = "0";
        }
        int radix = AppConfig.radix;
        if (radix == 10) {
            // With an empty line the previous answer is used: the last formula is appended in
            // parentheses with the key's sign, and the last result is typed with the arrow and
            // key. Example: memory formula "0", last formula "2+3" and the add key give "0+(2+3)".
            if (string.equals("")) {
                String memoryFormula = AppConfig.memoryFormula;
                String sign = !memory.equals("\uff2d+") ? "-" : "+";
                AppConfig.setMemoryFormula(memoryFormula + sign + "(" + AppConfig.lastFormula + ")");
                if (memory.equals("\uff2d+")) {
                    AppConfig.memoryValue += AppConfig.answer;
                } else if (memory.equals("\uff2d-")) {
                    AppConfig.memoryValue -= AppConfig.answer;
                }
                Object last = AppConfig.resultHistory.last();
                if (last instanceof String) {
                    inputText(last + "\u2192" + memory + "\n");
                }
            } else {
                // With a formula it is calculated and shown with the arrow and key after the
                // result, its value is added or subtracted, and the formula joins the memory
                // formula in parentheses.
                String suffix = "\u2192" + memory + "\n";
                double value = calculate(string, radix, "\n=", suffix);
                if (memory.equals("\uff2d+")) {
                    AppConfig.memoryValue += value;
                } else if (memory.equals("\uff2d-")) {
                    AppConfig.memoryValue -= value;
                }
                AppConfig.setMemoryFormula(AppConfig.memoryFormula + (!memory.equals("\uff2d+") ? "-" : "+") + "(" + string + ")");
            }
        }
        // Outside decimal the memory formula is replaced by the decimal text of the updated
        // memoryValue rather than extended.
        if (radix != 10) {
            if (string.equals("")) {
                if (memory.equals("\uff2d+")) {
                    AppConfig.memoryValue += AppConfig.answer;
                } else if (memory.equals("\uff2d-")) {
                    AppConfig.memoryValue -= AppConfig.answer;
                }
                AppConfig.setMemoryFormula(String.valueOf(AppConfig.memoryValue));
                inputText(AppConfig.resultHistory.last() + "\u2192" + memory + "\n");
            } else {
                String suffix = "\u2192" + memory + "\n";
                double value = calculate(string, radix, "\n=", suffix);
                if (memory.equals("\uff2d+")) {
                    AppConfig.memoryValue += value;
                } else if (memory.equals("\uff2d-")) {
                    AppConfig.memoryValue -= value;
                }
                AppConfig.setMemoryFormula(String.valueOf(AppConfig.memoryValue));
            }
        }
    }

    /**
     * Implemented in native code; extractFormula passes the full text and the cursor position and
     * treats the returned string as the formula before stripping decorations from it.
     */
    private final native String gcf(String text, int position);
}
