/*
 * Tree entry for a VMD descriptor: the constructor appends one Channel child per descriptor
 * channel, then an AlertSystem child only if one is set, each built with the owning MDS.
 */
package de.cylazo.isp.osak.oscp.containment
import de.cylazo.isp.osak.oscp.alerts.AlertSystem
import org.ornet.cdm.VMDDescriptor
import scala.collection.JavaConversions._
import scalafx.Includes._

class VMD(val mds: MDS, vmdDescriptor : VMDDescriptor) extends DescriptorEntry(vmdDescriptor) {
  def vmd = vmdDescriptor

  element = "VMD"

  val channels = vmdDescriptor.getChannels.toList
  for(ch <- channels) {
    treeItem.children += new Channel(mds, ch).treeItem
  }

  if (vmdDescriptor.getAlertSystem != null) {
    treeItem.children += new AlertSystem(this.mds, vmdDescriptor.getAlertSystem).treeItem
  }
}
