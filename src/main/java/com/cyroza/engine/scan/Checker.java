/*
 * Base type for checks that report their outcome as an int from evaluate.
 */
package com.cyroza.engine.scan;

public abstract class Checker {
    public abstract int evaluate();
}
