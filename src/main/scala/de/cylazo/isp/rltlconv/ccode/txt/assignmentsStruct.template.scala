package de.cylazo.isp.rltlconv.ccode.txt

import play.twirl.api.TemplateMagic._

import play.twirl.api._

class assignmentsStruct extends BaseScalaTemplate[play.twirl.api.TxtFormat.Appendable,Format[play.twirl.api.TxtFormat.Appendable]](play.twirl.api.TxtFormat) with play.twirl.api.Template1[List[String],play.twirl.api.TxtFormat.Appendable] {

  /**
   * One int field per alphabet entry, so each entry must be a C identifier; a field is nonzero
   * when its proposition holds.
   */
  def apply(alphabet: List[String]):play.twirl.api.TxtFormat.Appendable = {
    _display_ {
      {


Seq[Any](format.raw("""
"""),format.raw("""typedef struct """),format.raw("""{"""),format.raw("""
    """),_display_(alphabet.map {proposition =>_display_(Seq[Any](format.raw("""
        """),_display_(s"int $proposition;"),format.raw("""
    """)))}),format.raw("""
"""),format.raw("""}"""),format.raw(""" """),format.raw("""Assignment;

"""))}
    }
  }

  def render(alphabet:List[String]): play.twirl.api.TxtFormat.Appendable = apply(alphabet)

  def f:((List[String]) => play.twirl.api.TxtFormat.Appendable) = (alphabet) => apply(alphabet)

  def ref: this.type = this

}

object assignmentsStruct extends assignmentsStruct
