/*
 * Parses SALT text with combinators into a salt.Specification, checking names as it goes. Parsing
 * writes to the parser's fields: a declaration fixes which names may be used, define records
 * variables and operator macros, and parameters holds the names of the macro whose body is being
 * parsed. Because atom and proposition read these fields during parsing, a name takes effect only
 * from its definition onward. Semantic errors are sent to diag and end parsing by exception.
 */
package de.cylazo.isp.salt_eo

import de.cylazo.isp.compacom.Parsers.~
import de.cylazo.isp.compacom.{Location, Parsers}
import de.cylazo.isp.salt_eo.Specification.{Declarations, DeclaredVariables, Events, NoDeclarations, Properties}
import de.cylazo.isp.salt_eo.Translations.SaltTranslationException
import de.cylazo.isp.salt_eo.salt._
import de.cylazo.isp.salt_eo.util.Diagnostics

/**
 * Parses a SALT specification. Binding from loosest to tightest: implies and equals (to the
 * right), or, and, the scope operators (until, after, upto, between, accepton, rejecton, to the
 * left), the prefix operators. A left-out modifier is required, and exclusive, but the upper bound
 * of upto and between is inclusive when the left operand has no modifier.
 */
class SaltParser(diag: Diagnostics) extends Parsers {
  /**
   * Built once the operator's own operands are parsed, then applied to its location, the left
   * operand and the left modifier, if there is one.
   */
  private type ScopeOperator = (Location, Expression[Temporal], Option[WR]) => Expression[Temporal]

  private val keywords = List("true", "false", "not", "and", "or", "implies", "equals", "always", "eventually",
    "never", "nextn", "next", "weak", "required", "optional", "until", "after", "upto", "between", "inclusive",
    "exclusive", "accepton", "rejecton", "holding", "occurring", "events", "properties", "define", "assert")

  /**
   * proposition rejects undeclared names only when this holds a DeclaredVariables.
   */
  private var declarations: Declarations = NoDeclarations
  /**
   * Definitions are prepended as they are parsed and reversed in specification, so the result
   * keeps source order.
   */
  private var variables = List[VariableDef]()
  private var operators = List[OperatorDef]()
  /**
   * Non-empty only while a macro body is parsed; these names pass the declaration check and are
   * never replaced by variables of the same name.
   */
  private var parameters = Set[String]()

  lazy val specification: Parser[salt.Specification] = opt(declaration) ~> rep(definition | assertion) ^^ { assertions =>
    // Definitions yield None and assertions Some, so flatten keeps just the assertions, in source
    // order.
    new salt.Specification(declarations, variables.reverse, operators.reverse, assertions.flatten)
  }

  private lazy val declaration = ("events" ~> names ^^ (names => Events(names.toSet)) |
    "properties" ~> names ^^ (names => Properties(names.toSet))) ^^ (declared => declarations = declared)

  private lazy val names = rep1sep(identifier | quoted, ",")

  /**
   * >> chains on the name read: a parenthesised parameter list next means an operator macro, a
   * bare := means a variable.
   */
  private lazy val definition: Parser[Option[Expression[Temporal]]] = location ~ ("define" ~> identifier) >> {
    case loc ~ name =>
      ("(" ~> rep1sep(identifier, ",") <~ ")") >> { params =>
        // Set before the body is parsed so that atom and proposition see the parameters, and
        // cleared once it is done.
        parameters = params.toSet
        ":=" ~> expression ^^ { body =>
          parameters = Set()
          // Recorded only after the body, so inside its own body the name is not yet an operator
          // and is read as a variable or proposition.
          operators ::= new OperatorDef(loc, name, params, body)
          None
        }
      } | ":=" ~> expression ^^ { value =>
        // Likewise, the value cannot refer to the variable being defined.
        variables ::= new VariableDef(loc, name, value)
        None
      }
  }

  private lazy val assertion = "assert" ~> expression ^^ (Some(_))

