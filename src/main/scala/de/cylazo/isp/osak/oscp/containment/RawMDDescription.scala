/*
 * Shows a fixed placeholder text for the raw description; the consumer and descriptor are stored
 * as fields but not read here.
 */
package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.entry.EntryWithText
import org.ornet.cdm.HydraMDSDescriptor
import org.ornet.softice.consumer.OSCPConsumer
import scalafx.Includes._

class RawMDDescription(val consumer : OSCPConsumer, val mds : HydraMDSDescriptor) extends EntryWithText {
  element = "Raw MDDescription"
  text = "Not (yet) available in SoftICE???"
}
