// Stand-in for the designer's class ProjectInfo: a project's build record.
package com.tplus.transform.design;

public class ProjectInfo extends GenerationInfo {
}
