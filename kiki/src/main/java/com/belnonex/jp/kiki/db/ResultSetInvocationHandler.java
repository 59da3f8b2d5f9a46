/*
 * Wraps a ResultSet behind a dynamic proxy and forwards every call to it by reflection. Only the
 * first next() call is timed, and its duration in milliseconds is logged at debug level on the
 * DbLog logger.
 */
package com.belnonex.jp.kiki.db;

import com.belnonex.jp.kiki.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;

/**
 *
 * This class controls Proxy of ResultSet.
 *
 */
class ResultSetInvocationHandler implements InvocationHandler {

    private ResultSet mTarget;

    /**
     * Cleared by the first next() call, so later next() calls are forwarded without timing or
     * logging.
     */
    private boolean mIsFirst = true;

    ResultSetInvocationHandler(ResultSet target) {
        mTarget = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (mIsFirst && method.getName().equals("next")) {
            mIsFirst = false;
            long startTime = System.currentTimeMillis();
            Object result = invokeTarget(method, args);
            long endTime = System.currentTimeMillis();
            long executeTime = endTime - startTime;
            LogUtil.getInstance().DbLog.debug(method.getName(), null, "", String.valueOf(executeTime));
            return result;
        } else {
            return invokeTarget(method, args);
        }
    }

    private Object invokeTarget(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception, such as an SQLException, instead of the
            // reflection wrapper.
            throw e.getCause();
        }
    }

}
