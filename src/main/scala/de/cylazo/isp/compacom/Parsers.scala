/*
 * Parser combinators: a Parser wraps a function from Input to an optional result and the remaining
 * Input, and the operators sequence, choose and map parsers with full backtracking. Every token
 * parser (regex, literals, end) first skips whitespace and, on failure, reports its offset to
 * fail. fail keeps the furthest offset reached and clears the stored message whenever that offset
 * moves forward. parseAll resets this shared state, so one Parsers instance must not run two
 * parses at once, and turns a failure into a Failure at the furthest offset.
 */
package de.cylazo.isp.compacom

import scala.io.Source
import scala.util.matching.Regex

object Parsers {
  case class Input(text: String, offset: Int) {
    def location: Location = {
      val before = text.substring(0, offset)
      Location(before.count(_ == '\n') + 1, offset - before.lastIndexOf('\n'))
    }
  }

  sealed abstract class ParseResult[+T]
  case class Success[+T](result: T, rest: Input) extends ParseResult[T]
  case class Failure(location: Location, message: String) extends ParseResult[Nothing]

  case class ~[+A, +B](_1: A, _2: B)
}

/**
 * Backtracking parsers over text; whitespace before each token is skipped. A failed parse is
 * reported at the furthest offset where a token was expected, with the message that
 * withFailureMessage gave there, else naming the token found.
 */
trait Parsers {
  import Parsers._

  private var furthest = 0
  private var message: Option[String] = None

  class Parser[+T](val parse: Input => Option[(T, Input)]) {
    def >>[U](f: T => Parser[U]): Parser[U] =
      new Parser(in => parse(in).flatMap { case (result, rest) => f(result).parse(rest) })

    def ^^[U](f: T => U): Parser[U] = new Parser(in => parse(in).map { case (result, rest) => (f(result), rest) })

    def ~[U](q: => Parser[U]): Parser[T ~ U] = {
      // The lazy val evaluates the by-name q once, on first use, so recursive grammars can refer
      // to parsers not yet built.
      lazy val p = q
      this >> (a => p ^^ (b => new ~(a, b)))
    }

    def ~>[U](q: => Parser[U]): Parser[U] = this ~ q ^^ (_._2)

    def <~[U](q: => Parser[U]): Parser[T] = this ~ q ^^ (_._1)

    def |[U >: T](q: => Parser[U]): Parser[U] = {
      lazy val p = q
      // Choice is ordered: q is tried, from the same input, only when this parser fails.
      new Parser(in => parse(in).orElse(p.parse(in)))
    }

    /** Names what was expected when this parser fails before reading any token. */
    def withFailureMessage(failureMessage: String): Parser[T] = new Parser(in => {
      val result = parse(in)
      // The message is kept only if no token got further than where this parser's first token
      // would start.
      if (result.isEmpty && furthest == skipWhitespace(in).offset) message = Some(failureMessage)
      result
    })
  }

  private def skipWhitespace(in: Input) = {
    val offset = in.text.indexWhere(!_.isWhitespace, in.offset)
    in.copy(offset = if (offset < 0) in.text.length else offset)
  }

  /**
   * Always yields None; a failure behind the furthest offset leaves furthest and message
   * untouched.
   */
  private def fail(in: Input) = {
    if (in.offset > furthest) {
      furthest = in.offset
      message = None
    }
    None
  }

  def regex(r: Regex): Parser[String] = new Parser(in => {
    val start = skipWhitespace(in)
    val matcher = r.pattern.matcher(start.text).region(start.offset, start.text.length)
    if (matcher.lookingAt()) Some((matcher.group, start.copy(offset = matcher.end))) else fail(start)
  })

  /** A literal ending in a letter is a keyword: it must not run on into a longer word. */
  implicit def literal(s: String): Parser[String] =
    // E.g. "if" gets a trailing \b, so it does not match the start of "iffy".
    regex((Regex.quote(s) + (if (s.last.isLetter) "\\b" else "")).r)

  def success[T](result: T): Parser[T] = new Parser(in => Some((result, in)))

  def location: Parser[Location] = new Parser(in => {
    val start = skipWhitespace(in)
    Some((start.location, start))
  })

  def opt[T](p: => Parser[T]): Parser[Option[T]] = p ^^ (Some(_)) | success(None)

  /**
   * rep never fails; p must consume input on success, or rep recurses without end.
   */
  def rep[T](p: => Parser[T]): Parser[List[T]] = rep1(p) | success(Nil)

  def rep1[T](p: => Parser[T]): Parser[List[T]] = p ~ rep(p) ^^ { case first ~ rest => first :: rest }

  def rep1sep[T](p: => Parser[T], separator: => Parser[Any]): Parser[List[T]] =
    p ~ rep(separator ~> p) ^^ { case first ~ rest => first :: rest }

  private val end = new Parser(in => {
    val start = skipWhitespace(in)
    if (start.offset == start.text.length) Some(((), start)) else fail(start)
  })

  def parseAll[T](p: Parser[T], source: Source): ParseResult[T] = {
    val in = Input(source.mkString, 0)
    furthest = 0
    message = None
    (p <~ end).parse(in) match {
      case Some((result, rest)) => Success(result, rest)
      case None =>
        // The found token is a word or one non-space character at furthest, e.g. 'while', or end
        // of input when none is left.
        val found = "\\w+|\\S".r.findPrefixOf(in.text.substring(furthest)).fold("end of input")(token => s"'$token'")
        Failure(in.copy(offset = furthest).location, message.getOrElse(s"unexpected $found"))
    }
  }
}
