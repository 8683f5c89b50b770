package de.cylazo.isp.rltlconv.formula

import de.cylazo.isp.rltlconv.rltl.Simplify

/** Options of the automaton construction: the strategy applied to every transition formula. */
case class Options(simplification: Simplify.SimplificationStrategy = Simplify.BOOLSINK)
