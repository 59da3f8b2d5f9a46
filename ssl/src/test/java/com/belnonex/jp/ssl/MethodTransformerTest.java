/*
 * Builds an abstract class jp.demo.Shape in memory with javassist, holding one abstract method and
 * one static concrete method. It passes the bytecode through MethodTransformer.transform with only
 * the class name and bytes given, defines the result in a fresh class loader and calls hello while
 * System.out is captured. The test passes when the output holds a [PFRM:START] line naming the
 * class and hello().
 */
package com.belnonex.jp.ssl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.Modifier;

class MethodTransformerTest {

  @Test
  void timesConcreteMethodsOfAbstractClass() throws Exception {
    CtClass ct = new ClassPool(true).makeClass("jp.demo.Shape");
    ct.setModifiers(Modifier.PUBLIC | Modifier.ABSTRACT);
    ct.addMethod(CtNewMethod.make("public abstract int area();", ct));
    ct.addMethod(CtNewMethod.make("public static String hello() { return \"hi\"; }", ct));

    byte[] bytes = new MethodTransformer().transform(null, "jp/demo/Shape", null, null, ct.toBytecode());
    Class<?> c = new ClassLoader() {
      Class<?> define(byte[] b) { return defineClass("jp.demo.Shape", b, 0, b.length); }
    }.define(bytes);

    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      c.getMethod("hello").invoke(null);
    } finally {
      System.setOut(out);
    }
    assertTrue(buf.toString().contains("[PFRM:START],jp.demo.Shape,hello(),0"), buf.toString());
  }
}
