/*
 * Rewrites classes as they load, so each method with a body in a class whose qualified name starts
 * with "jp" prints a START line on entry and an END line with elapsed milliseconds on return.
 * Javassist parses the bytes, edits the methods, and re-emits bytecode.
 */
package com.belnonex.jp.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;
import java.util.regex.Pattern;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;

public class MethodTransformer implements ClassFileTransformer {
  public byte[] transform( ClassLoader loader, String className, Class<?> classBeingRedefined, ProtectionDomain protectionDomain, byte[] classfileBuffer ) throws IllegalClassFormatException {

    try {
      ClassPool classPool = ClassPool.getDefault();
      ByteArrayInputStream stream = new ByteArrayInputStream(classfileBuffer);
      CtClass ctClass = classPool.makeClass(stream);

      for (final CtMethod ctMethod : ctClass.getDeclaredMethods()) {
        Pattern pattern = Pattern.compile("^jp");
        // only methods with a body (not abstract or native) in classes whose name starts with "jp" get start/end timing output
        if(pattern.matcher(ctClass.getName()).find() && (ctMethod.getModifiers() & (Modifier.ABSTRACT | Modifier.NATIVE)) == 0){
          // Declaring start as a method local lets the code inserted before and after the body
          // share it.
          ctMethod.addLocalVariable("start", CtClass.longType);
          ctMethod.insertBefore("start = System.currentTimeMillis();");
          // insertBefore prepends, so this START print runs first and the timer assignment above
          // runs after it.
          ctMethod.insertBefore("System.out.println(\"[PFRM:START]," + ctClass.getName() + "," + ctMethod.getName() + "()," +"0\");");
          // Runs on normal return only; start 1000 and end 1250 prints 250.
          ctMethod.insertAfter("System.out.println(\"[PFRM:END  ]," + ctClass.getName() + "," + ctMethod.getName() + "()," + "\" + (System.currentTimeMillis() - start));");
        }
      }

      // Classes outside the filter are still re-emitted through Javassist rather than returned
      // unchanged as null.
      return ctClass.toBytecode();

    } catch (CannotCompileException e) {
      // Wrapping keeps the cause while matching the checked exception the transform signature
      // allows.
      IllegalClassFormatException ecfe = new IllegalClassFormatException();
      ecfe.initCause(e);
      throw ecfe;
    } catch (IOException e) {
      IllegalClassFormatException ecfe = new IllegalClassFormatException();
      ecfe.initCause(e);
      throw ecfe;
    }
  }

}
