/*
 * Turns a monitor output into a label and coloured circle on a table cell, for the event log's
 * output column.
 */
package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.BasicMonitorOutput
import scalafx.scene.control._
import scalafx.scene.paint.Color
import scalafx.scene.shape.Circle

object OutputConverter {
  def setTextAndGraphic(cell: TableCell[_, BasicMonitorOutput], output: BasicMonitorOutput): Unit = {
    val (color, display) = output match {
      case BasicMonitorOutput.GOOD => (Color.DarkGreen, "Fulfilled")
      case BasicMonitorOutput.OK => (Color.Orange, "Ok")
      case BasicMonitorOutput.FAILURE => (Color.Red, "Fail")
      // Any other value, including null from an emptied cell, gives blank text beside a white
      // circle.
      case _ => (Color.White, "")
    }
    cell.text = display
    cell.graphic = new Circle {
      fill = color
      radius = 8
    }
  }
}
