/*
 * Deploys named simulator applications, each into its own temp directory and its own class loader,
 * and tears them down again. deploy first undeploys any app of the same name. It then copies the
 * jars and the data-sources file into a fresh directory and builds a SimpleServerClassLoader over
 * them whose parent is the current shared loader. Through reflection it calls SimpleServer's
 * static getInstance, then applyResourceReferences, then each client's main. The apps map links
 * each name to an AppInfo holding the directory, loader, server and a lazily built LookupContext,
 * which getLookupContext and getClassLoader read. Common libraries must go through
 * deployCommonLibs before deploy, since each app loader takes parentClassLoader as it stands at
 * deploy time.
 */
package com.cyrilin.designer.simulator.java.simpleserver;

import com.tplus.transform.runtime.LookupContext;
import com.tplus.transform.util.ApplicationUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingException;

public class SimpleServerFactory {

    /**
     * Maps an application name to its AppInfo; deploy adds entries, and undeploy and stopAll
     * remove them.
     */
    Map apps = new ConcurrentHashMap();
    /**
     * Parent of every app loader. It starts as the loader of this class and is replaced on each
     * deployCommonLibs call.
     */
    ClassLoader parentClassLoader;
    /**
     * Jar paths already reachable through the parent chain; relocateJars drops exact string
     * matches so they are not copied and loaded a second time.
     */
    Set parentLibs = new HashSet();

    protected static Log log = LogFactory.getLog(SimpleServerFactory.class);
	private static final String APP_NAME = "designer";
    
    public SimpleServerFactory() {
        parentClassLoader = SimpleServerFactory.class.getClassLoader();
    }

    /*
     *  Deploy in the parent classloader the other jar file.
     *  Use this to put common libraries across all simple deploy apps in the same classloader.
     */
    public void deployCommonLibs(String[] otherJarFiles) throws MalformedURLException {
        // The new loader chains onto the current parent, so repeated calls stack up: the second
        // call's loader has the first call's loader as its parent.
        URLClassLoader appClassLoader = deployJars(otherJarFiles, parentClassLoader);
        parentLibs.addAll(Arrays.asList(otherJarFiles));
        parentClassLoader = appClassLoader;
    }

    public synchronized void deploy(String appName, SimpleServerInfo simpleServerInfo) throws IOException,
            ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        // Is an existing application alive, and if yes shut it down.
        undeploy(appName);

        // Jars whose path starts with this folder are left in place by relocateJars rather than
        // copied.
        String runtimeFolder = SimpleServerManager.getRuntimeLibDir().getAbsolutePath();
        String dataSourceFile    = simpleServerInfo.getDataSourceFile();
        String[] jars = simpleServerInfo.getClasspathJars();
        
        // Each deploy gets a fresh temp directory, prefixed with "sim" plus the app name, under
        // the shared root from getJavaTempDir.
        File appDir = IOUtil.createTempDir("sim" + appName, getJavaTempDir());
        List copiedJarList = relocateJars(jars, appDir, runtimeFolder);

        // Copy data-sources.xml file to the directory.
        IOUtil.copyFile(dataSourceFile, new File(appDir, "data-sources.xml").getAbsolutePath());

        // From here on the classpath is the relocated list, with appDir first, so files placed
        // directly in it, such as data-sources.xml, are visible to the loader as resources.
        jars = (String[])copiedJarList.toArray(new String[copiedJarList.size()]);
        
        // Create a classloader, get the SimpleServer instance and remember the deployed appName.
        URLClassLoader loader = deployJars(jars, parentClassLoader);
        // The app is registered before the server is touched. If a later step throws, the entry
        // stays in apps with its loader and directory, and the next deploy or undeploy of that
        // name closes and deletes them.
        AppInfo appInfo = new AppInfo(appDir.getAbsolutePath(), loader);
        apps.put(appName, appInfo);
        Object simpleServer = getSimpleServer(loader);

        // Apply the Resource references.
        Map resources = simpleServerInfo.getResources();
        try {
	        // The class is loaded again by name through the app loader, so the method is looked up
	        // on the class as this loader resolves it.
	        Class serverClass = loader.loadClass("com.tplus.transform.runtime.simple.SimpleServer");
	        Method bindResourcesMethod = serverClass.getMethod("applyResourceReferences", new Class[] { Map.class });
	        // The map pairs application resource names with server resource names, as filled by
	        // SimpleServerInfo.addResourceReference.
	        bindResourcesMethod.invoke(simpleServer, new Object[] {resources});
        } catch (InvocationTargetException e) {
        	// Errors raised inside applyResourceReferences fail the deploy.
        	throw e;
        }

