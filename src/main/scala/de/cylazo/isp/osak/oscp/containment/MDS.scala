package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.alerts.AlertSystem
import de.cylazo.isp.osak.oscp.metrics.ActivateOperation
import org.ornet.cdm._
import org.ornet.softice.consumer.OSCPConsumer
import scala.collection.JavaConversions._
import scalafx.Includes._

class MDS(val consumer : OSCPConsumer, hydraMds : HydraMDSDescriptor) extends DescriptorEntry(hydraMds) {
  def mdsDescriptor = hydraMds

  element = "MDS"

  info("Endpoint Reference", consumer.getEndpointReference) // TODO not an info TODO EndpointReference is maybe redundant

  treeItem.children += new RawMDDescription(consumer, mdsDescriptor).treeItem

  if (hydraMds.getMetaData != null) {
    treeItem.children += new MetaData(hydraMds.getMetaData).treeItem
    // TODO: MetaData
  }

  if (consumer.getMDDescription.getDescriptorVersion != null) { // TODO check why this is null in real device
    detail("MDDDescriptionVersion", consumer.getMDDescription.getDescriptorVersion.toString) // TODO remove version?
  }

  // TODO move to DescriptorEntry
  val vmds = mdsDescriptor.getVMDs().toList
  for(vmd <- vmds)
    treeItem.children += new VMD(this, vmd).treeItem

  if (hydraMds.getAlertSystem() != null) {
    treeItem.children += new AlertSystem(this, hydraMds.getAlertSystem).treeItem
  }

  lazy val sco = Option(mdsDescriptor.getSCO)

  // Operations whose target cannot be found in this MDS
  if (sco.nonEmpty) {
    val brokenOperations = sco.get.getOperations.filter({ aod  => findByHandle(aod.getOperationTarget).isEmpty}   )
    for (brokenOp <- brokenOperations) {
      brokenOp match {
        case aod: ActivateOperationDescriptor =>
          treeItem.children += new ActivateOperation(this, aod, targetIsValid = false).treeItem
        case _ =>
      }
    }
  }

  override def mds = this

}