  /**
   * implies and equals recurse on expression, so they nest to the right: a implies b implies c is
   * a implies (b implies c).
   */
  private lazy val expression: Parser[Expression[Temporal]] = disjunction ~ opt(location ~ ("implies" | "equals") ~ expression) ^^ {
    case lhs ~ None => lhs
    case lhs ~ Some(loc ~ "implies" ~ rhs) => Implies(loc, lhs, rhs)
    // The only other keyword this alternative accepts is equals.
    case lhs ~ Some(loc ~ _ ~ rhs) => Equals(loc, lhs, rhs)
  }

  private lazy val disjunction = conjunction ~ rep(location ~ ("or" ~> conjunction)) ^^ {
    // foldLeft nests or to the left: a or b or c is Or(Or(a, b), c), each Or carrying the location
    // read before its keyword.
    case first ~ rest => rest.foldLeft(first) { case (lhs, loc ~ rhs) => Or(loc, lhs, rhs) }
  }

  private lazy val conjunction = scope ~ rep(location ~ ("and" ~> scope)) ^^ {
    case first ~ rest => rest.foldLeft(first) { case (lhs, loc ~ rhs) => And(loc, lhs, rhs) }
  }

  /**
   * Scope operators chain from the left: p until q after r is (p until q) after r. Only the first
   * operand can carry a left modifier, through leftModified; every later operator gets None.
   */
  private lazy val scope = (leftModified | unary) ~ rep(location ~ (scopeOperator | boundedScopeOperator)) ^^ {
    case first ~ rest => rest.foldLeft(first) { case (lhs, loc ~ operator) => operator(loc, lhs, None) }
  }

  /**
   * A modifier before the left operand parses only when upto or between follows that operand.
   */
  private lazy val leftModified = wr ~ unary ~ location ~ boundedScopeOperator ^^ {
    case leftWr ~ lhs ~ loc ~ operator => operator(loc, lhs, Some(leftWr))
  }

  private lazy val scopeOperator: Parser[ScopeOperator] =
    operator("until" ~> opt(wro) ~ opt(inclExcl) ~ unary) {
      // A missing modifier defaults to Required and a missing inclusive/exclusive to Exclusive;
      // the left modifier is ignored.
      case wro ~ inclExcl ~ rhs => (loc, lhs, _) => Until(loc, lhs, rhs, wro.getOrElse(Required), inclExcl.getOrElse(Exclusive))
    } | operator("after" ~> opt(ro) ~ opt(inclExcl) ~ unary) {
      case ro ~ inclExcl ~ rhs => (loc, lhs, _) => After(loc, lhs, rhs, ro.getOrElse(Required), inclExcl.getOrElse(Exclusive))
    } | operator("accepton" ~> condition)(rhs => (loc, lhs, _) => AcceptOn(loc, lhs, rhs)) |
      operator("rejecton" ~> condition)(rhs => (loc, lhs, _) => RejectOn(loc, lhs, rhs))

  private lazy val boundedScopeOperator: Parser[ScopeOperator] =
    operator("upto" ~> opt(wro) ~ opt(inclExcl) ~ unary) {
      case wro ~ inclExcl ~ rhs => (loc, lhs, leftWr) =>
        // With no inclusive/exclusive given, upperBound picks Inclusive when leftWr is None and
        // Exclusive when it is Some, so a modifier on the left operand flips the default.
        Upto(loc, lhs, leftWr, rhs, wro.getOrElse(Required), upperBound(inclExcl, leftWr))
    } | operator("between" ~> opt(ro) ~ opt(inclExcl) ~ unary ~ ("," ~> opt(wro) ~ opt(inclExcl) ~ unary)) {
      // The first bound keeps the Required and Exclusive defaults; only the second bound goes
      // through upperBound.
      case ro1 ~ inclExcl1 ~ rhs1 ~ (wro2 ~ inclExcl2 ~ rhs2) => (loc, lhs, leftWr) =>
        Between(loc, lhs, leftWr, rhs1, ro1.getOrElse(Required), inclExcl1.getOrElse(Exclusive),
          rhs2, wro2.getOrElse(Required), upperBound(inclExcl2, leftWr))
    }

