package de.cylazo.isp.osak.plot

import de.cylazo.isp.osak.oscp.metrics.StreamMetric
import scalafx.Includes._
import scalafx.scene.chart.{LineChart, XYChart}
import scalafxml.core.macros.sfxml

/**
  * Draws the samples of a stream metric as they arrive, numbered from the opening of the window.
  */
@sfxml
class PlotWindowController(chart: LineChart[Number, Number], streamMetric: StreamMetric) {
  // Only the latest samples are kept, so a long stream does not slow the chart down.
  val visibleSamples = 500
  val series = new XYChart.Series[Number, Number] { name = streamMetric.termCode }
  chart.data() += series
  var sampleCount = 0L

  // The stream metric calls this on the JavaFX thread.
  streamMetric.callbacks += { values =>
    for (value <- values) {
      series.data() += XYChart.Data[Number, Number](sampleCount, value)
      sampleCount += 1
    }
    if (series.data().size > visibleSamples)
      series.data().remove(0, series.data().size - visibleSamples)
  }
}
