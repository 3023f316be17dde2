package com.cyroza.engine.store.core;

public interface Status {

        /**
         * Check readiness state.
         */
        boolean isReady();

        /**
         * Get status code.
         */
        int getCode();
    }