        // Load the client classes and run their main methods.
        List clients = simpleServerInfo.getClients();
        for (int i = 0; i < clients.size(); i++) {
            SimpleServerInfo.ClientInfo clientInfo = (SimpleServerInfo.ClientInfo) clients.get(i);
            // Each client's main starts on its own new thread, so deploy does not wait for the
            // clients.
            runMainClass(loader, clientInfo);            
        }

        // The instance is fetched again and stored only after every client has started; undeploy
        // calls stop only when this field is set.
        appInfo.setSimpleServer(getSimpleServer(loader));
    }

    /**
     * Builds the final classpath. Entries in parentLibs and empty entries are dropped. Existing
     * files outside runtimeFolder are copied into appDir and replaced by the copy's path. Anything
     * else (directories, missing paths, runtime jars) is kept as given. Example: ["", "/x/a.jar",
     * runtimeFolder + "/simplert.jar"] with /x/a.jar existing gives [appDir, appDir/a.jar,
     * runtimeFolder/simplert.jar].
     */
    private List relocateJars(String[] jars, File appDir, String runtimeFolder) {
        // Delete the temp directory on exit.
        IOUtil.deleteOnExit(appDir);
        String appDirPath = appDir.getAbsolutePath();
        
        List copiedJarList = new ArrayList();
        
        // Copy jar files to the temp directory
        List allJars = new ArrayList(Arrays.asList(jars));
        // Remove Parent Libs.
        allJars.removeAll(parentLibs);
        
        for (int i = 0; i < allJars.size(); i++) {
            String orgjar =  (String) allJars.get(i);
            if (StringUtils.isEmpty(orgjar)) {
                continue;
            }
            File orgJarFile = new File(orgjar);
            // This is a plain string-prefix test, so it matches only when the jar path is written
            // the same way as the absolute runtimeFolder.
            if (orgJarFile.isFile() && !orgjar.startsWith(runtimeFolder)) {
                // Is a Static File -> copy to the folder.
				String destFileName = new File(appDirPath, orgJarFile.getName()).getAbsolutePath();
				if (!IOUtil.copyFile(orgjar, destFileName)) {
					log.warn("Error deploying " + orgjar);
				}
				// The destination path is listed even when the copy failed; the failure is only
				// logged.
				copiedJarList.add(destFileName);
            } else {
                copiedJarList.add(orgjar);
            }
        }
        // Inserted at index 0 after the loop, so appDir comes before every jar.
        copiedJarList.add(0, appDir.getAbsolutePath()); // add the appDir. 
        return copiedJarList;
    }

    /**
     * Undeploys each app, then clears the map. Iterating a ConcurrentHashMap does not throw if the
     * map changes during the loop.
     */
    public synchronized void stopAll() {
        Iterator iterator = apps.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AppInfo appInfo = (AppInfo) entry.getValue();
            undeploy(appInfo);
        }
        apps.clear();
    }

    public synchronized void undeploy(String appName) {
        AppInfo appInfo = (AppInfo) apps.get(appName);
        if (appInfo != null) {
        	undeploy(appInfo);
        }
        // Removes the name whether or not an app was found, so an unknown name has no effect.
        apps.remove(appName);
    }

	/**
	 * If looking up or calling stop throws, the loader is not closed and the directory is not
	 * deleted. The exception is only printed, and nothing reaches the caller.
	 */
	private void undeploy(AppInfo appInfo) {
		try {
		    String appDir = appInfo.getAppDirectory();
		    Object simpleServer = appInfo.getSimpleServer();
		    // Stop the server.
		    if (simpleServer != null) {
		        // stop is looked up on the instance's runtime class and invoked with no arguments.
		        Method stopMethod = simpleServer.getClass()
		                .getMethod("stop", null);
		        stopMethod.invoke(simpleServer, null);
		    }
		    // Releases the jars, so the directory can be deleted.
		    ((URLClassLoader) appInfo.getAppClassLoader()).close();

		    // Delete the directory.
		    IOUtil.delDir(new File(appDir));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

    /**
     * Loads the client's main class through the app loader, finds public static main(String[]),
     * and starts a thread that invokes it with the client's arguments. Lookup failures are thrown
     * to deploy. Exceptions raised inside main are printed by the thread and never reach the
     * caller.
     */
    private static void runMainClass(URLClassLoader loader,
            final SimpleServerInfo.ClientInfo clientInfo) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        String mainClassName = clientInfo.getMainClass();
        final String[] arguments = clientInfo.getArguments();

        Class mainClass = loader.loadClass(mainClassName);
        final Method mainMethod = mainClass.getMethod("main", new Class[] { String[].class });

        Thread th = new Thread() {
            public void run() {
                try {
                    mainMethod.invoke(null, new Object[] { arguments });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();
        // yield is only a scheduler hint; it does not ensure the client thread has begun running.
        Thread.yield();
    }

    private static Object getSimpleServer(URLClassLoader loader)
            throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        Class serverClass = loader
                .loadClass("com.tplus.transform.runtime.simple.SimpleServer");
        Method getInstanceMethod = serverClass.getMethod("getInstance", null);
        return getInstanceMethod.invoke(null, null);
    }

    /**
     * Root folder shared by every app's temp directory, keyed by "javasim" and APP_NAME.
     */
    static String getJavaTempDir() {
        return ApplicationUtils.getInstanceTempDir("javasim", APP_NAME);
    }

    /**
     * Turns each non-empty path into a file URL, keeping the order, and wraps them in a new
     * SimpleServerClassLoader with the given parent. An empty array gives a loader with no URLs
     * that only delegates to its parent.
     */
    private static URLClassLoader deployJars(String[] otherJarFiles, ClassLoader parentClassLoader) throws MalformedURLException {
        List urlList = new ArrayList();

        for (int i = 0; i < otherJarFiles.length; i++) {
            String jar = otherJarFiles[i];
            if (StringUtils.isEmpty(jar)) {
                continue;
            }
            urlList.add(new File(jar).toURL());
        }
        URL[] urls = (URL[]) urlList.toArray(new URL[urlList.size()]);
        return new SimpleServerClassLoader(urls, parentClassLoader);
    }

    /**
     * Throws NamingException when the name is not in apps; otherwise returns the AppInfo's cached
     * context.
     */
    LookupContext getLookupContext(String appName) throws NamingException {
    	AppInfo appInfo = (AppInfo) apps.get(appName);
    	if (appInfo == null) {
    		throw new NamingException("Application deployment error - " + appName);
    	}
    	return appInfo.getLookupContext();
    }

    public ClassLoader getClassLoader(String appName) throws NamingException {
    	AppInfo appInfo = (AppInfo) apps.get(appName);
    	if (appInfo == null) {
    		throw new NamingException("Application deployment error - " + appName);
    	}
    	return appInfo.getAppClassLoader();    	
    }
    
    /**
     * Per-app record. appDirectory and appClassLoader are fixed at construction, simpleServer
     * stays null until deploy finishes, and cxt is built on the first lookup.
     */
    static class AppInfo {
    	
    	String appDirectory;
    	ClassLoader appClassLoader;
    	Object simpleServer;
    	LookupContext cxt;
    	
    	AppInfo(String appDirectory, ClassLoader appClassLoader) {
    		this.appDirectory = appDirectory;
    		this.appClassLoader = appClassLoader;
    	}
    	
		public String getAppDirectory() {
			return appDirectory;
		}

		public ClassLoader getAppClassLoader() {
			return appClassLoader;
		}

		public Object getSimpleServer() {
			return simpleServer;
		}

		public void setSimpleServer(Object simpleServer) {
			this.simpleServer = simpleServer;
		}

		/**
		 * Synchronized so that concurrent first calls build the context only once. If building
		 * throws, cxt stays null and the next call tries again.
		 */
		synchronized LookupContext getLookupContext() throws NamingException {
			if (cxt == null) {
				cxt = getLookupContextImpl();
			}
			return cxt;
		}
		
		/**
		 * Calls LookupContextFactory.getLookupContext(loader) reflectively on the class as the app
		 * loader resolves it, then casts the result to the LookupContext type visible here. Any
		 * failure, including the cast, becomes a NamingException with the cause attached.
		 */
		LookupContext getLookupContextImpl() throws NamingException {
	        try {
		        ClassLoader loader = getAppClassLoader();
	        	Class factoryClass = loader.loadClass("com.tplus.transform.runtime.LookupContextFactory");
	        	Method getLookupContextMethod = factoryClass.getMethod("getLookupContext", new Class[] {ClassLoader.class});
	
	        	return (LookupContext) getLookupContextMethod.invoke(null, new Object[] {loader});
			} catch (Throwable e) {
				// Report the exception thrown by the invoked method rather than the InvocationTargetException.
				if (e instanceof InvocationTargetException) {
					e = ((InvocationTargetException)e).getTargetException();
				}
				NamingException namingException = new NamingException(e.getMessage());
	        	namingException.setRootCause(e);
	        	throw namingException;
			}
		}
    }
}
