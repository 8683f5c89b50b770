package de.cylazo.isp.osak

import java.util.concurrent.{CompletableFuture, TimeUnit}

import de.cylazo.isp.osak.monitor.EventManager
import de.cylazo.isp.osak.oscp.NetworkTest
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{Entry, EntryWithDetail}
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.{Button, TableView, TreeItem, TreeTableView}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.ornet.softice.SimulatedDevice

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
    // Split panes show their items only once skinned, so the view gets a scene and its CSS.
    val view = OsakTest.onFx { val view = Osak.mainView(network, new EventManager); new Scene(view); view.applyCss(); view }
    val tree = view.lookup("#treeNetwork").asInstanceOf[TreeTableView[Entry]]
    assertSame(network.treeItem.delegate, tree.getRoot)
    for (table <- Seq("#tblMonitors", "#tblLog")) assertTrue(view.lookup(table).isInstanceOf[TableView[_]])
    def expand(item: TreeItem[Entry]): Unit = { item.setExpanded(true); item.getChildren.forEach(expand(_)) }
    val operation = network.findByHandle("hrSet").get
    OsakTest.onFx {
      expand(tree.getRoot)
      tree.getSelectionModel.select(operation.treeItem.delegate)
    }
    assertSame(operation.asInstanceOf[EntryWithDetail].details.delegate, view.lookup("#tblDetails").asInstanceOf[TableView[_]].getItems)
    assertEquals("Set Numeric Value ...", view.lookup("#btnAction").asInstanceOf[Button].getText)
  }
}
