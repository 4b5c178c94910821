/*
 * A URLClassLoader that gives each instance a sequential name, "SimpleServer1", "SimpleServer2"
 * and so on, taken from a class-wide counter. The name is logged when the loader is created and
 * when it is finalized, and toString returns it, so log lines can tell app loaders apart.
 */
package com.cyrilin.designer.simulator.java.simpleserver;

import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

public class SimpleServerClassLoader extends URLClassLoader {
    
    /**
     * Shared by all instances and never reset, so numbering continues across redeploys in the same
     * JVM.
     */
    static int COUNT = 1;
    String loaderName;

    protected static Log log = LogFactory.getLog(SimpleServerClassLoader.class);

    public SimpleServerClassLoader(URL[] urls) {
        super(urls);
        init();
    }

    public SimpleServerClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        init();
    }
    
    public SimpleServerClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
        super(urls, parent, factory);
        init();
    }
    
    private void init() {
        loaderName  = "SimpleServer" + COUNT++;
        log.debug("Created Simple Server classloader " + loaderName);
    }
    
    protected void finalize() throws Throwable {
        log.debug("Finalized Simple Server classloader " + loaderName );
        super.finalize();
    }
    
    public String toString() {
        return loaderName;
    }

}
