package de.cylazo.isp.osak

import java.time.{Instant, LocalDateTime, ZoneId}
import java.util.Date
import javax.xml.datatype.Duration

object Utils {
  /** A device timestamp, in milliseconds since the epoch, in the local time zone. */
  def localDateTime(timestamp: Long): LocalDateTime =
    LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())

  implicit class DurationToISOString(duration: Duration) {
    /** The normalised ISO 8601 form, e.g. "PT0.05S"; years and months count from the epoch. */
    def toISOString: String = java.time.Duration.ofMillis(duration.getTimeInMillis(new Date(0))).toString
  }
}
