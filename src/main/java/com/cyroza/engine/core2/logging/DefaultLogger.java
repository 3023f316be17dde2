package com.cyroza.engine.core2.logging;

import com.cyroza.engine.util.Logger;

// The engine's logger as an instance; it logs through Logger's static methods.
public final class DefaultLogger extends Logger {
}
