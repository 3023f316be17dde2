/*
 * Reads the text once through pos, with one method per precedence level from lowest to highest.
 * parseExpression handles + and -, parseTerm ×, ÷ and implicit products, parseUnary signs,
 * parsePower ^, parsePostfix ! and parsePrimary brackets, roots, constants, functions and numbers.
 * Each level calls the next for its operands, so later levels bind tighter. An instance is
 * single-use because pos only moves forward. evaluate checks that all the text was consumed and
 * that the result is finite.
 */
package com.oh.minitools.calculator;

import java.math.BigDecimal;
import java.math.MathContext;

import lib.text.codec.Strings;

// Recursive-descent evaluator for the calculator's keys: + - × ÷ ^ √ ! ( ), sin cos tan (degrees), log ln, π e.
public final class ExpressionEvaluator {

    public static final String[] FUNCTIONS = {"sin", "cos", "tan", "log", "ln"};
    // the function keys type the name and the app's own opening suffix, as deleteLast removes them
    public static final String OPENING = Strings.decode("QA==");

    public final String text;
    /**
     * Index of the next unread character; every parse method advances it past what it consumed.
     */
    public int pos;

    public ExpressionEvaluator(String text) {
        this.text = text;
    }

    public static double evaluate(String expression) {
        ExpressionEvaluator evaluator = new ExpressionEvaluator(expression);
        double value = evaluator.parseExpression();
        evaluator.skipSpaces();
        // Leftover text means no rule could continue: "2)" stops at ')' and fails here.
        if (evaluator.pos < expression.length()) {
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(evaluator.pos) + "' at " + evaluator.pos);
        }
        // Double arithmetic does not throw, so 1÷0 (Infinity), √(−1) and log of 0 are caught here
        // instead.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException("Not a finite number");
        }
        return value;
    }

    public static String format(double value) {
        // Whole values below 1e15 print without a fraction: 14.0 gives "14".
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        // Rounding to 12 significant digits with trailing zeros dropped hides binary noise:
        // 0.1+0.2 = 0.30000000000000004 gives "0.3", and sin 30 = 0.49999999999999994 gives "0.5".
        BigDecimal decimal = new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros();
        // Plain notation from 1e-6 up to 1e15 and scientific outside it: 1e-7 gives "1E-7", which
        // parseNumber reads back when the result becomes the next expression.
        return Math.abs(value) >= 1e-6 && Math.abs(value) < 1e15 ? decimal.toPlainString() : decimal.toString();
    }

    public double parseExpression() {
        double value = parseTerm();
        while (true) {
            if (eat('+')) {
                value += parseTerm();
            } else if (eat('-') || eat('\u2212')) {
                value -= parseTerm();
            } else {
                return value;
            }
        }
    }

    /**
     * Implicit products sit at this level and share left-to-right order with × and ÷: 6÷2(1+2) is
     * (6÷2)×3 = 9.
     */
    public double parseTerm() {
        double value = parseUnary();
        while (true) {
            if (eat('\u00D7') || eat('*')) {
                value *= parseUnary();
            } else if (eat('\u00F7') || eat('/')) {
                value /= parseUnary();
            } else if (startsOperand()) {
                // implicit multiplication: 2π, 3(4+1), 2 sin 30
                value *= parseUnary();
            } else {
                return value;
            }
        }
    }

    public double parseUnary() {
        // Signs are taken before the power, so -2^2 gives -(2^2) = -4.
        if (eat('-') || eat('\u2212')) {
            return -parseUnary();
        }
        if (eat('+')) {
            return parseUnary();
        }
        return parsePower();
    }

    public double parsePower() {
        double base = parsePostfix();
        // The exponent goes through parseUnary, which reaches parsePower again, so ^ is
        // right-associative and the exponent may carry a sign: 2^3^2 = 2^9 = 512, and 2^-1 = 0.5.
        if (eat('^')) {
            return Math.pow(base, parseUnary());
        }
        return base;
    }

    public double parsePostfix() {
        double value = parsePrimary();
        // Repeated ! applies in turn: 3!! is 6! = 720.
        while (eat('!')) {
            value = factorial(value);
        }
        return value;
    }

    public double parsePrimary() {
        skipSpaces();
        if (pos >= text.length()) {
            throw new IllegalArgumentException("Unexpected end of expression");
        }
        if (eat('(')) {
            double value = parseExpression();
            // a missing closing bracket at the end is tolerated, as on most calculators
            if (!eat(')') && pos < text.length()) {
                throw new IllegalArgumentException("Missing ')' at " + pos);
            }
            return value;
        }
        if (eat('\u221A')) {
            // The root takes only a postfix operand, so √4! is √24, while √4^2 is (√4)^2 = 4.
            return Math.sqrt(parsePostfix());
        }
        if (eat('\u03C0')) {
            return Math.PI;
        }
        for (String function : FUNCTIONS) {
            // A function name only matches together with OPENING; both are skipped, and the
            // argument is a full expression whose ')' may be left off at the end.
            if (text.startsWith(function + OPENING, pos)) {
                pos += function.length() + OPENING.length();
                double argument = parseExpression();
                if (!eat(')') && pos < text.length()) {
                    throw new IllegalArgumentException("Missing ')' at " + pos);
                }
                return apply(function, argument);
            }
        }
        // Lowercase e is the constant; uppercase E only appears inside numbers, as an exponent.
        if (eat('e')) {
            return Math.E;
        }
        char c = text.charAt(pos);
        if (Character.isDigit(c) || c == '.') {
            return parseNumber();
        }
        throw new IllegalArgumentException("Unexpected '" + c + "' at " + pos);
    }

    public double parseNumber() {
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // Accepts the E exponent form that format produces, with an optional sign.
        if (pos < text.length() && text.charAt(pos) == 'E') {
            int mark = pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            } else {
                // An E without digits is left unread, so "2E" parses 2 and then fails on the
                // leftover E.
                pos = mark;
            }
        }
        String number = text.substring(start, pos);
        try {
            // Digits and points are collected loosely, so "1.2.3" reaches parseDouble and is
            // reported as a bad number.
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad number '" + number + "' at " + start);
        }
    }

    public static double apply(String function, double argument) {
        switch (function) {
            case "sin":
                return Math.sin(Math.toRadians(argument));
            case "cos":
                return Math.cos(Math.toRadians(argument));
            case "tan":
                return Math.tan(Math.toRadians(argument));
            case "log":
                return Math.log10(argument);
            default:
                return Math.log(argument);
        }
    }

    public static double factorial(double value) {
        // Only whole numbers from 0 to 170 pass, since 171! would overflow a double to Infinity.
        // 0! and 1! skip the loop and give 1; 5! multiplies 2 to 5 into 120.
        if (value < 0 || value != Math.rint(value) || value > 170) {
            throw new ArithmeticException("Factorial of " + value);
        }
        double result = 1;
        for (int i = 2; i <= (int) value; i++) {
            result *= i;
        }
        return result;
    }

    public boolean startsOperand() {
        skipSpaces();
        if (pos >= text.length()) {
            return false;
        }
        char c = text.charAt(pos);
        // The possible first characters of a number, bracket, √, π, e or function name. '-' and
        // '+' are absent, so 2-3 stays a subtraction.
        return Character.isDigit(c) || c == '.' || c == '(' || c == '\u221A' || c == '\u03C0' || c == 'e'
                || c == 's' || c == 'c' || c == 't' || c == 'l';
    }

    public boolean eat(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    public void skipSpaces() {
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
    }
}
