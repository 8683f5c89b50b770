/*
 * Wires up the main window from FXML. The network's tree item becomes the root of the tree table,
 * and each column reads one property of an entry. Selecting an entry refreshes the details table,
 * the text area and the action button through showEntry. handleAction runs the selected entry's
 * action when it has one.
 */
package de.cylazo.isp.osak

import java.time.LocalDateTime

import de.cylazo.isp.osak.oscp.ActionEntry
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{Detail, Entry, EntryWithDetail, EntryWithText}
import scalafx.Includes._
import scalafx.collections.ObservableBuffer
import scalafx.scene.control._
import scalafxml.core.macros.sfxml

/**
 * The main window: the network tree, and the details, text and action of the selected entry.
 */
@sfxml
class MainFormController(treeNetwork: TreeTableView[Entry],
                         colElement: TreeTableColumn[Entry, String],
                         colTermCode: TreeTableColumn[Entry, String],
                         colInfo: TreeTableColumn[Entry, String],
                         tblDetails: TableView[Detail],
                         colAttribute: TableColumn[Detail, String],
                         colValue: TableColumn[Detail, String],
                         colTimestamp: TableColumn[Detail, LocalDateTime],
                         txtEntry: TextArea,
                         btnAction: Button,
                         network: Network) {

  treeNetwork.root = network.treeItem
  network.treeItem.expanded = true

  // Each cell unwraps the cell features down to the row's Entry and shows one of its properties.
  colElement.cellValueFactory = {_.value.value.value.elementProperty}
  colTermCode.cellValueFactory = {_.value.value.value.termCodeProperty}
  colInfo.cellValueFactory = {_.value.value.value.infoProperty}

  colAttribute.cellValueFactory = {_.value.attributeProperty}
  colValue.cellValueFactory = {_.value.valueProperty}
  colTimestamp.cellValueFactory = {_.value.lastChangeProperty}

  // Called once with null so the panes start empty and the button disabled; the listener also
  // passes null when the selection is cleared.
  showEntry(null)
  treeNetwork.selectionModel().selectedItem.onChange { (_, _, item) =>
    showEntry(if (item == null) null else item.getValue)
  }

  private def showEntry(entry: Entry): Unit = {
    tblDetails.items = entry match {
      case e: EntryWithDetail => e.details
      case _ => ObservableBuffer[Detail]()
    }
    // A bound text cannot be set, and would keep following the previous entry, so it is unbound
    // before rebinding or clearing.
    txtEntry.text.unbind()
    entry match {
      case e: EntryWithText => txtEntry.text <== e.textProperty
      case _ => txtEntry.text = ""
    }
    entry match {
      case e: ActionEntry =>
        btnAction.text = e.actionName
        btnAction.disable = false
      case _ =>
        btnAction.text = "No Action"
        btnAction.disable = true
    }
  }

  /**
   * Reached only through the button, which showEntry enables just for an ActionEntry, so an item
   * is selected here.
   */
  def handleAction: Unit = treeNetwork.selectionModel().getSelectedItem.getValue match {
    case e: ActionEntry => e.performAction()
    case _ =>
  }
}
