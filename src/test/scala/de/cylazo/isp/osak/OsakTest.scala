package de.cylazo.isp.osak

import java.nio.file.{Files, Paths}
import java.util.concurrent.{CompletableFuture, TimeUnit}

import de.cylazo.isp.osak.monitor.{EventManager, MonitorOptions}
import de.cylazo.isp.osak.oscp.NetworkTest
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{Entry, EntryWithDetail}
import javafx.application.Platform
import javafx.scene.{Parent, Scene}
import javafx.scene.control.{Button, ButtonType, DialogPane, TableView, TreeItem, TreeTableView}
import javafx.stage.{Stage, Window, WindowEvent}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.ornet.softice.SimulatedDevice

import scala.collection.JavaConversions._
import scala.xml.XML

object OsakTest {
  def onFx[T](body: => T): T = {
    val result = new CompletableFuture[T]
    Platform.runLater(() => try result.complete(body) catch { case e: Throwable => result.completeExceptionally(e) })
    result.get(5, TimeUnit.SECONDS)
  }

  /** Waits for the dialog with the given title, fills it in and presses OK. */
  def answer(title: String)(fill: DialogPane => Unit = _ => ()): Unit = {
    val deadline = System.currentTimeMillis + 5000
    var dialog: Option[DialogPane] = None
    while (dialog.isEmpty) {
      assertTrue(System.currentTimeMillis < deadline, s"no dialog $title")
      Thread.sleep(20)
      dialog = onFx(Window.getWindows.collectFirst {
        case stage: Stage if stage.getTitle == title => stage.getScene.lookup(".dialog-pane").asInstanceOf[DialogPane]
      })
    }
    onFx { fill(dialog.get); dialog.get.lookupButton(ButtonType.OK).asInstanceOf[Button].fire() }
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
      val other = new MonitorOptions { name = "low"; formula = options.formula }
      Files.write(file, <monitors>{options.toXml}{other.toXml}</monitors>.toString.getBytes)
      def open(): CompletableFuture[(Stage, Parent)] = {
        val opened = new CompletableFuture[(Stage, Parent)]
        Platform.runLater { () =>
          val view = Osak.mainView(network, new EventManager)
          val stage = new Stage
          stage.setScene(new Scene(view))
          opened.complete((stage, view))
        }
        opened
      }
      def close(stage: Stage): Unit = OsakTest.onFx(stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)))
      val (stage, view) = open().get(5, TimeUnit.SECONDS)
      val monitors = view.lookup("#tblMonitors").asInstanceOf[TableView[_]]
      val tree = view.lookup("#treeNetwork").asInstanceOf[TreeTableView[Entry]]
      assertSame(network.treeItem.delegate, tree.getRoot)
      assertEquals(2, monitors.getItems.size)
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
      close(stage)
      assertEquals(Seq("a & <b>", "low"), (XML.loadFile(file.toFile) \ "monitor" \ "name").map(_.text))
      OsakTest.onFx { monitors.getSelectionModel.selectAll(); view.lookup("#btnDelete").asInstanceOf[Button].fire() }
      assertEquals(0, monitors.getItems.size)

      Files.write(file, "<monitors><monitor>".getBytes)
      val reopened = open()
      OsakTest.answer("Error Loading the Monitors")()
      close(reopened.get(5, TimeUnit.SECONDS)._1)
      assertEquals("<monitors><monitor>", new String(Files.readAllBytes(file)))
    } finally kept match {
      case Some(bytes) => Files.write(file, bytes)
      case None => Files.deleteIfExists(file)
    }
  }
}
