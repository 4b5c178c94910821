// Stand-in for the designer's class ProjectInfo: a project's build record.
package com.tplus.transform.design;

import java.util.Set;

public class ProjectInfo extends GenerationInfo {
  public static ModuleInfo[] getAllGeneratedAssemblies(String platform, VolanteProject project) {
    return project.getProjectInfo().getAllGeneratedAssemblies(platform, (TopLevelEntity) project);
  }

  /** The assemblies of the given kind of build-record entry, such as "test-assembly". */
  public static ModuleInfo[] getAllGeneratedAssemblies(String platform, String kind,
      VolanteProject project) {
    return project.getProjectInfo().collect(project, platform, kind, null);
  }

  public static Set getAllDependencyNamesByCategory(VolanteProject project, String platform,
      String category) {
    return project.getProjectInfo().getAllDependencyNamesByCategory((TopLevelEntity) project,
        platform, category);
  }
}
