package com.galtatia.acmonitoring;

/**
 * Turns a gauge's value into the text it shows.
 */
public interface ValueFormatter {
    String getFormattedValue(double value);
}
