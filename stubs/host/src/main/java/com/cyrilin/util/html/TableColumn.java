package com.cyrilin.util.html;

/**
 * One column of an {@link HTMLTable}: where its cells come from (a provider instance, else a
 * provider class by name, else the row's bean property), its decorator and its title.
 */
public class TableColumn {
  String property = "";
  String title;
  boolean ignoreIfNoExist;
  String valueProvider;
  String decorator;
  private ValueProvider valueProviderInstance;

  /** The row's bean property that gives the cells; may be empty. */
  public String getProperty() {
    return property;
  }

  /** The title, or one made from the property ("depth" gives "Depth") when there is none. */
  public String getTitle() {
    if (title != null) {
      return title;
    }
    return property.length() == 0 ? ""
        : Character.toUpperCase(property.charAt(0)) + property.substring(1);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** Whether a missing provider class or property gives empty cells instead of an error. */
  public boolean isIgnoreIfNoExist() {
    return ignoreIfNoExist;
  }

  /** The class name of the column's value provider, or null. */
  public String getValueProvider() {
    return valueProvider;
  }

  /** The class name of the column's decorator, or null. */
  public String getDecorator() {
    return decorator;
  }

  /** A provider that takes precedence over the provider class and the property. */
  public void setValueProviderInstance(ValueProvider valueProviderInstance) {
    this.valueProviderInstance = valueProviderInstance;
  }

  public ValueProvider getValueProviderInstance() {
    return valueProviderInstance;
  }
}
