/*
 * Renders one C function that sets the global state to newState and prints label plus a newline;
 * newState is both the function name suffix and the assigned value.
 */
package de.cylazo.isp.rltlconv.ccode.txt

import play.twirl.api.TemplateMagic._

import play.twirl.api._

class stepMethod extends BaseScalaTemplate[play.twirl.api.TxtFormat.Appendable,Format[play.twirl.api.TxtFormat.Appendable]](play.twirl.api.TxtFormat) with play.twirl.api.Template2[String,String,play.twirl.api.TxtFormat.Appendable] {

  def apply(newState: String, label: String):play.twirl.api.TxtFormat.Appendable = {
    _display_ {
      {


// For newState q1 and label a this yields void transit_to_q1(){ state = q1; printf("a\n"); }, with
// label copied unchanged into the string literal.
Seq[Any](format.raw("""
"""),format.raw("""void transit_to_"""),_display_(newState),format.raw("""()"""),format.raw("""{"""),format.raw("""
    """),format.raw("""state = """),_display_(newState),format.raw(""";
    printf(""""),_display_(label),format.raw("""\n");
"""),format.raw("""}"""))}
    }
  }

  def render(newState:String,label:String): play.twirl.api.TxtFormat.Appendable = apply(newState,label)

  def f:((String,String) => play.twirl.api.TxtFormat.Appendable) = (newState,label) => apply(newState,label)

  def ref: this.type = this

}

object stepMethod extends stepMethod
