// Stand-in for the designer's interface ISection: the keys of one configuration section.
package com.tplus.transform.util;

public interface ISection {
  String getKeyValue(String key, String def);

  void removeAllKeys();

  void addKeyValue(String key, String value);
}
