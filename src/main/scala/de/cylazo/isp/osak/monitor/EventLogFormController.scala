/*
 * Binds the table to the event manager's shared event buffer and gives each column a factory that
 * reads one field of an Event. Output cells use a custom cell whose drawing is delegated to
 * OutputConverter.
 */
package de.cylazo.isp.osak.monitor

import java.text.SimpleDateFormat

import de.cylazo.isp.basic_monitor.BasicMonitorOutput
import scalafx.beans.property.{ObjectProperty, StringProperty}
import scalafx.scene.control._
import scalafxml.core.macros.sfxml

@sfxml
class EventLogFormController(private val tblLog: TableView[Event],
                             private val colMonitorName: TableColumn[Event, String],
                             private val colTimestamp: TableColumn[Event, String],
                             private val colValues: TableColumn[Event, String],
                             private val colOutput: TableColumn[Event, BasicMonitorOutput],
                             private val eventManager: EventManager) {

  tblLog.placeholder = new Label("No events happened yet.")
  // The table shows the same buffer EventManager appends to, so new events appear without further
  // calls.
  tblLog.items = eventManager.events

  colMonitorName.cellValueFactory = {cdf => new StringProperty(cdf.value.monitorName)}

  /**
   * Seconds precision, no zone suffix, formatted in the JVM's default time zone.
   */
  val iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
  colTimestamp.cellValueFactory = {cdf => new StringProperty(iso8601.format(cdf.value.timestamp))}

  colValues.cellValueFactory = {cdf =>
    // One line per variable: a valuation of x→1 and y→2 gives "x = 1" and "y = 2"; an empty
    // valuation gives an empty cell.
    new StringProperty(cdf.value.valuation.map({case (variable, value) =>
      s"$variable = $value"
    }).mkString("\n"))
  }

  colOutput.cellValueFactory = {cdf => new ObjectProperty(this, "output", cdf.value.output)}
  // Each output cell redraws its text and indicator whenever its item changes
  colOutput.cellFactory = {_ =>
    new TableCell[Event, BasicMonitorOutput] {
      item.onChange {(_, _, output) =>
        OutputConverter.setTextAndGraphic(this, output)
      }
    }
  }
}
