// Stand-in for the designer's class DataGenSpec: how test data is generated for a message, as a
// regular expression per field path (names joined by ".", e.g. "address.city"); a field whose
// pattern is empty gets its default one (DataGenSpecManager.getDefaultPattern).
package com.tplus.transform.design.datagen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DataGenSpec {
  private final Map<String, String> patterns = new LinkedHashMap<String, String>();

  /** The pattern of each field, by path; edited in place. */
  public Map<String, String> getPatterns() {
    return patterns;
  }

  public void validateDataPatterns() throws DataGenException {
    for (Map.Entry<String, String> e : patterns.entrySet()) {
      if (e.getValue() == null || e.getValue().length() == 0) {
        continue;
      }
      try {
        Pattern.compile(e.getValue());
      } catch (PatternSyntaxException ex) {
        throw new DataGenException("Bad pattern for " + e.getKey() + ": " + ex.getMessage());
      }
    }
  }

  /** Called once a generator is set up with the spec; nothing to prepare here. */
  public void onInitDataGeneration() throws DataGenException {
  }
}
