/*
 * Builds a temporary web application directory from a cartridge and serves it from an embedded
 * Tomcat, then opens it in the browser. The directory gets the cartridge's generated Java/EJB
 * jars, a fixed list of runtime jars, dependency jars, a template web app and web-form scripts.
 * deployWebApp drives the sequence: build the directory, start Tomcat, remove the previous app,
 * register the new one, open the browser. The Tomcat instance is static and so shared by every
 * deployer. The name and directory of the last deployed app are kept per instance, so each deploy
 * first removes the one before it.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.GenerationInfo;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.ModuleInfo;
import com.tplus.transform.design.TopLevelEntity;
import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.SequencedHashSet;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.io.FileUtil;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.java.tomcat.EmbeddedTomcat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class TomcatDeployer
{
	protected static Log log = LogFactory.getLog(TomcatDeployer.class);
	/**
	 * Started lazily by startTomcat and reused by later deploys; being static, it stays up across
	 * deployer instances.
	 */
	static EmbeddedTomcat tomcat;
	/**
	 * Context name (the directory's base name) and directory of the app deployed last;
	 * undeployExistingWebApp uses both and then clears the name.
	 */
	String existingWebAppName;
	String existingDirName;	

	//Generates WAR and deploys into Embedded Tomcat
	public void deployWebApp(TopLevelEntity cart) throws IOException
	{
		// Runs before Tomcat is touched, so a generation failure, thrown as IOException, leaves
		// the running server and the previous app as they were.
		String dirName = generateApplicationWAR(cart);
		if(dirName == null)
			return;

		IOUtil.deleteOnExit(dirName);
		
		startTomcat();

		try
		{
			// Removing the previous app before registering keeps one test app deployed at a time,
			// and its directory is deleted along with it.
			undeployExistingWebApp();
			existingDirName = dirName;
			String name = new File(dirName).getName();
			log.info("Deploying " + dirName + " in TOMCAT");
			tomcat.registerWAR("/" + name, dirName);
			// Set once registered, so the next deploy removes this app even if the browser fails.
			existingWebAppName = name;
			DesktopUtil.openURL("http://localhost:" + EmbeddedTomcat.PORT + "/" + name);
		}
		catch (Throwable e)
		{
			// Any failure, including an Error from Tomcat or the browser, is wrapped as an
			// IOException that names the directory.
			throw new IOException("Error deploying " + dirName + " in TOMCAT", e);
		}

	}

	/**
	 * Tomcat is assigned only after startTomcat returns, so a failed start, which is thrown to the
	 * caller, leaves it null and the next deploy tries again.
	 */
	private void startTomcat() throws IOException
	{
		if (tomcat == null)
		{
			try
			{	
				EmbeddedTomcat newTomcat = new EmbeddedTomcat();
				String tomcatHome = new File(HomeUtils.getHome("designer"), "plugin/lib/tomcat").getCanonicalPath();
				newTomcat.setPath(tomcatHome);
				newTomcat.startTomcat();
				tomcat = newTomcat;
			}
			catch(Throwable e)
			{  
				throw new IOException("Error starting TOMCAT", e);
			}
		}
	}

	private void undeployExistingWebApp() throws Exception
	{
		if (existingWebAppName != null)
		{
			tomcat.unregisterWAR("/" + existingWebAppName);
			// Cleared right after unregistering, so a failure while deleting the directory does
			// not cause a second unregister on the next deploy.
			existingWebAppName = null;
			IOUtil.delDir(new File(existingDirName));
		}
	}

	/**
	 * Returns the absolute path of a new temp directory laid out as a web app. The template files
	 * come from webform/testwebapp in the designer config, each library found is copied into
	 * WEB-INF/lib, and web-form scripts are added last.
	 */
	public static String generateApplicationWAR(TopLevelEntity cartridge) throws IOException
	{
		String carName = cartridge.getName();
		GenerationInfo entityInfo = cartridge.getEntityInfo();
		// Paths of the jars generated for the Java/EJB target; they are added to the set first,
		// ahead of runtime and dependency jars.
		ModuleInfo genAssemblies[] = entityInfo.getAllGeneratedAssemblies("Java/EJB", cartridge);
		String[] generatedFiles = ModuleInfo.toStringArray(genAssemblies);
		List jarNames = new ArrayList();

		for(int i=0; i<generatedFiles.length; i++)
		{
			String fullFileName = generatedFiles[i];
			jarNames.add(fullFileName);
		}

		// Being a Set, a jar named by several sources is copied only once.
		Set allLibraries = new SequencedHashSet();
		allLibraries.addAll(jarNames);
		allLibraries.addAll(WEBJAR_RunTimeLibraries);

		Set allDependencies = entityInfo.getAllDependencyNamesByCategory(cartridge, "Java/EJB", "DEPENDENCY");
		allLibraries.addAll(allDependencies);
		
		Set allExternalDependencies = entityInfo.getAllDependencyNamesByCategory(cartridge, "Java/EJB", "EXTERNAL_DEPENDENCY");
		allLibraries.addAll(allExternalDependencies);

		String webAppDir = IOUtil.createTempDir(carName + "webapp").getAbsolutePath();
		FileUtil.mkdirs(new File(webAppDir));

		String webAppLibDir = new File(webAppDir,"WEB-INF/lib").getCanonicalPath();
		FileUtil.mkdirs(new File(webAppLibDir));

		String testwebapp = new File(HomeUtils.getConfig("designer"), "webform/testwebapp").getCanonicalPath();
		IOUtil.copyFiles(new File(testwebapp), new File(webAppDir),true);
		
		for(Iterator it = allLibraries.iterator(); it.hasNext();)
		{
			String lib = (String) it.next();
			if (StringUtils.isEmpty(lib)) {
				continue; // Skip empty entries.
			}
			// Relative names are resolved under the designer's lib/runtime; a missing file is
			// logged and skipped rather than failing the build.
			String fullFileName = getAbsoluteLibName(lib);

			File fullFile = new File(fullFileName);

			if(fullFile.exists())
				IOUtil.copyFileToDir(fullFileName, webAppLibDir);
			else
				log.error("Ignore Jar in WAR " + fullFile.getAbsolutePath());
		}
		
		copyWebFormScripts(cartridge, webAppDir);
		
		System.out.println(webAppDir);
		return webAppDir;
	}
	
	/**
	 * Reaches the web-forms classes by reflection, so they are needed only at run time; if
	 * getAspectClass yields null nothing is copied. For each internal message,
	 * copyComponentScriptFiles is invoked with each WebFormDesigner aspect and the target
	 * directory. An exception is printed and the loop moves on to the next message.
	 */
	private static void copyWebFormScripts(TopLevelEntity topLevelEntity, String webAppDir) 
	{
		if (!(topLevelEntity instanceof Cartridge))
			return;
		Cartridge cartridge = (Cartridge) topLevelEntity;
		List internalMessages = cartridge.getInternalMessages();
		for (int idx = 0; idx < internalMessages.size(); idx++)
		{
			InternalMessage im = (InternalMessage) internalMessages.get(idx);
			Class wf = InternalMessage.getAspectClass("com.tplus.transform.design.webforms.WebFormDesigner");
			if (wf != null)
			{
				try
				{

					Class utilClass = Class.forName("com.tplus.transform.design.webforms.WebFormUtil");
					Method meth = utilClass.getMethod("copyComponentScriptFiles",  new Class[] {wf , String.class});
					List aspects = im.getAspects(wf);
					for (int aspectIdx = 0; aspectIdx < aspects.size(); aspectIdx++)
					{
						Object aspect = aspects.get(aspectIdx);
						meth.invoke(null,  new Object[] {aspect, webAppDir});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}			
		}
	}

	/**
	 * Absolute paths are returned unchanged; a relative one is passed through IOUtil.fixPath and
	 * resolved under <designer home>/lib/runtime, so simplert.jar is looked up in that directory.
	 */
	static String getAbsoluteLibName(String lib) 
	{
		if (!new File(lib).isAbsolute())
		{
			String homeDir = HomeUtils.getHome("designer");
			File libDir = new File(new File(homeDir, "lib"), "runtime");
			String newLib = IOUtil.fixPath(lib);
			lib = new File(libDir, newLib).getPath();
		}

		return lib;
	}
	
	/**
	 * Runtime jars every test web app receives, named relative to lib/runtime and resolved by
	 * getAbsoluteLibName; deploy/cp.jar sits in a subdirectory there.
	 */
	public static final Set WEBJAR_RunTimeLibraries = new SequencedHashSet(Arrays.asList (new String[]
		{ 	"simplert.jar",
			"resourcemanager.jar",
			"transformrt.jar",
			"generalutils.jar",
			"webformsrt.jar", 
			"commons-logging.jar",
			"volante-client.jar",
			"deploy/cp.jar",
		}));


}
