package com.cyrilin.designer.simulator.java.tomcat;

import com.tplus.transform.util.ApplicationUtils;

import java.io.File;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;

/**
 * Embedded Tomcat serving exploded web applications on localhost:8070. The path set is Tomcat's
 * home; its working files go to a temporary folder of this process.
 */
public class EmbeddedTomcat {
    public static final int PORT = 8070;

    private String path;
    private Tomcat tomcat;

    public void setPath(String catalinaHome) {
        path = catalinaHome;
    }

    /** Starts the server, listening on localhost only; it stays up until the program ends. */
    public void startTomcat() throws LifecycleException {
        Tomcat newTomcat = new Tomcat();
        newTomcat.setBaseDir(ApplicationUtils.getInstanceTempDir("tomcat", "designer"));
        newTomcat.getServer().setCatalinaHome(new File(path));
        newTomcat.setPort(PORT);
        newTomcat.getConnector().setProperty("address", "localhost");
        newTomcat.getHost();
        newTomcat.start();
        tomcat = newTomcat;
    }

    /**
     * Serves the folder docBase at contextPath, such as "/orders", with Tomcat's default servlets
     * (JSP only when its engine is on the class path).
     */
    public void registerWAR(String contextPath, String docBase) {
        tomcat.addWebapp(tomcat.getHost(), contextPath, docBase, new ContextConfig() {
            public void lifecycleEvent(LifecycleEvent event) {
                super.lifecycleEvent(event);
                Context context = (Context) event.getLifecycle();
                Container jsp = context.findChild("jsp");
                if (Lifecycle.CONFIGURE_START_EVENT.equals(event.getType()) && jsp != null
                        && getClass().getClassLoader().getResource(
                        "org/apache/jasper/servlet/JspServlet.class") == null) {
                    context.removeChild(jsp);
                }
            }
        });
    }

    /** Stops and removes the application at contextPath, if any. */
    public void unregisterWAR(String contextPath) {
        Container context = tomcat.getHost().findChild(contextPath);
        if (context != null) {
            tomcat.getHost().removeChild(context);
        }
    }
}
