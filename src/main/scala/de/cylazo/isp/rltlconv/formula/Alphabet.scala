package de.cylazo.isp.rltlconv.formula

/**
 * The propositions a formula reads. Its letters are all valuations of them; a letter is written as
 * the double-quoted names of the propositions that hold, e.g. "a""b" (names hold no double quote).
 */
case class Alphabet(propositions: Set[String]) {
  lazy val letters: List[String] =
    propositions.toList.sorted.foldRight(List(""))((p, rest) => rest.flatMap(l => List(l, "\"" + p + "\"" + l)))

  def valuation(letter: String): Map[String, Boolean] =
    propositions.map(p => p -> Alphabet.holds(letter, p)).toMap
}

object Alphabet {
  def holds(letter: String, proposition: String): Boolean = letter.contains("\"" + proposition + "\"")
}
