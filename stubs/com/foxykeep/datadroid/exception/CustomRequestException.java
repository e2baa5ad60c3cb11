/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. An error of the app's own kind, raised by an operation.
 */
package com.foxykeep.datadroid.exception;

public class CustomRequestException extends Exception {
}
