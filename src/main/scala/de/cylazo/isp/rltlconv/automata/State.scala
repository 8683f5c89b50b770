package de.cylazo.isp.rltlconv.automata

/** A state of a Moore machine; states with the same name are the same state. */
case class State(name: String)
