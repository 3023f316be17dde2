/*
 * Checker variant whose evaluate returns 1 every time, whatever the state.
 */
package com.cyroza.engine.scan;

public class DefaultScanStrategy extends Checker {
   @Override
   public int evaluate() {
      return 1;
   }
}
