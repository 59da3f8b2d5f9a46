/*
 * Makes the Janino event evaluator the default class for the inherited evaluator action.
 */
package ch.qos.logback.classic.joran.action;

import ch.qos.logback.classic.boolex.JaninoEventEvaluator;
import ch.qos.logback.core.joran.action.EventEvaluatorAction;

public class ClassicEvaluatorAction extends EventEvaluatorAction {

  /**
   * Taking the name from the class literal keeps it correct if the class moves.
   */
  protected String defaultClassName() {
    return JaninoEventEvaluator.class.getName();
  }
}
