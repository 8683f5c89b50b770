package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.Language

/**
 * The name of a specification language as the user sees it.
 */
object LanguageString {
  def apply(language: Language): String = language match {
    case Language.LTL => "LTL"
    case Language.RLTL => "RLTL"
    case Language.REGEX => "Omega-Regular Expression"
    case Language.SALT => "SALT"
  }
}