  /**
   * Maps an operator's parsed operands to the ScopeOperator that later receives the left side.
   */
  private def operator[T](p: Parser[T])(f: T => ScopeOperator) = p ^^ f

  private def upperBound(inclExcl: Option[InclExcl], leftWr: Option[WR]) =
    inclExcl.getOrElse(if (leftWr.isEmpty) Inclusive else Exclusive)

  /**
   * Each modifier parser accepts the printed forms of the listed values, tried in the order given.
   */
  private lazy val wr = modifier[WR](Required, Weak)
  private lazy val wro = modifier[WRO](Required, Weak, Optional)
  private lazy val ro = modifier[RO](Required, Optional)
  private lazy val inclExcl = modifier[InclExcl](Inclusive, Exclusive)

  /** A modifier is written as it prints. */
  private def modifier[M](values: M*): Parser[M] = values.map(value => value.toString ^^ (_ => value)).reduce(_ | _)

  /**
   * The condition is parsed as any unary expression and then checked, so a temporal condition is
   * reported as an error rather than a failed parse.
   */
  private lazy val condition = location ~ unary ^^ { case loc ~ exp => propositional(loc, exp) }

  /**
   * never builds Always of Not, both nodes sharing the location of the never keyword.
   */
  private lazy val unary: Parser[Expression[Temporal]] = (
    location ~ ("not" ~> unary) ^^ { case loc ~ arg => Not(loc, arg) } |
      location ~ ("always" ~> unary) ^^ { case loc ~ arg => Always(loc, arg) } |
      location ~ ("eventually" ~> unary) ^^ { case loc ~ arg => Eventually(loc, arg) } |
      location ~ ("never" ~> unary) ^^ { case loc ~ arg => Always(loc, Not(loc, arg)) } |
      location ~ ("next" ~> opt(wr)) ~ unary ^^ {
        // A next without modifier is Required.
        case loc ~ wr ~ arg => Next(loc, arg, wr.getOrElse(Required))
      } |
      location ~ ("nextn" ~> range) ~ opt(wr) ~ unary ^^ {
        // The range comes before the optional modifier, and a missing modifier is again Required.
        case loc ~ range ~ wr ~ arg => NextN(loc, range, arg, wr.getOrElse(Required))
      } |
      location ~ ("holding" ~> range) ~ unary ^^ { case loc ~ range ~ arg => Holding(loc, range, arg) } |
      location ~ ("occurring" ~> range) ~ unary ^^ { case loc ~ range ~ arg => Occurring(loc, range, arg) } |
      location ~ ("/" ~> regularExpression <~ "/") ^^ { case loc ~ re => Regex(loc, re) } |
      "(" ~> expression <~ ")" |
      location ~ "true" ^^ { case loc ~ _ => Constant(loc, true) } |
      location ~ "false" ^^ { case loc ~ _ => Constant(loc, false) } |
      location ~ quoted ^^ { case loc ~ name => proposition(loc, name) } |
      location ~ identifier >> { case loc ~ name => atom(loc, name) }
    ).withFailureMessage("expression expected")

  private def atom(loc: Location, name: String): Parser[Expression[Temporal]] =
    // An operator name must be followed by a parenthesised argument list. Any other name takes the
    // stored value of a variable with that name, unless a parameter of the macro being parsed
    // shadows it, and otherwise becomes a proposition.
    if (operators.exists(_.name == name)) "(" ~> rep1sep(expression, ",") <~ ")" ^^ (MacroCall(loc, name, _))
    else success(variables.find(_.name == name).filterNot(_ => parameters(name)).fold[Expression[Temporal]](proposition(loc, name))(_.value))

