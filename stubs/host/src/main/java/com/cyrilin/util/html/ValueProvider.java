package com.cyrilin.util.html;

/** Gives a table cell's value for a row, in place of the row's bean property. */
public interface ValueProvider {
  /** The value of the row's cell; propertyName is the column's property (may be empty). */
  Object getValue(Object row, String propertyName);
}
