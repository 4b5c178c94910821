// Stand-in for the designer's interface IConfiguration: the user's configuration, in sections.
package com.tplus.transform.util;

public interface IConfiguration {
  /** The named section, created when missing. */
  ISection getSection(String name);
}
