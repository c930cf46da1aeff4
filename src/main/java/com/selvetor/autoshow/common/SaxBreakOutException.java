package com.selvetor.autoshow.common;

/**
 * Unchecked so it can escape the SAX listener callbacks. Used only to end a parse early, not to
 * report an error.
 */
class SaxBreakOutException extends RuntimeException {

}
