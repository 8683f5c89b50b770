package de.cylazo.isp.buchi

import java.util.LinkedList

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class TransformationTest {
  private def list[T](xs: T*): LinkedList[T] = new LinkedList[T](xs.asJava)

  /** Builds an APA from parities and edges (source, letter, targets) and transforms it. */
  private def transform(alphabet: String, parities: Seq[Int], start: Seq[Seq[Int]],
                        edges: (Int, Char, Seq[Int])*): BuchiAutomaton = {
    val states: Seq[State] = parities.zipWithIndex.map { case (p, i) => new ParityState(i, p) }
    val transitions = edges.map { case (s, c, ts) => new Transition(c.toString, states(s), list(ts.map(states): _*)) }
    Transformation.transform(new ParityAutomaton(list(states: _*), list(start.map(c => list(c.map(states): _*)): _*),
      list(transitions: _*), list(alphabet.map(_.toString): _*)))
  }

  /** Whether the automaton accepts u v^w: an accepting node of the loop part lies on a reachable cycle. */
  private def accepts(b: BuchiAutomaton, u: String, v: String): Boolean = {
    val w = u + v
    def next(node: (State, Int)): Seq[(State, Int)] = {
      val i = if (node._2 + 1 == w.length) u.length else node._2 + 1
      b.getTransitions.asScala.filter(t => t.getActualState == node._1 && t.getInput == w(node._2).toString)
        .flatMap(_.getNextState.asScala.map((_, i)))
    }
    def reach(from: Seq[(State, Int)]): Set[(State, Int)] = {
      var seen = Set[(State, Int)]()
      var todo = from.toList
      while (todo.nonEmpty) {
        val n = todo.head
        todo = todo.tail
        if (!seen(n)) { seen += n; todo ++= next(n) }
      }
      seen
    }
    reach(b.getStartStates.asScala.map((_, 0))).exists { n =>
      n._2 >= u.length && b.getFinalStates.contains(n._1) && reach(next(n)).contains(n)
    }
  }

  private def words(alphabet: String, lengths: Range): Seq[String] =
    lengths.flatMap(n => (0 until n).foldLeft(Seq(""))((ws, _) => for (w <- ws; c <- alphabet) yield w + c))

  private def check(b: BuchiAutomaton, alphabet: String)(expected: (String, String) => Boolean): Unit =
    for (u <- words(alphabet, 0 to 2); v <- words(alphabet, 1 to 3))
      assertEquals(expected(u, v), accepts(b, u, v), s"$u($v)^w")

  @Test def oneAndTwoNeedEveryBranchToSeeTwoInfinitelyOften(): Unit = {
    // infinitely many a (states 0, 1) and infinitely many b (states 2, 3), entered together
    val b = transform("ab", Seq(1, 2, 1, 2), Seq(Seq(0, 2)),
      (0, 'a', Seq(1)), (0, 'b', Seq(0)), (1, 'a', Seq(1)), (1, 'b', Seq(0)),
      (2, 'b', Seq(3)), (2, 'a', Seq(2)), (3, 'b', Seq(3)), (3, 'a', Seq(2)))
    check(b, "ab")((_, v) => v.contains('a') && v.contains('b'))
  }

  @Test def onlyTwoAcceptsEveryInfiniteRun(): Unit = {
    // state 1 reads any letter and after a b also starts state 0, which reads only a: at most one b
    val b = transform("ab", Seq(2, 2), Seq(Seq(1)),
      (0, 'a', Seq(0)), (1, 'a', Seq(1)), (1, 'b', Seq(1, 0)))
    check(b, "ab")((u, v) => !v.contains('b') && u.count(_ == 'b') <= 1)
  }

  @Test def zeroOneTwoIsAStreettCondition(): Unit = {
    // a leads to parity 1, b to parity 2, c to parity 0: infinitely many a need infinitely many b
    val all = Seq(('a', Seq(1)), ('b', Seq(2)), ('c', Seq(0)))
    val b = transform("abc", Seq(0, 1, 2), Seq(Seq(0)), (0 to 2).flatMap(s => all.map(e => (s, e._1, e._2))): _*)
    check(b, "abc")((_, v) => !v.contains('a') || v.contains('b'))
  }

  @Test def threeIsARabinCondition(): Unit = {
    // a leads to parity 2, b to parity 3: finitely many b
    val b = transform("ab", Seq(2, 3), Seq(Seq(0)),
      (0, 'a', Seq(0)), (0, 'b', Seq(1)), (1, 'a', Seq(0)), (1, 'b', Seq(1)))
    check(b, "ab")((_, v) => !v.contains('b'))
  }
}
