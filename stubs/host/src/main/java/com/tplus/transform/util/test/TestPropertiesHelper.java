// Stand-in for the designer's class TestPropertiesHelper: the settings that apply to a test item,
// taken from the item, else its groups, its suite, then the suite's parent suites.
package com.tplus.transform.util.test;

import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TestPropertiesHelper {
  /** The suite's root directory resolved against the suite's folder, else that folder. */
  public static String getAbsoluteRootDirectory(TestItem item) {
    TestSuite suite = item.getTestSuite();
    String root = suite.getRootDirectory();
    return StringUtils.isEmpty(root) ? suite.getFolderName()
        : IOUtil.getAbsolutePath(suite.getFolderName(), root);
  }

  public static String getTestEntity(TestCase testCase) {
    return get(testCase, AbstractTestItem::getTestEntity, null);
  }

  public static List<String> getOperations(TestCase testCase) {
    for (AbstractTestItem i : chain(testCase)) {
      if (!i.getOperations().isEmpty()) {
        return i.getOperations();
      }
    }
    return new ArrayList<String>();
  }

  /** The parameters (Parameter elements); an "inherit" one is the enclosing item's at its place. */
  public static List getParameters(TestItem item) {
    return getParameters(chain(item), 0);
  }

  private static List<Parameter> getParameters(List<AbstractTestItem> chain, int from) {
    for (int i = from; i < chain.size(); i++) {
      List<Parameter> parameters = new ArrayList<Parameter>(chain.get(i).getParameters());
      if (!parameters.isEmpty()) {
        for (int j = 0; j < parameters.size(); j++) {
          if ("inherit".equals(parameters.get(j).getFormat())) {
            List<Parameter> outer = getParameters(chain, i + 1);
            parameters.set(j, j < outer.size() ? outer.get(j) : new Parameter(null, "null"));
          }
        }
        return parameters;
      }
    }
    return new ArrayList<Parameter>();
  }

  /** The properties of all enclosing items; an inner item's value wins. */
  public static List<Property> getContextProperties(TestCase testCase) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    List<AbstractTestItem> chain = chain(testCase);
    for (int i = chain.size() - 1; i >= 0; i--) {
      map.putAll(AbstractTestItem.getContextPropertiesAsMap(chain.get(i).getContextProperties()));
    }
    List<Property> properties = new ArrayList<Property>();
    for (Map.Entry<String, String> e : map.entrySet()) {
      properties.add(new Property(e.getKey(), e.getValue()));
    }
    return properties;
  }

  /** The options of the nearest item that sets a comparison type, else the case's own. */
  public static TestComparisonOptions getTestComparisonOptions(TestCase testCase) {
    for (AbstractTestItem i : chain(testCase)) {
      if (i.getTestComparisonOptions().getComparisonType() != null) {
        return i.getTestComparisonOptions();
      }
    }
    return testCase.getTestComparisonOptions();
  }

  /** The first non-blank value along the chain, else the default. */
  static String get(TestItem item, Function<AbstractTestItem, String> getter, String dflt) {
    for (AbstractTestItem i : chain(item)) {
      String value = getter.apply(i);
      if (StringUtils.isNotEmpty(value)) {
        return value;
      }
    }
    return dflt;
  }

  /** The item, its groups and suite, then the suite's parent suites. */
  private static List<AbstractTestItem> chain(TestItem item) {
    List<AbstractTestItem> chain = new ArrayList<AbstractTestItem>();
    for (TestItem i = item; i != null; i = i.getParent()) {
      chain.add((AbstractTestItem) i);
    }
    TestSuite suite = item.getTestSuite();
    for (TestSuite s = suite == null ? null : suite.getParentTestSuite(); s != null;
        s = s.getParentTestSuite()) {
      chain.add(s);
    }
    return chain;
  }
}
