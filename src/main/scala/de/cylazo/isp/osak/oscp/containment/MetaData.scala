/*
 * Builds a "Meta Data" detail entry from a SystemMetaData record, listing the localized model name
 * and manufacturer and adding one row per model number or serial number.
 */
package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.entry.EntryWithDetail
import org.ornet.cdm.SystemMetaData
import scala.collection.JavaConversions._
import scalafx.Includes._

class MetaData(val metaData : SystemMetaData) extends EntryWithDetail {
  element = "Meta Data"

  val udi = metaData.getUDI
  // The UDI row appears only when the record carries one.
  if (udi != null)
    info("UDI", udi)
  detailLocalizedTextList("Model Name", metaData.getModelName.toList)
  detailLocalizedTextList("Manufacturer", metaData.getManufacturer.toList)
  metaData.getModelNumber.toList.foreach(detail("Model Number", _))
  metaData.getSerialNumber.toList.foreach(detail("Serial Number", _))
}
