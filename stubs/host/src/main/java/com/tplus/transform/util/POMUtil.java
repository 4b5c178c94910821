// Stand-in for the designer's class POMUtil: the POM that Maven embeds in a jar
// (META-INF/maven/<groupId>/<artifactId>/pom.xml), and minimal POMs for jars without one.
package com.tplus.transform.util;

import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.w3c.dom.Element;

public class POMUtil {
  /** Copies the jar's embedded POM to pomFile; false when the jar is missing or has none. */
  public static boolean extractPOMFromJar(String jar, String pomFile) throws IOException {
    if (!new File(jar).isFile()) {
      return false;
    }
    JarFile jarFile = new JarFile(jar);
    try {
      JarEntry entry = findPOM(jarFile);
      if (entry == null) {
        return false;
      }
      InputStream in = jarFile.getInputStream(entry);
      try {
        Files.copy(in, new File(pomFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
      } finally {
        in.close();
      }
      return true;
    } finally {
      jarFile.close();
    }
  }

  /** The coordinates of the jar's embedded POM, or null when there is none. */
  public static POMInfo readPOMFromJar(String jar) {
    try {
      File pom = File.createTempFile("pom", ".xml");
      try {
        if (!extractPOMFromJar(jar, pom.getPath())) {
          return null;
        }
        Element project = XMLUtils.createDocument(pom.getPath()).getDocumentElement();
        Element parent = XMLUtils.getSingleChildElement(project, "parent");
        POMInfo info = new POMInfo();
        info.setGroupId(childText(project, "groupId", childText(parent, "groupId", null)));
        info.setArtifactId(childText(project, "artifactId", null));
        info.setVersion(childText(project, "version", childText(parent, "version", null)));
        info.setPackaging(childText(project, "packaging", "jar"));
        return info;
      } finally {
        pom.delete();
      }
    } catch (Exception e) {
      return null;
    }
  }

  public static void createPOMFile(POMInfo info, String pomFile) throws IOException {
    PrintWriter out = new PrintWriter(new FileWriter(pomFile));
    try {
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<project xmlns=\"http://maven.apache.org/POM/4.0.0\">");
      out.println("  <modelVersion>4.0.0</modelVersion>");
      out.println("  <groupId>" + info.getGroupId() + "</groupId>");
      out.println("  <artifactId>" + info.getArtifactId() + "</artifactId>");
      out.println("  <version>" + info.getVersion() + "</version>");
      out.println("  <packaging>" + info.getPackaging() + "</packaging>");
      out.println("</project>");
    } finally {
      out.close();
    }
  }

  private static JarEntry findPOM(JarFile jarFile) {
    for (Enumeration entries = jarFile.entries(); entries.hasMoreElements(); ) {
      JarEntry entry = (JarEntry) entries.nextElement();
      String name = entry.getName();
      if (name.startsWith("META-INF/maven/") && name.endsWith("/pom.xml")) {
        return entry;
      }
    }
    return null;
  }

  private static String childText(Element parent, String name, String def) {
    Element child = parent == null ? null : XMLUtils.getSingleChildElement(parent, name);
    return child == null ? def : child.getTextContent().trim();
  }
}
