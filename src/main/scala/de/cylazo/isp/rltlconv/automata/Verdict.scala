package de.cylazo.isp.rltlconv.automata

/** The three-valued verdict of a monitor on the prefix it has read. */
sealed abstract class Verdict

/** Every continuation of the prefix satisfies the property. */
case object True extends Verdict

/** No continuation of the prefix satisfies the property. */
case object False extends Verdict

/** Some continuations satisfy the property and some do not. */
case object Unknown extends Verdict
