/*
 * Models a specification's declaration block as events, properties, or nothing. Each kind prints
 * sorted one-name-per-line declarations, and an extractor yields the declared names whatever their
 * kind.
 */
package de.cylazo.isp.salt_eo

object Specification {
  sealed abstract class Declarations

  case class Events(events: Set[String]) extends Declarations {
    /**
     * Sorting makes the text independent of set order, e.g. Set("b","a") prints "event a\nevent
     * b\n".
     */
    override def toString: String = events.toList.sorted
      .map(x => "event " + x + "\n").toList.mkString
  }
  case class Properties(props: Set[String]) extends Declarations {
    override def toString: String = props.toList.sorted
      .map(x => "property " + x + "\n").toList.mkString
  }
  case object NoDeclarations extends Declarations {
    override def toString: String = ""
  }

  object DeclaredVariables {
    /**
     * Yields None only for NoDeclarations, so a DeclaredVariables(names) pattern skips it.
     */
    def unapply(decls: Declarations): Option[Set[String]] = decls match {
      case Events(events)    => Some(events)
      case Properties(props) => Some(props)
      case NoDeclarations    => None
    }
  }
}
