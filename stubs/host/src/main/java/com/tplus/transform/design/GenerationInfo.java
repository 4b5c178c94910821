// Stand-in for the designer's class GenerationInfo: the build record of a cartridge or project,
// kept in its file as <build platform="..."> elements holding <assembly>, <reference>,
// <dependency category="..."> and <source kind="..."> paths relative to the file's folder.
package com.tplus.transform.design;

import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class GenerationInfo {
  private final Map<String, List<Element>> records = new HashMap<String, List<Element>>();
  private File dir;

  /** Reads the build records of the given platform (all when null) from the entity's file. */
  public void read(String fileName, String platform) throws Exception {
    Element root = XMLUtils.createDocument(fileName).getDocumentElement();
    dir = new File(fileName).getAbsoluteFile().getParentFile();
    if (platform == null) {
      records.clear();
    } else {
      records.remove(platform);
    }
    for (Element build : XMLUtils.getChildElements(root, "build")) {
      String p = build.getAttribute("platform");
      if (platform == null || platform.equals(p)) {
        records.put(p, XMLUtils.getChildElements(build, null));
      }
    }
  }

  /** The entries of the given kind, and of the given category when it is not null. */
  List<ModuleInfo> entries(String platform, String kind, String category) {
    List<ModuleInfo> found = new ArrayList<ModuleInfo>();
    for (Element e : elements(platform, kind)) {
      if (category == null || category.equals(e.getAttribute("category"))) {
        found.add(new ModuleInfo(path(e)));
      }
    }
    return found;
  }

  /** The paths of the entries of the given kind, by the value of their attribute. */
  Map<String, List<String>> pathsBy(String platform, String kind, String attribute) {
    Map<String, List<String>> found = new HashMap<String, List<String>>();
    for (Element e : elements(platform, kind)) {
      found.computeIfAbsent(e.getAttribute(attribute), k -> new ArrayList<String>()).add(path(e));
    }
    return found;
  }

  private List<Element> elements(String platform, String kind) {
    List<Element> found = new ArrayList<Element>();
    List<Element> entries = records.get(platform);
    if (entries != null) {
      for (Element e : entries) {
        if (e.getNodeName().equals(kind)) {
          found.add(e);
        }
      }
    }
    return found;
  }

  private String path(Element entry) {
    return new File(dir, entry.getTextContent().trim()).getAbsolutePath();
  }

  public ModuleInfo[] getGeneratedAssemblies(String platform) {
    return entries(platform, "assembly", null).toArray(new ModuleInfo[0]);
  }

  /** The entity's own generated assemblies, then those of a project's cartridges. */
  public ModuleInfo[] getAllGeneratedAssemblies(String platform, TopLevelEntity entity) {
    return collect(entity, platform, "assembly", null);
  }

  public ModuleInfo[] getAllDependenciesByCategory(TopLevelEntity entity, String platform,
      String category) {
    return collect(entity, platform, "dependency", category);
  }

  /** The paths of the entity's dependencies of the category, in order, each once. */
  public Set getAllDependencyNamesByCategory(TopLevelEntity entity, String platform,
      String category) {
    return new LinkedHashSet<String>(Arrays.asList(ModuleInfo.toStringArray(
        getAllDependenciesByCategory(entity, platform, category))));
  }

  ModuleInfo[] collect(TopLevelEntity entity, String platform, String kind,
      String category) {
    Set<ModuleInfo> all = new LinkedHashSet<ModuleInfo>(entries(platform, kind, category));
    if (entity instanceof VolanteProject) {
      for (Cartridge cartridge : ((VolanteProject) entity).getCartridges()) {
        all.addAll(cartridge.getCartridgeInfo().entries(platform, kind, category));
      }
    }
    return all.toArray(new ModuleInfo[0]);
  }
}
