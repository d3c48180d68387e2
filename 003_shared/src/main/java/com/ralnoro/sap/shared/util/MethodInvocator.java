/*
 * Resolves a public method on the target from the method name and argument array when the object
 * is built, then calls it in run. run stores either the return value or the thrown exception for
 * the getters to read. Both getters return null until run has completed.
 */
package com.ralnoro.sap.shared.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a public method on a target object by reflection when run, keeping the return value or the
 * exception that was thrown.
 */
public class MethodInvocator implements Runnable {
   private Object   obj;
   private Object[] args;
   private Method   method;
   private Object   rc;
   private Exception   exc;
       
   public MethodInvocator(Object target, String methodname, Object args[]) throws NoSuchMethodException {
      Class types[];
      
      this.obj = target;
      this.args = args;
      
      types = null==args?null:new Class[args.length];
      
      if (null!=types) {
        for(int i=types.length-1; i >=0; i--)
        {
           // Parameter types are the arguments' runtime classes, so getMethod finds only a method
           // declared with exactly those classes, and a null element throws here.
           types[i] = args[i].getClass();
        }                             
      }
   
      method = target.getClass().getMethod(methodname, types);  
   }
   
   public Object getReturnValue() {
      return rc;
   }
   
   public Exception getException() {
      return exc;
   }
   
   public void run() {
      try {
         rc = method.invoke(obj, args);
      } catch (InvocationTargetException e) {
         // Unwraps the exception thrown by the invoked method; a cause that is not an Exception
         // stays wrapped.
         exc = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
      } catch(Exception e) {
         exc = e;
      }
   }
}
