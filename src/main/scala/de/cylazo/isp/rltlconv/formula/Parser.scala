/*
 * Splits the text into tokens once, when the parser is built, and then serves them to
 * recursive-descent subclasses through one shared cursor. accept consumes a matching unquoted
 * token, expect and expectEnd fail with a line:column message, and propositionName takes a quoted
 * token or a word that is not a keyword. The regex grammar rests on repeat, which folds operands
 * from the left, so a + b + c builds Disjunction(Disjunction(a, b), c).
 */
package de.cylazo.isp.rltlconv.formula

import de.cylazo.isp.rltlconv.automata.ParsingException
import de.cylazo.isp.rltlconv.regex.{AnyLetter, Concatenation, Disjunction, KleeneStar, Proposition, RegexExpression}

/**
 * The tokenizer of all four languages and the regex grammar. A token is "quoted text" (a
 * proposition), a word (a proposition or a keyword) or an operator symbol.
 */
abstract class Parser(text: String) {
  private case class Token(text: String, quoted: Boolean, offset: Int)

  private val keywords = Set("true", "false", "X", "F", "G", "U", "W", "R")

  private val tokens: Vector[Token] = {
    // Group 1 is the inside of a quoted name, which holds no quote or line break; group 2 is any
    // other token. }>> is listed before }>, so it is read as one token.
    val pattern = "\\s*(?:\"([^\"\\n]+)\"|([A-Za-z_]\\w*|<->|->|&&|\\|\\||\\|\\{|\\}>>|\\}>|\\^w|[(){};!.+*]))".r
    var offset = 0
    val result = Vector.newBuilder[Token]
    // The loop stops once only whitespace is left, so trailing blanks add no token; a rest that no
    // token matches throws at its first non-blank character.
    while (text.substring(offset).trim.nonEmpty) pattern.findPrefixMatchOf(text.substring(offset)) match {
      case Some(m) =>
        val quoted = m.group(1) != null
        // A quoted token's offset is that of its first character after the opening quote; fail
        // subtracts one to point at the quote itself.
        result += Token(if (quoted) m.group(1) else m.group(2), quoted, offset + m.start(if (quoted) 1 else 2))
        offset += m.end
      case None =>
        val at = text.indexWhere(!_.isWhitespace, offset)
        throw ParsingException(s"Unexpected character '${text(at)}' at ${location(at)}")
    }
    result.result()
  }

  private var position = 0

  private def location(offset: Int): String = {
    val before = text.take(offset)
    s"${before.count(_ == '\n') + 1}:${offset - before.lastIndexOf('\n')}"
  }

  protected def fail(expected: String): Nothing = {
    val found = tokens.lift(position).map(t => if (t.quoted) '"' + t.text + '"' else s"'${t.text}'")
    // Past the last token the error points at the end of the text.
    val offset = tokens.lift(position).fold(text.length)(t => t.offset - (if (t.quoted) 1 else 0))
    throw ParsingException(s"Expected $expected but found ${found.getOrElse("the end")} at ${location(offset)}")
  }

  protected def accept(symbol: String): Boolean =
    // The cursor moves only on a match, so alternatives can be tried one after another; a quoted
    // token never matches, so "X" in quotes stays a proposition.
    tokens.lift(position).exists(t => !t.quoted && t.text == symbol) && { position += 1; true }

  protected def expect(symbol: String): Unit = if (!accept(symbol)) fail(s"'$symbol'")

  protected def expectEnd(): Unit = if (position < tokens.size) fail("the end")

  protected def propositionName(): String = tokens.lift(position) match {
    // A quoted token is accepted even when its text is a keyword; an unquoted keyword is not.
    case Some(t) if t.quoted || (t.text.matches("[A-Za-z_]\\w*") && !keywords(t.text)) => position += 1; t.text
    case _ => fail("a proposition")
  }

  /** operand (symbol operand)*, combined from the left. */
  protected def repeat[E](symbol: String, operand: => E)(combine: (E, E) => E): E = {
    var e = operand
    // operand is by-name, so it is parsed anew after each separator.
    while (accept(symbol)) e = combine(e, operand)
    e
  }

  /** r + r | r . r | r* | (r) | true | proposition, from the loosest to the tightest. */
  protected def regex(): RegexExpression = repeat("+", concatenation())(Disjunction(_, _))

  protected def concatenation(): RegexExpression = repeat(".", star())(Concatenation(_, _))

  private def star(): RegexExpression = {
    // * binds tightest and may repeat: a** is KleeneStar(KleeneStar(a)).
    var r = if (accept("(")) { val inner = regex(); expect(")"); inner }
    else if (accept("true")) AnyLetter
    else Proposition(propositionName())
    while (accept("*")) r = KleeneStar(r)
    r
  }
}
