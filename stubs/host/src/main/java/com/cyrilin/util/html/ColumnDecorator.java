package com.cyrilin.util.html;

/**
 * Turns a cell's value into the text written for it, when the table's "export.decorated"
 * property is "true". Tables create decorators by class name, so subclasses need a public
 * no-argument constructor.
 */
public abstract class ColumnDecorator {
  public abstract String decorate(Object value);
}
