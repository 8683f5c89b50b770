/*
 * Renders C source text for a typedef enum named state_t from a set of state names, one member per
 * line; render and f only forward to apply.
 */
package de.cylazo.isp.rltlconv.ccode.txt

import play.twirl.api.TemplateMagic._

import play.twirl.api._

class statesEnum extends BaseScalaTemplate[play.twirl.api.TxtFormat.Appendable,Format[play.twirl.api.TxtFormat.Appendable]](play.twirl.api.TxtFormat) with play.twirl.api.Template1[Set[String],play.twirl.api.TxtFormat.Appendable] {

  /**
   * states must be non-empty, because C rejects an enum with no members.
   */
  def apply(states: Set[String]):play.twirl.api.TxtFormat.Appendable = {
    _display_ {
      {


// Members come out in the Set's iteration order, each followed by a comma, which C also accepts
// after the last member, so {q0, q1} yields q0, and q1, on separate lines.
Seq[Any](format.raw("""
"""),format.raw("""typedef enum """),format.raw("""{"""),format.raw("""
    """),_display_(states.map {state =>_display_(Seq[Any](format.raw("""
        """),_display_(s"$state,"),format.raw("""
    """)))}),format.raw("""
"""),format.raw("""}"""),format.raw(""" """),format.raw("""state_t;

"""))}
    }
  }

  def render(states:Set[String]): play.twirl.api.TxtFormat.Appendable = apply(states)

  def f:((Set[String]) => play.twirl.api.TxtFormat.Appendable) = (states) => apply(states)

  def ref: this.type = this

}

object statesEnum extends statesEnum
