package de.cylazo.isp.basic_monitor

import de.cylazo.isp.basic_monitor.BasicMonitorOutput.{FAILURE, GOOD, NONE, OK}
import de.cylazo.isp.rltlconv.automata
import de.cylazo.isp.rltlconv.automata.NameStates.toNamedStates
import de.cylazo.isp.rltlconv.formula.Alphabet
import de.cylazo.isp.rltlconv.ltl.{LtlFormula, SaltLtlBuilder}
import de.cylazo.isp.rltlconv.omegaregex.OmegaregexFormula
import de.cylazo.isp.rltlconv.rltl.RltlFormula
import de.cylazo.isp.salt_eo.Translations.{SaltTranslationException, parseSalt, saltToLtl}
import de.cylazo.isp.salt_eo.util.Diagnostics

import scala.collection.mutable.ArrayBuffer
import scala.collection.JavaConverters._

/**
 * The state of a Basic Monitor.
 */
class BasicMonitorState(private[basic_monitor] val value: Option[automata.State])

/**
 * A state with no value gives NONE from output and is never advanced by step.
 */
object BasicMonitorState {
  def none: BasicMonitorState = new BasicMonitorState(None)
}

class BasicMonitor(val language: Language, val specification: String) {
  private val formulaAst = try {
    val formula = language match {
      case Language.LTL =>
        LtlFormula(specification)
      case Language.RLTL =>
        RltlFormula(specification)
      case Language.REGEX =>
        OmegaregexFormula(specification)
      case Language.SALT =>
        val diagnosticsBuffer = new ArrayBuffer[String]
        val diagnostics = new Diagnostics {
          override def note(loc: de.cylazo.isp.compacom.Location, msg: String): Unit =
            diagnosticsBuffer += s"$loc Note: $msg"

          override def warn(loc: de.cylazo.isp.compacom.Location, msg: String): Unit =
            diagnosticsBuffer += s"$loc Warning: $msg"

          override def error(loc: de.cylazo.isp.compacom.Location, msg: String): Unit =
            diagnosticsBuffer += s"$loc Error: $msg"
        }
        val ltl = try {
          val salt = parseSalt(specification, diagnostics)
          saltToLtl(salt, new SaltLtlBuilder, diagnostics).expression
        } catch {
          // SALT reports problems through the diagnostics callbacks, so the collected notes,
          // warnings and errors, one per line, become the message of the thrown ParserException.
          case _: SaltTranslationException => throw new ParserException(
            diagnosticsBuffer.mkString("\n")
          )
        }
        // The alphabet is inferred from the propositions in the translated LTL expression.
        new LtlFormula(ltl, Alphabet(ltl.guessAlphabet()))
    }
    formula.toFormulaWithPropositions
  } catch {
    // Parse failures from the automata library are rethrown as ParserException, so callers handle
    // a single exception type.
    case e: automata.ParsingException => throw new ParserException(e.message)
  }

  private val rawMoore = formulaAst match {
    case ltl: LtlFormula =>
      ltl.toMoore.toMinimizedMoore.toDnfMoore.toEdgeMinimizedDnfMoore
    case rltl: RltlFormula =>
      rltl.toMoore.toMinimizedMoore.toDnfMoore.toEdgeMinimizedDnfMoore
    case regex: OmegaregexFormula =>
      regex.toMoore.toMinimizedMoore.toDnfMoore.toEdgeMinimizedDnfMoore
  }

  private val moore = toNamedStates(rawMoore)

  /**
   * Keys are the proposition texts of the formula, which step uses to match each evaluated symbol
   * to an edge label.
   */
  private val symbols: Map[String, Symbol] = formulaAst.propositions.map(symbol =>
    (symbol, SymbolParser.parse(symbol))
  ).toMap

  val variables: List[String] =
    SymbolInterpreter.collectVariables(symbols.values.toSet.toList).map(s => s.name)

  /**
   * Executes one execution step.
   *
   * @param state     current state
   * @param valuation valuation of variables evaluated in the current step
   * @return new state
   */
  def step(state: BasicMonitorState, valuation: java.util.Map[String, BmValue]): BasicMonitorState =
    // The Java map is copied into an immutable Scala map before evaluation.
    step(state, valuation.asScala.toMap)

  /**
   * Executes one execution step.
   *
   * @param state     current state
   * @param valuation valuation of variables evaluated in the current step
   * @return new state
   */
  def step(state: BasicMonitorState, valuation: Map[String, BmValue]): BasicMonitorState = {
    // Every symbol is evaluated on each step, whether or not the current state's edges use it.
    val evaluation = symbols.map {
      case (name, symbol) => (name, SymbolInterpreter.evaluate(symbol, valuation))
    }
    // A state without a value stays without one in every later step, so once the automaton has no
    // successor, output reports NONE from then on.
    val next = state.value flatMap { (value) => moore.step(value, evaluation) }
    new BasicMonitorState(next)
  }

  /**
   * Determines the output of the Basic Monitor for a given state.
   *
   * @param state state to get the output for
   * @return output of the Basic Monitor
   */
  def output(state: BasicMonitorState): BasicMonitorOutput = {
    state.value.map(moore.labels) match {
      case Some(automata.True) => GOOD
      case Some(automata.Unknown) => OK
      case Some(automata.False) => FAILURE
      case None => NONE
    }
  }

  /**
   * Returns the initial state for the Basic Monitor.
   *
   * @return initial state
   */
  def initialState: BasicMonitorState = new BasicMonitorState(Some(moore.start))

  /**
   * Performs type checking of symbols.
   *
   * @param types used to determine the expected type of the symbol
   */
  def typeCheck(types: Map[VariableOperand, BmType]): Unit =
    symbols.values.foreach(symbol => SymbolTypeChecker.check(symbol, types))
}
