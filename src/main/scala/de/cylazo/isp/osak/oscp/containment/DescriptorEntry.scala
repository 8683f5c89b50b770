package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.entry.EntryWithDetail
import de.cylazo.isp.osak.oscp.metrics.ActivateOperation
import org.ornet.cdm.{ActivateOperationDescriptor, Descriptor}
import scalafx.scene.control.TreeItem

import scala.collection.JavaConversions._

/**
  * An Entry which knows its Descriptor and MDS
  *
  */
abstract class DescriptorEntry(val descriptor: Descriptor) extends EntryWithDetail{

  /**
   * Subclasses supply this as a constructor val, which is already set when the body below runs; a
   * val in a subclass body would still be null there.
   */
  def mds: MDS

  // An untyped descriptor gets an empty term code.
  termCode = if(descriptor.getType != null) descriptor.getType.getCode else ""
  handle = descriptor.getHandle

  // add the operations of the MDS's SCO that target this descriptor
  if(mds.sco.nonEmpty){
    val myOperations = mds.sco.get.getOperations.filter(_.getOperationTarget == descriptor.getHandle)
    myOperations.foreach{
      case activateOperationDescriptor: ActivateOperationDescriptor => treeItem.children += new ActivateOperation(mds, activateOperationDescriptor).treeItem
      // Operation kinds other than activate are ignored.
      case default =>
    }
  }

}
