package de.cylazo.isp.rltlconv.automata

/** Thrown by the parsers; the message says what was expected and where (line:column). */
case class ParsingException(message: String) extends Exception(message)
