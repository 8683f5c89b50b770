package de.cylazo.isp.basic_monitor

/**
 * Common exception base class.
 */
sealed abstract class SymbolException(message: String) extends RuntimeException(message)

/**
 * Thrown by parser.
 */
class ParserException(message: String) extends SymbolException(message)

/**
 * Thrown by interpreter
 */
class InterpreterException(message: String) extends SymbolException(message)

/**
 * Thrown by type checker
 */
class TypeException(message: String) extends SymbolException(message)
