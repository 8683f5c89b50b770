/*
 * Turns Salt text into a caller-chosen formula type in four steps: it parses the text, translates
 * it to LtlPP, translates that to LTL, and replays the result into an LtlBuilder. Overloads accept
 * a string, a Source or an already parsed spec. The overloads without a Diagnostics report to
 * StdioDiagnostics. A parse failure is reported to the diagnostics and then raised as
 * SaltTranslationException.
 */
package de.cylazo.isp.salt_eo

import de.cylazo.isp.salt_eo.salt.{Specification => SaltSpec}
import de.cylazo.isp.salt_eo.translation_phases.{LtlPPToLtl, LtlToLtlBuilder, SaltToLtlPP}
import de.cylazo.isp.salt_eo.util.{Diagnostics, StdioDiagnostics}

import scala.io.Source

object Translations {
  /**
   * Carries no message, since the location and text go to the Diagnostics before it is thrown.
   */
  class SaltTranslationException extends Exception

  def parseSalt(saltSpec: Source, diag: Diagnostics): SaltSpec = {
    import de.cylazo.isp.compacom.Parsers._

    val parser = new SaltParser(diag)
    val result = parser.parseAll(parser.specification, saltSpec)

    result match {
      case Success(spec, _) => spec
      // The error is reported before throwing, so a caller that catches the exception still has
      // the positioned message.
      case Failure(loc, message) =>
        diag.error(loc, message)
        throw new SaltTranslationException
    }
  }

  def parseSalt(saltSpec: String, diag: Diagnostics): SaltSpec = {
    parseSalt(Source.fromString(saltSpec), diag)
  }

  def saltToLtl[Spec, Exp](saltSpec: SaltSpec, builder: LtlBuilder[Spec, Exp], diag: Diagnostics): Spec = {
    // Each phase feeds the next, so the three translate calls below must run in this order.
    val saltToLtlPP = new SaltToLtlPP(diag)
    val ltlPPToLtl = new LtlPPToLtl(diag)
    val ltlToLtlBuilder = new LtlToLtlBuilder(builder)

    val ltlpp = saltToLtlPP.translate(saltSpec)
    val ltl = ltlPPToLtl.translate(ltlpp)
    // Only this last phase uses the builder, so it alone decides what Spec and Exp are.
    ltlToLtlBuilder.translate(ltl)
  }

  def saltToLtl[Spec, Exp](saltSource: Source, builder: LtlBuilder[Spec, Exp], diag: Diagnostics): Spec = {
    val saltSpec = parseSalt(saltSource, diag)
    saltToLtl(saltSpec, builder, diag)
  }

  def saltToLtl[Spec, Exp](saltString: String, builder: LtlBuilder[Spec, Exp], diag: Diagnostics): Spec = {
    val saltSpec = parseSalt(saltString, diag)
    saltToLtl(saltSpec, builder, diag)
  }

  // Same as above methods, but with standard output diagnostics.

  def saltToLtl[Spec, Exp](saltSpec: String, builder: LtlBuilder[Spec, Exp]): Spec = {
    saltToLtl(saltSpec, builder, StdioDiagnostics)
  }

  def saltToLtl[Spec, Exp](saltSource: Source, builder: LtlBuilder[Spec, Exp]): Spec = {
    saltToLtl(saltSource, builder, StdioDiagnostics)
  }

  def saltToLtl[Spec, Exp](saltSpec: SaltSpec, builder: LtlBuilder[Spec, Exp]): Spec = {
    saltToLtl(saltSpec, builder, StdioDiagnostics)
  }
}
