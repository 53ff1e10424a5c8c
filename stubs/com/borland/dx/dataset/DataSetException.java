package com.borland.dx.dataset;

/**
 * Stand-in for the outside data set library's DataSetException: an unchecked data set error.
 */
public class DataSetException extends RuntimeException {
}
