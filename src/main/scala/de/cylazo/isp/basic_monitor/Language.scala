/*
 * Names the four specification languages a formula may be written in; values lists them in
 * declaration order.
 */
package de.cylazo.isp.basic_monitor

/**
 * Specification language of a formula.
 */
sealed abstract class Language

object Language {
  case object LTL extends Language
  case object RLTL extends Language
  case object REGEX extends Language
  case object SALT extends Language

  val values: List[Language] = List(LTL, RLTL, REGEX, SALT)
}
