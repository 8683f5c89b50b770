/*
 * Parses comparison propositions such as a.b >= 5 into a Symbol, checks that both sides have one
 * type, and evaluates them under a valuation. SymbolParser turns text into operands.
 * SymbolTypeChecker and SymbolInterpreter each resolve both sides: constants by their own kind,
 * variables by a map lookup. Each throws when a variable is missing or the two sides differ in
 * kind.
 */
package de.cylazo.isp.basic_monitor

/**
 * A proposition: the comparison `left operator right`, operator one of == != < <= > >=.
 */
case class Symbol(left: Operand, operator: String, right: Operand) {
  override def toString: String = s"$left $operator $right"
}

sealed abstract class Operand

/**
 * A variable, `handle.property` or `udi.handle.property`.
 */
case class VariableOperand(name: String) extends Operand {
  override def toString: String = name
}

case class ConstantOperand(value: BmValue) extends Operand {
  override def toString: String = value.toString
}

object SymbolParser {
  /**
   * An operand is one of three things, with surrounding whitespace absorbed: a variable of two or
   * three dot-separated identifiers, which may contain hyphens after the first character; an
   * optionally negative decimal number; or a single-quoted string with no quote inside.
   */
  private val operand = """\s*([A-Za-z_][\w-]*(?:\.[A-Za-z_][\w-]*){1,2}|-?\d+(?:\.\d+)?|'[^']*')\s*"""
  /**
   * The extractor must match the whole text, so trailing text fails: a.b <= 5x is rejected rather
   * than read as a.b <= 5.
   */
  private val comparison = (operand + "(==|!=|<=|>=|<|>)" + operand).r

  def parse(text: String): Symbol = text match {
    case comparison(left, operator, right) => Symbol(toOperand(left), operator, toOperand(right))
    case _ => throw new ParserException(s"Expected operand (== != < <= > >=) operand, found: $text")
  }

  /**
   * The first character picks the kind: a quote gives a string with the quotes stripped, a letter
   * or underscore a variable, anything else a number; e.g. the text -2.5 becomes
   * ConstantOperand(BmNumericValue(-2.5)).
   */
  private def toOperand(text: String): Operand =
    if (text.startsWith("'")) ConstantOperand(BmStringValue(text.substring(1, text.length - 1)))
    else if (text.head.isLetter || text.head == '_') VariableOperand(text)
    else ConstantOperand(BmNumericValue(text.toDouble))
}

object SymbolInterpreter {
  /**
   * The variables of all symbols, each once.
   */
  def collectVariables(symbols: List[Symbol]): List[VariableOperand] =
    // Constants are dropped, and distinct keeps the first occurrence of each name, so the result
    // follows the symbols' left-then-right order.
    symbols.flatMap(symbol => List(symbol.left, symbol.right)).collect {
      case variable: VariableOperand => variable
    }.distinct

  /**
   * Numbers compare numerically, strings lexicographically; other pairs throw.
   */
  def evaluate(symbol: Symbol, valuation: Map[String, BmValue]): Boolean =
    (value(symbol.left, valuation), value(symbol.right, valuation)) match {
      case (BmNumericValue(left), BmNumericValue(right)) => holds(symbol.operator, left, right)
      case (BmStringValue(left), BmStringValue(right)) => holds(symbol.operator, left, right)
      // Reached when a string meets a number, which SymbolTypeChecker.check rejects beforehand
      // when the types it is given match the values.
      case (left, right) => throw new InterpreterException(s"Cannot compare $left with $right in $symbol")
    }

  /**
   * One implementation serves both value kinds through the implicit Ordering; an operator other
   * than the six the parser accepts throws MatchError.
   */
  private def holds[T](operator: String, left: T, right: T)(implicit ordering: Ordering[T]): Boolean =
    operator match {
      case "==" => ordering.equiv(left, right)
      case "!=" => !ordering.equiv(left, right)
      case "<" => ordering.lt(left, right)
      case "<=" => ordering.lteq(left, right)
      case ">" => ordering.gt(left, right)
      case ">=" => ordering.gteq(left, right)
    }

  private def value(operand: Operand, valuation: Map[String, BmValue]): BmValue = operand match {
    case ConstantOperand(value) => value
    case VariableOperand(name) =>
      // A variable absent from the valuation throws rather than taking a default.
      valuation.getOrElse(name, throw new InterpreterException(s"No value for variable $name"))
  }
}

object SymbolTypeChecker {
  /**
   * Both sides of a comparison must have the same type.
   */
  def check(symbol: Symbol, types: Map[VariableOperand, BmType]): Unit = {
    val left = typeOf(symbol.left, types)
    val right = typeOf(symbol.right, types)
    // E.g. a.b == 'x' with a.b typed BmNumericType gives BmNumericType against BmStringType and
    // throws; equal types return silently.
    if (left != right) throw new TypeException(s"Cannot compare $left with $right in $symbol")
  }

  private def typeOf(operand: Operand, types: Map[VariableOperand, BmType]): BmType = operand match {
    case ConstantOperand(BmNumericValue(_)) => BmNumericType
    case ConstantOperand(BmStringValue(_)) => BmStringType
    case variable: VariableOperand =>
      types.getOrElse(variable, throw new TypeException(s"No type for variable ${variable.name}"))
  }
}
