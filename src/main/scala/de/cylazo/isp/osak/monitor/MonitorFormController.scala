package de.cylazo.isp.osak.monitor

import java.io.FileNotFoundException
import java.nio.file.{Files, Paths}
import javax.xml.parsers.SAXParserFactory

import de.cylazo.isp.basic_monitor.{BasicMonitorOutput, InterpreterException, Language, ParserException, TypeException}
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.salt_eo.fx.SaltEditor
import scalafx.application.Platform
import scalafx.collections.ObservableBuffer
import scalafx.geometry.Insets
import scalafx.scene.control.{Alert, Button, ButtonType, CheckBox, ComboBox, Dialog, Label, TableCell, TableColumn, TableView, TextField}
import scalafx.scene.control.SelectionMode
import scalafx.scene.layout.{GridPane, Priority, VBox}
import scalafx.stage.WindowEvent
import scalafxml.core.macros.sfxml
import scalafx.Includes._
import scalafx.event.ActionEvent
import scalafx.scene.input.{KeyCode, KeyEvent, MouseEvent}
import scalafx.util.StringConverter

import scala.xml.{Elem, XML}

@sfxml
class MonitorFormController(
                             tblMonitors: TableView[Monitor],
                             colMonitorEnable: TableColumn[Monitor, Boolean],
                             colMonitorName: TableColumn[Monitor, String],
                             colMonitorFormula: TableColumn[Monitor, String],
                             colMonitorOutput: TableColumn[Monitor, BasicMonitorOutput],
                             network: Network,
                             eventManager: EventManager,
                             btnReset: Button,
                             btnEdit: Button,
                             btnDelete: Button
                           ) {

  def newMonitorDialog(options: MonitorOptions): Dialog[MonitorOptions] = {
    val dialog = new Dialog[MonitorOptions]() {
      title = "Monitor"
      headerText = "Enter the details of the monitor"
      graphic = new Label() {
        styleClass ++= Seq("choice-dialog", "dialog-pane")
      }
      resizable = true
    }
    dialog.dialogPane().buttonTypes = Seq(ButtonType.OK, ButtonType.Cancel)

    val grid = new GridPane() {
      hgap = 10
      vgap = 10
      padding = Insets(20, 10, 10, 10)
    }

    val nameText = new TextField() {
      promptText = "Name of the monitor"
      text = options.name
    }

    grid.add(new Label("Name"), 0, 0)
    grid.add(nameText, 1, 0)

    val languageComboBox = new ComboBox[Language](Language.values) {
      import StringConverter.toStringConverter
      converter = toStringConverter((language: Language) => LanguageString(language))
      promptText = "Specification language of the correctness property"
      value = options.language
    }

    grid.add(new Label("Language"), 0, 1)
    grid.add(languageComboBox, 1, 1)

    val formulaText = new SaltEditor() {
      code = options.formula
      mode = options.language match {
        case Language.SALT => "salt"
        case Language.LTL => "ltl"
        case Language.RLTL => "rltl"
        case _ => ""
      }
      vgrow = Priority.Always
      hgrow = Priority.Always
      prefHeight = 200
      prefWidth = 300
    }

    grid.add(new Label("Formula"), 0, 2)

    grid.add(new VBox() {
      styleClass += "text-input"
      vgrow = Priority.Always
      hgrow = Priority.Always
      children = Seq(formulaText)
    }, 1, 2)

    languageComboBox.value.onChange((_, _, newValue) => newValue match {
      case Language.SALT =>
        formulaText.mode = "salt"

      case Language.LTL =>
        formulaText.mode = "ltl"

      case Language.RLTL =>
        formulaText.mode = "rltl"

      case _ =>
        formulaText.mode = ""
    })

    val changeText = new TextField() {
      promptText = "Change-inducing variables for the correctness property"
      style = "-fx-font-family: Consolas;"
      text = options.change
    }

    grid.add(new Label("on change of"), 0, 3)
    grid.add(changeText, 1, 3)

    dialog.getDialogPane.setContent(grid)

    Platform.runLater(nameText.requestFocus())

    dialog.resultConverter = dialogButton => {
      if (dialogButton == ButtonType.OK) {
        new MonitorOptions() {
          name = nameText.text()
          language = languageComboBox.value.value
          formula = formulaText.code
          change = changeText.text()
        }
      } else {
        null
      }
    }

    dialog
  }

  def handleKnownExceptions(exception: RuntimeException): Unit = {
    new Alert(Alert.AlertType.Error) {
      title = "Error Creating the Monitor"
      headerText = exception match {
        case _: ParserException =>
          "The following error occurred during parsing the formula for the monitor."

        case _: TypeException =>
          "The following error occurred during type checking the formula for the monitor."

        case _: InterpreterException =>
          "The following error occurred during instantiating the monitor."

        case _: ValuationException =>
          "The following error occurred during variable resolving."

        case _ =>
          throw exception
      }
      contentText = exception.getMessage
    }.showAndWait()
  }

  def handleDelete: Unit = {
    val monitorsToRemove = tblMonitors.getSelectionModel.getSelectedItems
    monitorsToRemove.foreach(monitor => monitor.active = false)
    monitors --= monitorsToRemove
  }

  def handleReset: Unit = {
    val monitorsToReset = tblMonitors.getSelectionModel.getSelectedItems
    monitorsToReset.foreach(monitor => monitor.reset())
  }

  def handleEdit: Unit = {
    val index = tblMonitors.selectionModel().getSelectedIndex
    if (index > -1) {
      monitors(index).active = false
      handleAdd(monitors(index).options, monitor => monitors.update(index, monitor))
    }
  }

  def handleAdd: Unit = {
    handleAdd(new MonitorOptions, monitor => monitors += monitor)
  }

  def handleAdd(options: MonitorOptions, callback: Monitor => Unit): Unit = {
    val dialog = newMonitorDialog(options)

    val monitorOptions = dialog.showAndWait()
    monitorOptions match {
      case Some(v: MonitorOptions) =>
        try {
          val monitor = new Monitor(v, network, eventManager)
          callback(monitor)

          try {
            monitor.active = true
          } catch {
            case ex: RuntimeException => handleKnownExceptions(ex)
          }
        } catch {
          case ex: RuntimeException =>
            handleKnownExceptions(ex)
            handleAdd(v, callback)
        }

      case _ =>
    }
  }

  // Set when ./monitors.xml could not be loaded, so that closing the window keeps it as it is.
  private var keepMonitorsFile = false

  def saveMonitors(): Unit = {
    val marshalled = <monitors>
      {monitors.map(_.options.toXml)}
    </monitors>.toString()
    if (!keepMonitorsFile) Files.write(Paths.get("./monitors.xml"), marshalled.getBytes)
  }

  def loadAtStart(): Unit = {
    try {
      val parserFactory = SAXParserFactory.newInstance()
      parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
      val monitors = XML.withSAXParser(parserFactory.newSAXParser()).loadFile("./monitors.xml") \ "monitor"
      monitors.foreach { elem =>
        this.monitors += new Monitor(MonitorOptions.fromXml(elem.asInstanceOf[Elem]), network, eventManager)
      }
    } catch {
      case _: FileNotFoundException =>
      // Ignore a missing file.
      case ex: Exception =>
        keepMonitorsFile = true
        new Alert(Alert.AlertType.Error) {
          title = "Error Loading the Monitors"
          headerText = "./monitors.xml could not be loaded; closing the window does not overwrite it."
          contentText = ex.getMessage
        }.showAndWait()
    }
  }

  tblMonitors.placeholder = new Label("No monitors defined yet.")

  val monitors: ObservableBuffer[Monitor] = new ObservableBuffer[Monitor]()
  tblMonitors.items = monitors

  colMonitorFormula.cellValueFactory = { cdf =>
    val options = cdf.value.options
    (options.formulaProperty + "\non change of " + options.changeProperty.delegate).delegate
  }

  colMonitorName.cellValueFactory = {_.value.options.nameProperty}

  colMonitorEnable.cellValueFactory = {_.value.activeProperty}
  colMonitorEnable.cellFactory = { _ =>
    new TableCell[Monitor, Boolean]() {
      private val checkbox = new CheckBox()
      text = null

      item.onChange { (_, _, newVal) =>
        graphic = checkbox
        checkbox.selected = newVal
        text = null
      }
      empty.onChange { (_, _, newVal) =>
        if (newVal) {
          graphic = null
          text = null
        }
      }
      checkbox.onAction = (ae: ActionEvent) => {
        val rowItem = tableRow.value.getItem.asInstanceOf[Monitor]
        ae.consume()
        if (rowItem.active) {
          rowItem.active = false
        } else {
          try {
            rowItem.active = true
          } catch {
            case ex: RuntimeException =>
              checkbox.selected = false
              handleKnownExceptions(ex)
          }
        }
      }
    }
  }

  colMonitorOutput.cellValueFactory = { cdf => cdf.value.outputProperty }
  colMonitorOutput.cellFactory = { _ =>
    new TableCell[Monitor, BasicMonitorOutput]() {
      item.onChange { (_, _, output) =>
        OutputConverter.setTextAndGraphic(this, output)
      }
    }
  }

  tblMonitors.onMouseClicked = (e: MouseEvent) => {
    if (e.clickCount == 2) {
      btnEdit.fire()
    }
  }

  tblMonitors.onKeyPressed = (e: KeyEvent) => {
    if (e.code == KeyCode.Enter) {
      btnEdit.fire()
    }
  }

  // The individual changes are ignored; the whole list of selected items is queried again instead.
  tblMonitors.selectionModel().selectedItems.onChange { (selection, _) =>
    btnDelete.disable = selection.isEmpty
    btnEdit.disable = selection.size != 1
    btnReset.disable = selection.isEmpty
  }

  tblMonitors.selectionModel().selectionMode = SelectionMode.Multiple
  btnDelete.disable = true
  btnEdit.disable = true
  btnReset.disable = true

  loadAtStart()

  // Save the monitors when the window containing the table is closed.
  tblMonitors.scene.onChange { (_, _, newScene) =>
    if (newScene != null) newScene.window.onChange { (_, _, newWindow) =>
      if (newWindow != null) newWindow.onCloseRequest = (_: WindowEvent) => saveMonitors()
    }
  }
}
