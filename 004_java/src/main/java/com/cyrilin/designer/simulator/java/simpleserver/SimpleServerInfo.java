/*
 * Collects what one deployment needs: a classpath held as one separator-joined string, a map of
 * resource references, the client main classes with their arguments, and the data-sources file
 * path. SimpleServerFactory.deploy reads all of these through the getters.
 */
package com.cyrilin.designer.simulator.java.simpleserver;

import com.tplus.transform.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleServerInfo {
	
	StringBuffer classpathBuffer = new StringBuffer();
	Map resources = new HashMap();
	List clients = new ArrayList();
	private String dataSourceFile;


	void addModule(String jar) {
		addClassPath(jar);
	}

	void addClient(String jar, String mainClass, String[] args) {
		addClassPath(jar);
		// The client's jar joins the shared classpath; only the main class and arguments are kept
		// per client.
		clients.add(new ClientInfo(mainClass, args));
	}

	String[] getClasspathJars() {
		// Splitting on the path separator also breaks apart a single added string that already
		// holds several joined paths.
		return StringUtils.split(classpathBuffer.toString(), File.pathSeparator);
	}

	public List getClients() {
		return clients;
	}

	public Map getResources() {
		return resources;
	}

	public String getDataSourceFile() {
		return dataSourceFile;
	}
	
	public void addClassPath(String classPath) {
		// The separator goes before every entry, so the buffer always begins with one;
		// relocateJars and deployJars skip any empty entries that splitting yields.
		classpathBuffer.append(File.pathSeparatorChar);
		classpathBuffer.append(classPath);
	}
	
	public void addResourceReference(String appResourceName, String serverResourceName) {
		// Adding the same application name again replaces its earlier server name.
		resources.put(appResourceName, serverResourceName);
	}
	
	public void addDataSource(String dataSourceFile) {
		this.dataSourceFile = dataSourceFile;
	}

	public static class ClientInfo {

		String description;
		String mainClass;
		String[] args;
		
		public ClientInfo(String mainClass, String[] args) {
			this.mainClass = mainClass;
			this.args = args;
		}
		public String getMainClass() {
			return mainClass;
		}
		
		public void setMainClass(String mainClass) {
			if (!this.mainClass.equals(mainClass)) {
				this.mainClass = mainClass;
			}
		}
		
		public String[] getArguments() {
			return args;
		}
		
		public void setArguments(String[] args) {
			this.args = args;
		}

		/**
		 * Returns a new array holding the same strings in order; no path conversion is applied.
		 */
		public String[] getAbsoluteArguments() {
			
			String[] toRet = new String[args.length];
			for (int i = 0; i < args.length; i++ ) {
				String arg = args[i];
				toRet[i] = arg;
			}
			return toRet;
		}
		
		public String getDescription() {
			return description;
		}
		
		/**
		 * @param description the Description of the client.
		 */
		public void setDescription(String description) {
			this.description = description;
		}
	}
}
