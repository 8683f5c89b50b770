/*
 * Renders C source text for a function transit(Assignment) that switches on the variable state,
 * with one case per start state in the transitions map. Each inner map sends a target state name
 * to a C condition string. Each case calls the matching transit_to_ function and then breaks.
 * render and f only forward to apply.
 */
package de.cylazo.isp.rltlconv.ccode.txt

import play.twirl.api.TemplateMagic._

import play.twirl.api._

class transitMethod extends BaseScalaTemplate[play.twirl.api.TxtFormat.Appendable,Format[play.twirl.api.TxtFormat.Appendable]](play.twirl.api.TxtFormat) with play.twirl.api.Template1[Map[String, Map[String, String]],play.twirl.api.TxtFormat.Appendable] {

  def apply(transitions: Map[String, Map[String, String]]):play.twirl.api.TxtFormat.Appendable = {
    _display_ {
      {


// With exactly one successor, the condition is dropped and the call is unconditional. Otherwise
// the successors form an if/else-if chain in map order, so the first true condition wins, and if
// none holds no call is made. For example {q1 -> "a", q2 -> "!a"} gives if (a) transit_to_q1();
// else if (!a) transit_to_q2();. An empty inner map also takes this branch and yields only break.
Seq[Any](format.raw("""
"""),format.raw("""void transit(Assignment assignment) """),format.raw("""{"""),format.raw("""
    """),format.raw("""switch(state) """),format.raw("""{"""),format.raw("""
"""),_display_(for((startState, following) <- transitions) yield {_display_(Seq[Any](format.raw("""
    """),_display_(if(following.size == 1) {_display_(Seq[Any](format.raw("""
        case """),_display_(startState),format.raw(""":
            transit_to_"""),_display_(following.keys.head),format.raw("""();
            break;
    """)))} else {_display_(Seq[Any](format.raw("""
        case """),_display_(startState),format.raw(""":
            """),_display_(following.map {case (newState, condition) => s"if ($condition) transit_to_$newState();"}.mkString("", "\n            else ", "")),format.raw("""
            """),format.raw("""break;
    """)))}),format.raw("""
""")))}),format.raw("""
    """),format.raw("""}"""),format.raw("""
"""),format.raw("""}"""))}
    }
  }

  def render(transitions:Map[String, Map[String, String]]): play.twirl.api.TxtFormat.Appendable = apply(transitions)

  def f:((Map[String, Map[String, String]]) => play.twirl.api.TxtFormat.Appendable) = (transitions) => apply(transitions)

  def ref: this.type = this

}

object transitMethod extends transitMethod
