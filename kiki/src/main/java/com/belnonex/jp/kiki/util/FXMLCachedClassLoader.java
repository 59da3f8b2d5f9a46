/*
 * Wraps a parent class loader and remembers the result of each class lookup by name, including
 * failed lookups, so the parent is asked about a given name only once. loadClass goes through
 * findClass, which checks the map first; otherwise it asks the parent and stores either the class
 * or null. Resource lookups, toString and the assertion-status methods pass straight through to
 * the parent. The map is a plain HashMap with no synchronization.
 */
package com.belnonex.jp.kiki.util;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class FXMLCachedClassLoader extends ClassLoader {

    /**
     * Names the parent could not find are stored with a null value. Testing containsKey rather
     * than checking get for null is what lets a stored miss be returned without asking the parent
     * again.
     */
    private final Map<String, Class<?>> mClassCacheMap = new HashMap<>();
    private final ClassLoader mParent;

    public FXMLCachedClassLoader(ClassLoader parent) {
        mParent = parent;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // A stored miss comes back as null and becomes ClassNotFoundException here, so a caller
        // sees the same failure on each request without another parent lookup.
        Class<?> c = findClass(name);
        if (c == null) {
            throw new ClassNotFoundException(name);
        }
        return c;
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        if(mClassCacheMap.containsKey(className)) {
            return mClassCacheMap.get(className);
        }

        try {
            Class<?> result =  mParent.loadClass(className);
            mClassCacheMap.put(className, result);
            return result;

        } catch (ClassNotFoundException ignore) {
            // Cache null if class is not found
            mClassCacheMap.put(className, null);
            return null;
        }
    }

    @Override
    public URL getResource(String name) {
        return mParent.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return mParent.getResources(name);
    }

    @Override
    public String toString() {
        return mParent.toString();
    }

    @Override
    public void setDefaultAssertionStatus(boolean enabled) {
        mParent.setDefaultAssertionStatus(enabled);
    }

    @Override
    public void setPackageAssertionStatus(String packageName, boolean enabled) {
        mParent.setPackageAssertionStatus(packageName, enabled);
    }

    @Override
    public void setClassAssertionStatus(String className, boolean enabled) {
        mParent.setClassAssertionStatus(className, enabled);
    }

    @Override
    public void clearAssertionStatus() {
        mParent.clearAssertionStatus();
    }

}
