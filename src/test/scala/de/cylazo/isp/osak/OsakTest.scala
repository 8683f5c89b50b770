package de.cylazo.isp.osak

import java.nio.file.{Files, Paths}
import java.util.concurrent.{CompletableFuture, TimeUnit}

import de.cylazo.isp.osak.monitor.{EventManager, MonitorOptions}
import de.cylazo.isp.osak.oscp.NetworkTest
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{Entry, EntryWithDetail}
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.{Button, TableView, TreeItem, TreeTableView}
import javafx.stage.{Stage, WindowEvent}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.ornet.softice.SimulatedDevice

import scala.xml.XML

object OsakTest {
  def onFx[T](body: => T): T = {
    val result = new CompletableFuture[T]
    Platform.runLater(() => try result.complete(body) catch { case e: Throwable => result.completeExceptionally(e) })
    result.get(5, TimeUnit.SECONDS)
  }
}

class OsakTest {
  @Test def buildsTheMainWindow(): Unit = {
    NetworkTest.toolkit
    val network = new Network
    network.addConsumer(new SimulatedDevice("sim1").consumer)
    val file = Paths.get("monitors.xml")
    val kept = if (Files.exists(file)) Some(Files.readAllBytes(file)) else None
    try {
      val options = new MonitorOptions { name = "a & <b>"; formula = "assert always \"hr.value < 100\"" }
      Files.write(file, <monitors>{options.toXml}</monitors>.toString.getBytes)
      val (stage, view) = OsakTest.onFx {
        val view = Osak.mainView(network, new EventManager)
        val stage = new Stage
        stage.setScene(new Scene(view))
        (stage, view)
      }
      val tree = view.lookup("#treeNetwork").asInstanceOf[TreeTableView[Entry]]
      assertSame(network.treeItem.delegate, tree.getRoot)
      assertEquals(1, view.lookup("#tblMonitors").asInstanceOf[TableView[_]].getItems.size)
      assertTrue(view.lookup("#tblLog").isInstanceOf[TableView[_]])
      def expand(item: TreeItem[Entry]): Unit = { item.setExpanded(true); item.getChildren.forEach(expand(_)) }
      val operation = network.findByHandle("hrSet").get
      OsakTest.onFx {
        expand(tree.getRoot)
        tree.getSelectionModel.select(operation.treeItem.delegate)
      }
      assertSame(operation.asInstanceOf[EntryWithDetail].details.delegate, view.lookup("#tblDetails").asInstanceOf[TableView[_]].getItems)
      assertEquals("Set Numeric Value ...", view.lookup("#btnAction").asInstanceOf[Button].getText)
      Files.delete(file)
      OsakTest.onFx(stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)))
      assertEquals(Seq("a & <b>"), (XML.loadFile(file.toFile) \ "monitor" \ "name").map(_.text))
    } finally kept match {
      case Some(bytes) => Files.write(file, bytes)
      case None => Files.deleteIfExists(file)
    }
  }
}
