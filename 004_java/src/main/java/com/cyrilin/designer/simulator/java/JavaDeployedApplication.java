/*
 * Implements DeployedApplication by forwarding each simulator operation to a client object that
 * SimulatorJavaHelper looks up, calling that client's methods by reflection. Most operations go
 * through invokeClient. It sets the thread context class loader to the helper's loader, looks up
 * the client and runs a ClientRunner callback. It then puts the caller's loader back in a finally
 * block. Each callback unwraps InvocationTargetException so the client's own exception surfaces,
 * and invokeClient then wraps any checked Throwable in a RuntimeException. getDebugger does its
 * own loader swap and returns null instead of throwing.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.util.Task;
import com.tplus.transform.util.TaskDisplayer;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.test.TestExecutor;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.cyrilin.designer.simulator.DeployedApplication;
import com.cyrilin.designer.simulator.DeployedEntities;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class JavaDeployedApplication implements DeployedApplication {
    
    /**
     * Shared class-wide logger; getDebugger and invokeClient write warnings and stack traces to it
     * before they swallow or wrap a failure.
     */
    protected static Log log = 
        	LogFactory.getLog("com.cyrilin.designer.simulator");

    private JavaSimulator javaSimulator;
    /**
     * Cached once in the constructor, so a helper that the simulator hands out later is not seen
     * here; it supplies the context class loader, the client lookup and the deployed entities.
     */
    SimulatorJavaHelper helper;

    JavaDeployedApplication(JavaSimulator javaSimulator) {
        this.javaSimulator = javaSimulator;
        helper = javaSimulator.getSimulatorJavaHelper();
    }

    /**
     * Delegates straight to the helper without the class-loader swap that invokeClient performs.
     */
    public DeployedEntities getDeployedEntities() throws Exception{
        return helper.getDeployedEntities();
    }

    /**
     * Sends the flags and input in the exact positional order of the Class array below; a client
     * that returns a non-Map makes the cast throw ClassCastException, which invokeClient rethrows
     * unchanged.
     */
    public Map parseMessage(final String externalFormatName, final boolean validate, final boolean write, 
            final Object inputBytes, final Map contextProperties, final boolean performance, final boolean cascade) {

    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                // Parameter types use primitive boolean.class, and Method.invoke unboxes the
                // Boolean arguments into them; if the client lacks this signature, the checked
                // NoSuchMethodException reaches invokeClient and comes back wrapped in
                // RuntimeException("Unexpected exception").
                Method meth = client.getClass().getMethod("parseMessage", 
                		new Class[] {
                        		String.class, 
                        		boolean.class, 
                				boolean.class,
                				Object.class, 
                				Map.class,
                				boolean.class,
                				boolean.class,});
                try {
                    return meth.invoke(client , 
                    		new Object[] {
                            		externalFormatName, 
                            		toBool(validate),
                    				toBool(write),
                    				inputBytes,
                    				contextProperties,
                    				toBool(performance),
					    			toBool(cascade)
                    				} );
                } 
                catch (InvocationTargetException e) {
                    // Rethrows the client's real exception instead of the reflective wrapper, so a
                    // client RuntimeException reaches the caller as itself; checked ones are still
                    // wrapped by invokeClient.
                    throw e.getTargetException();
                }
            }
        });        
    }    

 
    /**
     * Overload that picks the client's nine-argument parseMessage by its String[] validations and
     * processings plus the persist flag, so both arrays must sit in the second and third slots.
     */
    public Map parseMessage(final String externalFormatName, final String[] validations, final String[] processings, final boolean persist, final boolean write, 
            final Object inputBytes, final Map contextProperties, final boolean performance, final boolean cascade) {
    	
    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("parseMessage", 
                		new Class[] {
                        		String.class, 
                        		String[].class, 
                        		String[].class, 
                				boolean.class,
                				boolean.class,
                				Object.class, 
                				Map.class,
                				boolean.class,
                				boolean.class,});
                try {
                    return meth.invoke(client , 
                    		new Object[] {
                            		externalFormatName, 
                            		validations,
                            		processings,
                    				toBool(persist),
                    				toBool(write),
                    				inputBytes,
                    				contextProperties,
                    				toBool(performance),
					    			toBool(cascade)
                    				} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }    
    
    /**
     * Boxes a primitive for the Object[] passed to Method.invoke, always returning one of the two
     * shared Boolean constants.
     */
    private Boolean toBool(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }    
    
    /**
     * The flags are copied into final locals so the anonymous ClientRunner can capture them;
     * failIfValidationErrorOccurs travels in the client's fourth slot and deepInspect in the
     * fifth.
     */
    public Map mapData(String mappingName, 
            final Object inputBytes, final Map contextProperties, boolean failIfValidationErrorOccurs, boolean deepInspect) {
    	final boolean performance = failIfValidationErrorOccurs;
    	final boolean cascade = deepInspect;
    	
    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("mapData", 
                		new Class[] {
                        		String.class, 
                				Object.class, 
                				Map.class,
                				boolean.class,
                				boolean.class,});
                try {
                    return meth.invoke(client , 
                    		new Object[] {
                            		mappingName, 
                    				inputBytes,
                    				contextProperties,
                    				toBool(performance),
					    			toBool(cascade)
                    				} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }    
    
    
    /**
     * Only the values of inputTextMap are sent and the keys are dropped; srcTypes is declared
     * Object but fills a String[] slot, so anything other than a String[] or null makes invoke
     * throw IllegalArgumentException.
     */
    public Map mapDataMultiple(String mappingName, Map inputTextMap, 
    		final Object srcTypes, final String[] destTypes, final Map contextProperties, 
    		boolean noMapping, boolean deepInspect) 
    throws Exception {
    	final boolean performance = noMapping;
    	final boolean cascade = deepInspect;
    	
    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("mapDataMultiple", 
                		new Class[] {
                        		String.class, 
                				Object[].class, 
                				String[].class,
                				String[].class,
                				Map.class,
                				boolean.class,
                				boolean.class,});
                // Array order follows the map's own iteration order, so with a HashMap the client
                // gets the inputs in no fixed order; with a LinkedHashMap they arrive in insertion
                // order.
                Object[] inputDataArray = inputTextMap.values().toArray();
                try {
                    return meth.invoke(client , 
                    		new Object[] {
                            		mappingName, 
                    				inputDataArray,
                    				srcTypes,
                    				destTypes,
                    				contextProperties,
                    				toBool(performance),
					    			toBool(cascade)
                    				} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }

    
    /**
     * Looks up and calls the client's no-argument createTestExecutor, casting the result under the
     * helper's class loader.
     */
    public TestExecutor createTestExecutor() throws Exception {
    	return (TestExecutor)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("createTestExecutor", new Class[] {});
                try {
                    return meth.invoke(client ,  new Object[] {} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }
    
    /**
     * Passes the script, its arguments and the output stream straight through to the client's
     * runScript and returns the Task it builds.
     */
    public Task runScript(String script, String[] args, OutputStream os) 
    			throws Exception {
    	return (Task)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("runScript", 
                		new Class[] {String.class, String[].class, OutputStream.class});
                try {
                    return meth.invoke(client ,  new Object[] {script, args, os} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }
    
    /**
     * The looked-up client is ignored here; invokeClient serves only to run the task under the
     * helper's context class loader and to apply its exception handling.
     */
    public Object runAsClient(final Task task, final TaskDisplayer taskDisplayer) 
    				throws Exception {
    	
    	return invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
				try {
					return task.run(taskDisplayer);
				}
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });
    }

    /**
     * Runs the client's test run and reduces the returned TestResults to one flag. Only a summary
     * status of Success gives true, and every other status gives false.
     */
    public boolean run(String[]args, OutputStream os) throws Exception {
    	
    	return ((Boolean)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("run", 
                		new Class[] {String[].class, OutputStream.class});
                try {
                    TestResults result = 
                    	(TestResults)meth.invoke(client ,  
                    			new Object[] {args, os});
                    // True when every test case that ran succeeded.
                    return Boolean.valueOf(result.prepareSummary().getStatus() == TestResult.Status.Success);
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        })).booleanValue();
    }
    
    /**
     * Routes to the client's processFlow method, with the map values flattened into an Object[]
     * exactly as in mapDataMultiple.
     */
    public Map submitMessageFlowData(String inputFormatName, String[] outputChannels, 
    		Map inputTextMap, final Map contextProperties, boolean noMapping, boolean deepInspect) {
    	final boolean performance = noMapping;
    	final boolean cascade = deepInspect;
    	
    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("processFlow", 
                		new Class[] {
                        		String.class, 
                        		String[].class, 
                				Object[].class, 
                				Map.class,
                				boolean.class,
                				boolean.class,});
                Object[] inputDataArray = inputTextMap.values().toArray();
                try {
                    return meth.invoke(client , 
                    		new Object[] {
                            		inputFormatName, 
                            		outputChannels,
                    				inputDataArray,
                    				contextProperties,
                    				toBool(performance),
					    			toBool(cascade)
                    				} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }
    
    /**
     * Calls the client's five-argument process method with the formats, channels, input and
     * context properties.
     */
    public Map submitData(String inputFormatName, String outputFormatName, String[] outputChannels, 
            final Object inputBytes, final Map contextProperties, boolean deepInspect) {
    	
    	return (Map)invokeClient(new ClientRunner() {
    		public Object run(Object client) throws Throwable {
                Method meth = client.getClass().getMethod("process", 
                		new Class[] {String.class, String.class, String[].class, Object.class, Map.class});
                try {
                    return meth.invoke(client , 
                    		new Object[] {inputFormatName, outputFormatName, outputChannels, inputBytes, contextProperties} );
                } 
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });        
    }
    
    /**
     * Unlike invokeClient, this looks up the client with true. Any Exception is logged and null is
     * returned, so callers must check for null, while an Error still propagates.
     */
    public  Debugger getDebugger() throws Exception {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(helper.getContextClassLoader());
            Object client = helper.lookupClient(true);
            // A null parameter-type array and a null argument array are both treated by reflection
            // as no arguments.
            Method meth = client.getClass().getMethod("createDebugger", null);
            return (Debugger)meth.invoke(client , null);
        } catch (Exception e) {
        	log.warn("Error getting debugger."+e.getMessage());
        	log.warn("Stack trace:", e);
        }
        finally {
            // Restores the caller's loader on every path, including the logged failure.
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
        return null;
    }
    
    /**
     * Common wrapper for the reflective calls. RuntimeException and Error pass through untouched,
     * and any other Throwable is logged and rethrown as RuntimeException. The context class loader
     * is always restored before returning.
     */
    Object invokeClient(ClientRunner toRun) {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(helper.getContextClassLoader());
            // Looks up a fresh client on every call with false, unlike getDebugger's true.
            Object client = helper.lookupClient(false);
            return toRun.run(client);
        } catch (RuntimeException e) {
        	throw e;
        } catch (Error e) {
        	throw e;
        } catch (Throwable e) {
        	log.warn("Error submitting data."+e.getMessage());
        	log.warn("Stack trace:", e);
        	throw new RuntimeException("Unexpected exception", e);
        } 
        finally {
            // Runs even when run throws, so the helper's loader never stays on the caller's
            // thread.
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }
        
    /**
     * Callback run with the looked-up client. It declares Throwable so implementations can rethrow
     * whatever getTargetException returns.
     */
    interface ClientRunner {
        
        public Object run(Object client) throws Throwable ;
    }

}
