/*
 * One translation step: a single conversion of a From value into a To.
 */
package de.cylazo.isp.salt_eo.translation_phases

trait TranslationPhase[From, To] {
  def translate(from: From): To
}
