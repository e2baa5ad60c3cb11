/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. An operation could not produce its data.
 */
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {
}
