// Stand-in for the designer's runtime class DesignerType: the field types and their parsing.
package com.tplus.transform.runtime;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public enum DesignerType {
  String, Integer, Decimal, Date, Boolean;

  /** The typed value of the text: String, Long, BigDecimal, java.util.Date (yyyy-MM-dd), Boolean. */
  public Object parse(java.lang.String text) throws ParseException {
    switch (this) {
      case Integer:
        return Long.valueOf(text.trim());
      case Decimal:
        return new BigDecimal(text.trim());
      case Date:
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format.parse(text.trim());
      case Boolean:
        if (!text.trim().matches("true|false")) {
          throw new ParseException("Not a boolean: " + text, 0);
        }
        return java.lang.Boolean.valueOf(text.trim());
      default:
        return text;
    }
  }
}
