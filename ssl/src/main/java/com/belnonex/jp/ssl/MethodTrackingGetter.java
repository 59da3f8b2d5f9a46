/*
 * Java agent entry point: whether loaded at JVM startup (premain) or attached later (agentmain),
 * it registers a MethodTransformer; any exception during setup is printed instead of propagated.
 */
package com.belnonex.jp.ssl;

import java.lang.instrument.Instrumentation;

public class MethodTrackingGetter 
{
    public static void agentmain( String agentArgs, Instrumentation inst )
    {
        try
        {
            transform( agentArgs, inst );
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }
    }

    public static void premain( String agentArgs, Instrumentation inst )
    {
        try
        {
            transform( agentArgs, inst );
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }
    }

    private static void transform( String agentArgs, Instrumentation inst )
    {
        // Only classes defined or redefined after this call pass through the transformer; already
        // loaded classes stay unchanged.
        inst.addTransformer(new MethodTransformer());
    }

}
