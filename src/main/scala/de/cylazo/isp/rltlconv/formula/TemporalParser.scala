package de.cylazo.isp.rltlconv.formula

/**
 * The LTL grammar, from the loosest operator to the tightest: <-> (left), -> (right), ||, &&,
 * the binary temporal operators U W R (right), the prefixes ! X F G, then true, false, a
 * proposition or (φ). E is the expression built; RLTL adds its operators through the extensions.
 */
abstract class TemporalParser[E](text: String) extends Parser(text) {
  protected def operator(name: String, operands: List[E]): E

  protected def proposition(name: String): E

  protected def unaryExtension(): Option[E] = None

  protected def binaryExtension(left: E): Option[E] = None

  def parse(): E = {
    val e = formula()
    expectEnd()
    e
  }

  private def binary(name: String)(left: E, right: E): E = operator(name, List(left, right))

  private def formula(): E = repeat("<->", implication())(binary("<->"))

  private def implication(): E = {
    val e = repeat("||", repeat("&&", temporal())(binary("&&")))(binary("||"))
    if (accept("->")) operator("->", List(e, implication())) else e
  }

  protected def temporal(): E = {
    val left = unary()
    List("U", "W", "R").find(accept).map(binary(_)(left, temporal())).orElse(binaryExtension(left)).getOrElse(left)
  }

  protected def unary(): E = List("!", "X", "F", "G").find(accept) match {
    case Some(name) => operator(name, List(unary()))
    case None => unaryExtension().getOrElse {
      if (accept("(")) { val e = formula(); expect(")"); e }
      else List("true", "false").find(accept).map(operator(_, Nil)).getOrElse(proposition(propositionName()))
    }
  }
}
