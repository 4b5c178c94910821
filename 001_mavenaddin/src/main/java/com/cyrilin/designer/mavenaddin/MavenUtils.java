/*
 * Runs Maven from the designer to install or deploy built Java/EJB jars to a repository. Settings
 * come from the shared "Maven" MavenConfiguration: init loads them from the application
 * configuration, and save and exit write them back. install finds or asks for a POM for each jar
 * and fills the install.xml or deploy.xml template with the jar and POM lists and the first
 * repository. The resulting pom.xml is run through the Maven Invoker, with Maven's output sent to
 * the two writers. Everything is written to a temporary directory that is removed afterwards.
 */
package com.cyrilin.designer.mavenaddin;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.CartridgeInfo;
import com.tplus.transform.design.DesignerException;
import com.tplus.transform.design.ModuleInfo;
import com.tplus.transform.design.ProjectInfo;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.lang.SystemUtil;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.POMInfo;
import com.tplus.transform.util.POMUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.template.TemplateUtil;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.maven.shared.invoker.DefaultInvocationRequest;
import org.apache.maven.shared.invoker.DefaultInvoker;
import org.apache.maven.shared.invoker.InvocationOutputHandler;
import org.apache.maven.shared.invoker.InvocationResult;
import org.apache.maven.shared.invoker.InvocationRequest;
import org.apache.maven.shared.invoker.Invoker;
import org.apache.maven.shared.invoker.InvokerLogger;
import org.apache.maven.shared.invoker.MavenInvocationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MavenUtils {
	protected static Log log = LogFactory.getLog(MavenUtils.class);
	
	public static final String JAVA_EJB = "Java/EJB";
	public static final String VOLANTE_GROUP = "com.volantetech.volante";
	IApplication app;
	MavenConfiguration config;
	/**
	 * These default to the system streams. setWriter redirects both Maven's output and the error
	 * messages printed by install.
	 */
	PrintWriter outputWriter = SystemUtil.out;
	PrintWriter errorWriter = SystemUtil.err;

	public MavenUtils(IApplication app) {
		this.app = app;
		ConfigurationManager cm = ConfigurationManager.getInstance();
		// Looked up by the name "Maven", the name MavenConfiguration.getName returns. The cast
		// requires that the registered object is a MavenConfiguration.
		config = (MavenConfiguration) cm.getConfig("Maven");

	}

	void setWriter(PrintWriter outputWriter, PrintWriter errorWriter) {
		this.outputWriter = outputWriter;
		this.errorWriter = errorWriter;
	}

	void init() {
		// Load the config
		config.load(app.getConfig());
	}

	public void exit(IApplication app) {
		save();
	}

	public void save() {
		config.save(app.getConfig());
	}

	/**
	 * Installs the cartridge's generated Java/EJB assemblies together with the assemblies it
	 * references. It throws when nothing has been generated, and never prompts for missing POMs
	 * (getPOM is false).
	 */
	void installCartridgeJar(Cartridge cart, boolean deploy) throws Exception {
		CartridgeInfo ci = cart.getCartridgeInfo();
		String[] moduleNames = ModuleInfo.toStringArray(ci.getGeneratedAssemblies(JAVA_EJB));

		if (moduleNames.length < 1) {
			throw new DesignerException("You need to build the cartridge before installing/deploying the Jars");
		}

		ModuleInfo[] mis = CartridgeInfo.getReferencedAssemblies(JAVA_EJB, cart);
		List toInstall = new ArrayList();
		// Generated module names come first, then the names of referenced assemblies, so install
		// processes them in that order.
		toInstall.addAll(Arrays.<String>asList(moduleNames));
		for (int i = 0; i < mis.length; i++) {
			ModuleInfo mi = mis[i];
			toInstall.add(mi.getName());
		}

		if (moduleNames != null)
			install(toInstall, deploy, false);

	}

	/**
	 * Same as installCartridgeJar, but covers only the project's own generated assemblies, with no
	 * referenced ones.
	 */
	void installProjectJar(VolanteProject projectInfo, boolean deploy) throws Exception {
		ProjectInfo pi = projectInfo.getProjectInfo();
		String[] moduleNames = ModuleInfo.toStringArray(pi.getGeneratedAssemblies(JAVA_EJB));
		
		if (moduleNames.length < 1) {
			throw new DesignerException("You need to build the project before installing/deploying the Jars");
		}

		List toInstall = new ArrayList();
		toInstall.addAll(Arrays.<String>asList(moduleNames));

		if (moduleNames != null)
			install(toInstall, deploy, false);

	}

	/**
	 * Only deploy needs a repository. It throws when none is configured and otherwise returns
	 * true.
	 */
	private boolean checkRepository(boolean deploy) throws DesignerException {
		if (deploy) {
			List repositories = config.getRemoteRepositories();
			if (repositories.size() == 0) {
				throw new DesignerException("Repository not configured");
			}
		}
		return true;
	}

	/**
	 * Lists the jars under the designer home's lib/runtime, plus lib/volante-tasks.jar. It keeps
	 * only those whose embedded POM has the group id VOLANTE_GROUP, so jars without a readable POM
	 * are dropped.
	 */
	List loadVolanteJars() {
		List jars = new ArrayList();
		String designerHome = HomeUtils.getHome("designer");

		File libFolder = new File(designerHome, "lib");
		String runTimeDir = new File(libFolder, "runtime").getAbsolutePath();
		List runTimeJars = IOUtil.getAllFiles(runTimeDir, true, "jar");
		runTimeJars.add(new File(libFolder, "volante-tasks.jar").getAbsolutePath());
		for ( int i =0; i < runTimeJars.size(); i++) {
			String jarFileName = (String)runTimeJars.get(i);
			POMInfo pm = POMUtil.readPOMFromJar(jarFileName);
			if ( pm != null && VOLANTE_GROUP.equals(pm.getGroupId())) {
				jars.add(jarFileName);
			}
		}
		return jars;
	}

	void install(List files, boolean deploy, boolean getPOM) throws Exception {
		checkRepository(deploy);
		String configDir = HomeUtils.getConfig("designer");
		File templateDir = new File(new File(configDir, "maven"), "templates");
		// For example, deploy=true selects <designer config>/maven/templates/deploy.xml, and false
		// selects install.xml.
		String templateFileName = new File(templateDir, (deploy ? "deploy.xml" : "install.xml")).getAbsolutePath();
		File tmpDir = IOUtil.createTempDir("maven");
		try {
			String pomFileName = new File(tmpDir, "pom.xml").getAbsolutePath();

			Map properties = new HashMap();

			List jarFiles = new ArrayList();
			List pomFiles = new ArrayList();

			for (int i = 0; i < files.size(); i++) {
				String jarFile = (String) files.get(i);
				// The extracted POM is named after the jar's file name plus ".pom", for example
				// lib/a.jar becomes tmpDir/a.jar.pom.
				String tmpFile = new File(tmpDir, new File(jarFile).getName() + ".pom").getAbsolutePath();
				// A jar with an embedded POM is used directly. Otherwise, when getPOM is true, the
				// user fills in the artifact info. Without getPOM, or when the jar file is missing
				// or the dialog is cancelled, the jar is skipped with a message. Jars and POMs are
				// always added as a pair, so jarFiles and pomFiles stay index-aligned.
				if (POMUtil.extractPOMFromJar(jarFile, tmpFile)) {
					jarFiles.add(jarFile);
					pomFiles.add(tmpFile);
					
				} else {
					if ( getPOM) { 
						if ( new File(jarFile).exists()) {
							if (getArtifactInfo(jarFile, tmpFile)) {
								jarFiles.add(jarFile);
								pomFiles.add(tmpFile);
							}
						} else {
							errorWriter.println("Missing Jar " + jarFile);
						}
					} else {
						errorWriter.println("Missing artifact info for jar " + jarFile);
					}
				}
			}

			// With no usable jar, Maven is not run and the method returns normally rather than
			// throwing.
			if (jarFiles.size() == 0) {
				errorWriter.println("No Jars to deploy/install");
				return;
			}

			properties.put("JARFILES", jarFiles);
			properties.put("POMFILES", pomFiles);

			List repositories = config.getRemoteRepositories();
			// Only the first repository is used. With an empty list, url and repositoryId are left
			// out of the template properties, which can happen only for install, because deploy
			// was checked on entry.
			if (repositories.size() > 0) {
				MavenConfiguration.RemoteRepository rr = (MavenConfiguration.RemoteRepository) repositories.get(0);
				properties.put("url", rr.getUrl());
				properties.put("repositoryId", rr.getRepositoryId());
			}

			// Any POM whose temporary path contains "mule-volante-connector" has its packaging
			// rewritten to jar before the template is applied.
			for ( int i =0; i < pomFiles.size(); i++) {
				String pom = pomFiles.get(i).toString();
				if ( pom.contains("mule-volante-connector") ) { 
					modifyTagValue(pom, "packaging", "jar");
				}
			}
			// Writes the filled template to tmpDir/pom.xml, which becomes the POM Maven runs.
			TemplateUtil.applyTemplate(templateFileName, pomFileName, properties);
			try { 
				InvocationRequest request = new DefaultInvocationRequest();
				File pomFile = new File(pomFileName);
				request.setPomFile(pomFile);
				// The generated POM runs with the single goal "compile". runMaven throws when
				// Maven exits with a non-zero code.
				request.setGoals(Collections.singletonList("compile"));
	
				runMaven(request);
			} finally {
				// The extracted POMs are deleted even when Maven fails, and the outer finally then
				// removes the whole temporary directory.
				for ( int i =0; i < pomFiles.size(); i++) {
					String pomFile = (String)pomFiles.get(i);
					new File(pomFile).delete();
				}
			}

		} finally {
			IOUtil.delDir(tmpDir);
		}

	}
	/**
	 * Parses fileName, replaces the value of the first child node of the root's single child
	 * element named tagName, and writes the document back over the same file. Any failure, such as
	 * a missing element or an element with no child node, is logged and not thrown.
	 */
	private void modifyTagValue(String fileName, String tagName, String newVal){

		
		 StreamResult result = null; File file = new File(fileName);
		 
		 try{


		Document fdoc = XMLUtils.createDocument(fileName);

		 Element rootNode = fdoc.getDocumentElement();
		 Element el = XMLUtils.getSingleChildElement(rootNode, tagName);
		 el.getFirstChild().setNodeValue(newVal);
		 
		 TransformerFactory tranFactory = TransformerFactory.newInstance();
		 Transformer aTransformer = tranFactory.newTransformer();
		 
		 Source src = new DOMSource(fdoc);
		 result = new StreamResult(file);
		 aTransformer.transform(src, result);


		 }catch (Exception e){
			log.error("Error occurred during replacing the value for the "+ tagName+ " in the "+fileName+".\n "+e.getMessage());
		 }finally{
			 try{
				 // a file-based result has no stream of its own
				 if (result != null && result.getOutputStream() != null) {
					 result.getOutputStream().close();
				 }
			 }catch(IOException ioe){
				 log.error("Unable to close the Resources "+ioe.getMessage());
			 }
		 }
		}


		/**
		 * If the dialog is not confirmed, no POM file is written and false is returned.
		 */
		private boolean getArtifactInfo(String jarFile, String pomFile) throws IOException {
		POMInfo pi = new POMInfo();
		POMInfoPanel pif = new POMInfoPanel(pi);
		// The dialog title names the jar, for example "Artifact Info - a.jar".
		if ( pif.showDialog(null, "Artifact Info - " + new File(jarFile).getName())) {
			POMUtil.createPOMFile(pi, pomFile);
			return true;
		}
		return false;
	}

	/**
	 * A null or empty home is rejected, so Maven is never invoked without a home directory.
	 */
	private File getMavenHome() throws DesignerException {
		String mavenHome = config.getMavenHome();
		if (StringUtils.isEmpty(mavenHome)) {
			throw new DesignerException("You need to configure Maven home");
		}
		return new File(mavenHome);
	}

	/**
	 * Maven's output lines and the logger's info messages go to outputWriter. Warnings, errors and
	 * fatal errors go to errorWriter, and debug messages are dropped. A non-zero exit code becomes
	 * a DesignerException that carries the code.
	 */
	void runMaven(InvocationRequest request) throws MavenInvocationException, IOException, DesignerException {
		Invoker invoker = new DefaultInvoker();
		invoker.setMavenHome(getMavenHome());

		invoker.setOutputHandler(new InvocationOutputHandler() {
			public void consumeLine(String s) {
				outputWriter.println(s);
			}
		});

		invoker.setLogger(new InvokerLogger() {

			public void debug(String msg) {
			}

			public void debug(String msg, Throwable t) {
			}

			public boolean isDebugEnabled() {
				return false;
			}

			public void info(String msg) {
				outputWriter.println(msg);
			}

			public void info(String msg, Throwable t) {
				outputWriter.println(msg);
			}

			public boolean isInfoEnabled() {
				return true;
			}

			public void warn(String msg) {
				errorWriter.println(msg);
			}

			public void warn(String msg, Throwable t) {
				errorWriter.println(msg);
			}

			public boolean isWarnEnabled() {
				return true;
			}

			public void error(String msg) {
				errorWriter.println(msg);
			}

			public void error(String msg, Throwable t) {
				errorWriter.println(msg);
			}

			public boolean isErrorEnabled() {
				return true;
			}

			public void fatalError(String msg) {
				errorWriter.println(msg);
			}

			public void fatalError(String msg, Throwable t) {
				errorWriter.println(msg);
			}

			public boolean isFatalErrorEnabled() {
				return true;
			}

			public void setThreshold(int threshold) {
			}

			// The threshold is fixed at INFO, and setThreshold has no effect.
			public int getThreshold() {
				return INFO;
			}

		});

		InvocationResult result = invoker.execute(request);
		if (result.getExitCode() != 0) {
			throw new DesignerException("Maven failed with exit code " + result.getExitCode());
		}
	}

	/**
	 * Only null counts as unconfigured. An empty home passes here and is rejected later by
	 * getMavenHome.
	 */
	boolean isConfigured() {
		if (config.getMavenHome() != null)
			return true;
		return false;
	}

	/**
	 * Reports a missing home by throwing instead of returning false, so callers can use it as a
	 * guard.
	 */
	boolean checkConfigured() throws DesignerException {
		if (!isConfigured())
			throw new DesignerException("Maven Home not configured");
		return true;
	}

}
