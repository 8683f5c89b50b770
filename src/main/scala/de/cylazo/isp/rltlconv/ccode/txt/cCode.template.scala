/*
 * Builds the text of a C program for a state machine. The output, in order, is an include of
 * stdio.h, the statesEnum output for the state set, the assignmentsStruct output for the alphabet,
 * a global state variable set to start_state, one stepMethod function per labels entry, and the
 * transitMethod output for the transition map.
 */
package de.cylazo.isp.rltlconv.ccode.txt

import play.twirl.api.TemplateMagic._

import play.twirl.api._

class cCode extends BaseScalaTemplate[play.twirl.api.TxtFormat.Appendable,Format[play.twirl.api.TxtFormat.Appendable]](play.twirl.api.TxtFormat) with play.twirl.api.Template5[String,Set[String],List[String],Map[String, String],Map[String, Map[String, String]],play.twirl.api.TxtFormat.Appendable] {

  def apply(start_state: String, states: Set[String], alphabet: List[String], labels: Map[String, String], transitions: Map[String, Map[String, String]]):play.twirl.api.TxtFormat.Appendable = {
    _display_ {
      {


// Each (state, label) pair yields one transit function, emitted in the Map's iteration order; an
// empty labels map emits none.
Seq[Any](format.raw("""
"""),format.raw("""#include <stdio.h>

"""),_display_(statesEnum(states)),format.raw("""

"""),_display_(assignmentsStruct(alphabet)),format.raw("""

"""),format.raw("""state_t state = """),_display_(start_state),format.raw(""";

"""),_display_(for((state, label) <- labels) yield {_display_(Seq[Any](format.raw("""
  """),_display_(stepMethod(state, label)),format.raw("""
""")))}),format.raw("""

"""),_display_(transitMethod(transitions)))}
    }
  }

  def render(start_state:String,states:Set[String],alphabet:List[String],labels:Map[String, String],transitions:Map[String, Map[String, String]]): play.twirl.api.TxtFormat.Appendable = apply(start_state,states,alphabet,labels,transitions)

  def f:((String,Set[String],List[String],Map[String, String],Map[String, Map[String, String]]) => play.twirl.api.TxtFormat.Appendable) = (start_state,states,alphabet,labels,transitions) => apply(start_state,states,alphabet,labels,transitions)

  def ref: this.type = this

}

/**
 * Singleton instance through which callers render the template.
 */
object cCode extends cCode