  private def proposition(loc: Location, name: String): Expression[Propositional] = declarations match {
    // Quoted names take this path too; macro parameters always pass.
    case DeclaredVariables(declared) if !declared(name) && !parameters(name) => error(loc, s"'$name' is not declared.")
    case _ => Var(loc, name)
  }

  private lazy val range = "[" ~> location ~ number ~ (".." ~> opt(number)) <~ "]" ^^ {
    case loc ~ from ~ to =>
      // An upper bound equal to the lower one is allowed; [3..] leaves it open, as None.
      if (to.exists(_ < from)) error(loc, "The upper bound of a range must not be less than its lower bound.")
      Range(from, to)
  }

  /**
   * | recurses on the right, so alternatives nest to the right.
   */
  private lazy val regularExpression: Parser[re.RegexOp[Temporal]] = sequence ~ opt(location ~ ("|" ~> regularExpression)) ^^ {
    case lhs ~ None => lhs
    case lhs ~ Some(loc ~ rhs) => re.Or(loc, lhs, rhs)
  }

  /**
   * ; builds re.After and : builds re.During, both nesting to the right.
   */
  private lazy val sequence: Parser[re.RegexOp[Temporal]] = starred ~ opt(location ~ (";" | ":") ~ sequence) ^^ {
    case lhs ~ None => lhs
    case lhs ~ Some(loc ~ ";" ~ rhs) => re.After(loc, lhs, rhs)
    case lhs ~ Some(loc ~ _ ~ rhs) => re.During(loc, lhs, rhs)
  }

  /**
   * The outer location is that of a possible star, the inner one that of the logical expression.
   */
  private lazy val starred = location ~ (location ~ expression ^^ { case loc ~ exp => re.LogicalExpression(loc, exp) } |
    "(" ~> regularExpression <~ ")") ~ opt("*") ^^ {
    case _ ~ exp ~ None => exp
    case loc ~ exp ~ _ => re.KleeneStar(loc, exp)
  }

  /**
   * The lookahead with \b rejects a keyword only as a whole word: nextStep and andy are
   * identifiers, but next and and are not.
   */
  private lazy val identifier = regex(s"(?!(${keywords.mkString("|")})\\b)[A-Za-z_]\\w*".r)
  /**
   * The surrounding quotes are dropped; the inside is not checked against the keywords.
   */
  private lazy val quoted = regex("\"[^\"]*\"".r) ^^ (text => text.substring(1, text.length - 1))
  /**
   * Digits only, so no sign; toInt throws NumberFormatException on a value beyond the Int range.
   */
  private lazy val number = regex("[0-9]+".r) ^^ (_.toInt)

  private def propositional(loc: Location, exp: Expression[Temporal]): Expression[Propositional] = {
    def isPropositional(exp: Expression[Temporal]): Boolean = exp match {
      case _: Var | _: Constant => true
      case Not(_, arg) => isPropositional(arg)
      case And(_, lhs, rhs) => isPropositional(lhs) && isPropositional(rhs)
      case Or(_, lhs, rhs) => isPropositional(lhs) && isPropositional(rhs)
      case Implies(_, lhs, rhs) => isPropositional(lhs) && isPropositional(rhs)
      case Equals(_, lhs, rhs) => isPropositional(lhs) && isPropositional(rhs)
      case _ => false
    }
    if (!isPropositional(exp)) error(loc, "The condition of accepton and rejecton must not contain temporal operators.")
    // The type argument is erased, so the cast checks nothing at run time and rests on the check
    // above; error never returns.
    exp.asInstanceOf[Expression[Propositional]]
  }

  /** Errors found while parsing go to diag at once and end the translation. */
  private def error(loc: Location, message: String): Nothing = {
    diag.error(loc, message)
    // The exception is created without a message, so the text reaches the user only through diag.
    throw new SaltTranslationException
  }
}
